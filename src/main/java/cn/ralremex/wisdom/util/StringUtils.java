package cn.ralremex.wisdom.util;

import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框文字工具
 */
public class StringUtils {

	public static boolean isEmpty(EditText editText) {
		return getEditText(editText).length() == 0;
	}

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 去掉首尾空白的输入内容
	 */
	public static String getEditText(EditText editText) {
		return editText.getText().toString().trim();
	}

	public static String getTextView(TextView textView) {
		return textView.getText().toString().trim();
	}

	public static String getTextViewText(TextView textView) {
		return getTextView(textView);
	}
}

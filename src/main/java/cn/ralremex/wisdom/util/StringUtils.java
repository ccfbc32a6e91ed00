/*
 * Reads trimmed text from input and text views, tests text for emptiness, and hashes a string with
 * SHA-256 into lowercase hex.
 */
package cn.ralremex.wisdom.util;

import android.widget.EditText;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 输入框文字工具
 */
public class StringUtils {

	public static boolean isEmpty(EditText editText) {
		// Whitespace-only input counts as empty because the text is trimmed first.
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

	/**
	 * UTF-8文字的SHA-256摘要(小写十六进制)
	 */
	public static String sha256(String str) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(str.getBytes(StandardCharsets.UTF_8))) {
				// %02x prints a byte's unsigned value as two digits, so -1 becomes "ff" and the 32
				// digest bytes give 64 characters.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			// SHA-256 is an algorithm every Java platform must provide, so this branch is not
			// expected to run.
			throw new IllegalStateException(e);
		}
	}
}

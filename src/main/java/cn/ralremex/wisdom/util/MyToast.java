/*
 * Shows a long-duration toast from either literal text or a string resource id, which the int
 * overload looks up itself.
 */
package cn.ralremex.wisdom.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 长时间显示的提示
 */
public class MyToast {

	public static void showLongToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_LONG).show();
	}

	public static void showLongToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}

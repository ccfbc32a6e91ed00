/*
 * Reads and writes string, boolean and long settings in one private preferences file, named by
 * NAME, which every method opens through get. Each setter commits synchronously before returning,
 * so a read right after it sees the value. For keys never saved, the getters fall back to "",
 * false or 0.
 */
package cn.ralremex.wisdom.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存取(账号、车辆信息、设置开关)
 */
public class MyShared {

	/**
	 * Tests open the file under this same name to inspect everything stored.
	 */
	private static final String NAME = "cn.ralremex.wisdom.shared";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void SetStringShared(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/**
	 * 未保存过的键返回""
	 */
	public static String GetStringShared(Context context, String key) {
		return get(context).getString(key, "");
	}

	public static void SetBooleanShared(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static boolean GetBooleanShared(Context context, String key) {
		return get(context).getBoolean(key, false);
	}

	public static void SetLongShared(Context context, String key, long value) {
		get(context).edit().putLong(key, value).commit();
	}

	public static long GetLongShared(Context context, String key) {
		return get(context).getLong(key, 0);
	}
}

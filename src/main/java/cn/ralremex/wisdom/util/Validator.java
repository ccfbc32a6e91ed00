/*
 * Checks input against regular expressions that must match the whole string, and null always
 * fails. For example, "13800138000" passes isHandset, while "abc12" fails checkPass for having
 * only five characters.
 */
package cn.ralremex.wisdom.util;

import java.util.regex.Pattern;

/**
 * 输入格式校验
 */
public class Validator {

	/**
	 * 手机号: 1开头的11位数字
	 */
	public static boolean isHandset(String str) {
		return str != null && Pattern.matches("1[0-9]{10}", str);
	}

	/**
	 * 密码: 6位以上的字母、数字、下划线或减号
	 */
	public static boolean checkPass(String str) {
		return str != null && Pattern.matches("[A-Za-z0-9_-]{6,}", str);
	}

	/**
	 * 短信验证码: 6位数字
	 */
	public static boolean autoCodeCheck(String str) {
		return str != null && Pattern.matches("[0-9]{6}", str);
	}

	/**
	 * 只含字母、数字或汉字(车辆识别码、产品序列号)
	 */
	public static boolean isLetterDigitOrChinese(String str) {
		return str != null && Pattern.matches("[A-Za-z0-9\u4e00-\u9fa5]+", str);
	}
}

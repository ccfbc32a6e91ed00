/*
 * Builds the request for each server call. Each public method names a path and a parameter map and
 * hands them, with Urls.server and the caller's progress flag, funId and callback, to an async
 * task. Get_ methods use BaseAsyncTask and Post_ methods use PostBaseAsyncTask. The task is only
 * started here, and its outcome reaches the BaseAsyncTaskInterface callback. Several calls add the
 * logged-in account from shared preferences instead of taking it as an argument.
 */
package cn.ralremex.wisdom.http;

import android.content.Context;

import cn.ralremex.wisdom.common.BaseAsyncTask;
import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.common.PostBaseAsyncTask;
import cn.ralremex.wisdom.util.MyShared;

import java.util.HashMap;
import java.util.Map;

/**
 * 各界面的服务器请求: 组装参数，交给异步任务发往Urls.server
 */
public class HttpRequest {

	/** 当前登录的账号 */
	private static String account(Context context) {
		// Reads the account stored under user.default.username through the application context, so
		// each call sees the current value. Get_ChangeMima, Get_ChangePhone2, Post_FeedBack,
		// Post_CarinfoSave and Post_FeiCarinfoSave use this.
		return MyShared.GetStringShared(context.getApplicationContext(), "user.default.username");
	}

	/**
	 * Turns alternating key, value arguments into a map. Example: params("phone", "138", "code",
	 * "9") puts phone at i=0 and code at i=2, then stops at i=4. The count must be even, or
	 * reading keyValues[i + 1] for the last key throws ArrayIndexOutOfBoundsException. A repeated
	 * key keeps its last value, and params() gives an empty map.
	 */
	private static Map<String, String> params(String... keyValues) {
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put(keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private static void get(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String method, Map<String, String> map) {
		// The method path and Urls.server go to the task as separate arguments; this returns as
		// soon as the task is started.
		new BaseAsyncTask(context, showProgress, funId, Urls.server, method, callback).execute(map);
	}

	@SuppressWarnings("unchecked")
	private static void post(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String method, Map<String, String> map) {
		// Same as get but through PostBaseAsyncTask, which every Post_ method uses.
		new PostBaseAsyncTask(context, showProgress, funId, Urls.server, method, callback).execute(map);
	}

	/** 登录 */
	public static void Get_Applogin(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String account, String password) {
		get(context, showProgress, funId, callback, "/app/login",
				params("account", account, "password", password));
	}

	/** 注册: 获取验证码 */
	public static void Get_RegisterMa(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone) {
		get(context, showProgress, funId, callback, "/app/register/code", params("phone", phone));
	}

	/** 注册: 校验手机号和验证码 */
	public static void Get_Register(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone, String code) {
		get(context, showProgress, funId, callback, "/app/register/check",
				params("phone", phone, "code", code));
	}

	/** 注册: 设置密码 */
	public static void Get_zhuceMiMa(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String account, String password) {
		get(context, showProgress, funId, callback, "/app/register/password",
				params("account", account, "password", password));
	}

	/** 忘记密码: 获取验证码 */
	public static void Get_ForgetMima(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone) {
		get(context, showProgress, funId, callback, "/app/forget/code", params("phone", phone));
	}

	/** 忘记密码: 校验验证码 */
	public static void Get_ForgetNext(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone, String code) {
		get(context, showProgress, funId, callback, "/app/forget/check",
				params("phone", phone, "code", code));
	}

	/** 忘记密码: 设置新密码 */
	public static void Get_ForgetFinish(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String account, String password) {
		get(context, showProgress, funId, callback, "/app/forget/password",
				params("account", account, "password", password));
	}

	/** 修改当前账号的密码 */
	public static void Get_ChangeMima(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String oldPassword, String newPassword) {
		get(context, showProgress, funId, callback, "/app/password/change",
				params("account", account(context), "oldPassword", oldPassword,
						"password", newPassword));
	}

	/** 更换手机号: 原手机号获取验证码 */
	public static void Get_ChangePhonema(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone) {
		get(context, showProgress, funId, callback, "/app/phone/code", params("phone", phone));
	}

	/** 更换手机号: 校验原手机号和验证码 */
	public static void Get_ChangePhone(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone, String code) {
		get(context, showProgress, funId, callback, "/app/phone/check",
				params("phone", phone, "code", code));
	}

	/** 更换手机号: 新手机号获取验证码 */
	public static void Get_ChangePhonema2(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone) {
		get(context, showProgress, funId, callback, "/app/phone/newcode", params("phone", phone));
	}

	/** 更换手机号: 当前账号换成新手机号 */
	public static void Get_ChangePhone2(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String phone, String code) {
		get(context, showProgress, funId, callback, "/app/phone/change",
				params("account", account(context), "phone", phone, "code", code));
	}

	/** 访客车辆信息 */
	public static void Get_VisitorCarInfo(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String account) {
		get(context, showProgress, funId, callback, "/app/visitor/car", params("account", account));
	}

	/** 关于 */
	public static void Get_AboutQizhi(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback) {
		get(context, showProgress, funId, callback, "/app/about", params());
	}

	/** 意见反馈 */
	public static void Post_FeedBack(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String content) {
		// The account comes from shared preferences, not from the caller.
		post(context, showProgress, funId, callback, "/app/feedback",
				params("account", account(context), "content", content));
	}

	/** 保存车辆配置(绑定盒子) */
	public static void Post_CarinfoSave(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String vin, String serial, String plate,
			String brand, String brandImg, String model, String color, String uType,
			String code) {
		// Eleven key/value pairs, 22 arguments in total; any value may be null, since HashMap
		// accepts null values.
		post(context, showProgress, funId, callback, "/app/car/save",
				params("account", account(context), "vin", vin, "serial", serial,
						"plate", plate, "brand", brand, "brandImg", brandImg,
						"model", model, "color", color, "uType", uType, "code", code));
	}

	/** 绑定盒子: 获取验证码 */
	public static void Post_BindWisdomAuthCode(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String account, String serial) {
		// Unlike the other Post_ calls that send an account, this one takes it from the caller
		// rather than from the stored login.
		post(context, showProgress, funId, callback, "/app/box/code",
				params("account", account, "serial", serial));
	}

	/** 保存访客车辆信息 */
	public static void Post_FeiCarinfoSave(Context context, boolean showProgress, int funId,
			BaseAsyncTaskInterface callback, String plate, String brandImg, String brand,
			String model, String color) {
		// Six pairs including the stored account; there is no vin or serial, unlike
		// Post_CarinfoSave.
		post(context, showProgress, funId, callback, "/app/visitor/save",
				params("account", account(context), "plate", plate, "brandImg", brandImg,
						"brand", brand, "model", model, "color", color));
	}
}

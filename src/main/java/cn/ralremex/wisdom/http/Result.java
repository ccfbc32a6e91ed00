/*
 * The parsed form of a server reply. parse reads ten known keys from one JSON object into string
 * fields, and the getters return them unchanged; the class has no setters.
 */
package cn.ralremex.wisdom.http;

import org.json.JSONObject;

/**
 * 服务器应答: error为"200"表示成功，否则为错误码；应答中没有的字段读作""
 */
public class Result {

	private String error;
	private String deviceName; // 产品序列号
	private String uType; // 用户类型
	private String chepai; // 车牌号
	private String vin;
	private String brand;
	private String brandImg;
	private String model;
	private String color;
	private String content;

	public static Result parse(String json) throws Exception {
		// Text that is not a JSON object makes this throw JSONException, which parse passes on to
		// its caller.
		JSONObject obj = new JSONObject(json);
		Result result = new Result();
		// optString also turns non-string values into text: {"error":200} yields "200", so a
		// string comparison works either way.
		result.error = obj.optString("error", "");
		result.deviceName = obj.optString("deviceName", "");
		result.uType = obj.optString("uType", "");
		result.chepai = obj.optString("chepai", "");
		result.vin = obj.optString("vin", "");
		result.brand = obj.optString("brand", "");
		result.brandImg = obj.optString("brandImg", "");
		result.model = obj.optString("model", "");
		result.color = obj.optString("color", "");
		result.content = obj.optString("content", "");
		return result;
	}

	public String getError() {
		return error;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getuType() {
		return uType;
	}

	public String getchepai() {
		return chepai;
	}

	/**
	 * Returns the same value as getchepai, so both spellings work.
	 */
	public String getChepai() {
		return getchepai();
	}

	public String getVin() {
		return vin;
	}

	public String getBrand() {
		return brand;
	}

	public String getBrandImg() {
		return brandImg;
	}

	public String getModel() {
		return model;
	}

	public String getColor() {
		return color;
	}

	public String getContent() {
		return content;
	}
}

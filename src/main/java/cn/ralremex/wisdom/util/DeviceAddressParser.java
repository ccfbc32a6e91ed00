/*
 * Puts ':' after every two characters of the name; an odd length leaves a one-character last
 * group, so "A1B2C" becomes "A1:B2:C".
 */
package cn.ralremex.wisdom.util;

/**
 * 设备名称转蓝牙地址
 */
public class DeviceAddressParser {

	/**
	 * 12位设备名称每两位加":"，如"A1B2C3D4E5F6"变为"A1:B2:C3:D4:E5:F6"；空名称返回""
	 */
	public static String Str2Address(String name) {
		StringBuilder address = new StringBuilder();
		for (int i = 0; i < name.length(); i += 2) {
			if (i > 0) {
				address.append(':');
			}
			address.append(name, i, Math.min(i + 2, name.length()));
		}
		return address.toString();
	}
}

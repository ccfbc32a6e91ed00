/*
 * Wraps platform scan settings; the builder offers no options, so each instance carries the
 * platform defaults.
 */
package cn.ralremex.wisdom.ble.bleScanner;

/**
 * 扫描设置
 */
public class ScanSettings {

	final android.bluetooth.le.ScanSettings mSettings;

	private ScanSettings(android.bluetooth.le.ScanSettings settings) {
		mSettings = settings;
	}

	public static class Builder {

		private final android.bluetooth.le.ScanSettings.Builder mBuilder = new android.bluetooth.le.ScanSettings.Builder();

		public ScanSettings build() {
			return new ScanSettings(mBuilder.build());
		}
	}
}

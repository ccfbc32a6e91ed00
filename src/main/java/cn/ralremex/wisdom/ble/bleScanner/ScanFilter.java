/*
 * Wraps a platform ScanFilter behind a builder that exposes only device-address filtering; the
 * scanner unwraps the package-visible field.
 */
package cn.ralremex.wisdom.ble.bleScanner;

/**
 * 扫描过滤器
 */
public class ScanFilter {

	final android.bluetooth.le.ScanFilter mFilter;

	private ScanFilter(android.bluetooth.le.ScanFilter filter) {
		mFilter = filter;
	}

	public static class Builder {

		private final android.bluetooth.le.ScanFilter.Builder mBuilder = new android.bluetooth.le.ScanFilter.Builder();

		/**
		 * 只要这个MAC地址(如"A1:B2:C3:D4:E5:F6")的设备
		 */
		public Builder setDeviceAddress(String deviceAddress) {
			mBuilder.setDeviceAddress(deviceAddress);
			return this;
		}

		public ScanFilter build() {
			return new ScanFilter(mBuilder.build());
		}
	}
}

/*
 * A read-only wrapper around a platform scan result, built by BleScanCallback, that exposes the
 * device and its advertising record.
 */
package cn.ralremex.wisdom.ble.bleScanner;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;

/**
 * 扫描到的设备
 */
public class ScanResult {

	private final android.bluetooth.le.ScanResult mResult;

	ScanResult(android.bluetooth.le.ScanResult result) {
		mResult = result;
	}

	public BluetoothDevice getDevice() {
		return mResult.getDevice();
	}

	/**
	 * 广播数据(设备名称等)
	 */
	public ScanRecord getScanRecord() {
		return mResult.getScanRecord();
	}
}

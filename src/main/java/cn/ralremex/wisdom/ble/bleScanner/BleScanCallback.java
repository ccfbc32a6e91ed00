/*
 * Adapts the platform ScanCallback to BleScanCallbacks, wrapping each platform result in this
 * package's ScanResult so listeners never handle the platform type. The same object is passed to
 * BluetoothLeScannerCompat.startScan and stopScan.
 */
package cn.ralremex.wisdom.ble.bleScanner;

import android.bluetooth.le.ScanCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 把系统的扫描回调转交给BleScanCallbacks
 */
public class BleScanCallback extends ScanCallback {

	private final BleScanCallbacks mCallbacks;

	public BleScanCallback(BleScanCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
		mCallbacks.onBleScanResult(callbackType, new ScanResult(result));
	}

	@Override
	public void onBatchScanResults(List<android.bluetooth.le.ScanResult> results) {
		// A new list is built in the batch's order; an empty batch still produces a call with an
		// empty list.
		List<ScanResult> list = new ArrayList<ScanResult>();
		for (android.bluetooth.le.ScanResult result : results) {
			list.add(new ScanResult(result));
		}
		mCallbacks.onBleBatchScanResults(list);
	}

	@Override
	public void onScanFailed(int errorCode) {
		mCallbacks.onBleScanFailed(errorCode);
	}

	public interface BleScanCallbacks {
		public void onBleScanResult(int callbackType, ScanResult result);

		public void onBleScanFailed(int errorCode);

		public void onBleBatchScanResults(List<ScanResult> results);
	}
}

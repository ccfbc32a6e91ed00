/*
 * Single shared entry point for BLE scans. startScan unwraps the filter and settings wrappers and
 * hands them to the system scanner, remembering that scanner so stopScan stops the scan there,
 * using the same callback object.
 */
package cn.ralremex.wisdom.ble.bleScanner;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙扫描器(基于android.bluetooth.le)，全应用共用一个实例
 */
public class BluetoothLeScannerCompat {

	private static BluetoothLeScannerCompat sInstance;

	/** 最近一次开始扫描用的系统扫描器，停止扫描时用它 */
	private BluetoothLeScanner mLeScanner;

	public static synchronized BluetoothLeScannerCompat getScanner() {
		if (sInstance == null) {
			sInstance = new BluetoothLeScannerCompat();
		}
		return sInstance;
	}

	/**
	 * 丢弃共用实例，下次getScanner()新建；已取得的实例照常可用
	 */
	public static synchronized void CloseScanner() {
		sInstance = null;
	}

	/**
	 * 蓝牙是否已打开
	 */
	public boolean IsBleEnabled() {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		return adapter != null && adapter.isEnabled();
	}

	public void startScan(List<ScanFilter> filters, ScanSettings settings, BleScanCallback callback) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// getBluetoothLeScanner returns null while Bluetooth is off, so a start then does nothing
		// and no callback ever fires.
		BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
		if (scanner == null) {
			return; // 蓝牙未打开
		}
		List<android.bluetooth.le.ScanFilter> leFilters = new ArrayList<android.bluetooth.le.ScanFilter>();
		for (ScanFilter filter : filters) {
			leFilters.add(filter.mFilter);
		}
		// The scanner is recorded so stopScan reaches it even if the adapter changes state after
		// the start.
		mLeScanner = scanner;
		scanner.startScan(leFilters, settings.mSettings, callback);
	}

	public void stopScan(BleScanCallback callback) {
		// No scan was ever started through this instance.
		if (mLeScanner == null) {
			return;
		}
		try {
			mLeScanner.stopScan(callback);
		} catch (IllegalStateException e) {
			// 蓝牙已在关闭，系统会自行结束扫描
		}
	}
}

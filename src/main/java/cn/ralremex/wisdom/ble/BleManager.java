/*
 * Drives one GATT connection through a fixed sequence. connect opens it, onConnectionStateChange
 * starts service discovery, onServicesDiscovered checks the UART profile and writes the TX CCCD,
 * and onDescriptorWrite marks the link ready and starts RSSI polling on the main-thread handler.
 * The callbacks set mConnected and mReady, which getConnectState and getProfile read; a disconnect
 * or close clears them. A drop is reported as requested or as link loss depending on
 * mUserDisconnected. The bond-state receiver registered in connect stays registered until close.
 */
package cn.ralremex.wisdom.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.ralremex.wisdom.ble.uart.UARTProfile;

/**
 * 蓝牙连接：经GATT连接设备，发现服务后打开UART通知，就绪后每秒读取一次信号强度；
 * 各个事件经BleManagerCallbacks回报
 */
public class BleManager {

	private static final String TAG = "BleManager";

	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";
	private static final String ERROR_DISCOVERY_SERVICE = "Error on discovering services";
	private static final String ERROR_WRITE_DESCRIPTOR = "Error on writing descriptor";
	private static final String ERROR_WRITE_CHARACTERISTIC = "Error on writing characteristic";

	/** 就绪后读取信号强度的间隔(毫秒) */
	private static final long RSSI_INTERVAL = 1000;

	private final Context mContext;
	private final BleManagerCallbacks mCallbacks;
	private final BleProfile mProfile = new UARTProfile();
	/**
	 * The handler uses the main looper, so RSSI polling runs on the main thread whatever thread
	 * delivers the GATT callbacks.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * This is non-null from connect until close or a handled disconnect; connect checks it to
	 * ignore repeat calls.
	 */
	private BluetoothGatt mBluetoothGatt;
	private boolean mConnected;        // 已物理连接
	private boolean mReady;            // UART通知已打开
	private boolean mUserDisconnected; // 断开是应用要求的
	/**
	 * This flag lets close unregister only a receiver that is registered; unregistering one that
	 * is not registered throws IllegalArgumentException.
	 */
	private boolean mBondReceiverRegistered;

	public BleManager(Context context, BleManagerCallbacks callbacks) {
		mContext = context;
		mCallbacks = callbacks;
	}

	/**
	 * 连接设备；已有连接或正在连接时不做处理
	 */
	public void connect(BluetoothDevice device) {
		// An attempt that fails before ever connecting does not clear this field, so close must
		// run before connecting again.
		if (mBluetoothGatt != null) {
			return;
		}
		mUserDisconnected = false;
		if (!mBondReceiverRegistered) {
			mContext.registerReceiver(mBondStateReceiver,
					new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
			mBondReceiverRegistered = true;
		}
		mBluetoothGatt = device.connectGatt(mContext, false, mGattCallback);
	}

	/**
	 * 是否处于物理连接状态
	 */
	public boolean getConnectState() {
		return mConnected;
	}

	/**
	 * 应用要求断开连接，断开后回报onDeviceDisconnected
	 */
	public void disconnect() {
		mUserDisconnected = true;
		// When not connected, nothing is sent and no disconnect callback follows, but the flag
		// stays set until the next connect.
		if (mConnected && mBluetoothGatt != null) {
			mCallbacks.onDeviceDisconnecting();
			mBluetoothGatt.disconnect();
		}
	}

	/**
	 * 释放连接，此后可以重新connect
	 */
	public void close() {
		mHandler.removeCallbacks(mReadRssi);
		if (mBondReceiverRegistered) {
			mContext.unregisterReceiver(mBondStateReceiver);
			mBondReceiverRegistered = false;
		}
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}
		mProfile.release();
		mConnected = false;
		mReady = false;
	}

	/**
	 * 就绪后返回UART接口，之前返回null
	 */
	public BleProfile getProfile() {
		return mReady ? mProfile : null;
	}

	/**
	 * Polling chain: onDescriptorWrite reads RSSI, onReadRemoteRssi posts this after
	 * RSSI_INTERVAL, and this reads again. When the read is accepted, the next post comes from
	 * onReadRemoteRssi.
	 */
	private final Runnable mReadRssi = new Runnable() {
		@Override
		public void run() {
			// 读取没能发出(GATT正忙)时稍后再试
			if (mReady && mBluetoothGatt != null && !mBluetoothGatt.readRemoteRssi()) {
				mHandler.postDelayed(this, RSSI_INTERVAL);
			}
		}
	};

	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			Log.i(TAG, "连接状态: " + status + " -> " + newState);
			if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
				mConnected = true;
				mCallbacks.onDeviceConnected();
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED && mConnected) {
				mConnected = false;
				mReady = false;
				mHandler.removeCallbacks(mReadRssi);
				gatt.close();
				mBluetoothGatt = null;
				// Example: disconnect() set the flag, so the drop is reported as
				// onDeviceDisconnected; a device switched off leaves the flag false from connect,
				// so onLinklossOccur is reported.
				if (mUserDisconnected) {
					mCallbacks.onDeviceDisconnected();
				} else {
					mCallbacks.onLinklossOccur();
				}
			} else if (status != BluetoothGatt.GATT_SUCCESS) {
				mCallbacks.onError(ERROR_CONNECTION_STATE_CHANGE, status);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				mCallbacks.onError(ERROR_DISCOVERY_SERVICE, status);
				return;
			}
			// The connection is left open, and mReady stays false, so getProfile keeps returning
			// null.
			if (!mProfile.isRequiredServiceSupported(gatt)) {
				mCallbacks.onDeviceNotSupported();
				return;
			}
			mCallbacks.onServicesDiscovered(false);
			// 打开TX的通知：本地登记，再写设备上的CCCD
			BluetoothGattCharacteristic tx = mProfile.getNotifyCharacteristic();
			gatt.setCharacteristicNotification(tx, true);
			BluetoothGattDescriptor descriptor = tx.getDescriptor(BleProfile.CLIENT_CHARACTERISTIC_CONFIG);
			descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
			gatt.writeDescriptor(descriptor);
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				mCallbacks.onError(ERROR_WRITE_DESCRIPTOR, status);
				return;
			}
			// The CCCD is the only descriptor this class writes, so success means notifications
			// are on.
			mReady = true;
			mCallbacks.onDeviceReady();
			gatt.readRemoteRssi();
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) {
				mCallbacks.onReadRemoteRssi(rssi);
			}
			// A failed read still reschedules; polling stops once a drop or close clears mReady.
			if (mReady) {
				mHandler.postDelayed(mReadRssi, RSSI_INTERVAL);
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				mCallbacks.onError(ERROR_WRITE_CHARACTERISTIC, status);
				return;
			}
			mProfile.onCharacteristicWrite(characteristic);
		}

		// Android 13起系统调用带value的这个
		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
			mProfile.onCharacteristicNotified(characteristic, value);
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			mProfile.onCharacteristicNotified(characteristic, characteristic.getValue());
		}
	};

	private final BroadcastReceiver mBondStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (mBluetoothGatt == null || device == null
					|| !device.getAddress().equals(mBluetoothGatt.getDevice().getAddress())) {
				return;
			}
			int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
			if (state == BluetoothDevice.BOND_BONDING) {
				mCallbacks.onBondingRequired();
			} else if (state == BluetoothDevice.BOND_BONDED) {
				mCallbacks.onBonded();
			}
		}
	};
}

/*
 * Defines the contract BleManager drives. After discovery it calls isRequiredServiceSupported,
 * then enables notifications on getNotifyCharacteristic, then forwards notifications and write
 * completions, and finally calls release on close.
 */
package cn.ralremex.wisdom.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * 设备上一项服务的收发接口，BleManager在服务发现后交给它GATT
 */
public abstract class BleProfile {

	/** 特征值的通知开关(CCCD) */
	protected static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID
			.fromString("00002902-0000-1000-8000-00805f9b34fb");

	/**
	 * A subclass sets this when its service is found and uses it for writes; release clears it.
	 */
	protected BluetoothGatt mBluetoothGatt;

	/**
	 * 在发现的服务中找出要用的特征值，都有时记下gatt并返回true
	 */
	protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

	/**
	 * 需要打开通知的特征值
	 */
	protected abstract BluetoothGattCharacteristic getNotifyCharacteristic();

	/**
	 * 设备发来的通知
	 */
	protected abstract void onCharacteristicNotified(BluetoothGattCharacteristic characteristic, byte[] value);

	/**
	 * 写入完成
	 */
	protected abstract void onCharacteristicWrite(BluetoothGattCharacteristic characteristic);

	/**
	 * 释放GATT与回调
	 */
	public abstract void release();
}

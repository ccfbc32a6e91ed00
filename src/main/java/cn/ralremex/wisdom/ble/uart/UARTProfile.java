/*
 * Implements UART over GATT. BleManager's discovery calls isRequiredServiceSupported to find RX
 * and TX and keep the gatt. send writes UTF-8 text to RX, and TX notifications are decoded back to
 * text for UartCallbacks. Callbacks set through initCallbacks receive data and write completions
 * until release clears all state.
 */
package cn.ralremex.wisdom.ble.uart;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import cn.ralremex.wisdom.ble.BleProfile;

/**
 * 蓝牙串口(Nordic UART服务)：向RX写入命令，从TX的通知接收应答
 */
public class UARTProfile extends BleProfile {

	private static final UUID UART_SERVICE_UUID = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	/** 手机写入 */
	private static final UUID UART_RX_CHARACTERISTIC_UUID = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
	/** 设备通知 */
	private static final UUID UART_TX_CHARACTERISTIC_UUID = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");

	private BluetoothGattCharacteristic mRXCharacteristic;
	private BluetoothGattCharacteristic mTXCharacteristic;
	private UartCallbacks mCallbacks;

	public void initCallbacks(UartCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * 把文本写入RX
	 */
	public void send(String text) {
		// Before a supported service is found, or after release, the text is dropped without any
		// error.
		if (mBluetoothGatt == null || mRXCharacteristic == null) {
			return;
		}
		// Example: "AB" becomes 2 bytes, while a single CJK character takes 3.
		mRXCharacteristic.setValue(text.getBytes(StandardCharsets.UTF_8));
		// Completion arrives in onCharacteristicWrite, which calls onWriteFinished.
		mBluetoothGatt.writeCharacteristic(mRXCharacteristic);
	}

	@Override
	public void release() {
		mCallbacks = null;
		mBluetoothGatt = null;
		mRXCharacteristic = null;
		mTXCharacteristic = null;
	}

	@Override
	protected boolean isRequiredServiceSupported(BluetoothGatt gatt) {
		BluetoothGattService service = gatt.getService(UART_SERVICE_UUID);
		if (service == null) {
			return false;
		}
		mRXCharacteristic = service.getCharacteristic(UART_RX_CHARACTERISTIC_UUID);
		mTXCharacteristic = service.getCharacteristic(UART_TX_CHARACTERISTIC_UUID);
		// The TX CCCD is required too, because BleManager writes it to enable notifications
		// without checking for null.
		if (mRXCharacteristic == null || mTXCharacteristic == null
				|| mTXCharacteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG) == null) {
			return false;
		}
		// The gatt is kept only when all three are present, so send stays a no-op for unsupported
		// devices.
		mBluetoothGatt = gatt;
		return true;
	}

	@Override
	protected BluetoothGattCharacteristic getNotifyCharacteristic() {
		return mTXCharacteristic;
	}

	@Override
	protected void onCharacteristicNotified(BluetoothGattCharacteristic characteristic, byte[] value) {
		// Notifications from other characteristics, or those arriving with no callbacks set, are
		// dropped; each notification is decoded on its own.
		if (mCallbacks != null && characteristic.getUuid().equals(UART_TX_CHARACTERISTIC_UUID)) {
			mCallbacks.onRecivedData(new String(value, StandardCharsets.UTF_8));
		}
	}

	@Override
	protected void onCharacteristicWrite(BluetoothGattCharacteristic characteristic) {
		if (mCallbacks != null) {
			mCallbacks.onWriteFinished();
		}
	}

	public interface UartCallbacks {
		public void onWriteFinished();

		public void onRecivedData(String data);
	}
}

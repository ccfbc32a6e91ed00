/*
 * A receiver that turns each adapter state broadcast into one of four callbacks; the caller must
 * register it for that action.
 */
package cn.ralremex.wisdom.ble.bleScanner;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 监听蓝牙开关(BluetoothAdapter.ACTION_STATE_CHANGED)
 */
public class BleStateListener extends BroadcastReceiver {

	private final BleStateListenerCallbacks mCallbacks;

	public BleStateListener(BleStateListenerCallbacks callbacks) {
		mCallbacks = callbacks;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing state extra reads as ERROR and, like any unlisted value, reaches default with
		// no callback.
		switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
		case BluetoothAdapter.STATE_TURNING_ON:
			mCallbacks.OnBleStateTruningOn();
			break;
		case BluetoothAdapter.STATE_ON:
			mCallbacks.OnBleStateTurnOn();
			break;
		case BluetoothAdapter.STATE_TURNING_OFF:
			mCallbacks.OnBleSteteTurningOff();
			break;
		case BluetoothAdapter.STATE_OFF:
			mCallbacks.OnBleStateTurnOff();
			break;
		default:
			break;
		}
	}

	public interface BleStateListenerCallbacks {
		public void OnBleStateTruningOn();

		public void OnBleStateTurnOn();

		public void OnBleSteteTurningOff();

		public void OnBleStateTurnOff();
	}
}

package cn.ralremex.wisdom.ble;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;

import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * The car's key box over Robolectric's Bluetooth shadows: a BLE device that advertises and,
 * once the app connects, offers the Nordic UART service (RX written by the app, TX notifying).
 */
public final class CarBox {

	/** The device name as VehicleInfo stores it, and the address the app derives from it. */
	public static final String NAME = "A1B2C3D4E5F6";
	public static final String ADDRESS = "A1:B2:C3:D4:E5:F6";

	private static final UUID UART = UUID.fromString("6E400001-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-E50E24DCCA9E");
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	public final BluetoothDevice device;
	private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

	private CarBox(String address) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
	}

	/** Turns Bluetooth on; a box at the given address advertises, so scans started later find it. */
	public static CarBox advertise(String address) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		CarBox box = new CarBox(address);
		byte[] name = "WISDOM".getBytes(StandardCharsets.US_ASCII);
		byte[] record = new byte[name.length + 2];
		record[0] = (byte) (name.length + 1);
		record[1] = 0x09; // complete local name
		System.arraycopy(name, 0, record, 2, name.length);
		scanner().addScanResult(new ScanResult(box.device, ScanRecord.parseFromBytes(record), -60, 0));
		return box;
	}

	public static ShadowBluetoothLeScanner scanner() {
		return shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
	}

	/** The addresses of the scans now running (one entry per filter). */
	public static String scannedAddresses() {
		StringBuilder out = new StringBuilder();
		for (ShadowBluetoothLeScanner.ScanParams scan : scanner().getActiveScans()) {
			for (android.bluetooth.le.ScanFilter filter : scan.scanFilters()) {
				out.append(filter.getDeviceAddress()).append(' ');
			}
		}
		return out.toString().trim();
	}

	/** The app's latest GATT connection to this box, or null. */
	public BluetoothGatt gatt() {
		List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
		return gatts.isEmpty() ? null : gatts.get(gatts.size() - 1);
	}

	/** The box takes the connection, offering the UART service and reporting this RSSI. */
	public void accept(int rssi) {
		BluetoothGattService uart = new BluetoothGattService(UART, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		uart.addCharacteristic(new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE,
				BluetoothGattCharacteristic.PERMISSION_WRITE));
		tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
		uart.addCharacteristic(tx);
		connect(uart, rssi);
	}

	/** The box takes the connection offering only the given service. */
	public void connect(BluetoothGattService service, int rssi) {
		shadowOf(gatt()).addDiscoverableService(service);
		shadowOf(gatt()).allowCharacteristicNotification(tx);
		shadowOf(gatt()).setRssi(rssi);
		shadowOf(gatt()).notifyConnection(device.getAddress());
	}

	/** The text the app last wrote to RX, or null (the shadow also records the CCCD write). */
	public String lastCommand() {
		byte[] bytes = gatt() == null ? null : shadowOf(gatt()).getLatestWrittenBytes();
		if (bytes == null || Arrays.equals(bytes, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
			return null;
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	/** The box notifies a frame on TX. */
	public void send(String frame) {
		shadowOf(gatt()).getGattCallback().onCharacteristicChanged(gatt(), tx,
				frame.getBytes(StandardCharsets.UTF_8));
	}
}

/*
 * Drives bleCorService against simulated car boxes from CarBox: scanning, connecting, commands
 * written to the box, acknowledgements, link loss and failed connections, Bluetooth turning off
 * and on, and the lock screen on screen events. Each test stores its settings first, because
 * start() creates and starts the service for the stored box the way MainActivity does. listen
 * collects the service's local broadcasts into broadcasts, and send delivers system broadcasts.
 * Sound and vibration are read from Robolectric's SoundPool and Vibrator shadows.
 */
package cn.ralremex.wisdom.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.SoundPool;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import cn.ralremex.wisdom.R;
import cn.ralremex.wisdom.VehicleInfo;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.widget.lockscreen.LockActivity;

@RunWith(RobolectricTestRunner.class)
public class BleCorServiceTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Shadow of the application's Vibrator; it records the last duration and pattern the service
	 * asked for.
	 */
	private final ShadowVibrator vibrator = shadowOf(app.getSystemService(Vibrator.class));
	/**
	 * Intents caught by listen, in arrival order; tests read the first entry or the last one.
	 */
	private final List<Intent> broadcasts = new ArrayList<Intent>();

	/**
	 * Keys get the cn.ralremex.wisdom.var. prefix, so set("soundTip", true) writes
	 * cn.ralremex.wisdom.var.soundTip.
	 */
	private void set(String key, boolean on) {
		MyShared.SetBooleanShared(app, "cn.ralremex.wisdom.var." + key, on);
	}

	/** The service for the stored box, started the way MainActivity starts it. */
	private ServiceController<bleCorService> start() {
		// The stored device name and the intent's address must both point at the CarBox box for
		// the service to look for it.
		MyShared.SetStringShared(app, "cn.ralremex.wisdom.var.devicename", CarBox.NAME);
		Intent intent = new Intent().putExtra(bleCorService.EXTRA_DEVICE_ADDRESS, CarBox.ADDRESS);
		// startCommand(0, 1) passes flags 0 and start id 1.
		return Robolectric.buildService(bleCorService.class, intent).create().startCommand(0, 1);
	}

	private static ShadowSoundPool sounds(bleCorService service) {
		// The SoundPool sits in a private field of playSound, so it is read by reflection to reach
		// its shadow.
		return shadowOf((SoundPool) ReflectionHelpers.getField(service.playSound, "mSoundPool"));
	}

	private void send(Intent intent) {
		app.sendBroadcast(intent);
		// Receivers run on the main looper, so idling makes the broadcast's effects visible when
		// send returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void listen(String action) {
		// Registered with LocalBroadcastManager, so it catches only broadcasts sent through that
		// manager, as the service's are.
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts.add(intent);
			}
		}, new IntentFilter(action));
	}

	@Test
	public void findsTheStoredBoxGetsReadyAndUnlocksByItselfWithNearUnlockOn() {
		set("nearUNLock", true);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		CarBox stranger = CarBox.advertise("11:22:33:44:55:66");
		start();
		// Only the stored address is scanned for, and the box advertising another address never
		// gets a gatt.
		assertEquals(CarBox.ADDRESS, CarBox.scannedAddresses());
		assertNull(stranger.gatt());
		// Once the box accepts at signal -60 with near-unlock on, the service writes this frame
		// without any call from the test.
		box.accept(-60);
		assertEquals("$C:06,06\r\n", box.lastCommand());
	}

	@Test
	public void sendsNothingByItselfWithNearUnlockOffButIsReady() {
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		bleCorService service = start().get();
		box.accept(-60);
		// nearUNLock is not stored here, so no frame goes out until the explicit CarCloselock call
		// writes its own frame.
		assertNull(box.lastCommand());
		service.CarCloselock();
		assertEquals("$C:08,08\r\n", box.lastCommand());
	}

	@Test
	public void weakSignalHoldsCommandsUntilTheBoxComesNear() {
		set("nearUNLock", true);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		bleCorService service = start().get();
		// At signal -100 the connection is made, but the command that follows is held back.
		box.accept(-100);
		service.CarStartEngine();
		assertNull(box.lastCommand());
		shadowOf(box.gatt()).setRssi(-70);
		// Raising the signal to -70 and letting one simulated second pass lets the service's
		// delayed work see the new reading and write.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("$C:06,06\r\n", box.lastCommand());
	}

	@Test
	public void boxWithoutUartServiceIsNotSupported() {
		listen(bleCorService.BROADCAST_SERVICES_DISCOVERED);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		bleCorService service = start().get();
		// The box offers only one service, with a different UUID from the one the service needs.
		box.connect(new BluetoothGattService(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb"),
				BluetoothGattService.SERVICE_TYPE_PRIMARY), -60);
		service.CarOpenlock();
		assertNull(box.lastCommand());
		shadowOf(Looper.getMainLooper()).idle();
		// The default of true makes the check fail when the extra is missing, not only when it is
		// true.
		assertFalse(broadcasts.get(0).getBooleanExtra(bleCorService.EXTRA_SERVICE_PRIMARY, true));
	}

	@Test
	public void failedConnectionIsReportedAsErrorAndTheServiceStartsAgain() {
		listen(bleCorService.BROADCAST_ERROR);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		start();
		// A disconnect with status 133 is how this test produces a failed connection.
		shadowOf(box.device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
		shadowOf(Looper.getMainLooper()).idle();
		// The default of 0 means a missing extra also fails the check.
		assertEquals(133, broadcasts.get(0).getIntExtra(bleCorService.EXTRA_ERROR_CODE, 0));
		assertTrue(shadowOf(box.gatt()).isClosed());
		// After closing the gatt, the service starts itself again with the same address.
		assertEquals(CarBox.ADDRESS, shadowOf(app).getNextStartedService()
				.getStringExtra(bleCorService.EXTRA_DEVICE_ADDRESS));
	}

	@Test
	public void unlockAckVibratesAndSoundsEachOnlyWhenItsSettingIsOn() {
		// A stored volume is needed for the beep to be played through the SoundPool.
		MyShared.SetLongShared(app, "cn.ralremex.wisdom.var.soundVolume", 2);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		bleCorService service = start().get();
		box.accept(-60);

		set("soundTip", true);
		box.send("$A:07,00");
		// vibrationTip is not stored yet, so the acknowledgement must not vibrate.
		assertEquals(0, vibrator.getMilliseconds());
		List<ShadowSoundPool.Playback> played = sounds(service).getResourcePlaybacks(R.raw.beep);
		assertEquals(1, played.size());
		// Exactly one beep, played with a loop value of 1.
		assertEquals(1, played.get(0).loop);

		set("soundTip", false);
		set("vibrationTip", true);
		// Clearing the playback history lets the second acknowledgement be checked on its own.
		sounds(service).clearPlayed();
		box.send("$A:07,00");
		assertEquals(500, vibrator.getMilliseconds());
		assertFalse(sounds(service).wasResourcePlayed(R.raw.beep));
	}

	@Test
	public void linkLossVibratesSoundsTheAlarmAndStartsTheServiceAgain() {
		set("soundTip", true);
		set("vibrationTip", true);
		listen(bleCorService.BROADCAST_CONNECTION_STATE);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		ServiceController<bleCorService> service = start();
		box.accept(-60);
		shadowOf(box.gatt()).notifyDisconnection(CarBox.ADDRESS);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(bleCorService.STATE_LINK_LOSS, broadcasts.get(broadcasts.size() - 1).getIntExtra(bleCorService.EXTRA_CONNECTION_STATE, 0));
		// The link-loss alarm asks for six steps of 500 ms each.
		assertArrayEquals(new long[] {500, 500, 500, 500, 500, 500}, vibrator.getPattern());
		assertEquals(1.0f, sounds(service.get()).getResourcePlaybacks(R.raw.beep).get(0).rate, 0);

		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(CarBox.ADDRESS, again.getStringExtra(bleCorService.EXTRA_DEVICE_ADDRESS));
		// Feeding the restart intent back in makes the service open a second gatt to the same
		// device, so the device records two.
		service.withIntent(again).startCommand(0, 2);
		assertEquals(2, shadowOf(box.device).getBluetoothGatts().size());
	}

	@Test
	public void destroyedServiceStaysStoppedAndEndsItsScan() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// Destroying must not schedule a restart, and it ends the scan, so no address is left
		// being scanned for.
		start().destroy();
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals("", CarBox.scannedAddresses());
	}

	@Test
	public void serviceStoppedByALinkLossIsDestroyedWithoutCrashing() {
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		ServiceController<bleCorService> service = start();
		box.accept(-60);
		shadowOf(box.gatt()).notifyDisconnection(CarBox.ADDRESS);
		// This takes the link-loss restart intent off the queue, so the final check sees only what
		// destroy does.
		shadowOf(app).getNextStartedService();
		service.destroy();
		// Destroying after a link-loss stop must neither throw nor start the service again.
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void bluetoothOffStopsTheScanAndOnStartsItAgain() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		ShadowBluetoothLeScanner scanner = CarBox.scanner();
		start();
		// One scan runs while Bluetooth is on, and TURNING_OFF already stops it before OFF
		// arrives.
		assertEquals(1, scanner.getActiveScans().size());
		bluetooth(BluetoothAdapter.STATE_TURNING_OFF);
		assertEquals(0, scanner.getActiveScans().size());
		bluetooth(BluetoothAdapter.STATE_OFF);
		bluetooth(BluetoothAdapter.STATE_TURNING_ON);
		// After passing through OFF and TURNING_ON, the ON state starts the scan for the stored
		// address again.
		bluetooth(BluetoothAdapter.STATE_ON);
		assertEquals(CarBox.ADDRESS, CarBox.scannedAddresses());
	}

	/**
	 * The adapter state is set first so that the service, reading the adapter in its receiver,
	 * sees the same state the broadcast carries.
	 */
	private void bluetooth(int state) {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(state);
		send(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
	}

	@Test
	public void screenTurningOnOpensTheLockScreenWhichClosesOnTap() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		start();
		send(new Intent(Intent.ACTION_SCREEN_ON));
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(LockActivity.class.getName(), intent.getComponent().getClassName());

		LockActivity lock = Robolectric.buildActivity(LockActivity.class, intent).setup().get();
		// The lock screen shows over the keyguard, its time reads as two digits, a colon and two
		// digits, and its date begins with the current year and 年.
		assertTrue((lock.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		assertTrue(((TextView) lock.findViewById(R.id.m_time)).getText().toString().matches("\\d\\d:\\d\\d"));
		assertTrue(((TextView) lock.findViewById(R.id.m_date)).getText().toString()
				.startsWith(DateFormat.format("yyyy年", new Date()).toString()));
		// A tap anywhere on the main layout closes the lock screen.
		lock.findViewById(R.id.id_main_ly).performClick();
		assertTrue(lock.isFinishing());
	}

	@Test
	public void noLockScreenDuringACallOrWithBluetoothOff() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		start();
		// A ringing call must keep the lock screen from opening even when the screen turns off.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_RINGING);
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		send(new Intent(Intent.ACTION_SCREEN_OFF));
		assertNull(shadowOf(app).getNextStartedActivity());

		// With the call over but Bluetooth off, turning the screen on still opens nothing.
		shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_IDLE);
		send(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		send(new Intent(Intent.ACTION_SCREEN_ON));
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void boxBoundInVehicleInfoAfterALogInWithoutOneIsScannedFor() throws Exception {
		set("vibrationTip", true);
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		// The service is created but not started, and no device name is stored, as after logging
		// in without a box.
		ServiceController<bleCorService> service = Robolectric.buildService(bleCorService.class).create();

		VehicleInfo info = Robolectric.buildActivity(VehicleInfo.class).setup().get();
		((EditText) info.findViewById(R.id.et_wisdom_num)).setText("000000a1b2c3d4e5f6000000000000000");
		// A success reply makes VehicleInfo start the service with the address taken from the
		// typed box code; that intent is handed to the created service.
		info.dataSuccess(105, Result.parse("{\"error\":\"200\"}"));
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		assertEquals(CarBox.ADDRESS, CarBox.scannedAddresses());

		box.accept(-60);
		shadowOf(box.gatt()).notifyDisconnection(CarBox.ADDRESS);
		// vibrationTip was stored before creation, and the six-step pattern on link loss shows the
		// alarm works for a box bound this way.
		assertEquals(6, vibrator.getPattern().length);
	}
}

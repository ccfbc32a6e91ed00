/*
 * Runs the main screen, the settings log-out and bleCorService together under Robolectric, with
 * CarBox as the box device. openMain stores CarBox.NAME as the device name and binds the real
 * service. Robolectric only records a started service, so openMain hands the recorded start intent
 * to the service by hand; later start intents are delivered the same way with the next start id.
 * Each test then checks what the box receives, the status text, the connection-state broadcasts or
 * the scan.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.ralremex.wisdom.ble.CarBox;
import cn.ralremex.wisdom.ble.bleCorService;
import cn.ralremex.wisdom.util.MyShared;

/** The car controls, the status text and log-out, with the real service bound and the box as a shadow device. */
@RunWith(RobolectricTestRunner.class)
public class BleScreensTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<bleCorService> service;

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The main screen for the stored box; the service runs the start command the screen sent. */
	private MainActivity openMain() {
		MyShared.SetStringShared(app, "cn.ralremex.wisdom.var.devicename", CarBox.NAME);
		service = TestHost.bindRealService(app);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		// Start id 1 is used for this first command; tests that expect a further start deliver it
		// with id 2.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
		return main;
	}

	private void logOut() {
		MenuSettinging settings = Robolectric.buildActivity(MenuSettinging.class).setup().get();
		idle();
		// Taps log-out and then confirms the prompt with its positive button.
		settings.findViewById(R.id.tv_account_logout).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	@Test
	public void controlsSendTheirCommandsOnlyOnceTheBoxIsReady() {
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		MainActivity main = openMain();
		int[] controls = {R.id.lock, R.id.open, R.id.enginStart, R.id.enginStop};
		String[] commands = {"$C:08,08\r\n", "$C:06,06\r\n", "$C:02,02\r\n", "$C:04,04\r\n"};
		for (int control : controls) {
			main.findViewById(control).performClick();
		}
		// Clicks made before the box accepts the connection must send nothing.
		assertNull(box.lastCommand());

		box.accept(-60);
		for (int i = 0; i < controls.length; i++) {
			main.findViewById(controls[i]).performClick();
			// controls and commands are paired by index, so each control is checked against its
			// own command.
			assertEquals(commands[i], box.lastCommand());
		}
	}

	@Test
	public void statusTextFollowsConnectionLinkLossAndDisconnect() {
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		TextView state = openMain().findViewById(R.id.tv_vehicle_state);
		String connected = app.getString(R.string.car_connected);
		String notConnected = app.getString(R.string.car_conn_null);

		box.accept(-60);
		idle();
		assertEquals(connected, state.getText().toString());
		// The disconnection comes from the device side, not from the app.
		shadowOf(box.gatt()).notifyDisconnection(CarBox.ADDRESS);
		idle();
		assertEquals(notConnected, state.getText().toString());

		// The next start intent the app sent is delivered before the box accepts again.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		box.accept(-60);
		idle();
		assertEquals(connected, state.getText().toString());
		service.get().exitAPP();
		idle();
		assertEquals(notConnected, state.getText().toString());
	}

	@Test
	public void logOutDisconnectsTheBoxAndNothingScansAfterwards() {
		final List<Integer> states = new ArrayList<Integer>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// 99 is only the fallback for a broadcast that lacks the state extra.
				states.add(intent.getIntExtra(bleCorService.EXTRA_CONNECTION_STATE, 99));
			}
		}, new IntentFilter(bleCorService.BROADCAST_CONNECTION_STATE));
		CarBox box = CarBox.advertise(CarBox.ADDRESS);
		openMain();
		box.accept(-60);
		logOut();
		assertFalse(shadowOf(box.gatt()).isConnected());
		assertTrue(shadowOf(box.gatt()).isClosed());
		// asked for by the app: reported as a disconnect, not as a link loss
		assertEquals(bleCorService.STATE_DISCONNECTED, (int) states.get(states.size() - 1));
		assertFalse(states.contains(bleCorService.STATE_LINK_LOSS));

		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		// After log-out, a further start command must not begin scanning for the box.
		assertEquals("", CarBox.scannedAddresses());
	}

	@Test
	public void logOutWhileStillSearchingStopsTheScan() {
		// No box is advertised in this test, so the service is still searching when log-out comes.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		openMain();
		// scannedAddresses gives the address being scanned for, and is empty once no scan runs.
		assertEquals(CarBox.ADDRESS, CarBox.scannedAddresses());
		logOut();
		assertEquals("", CarBox.scannedAddresses());
	}
}

/*
 * Checks the settings screen through its views: the sound and vibration switches, the volume bar,
 * the rows that open other screens, and log-out. Each test stores preference values under the keys
 * below and opens the screen with the real bleCorService bound. After acting on a view, it reads
 * the preferences back. The log-out test also keeps the service controller so it can check that
 * the service stopped itself.
 */
package cn.ralremex.wisdom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.SeekBar;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import cn.ralremex.wisdom.ble.bleCorService;
import cn.ralremex.wisdom.util.MyShared;

@RunWith(RobolectricTestRunner.class)
public class MenuSettingingTest {

	/**
	 * Preference keys the screen reads and writes; they must match the keys the app uses.
	 */
	private static final String SOUND = "cn.ralremex.wisdom.var.soundTip";
	private static final String VIBRATION = "cn.ralremex.wisdom.var.vibrationTip";
	private static final String VOLUME = "cn.ralremex.wisdom.var.soundVolume";
	private static final String USER = "user.default.username";
	private static final String DEVICE = "cn.ralremex.wisdom.var.devicename";

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open(), so it always refers to the service bound for the current test.
	 */
	private ServiceController<bleCorService> service;

	private MenuSettinging open() {
		service = TestHost.bindRealService(app);
		MenuSettinging settings = Robolectric.buildActivity(MenuSettinging.class).setup().get();
		// Idling lets work posted while the screen was set up run before the test acts on it.
		shadowOf(getMainLooper()).idle();
		return settings;
	}

	/**
	 * A switch counts as shown only when its checked state and its button drawable agree: on pairs
	 * with ios7_switch_on, off with ios7_switch_off.
	 */
	private static void assertSwitch(ToggleButton toggle, boolean on) {
		assertEquals(on, toggle.isChecked());
		assertEquals(on ? R.drawable.ios7_switch_on : R.drawable.ios7_switch_off,
				shadowOf(toggle).getButtonDrawableId());
	}

	@Test
	public void soundAndVibrationSwitchesStoreTheirChoiceAndShowIt() {
		MyShared.SetBooleanShared(app, SOUND, true);
		MyShared.SetBooleanShared(app, VIBRATION, false);
		MenuSettinging settings = open();
		ToggleButton sound = settings.findViewById(R.id.bt_sys_sound_on);
		ToggleButton vibration = settings.findViewById(R.id.bt_sys_shake_on);
		assertSwitch(sound, true);
		assertSwitch(vibration, false);

		// One click flips each switch, stores the new value and redraws it; the second round
		// checks that flipping works in both directions.
		sound.performClick();
		vibration.performClick();
		assertFalse(MyShared.GetBooleanShared(app, SOUND));
		assertTrue(MyShared.GetBooleanShared(app, VIBRATION));
		assertSwitch(sound, false);
		assertSwitch(vibration, true);

		sound.performClick();
		vibration.performClick();
		assertTrue(MyShared.GetBooleanShared(app, SOUND));
		assertFalse(MyShared.GetBooleanShared(app, VIBRATION));
		assertSwitch(sound, true);
		assertSwitch(vibration, false);
	}

	@Test
	public void volumeBarShowsTheStoredVolumeAndStoresWhereItIsLeft() {
		MyShared.SetLongShared(app, VOLUME, 30);
		SeekBar bar = open().findViewById(R.id.s_value);
		assertEquals(30, bar.getProgress());

		SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
		drag.onStartTrackingTouch(bar);
		// While dragging, moving to 80 leaves the stored 30 untouched; only onStopTrackingTouch
		// stores where the bar was left.
		bar.setProgress(80);
		assertEquals(30, MyShared.GetLongShared(app, VOLUME));
		drag.onStopTrackingTouch(bar);
		assertEquals(80, MyShared.GetLongShared(app, VOLUME));
	}

	@Test
	public void entriesOpenFeedbackAboutProtocolAndNewFeatures() {
		MenuSettinging settings = open();
		// rows and screens are parallel arrays, and row i must start screens[i]. Each
		// getNextStartedActivity call removes the intent it returns, so every round sees only its
		// own click's start.
		int[] rows = { R.id.rl_feedback_mode, R.id.rl_about_wisdom_on, R.id.rl_service_protocol, R.id.rl_new_content };
		Class<?>[] screens = { Feedback.class, AboutQizhi.class, ServiceProtocol.class, NewApplyActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void logOutAsksThenClearsTheAccountStopsTheServiceAndClosesEveryScreen() {
		MyShared.SetStringShared(app, USER, "13800138000");
		MyShared.SetStringShared(app, DEVICE, "C8FD19A0B1C2");
		// AccountManager is opened first so the test can show that log-out also finishes a screen
		// other than settings.
		Activity account = Robolectric.buildActivity(AccountManager.class).setup().get();
		MenuSettinging settings = open();

		settings.findViewById(R.id.tv_account_logout).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		// Showing the dialog changes nothing; the username stays until the positive button is
		// pressed.
		assertEquals("13800138000", MyShared.GetStringShared(app, USER));

		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the confirmation run before the checks.
		shadowOf(getMainLooper()).idle();
		// Both account keys end as empty strings rather than keeping the old phone and box.
		assertEquals("", MyShared.GetStringShared(app, USER));
		assertEquals("", MyShared.GetStringShared(app, DEVICE));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertTrue(settings.isFinishing());
		assertTrue(account.isFinishing());
	}
}

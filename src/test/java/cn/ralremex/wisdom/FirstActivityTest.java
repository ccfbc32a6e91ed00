/*
 * Checks where the splash screen hands over after its wait. Each test builds FirstActivity, lets
 * the delay run out and reads which activity it started. The result depends only on whether a
 * username is saved in shared preferences.
 */
package cn.ralremex.wisdom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.ralremex.wisdom.util.MyShared;

/**
 * The splash waits for its welcome animation, then opens log-in or the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Idling three simulated seconds lets the delayed hand-off run. By then the splash must be
	 * finishing, and the returned intent is the screen it started.
	 */
	private Intent nextAfterSplash() {
		FirstActivity splash = Robolectric.buildActivity(FirstActivity.class).setup().get();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void splashOpensLogInWhenNoAccountIsSaved() {
		assertEquals(LoginActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
	}

	@Test
	public void splashOpensMainScreenWhenAnAccountIsSaved() {
		// A saved username is enough for the splash to skip log-in and open the main screen.
		MyShared.SetStringShared(app, "user.default.username", "13800138000");
		assertEquals(MainActivity.class.getName(), nextAfterSplash().getComponent().getClassName());
	}
}

package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * While a request runs, the progress page shows what is being sent and runs the loading
 * animation.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgressPageTest {

	@Test
	public void logInShowsTheProgressPageWithTheLoadingAnimationRunning() {
		Context app = RuntimeEnvironment.getApplication();
		// no network: the request ends at once and the page stays as it is
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The log-in screen is set up after the network is removed, so it sees no network from the
		// start.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.accountEdit)).setText("13800138000");
		((EditText) login.findViewById(R.id.passEdit)).setText("secret1");
		login.findViewById(R.id.loginBtn).performClick();

		// The progress text must show as soon as the button is clicked, without waiting for an
		// answer.
		assertEquals(login.getString(R.string.send_login_request),
				((TextView) login.findViewById(R.id.sending)).getText().toString());
		ImageView loading = login.findViewById(R.id.img_anim);
		AnimationDrawable frames = (AnimationDrawable) loading.getBackground();
		// More than one frame shows this is a frame animation, not a still image, and isRunning
		// shows it was started.
		assertTrue(frames.getNumberOfFrames() > 1);
		assertTrue(frames.isRunning());
	}
}

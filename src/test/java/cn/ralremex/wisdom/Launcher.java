package cn.ralremex.wisdom;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README): Robolectric is the Android host. It starts FirstActivity with the
 * manifest's MyApplication, lets the welcome animation end, starts the screen FirstActivity hands
 * on to, writes it to target/screen.png and prints its class name. Kept out of the ordinary test
 * run; started with mvn -B test -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A screen the splash hands on to may bind bleCorService, so a real binder is handed to
		// bindService before any screen starts.
		TestHost.bindRealService(app);
		Robolectric.buildActivity(FirstActivity.class).setup();
		// Ten seconds of looper time covers the welcome animation, after which the splash has
		// started its next screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		Intent next = shadowOf(app).getNextStartedActivity();
		// The next screen is built from the splash's own intent, so it gets the same extras.
		Activity screen = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
				.setup().get();
		// Work posted during setup runs before the view is measured and drawn.
		shadowOf(getMainLooper()).idle();

		View root = screen.getWindow().getDecorView();
		int width = screen.getResources().getDisplayMetrics().widthPixels;
		int height = screen.getResources().getDisplayMetrics().heightPixels;
		// The size comes from the qualifier. At xhdpi, 360dp by 640dp is 720 by 1280 pixels.
		root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream needs the target directory to exist; a Maven build creates it before
		// tests run.
		try (FileOutputStream out = new FileOutputStream(new File("target", "screen.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Started screen: " + screen.getClass().getName());
	}
}

/*
 * Follows the new-features row of the settings screen to NewApplyActivity and builds that page
 * from the intent settings started. It checks that the page's WebView loaded a file from the app
 * assets whose text contains the new-features heading. Finally it checks that the back view closes
 * the page.
 */
package cn.ralremex.wisdom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class NewApplyActivityTest {

	@Test
	public void newFeaturesEntryOfSettingsOpensThePageAndLoadsItsAsset() throws Exception {
		// Settings binds bleCorService, so the real service is bound first and the looper idled
		// before the row is clicked.
		TestHost.bindRealService(RuntimeEnvironment.getApplication());
		MenuSettinging settings = Robolectric.buildActivity(MenuSettinging.class).setup().get();
		shadowOf(getMainLooper()).idle();
		settings.findViewById(R.id.rl_new_content).performClick();
		Intent started = shadowOf(settings).getNextStartedActivity();
		assertEquals(NewApplyActivity.class.getName(), started.getComponent().getClassName());

		NewApplyActivity page = Robolectric.buildActivity(NewApplyActivity.class, started).setup().get();
		String url = shadowOf((WebView) page.findViewById(R.id.ww_new_apply)).getLastLoadedUrl();
		String prefix = "file:///android_asset/";
		assertTrue(url, url.startsWith(prefix));
		try (InputStream in = page.getAssets().open(url.substring(prefix.length()))) {
			// The file is decoded as UTF-8 because the marker text is Chinese.
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("新功能介绍"));
		}

		// The back view must finish the page.
		page.findViewById(R.id.apply_wisdom_Back).performClick();
		assertTrue(page.isFinishing());
	}
}

/*
 * Each test builds a screen, checks that its WebView last loaded the asset URL for a given page,
 * and then opens that same asset to check that it holds a whole HTML page.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The about and service-protocol pages load pages that the app carries in its assets.
 */
@RunWith(RobolectricTestRunner.class)
public class AssetPagesTest {

	private static void assertLoadsAsset(Class<? extends Activity> screen, int webViewId, String page) throws Exception {
		Activity activity = Robolectric.buildActivity(screen).setup().get();
		WebView web = activity.findViewById(webViewId);
		assertEquals("file:///android_asset/" + page, shadowOf(web).getLastLoadedUrl());
		try (InputStream in = activity.getAssets().open(page)) {
			String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// Finding both <body> and </html> is taken to mean the file is a complete page, not
			// one cut short.
			assertTrue(page, html.contains("<body>") && html.contains("</html>"));
		}
	}

	@Test
	public void aboutPageLoadsItsAssetPage() throws Exception {
		assertLoadsAsset(AboutQizhi.class, R.id.ww_about_widsom, "aboutWisdom.html");
	}

	@Test
	public void serviceProtocolLoadsItsAssetPage() throws Exception {
		assertLoadsAsset(ServiceProtocol.class, R.id.ww_service_protocol, "serviceprotocol.html");
	}
}

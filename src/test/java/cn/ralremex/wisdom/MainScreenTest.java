/*
 * Checks what MainActivity shows from stored preferences: the plate text and two backgrounds
 * picked by the stored brand image key, with fallbacks when nothing is stored. open binds the real
 * bleCorService through TestHost before building the screen. bg reports the drawable resource a
 * view's background was created from.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralremex.wisdom.util.MyShared;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Binding must come before setup so the screen's bindService receives the real service binder.
	 */
	private MainActivity open() {
		TestHost.bindRealService(app);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int bg(MainActivity a, int id) {
		View v = a.findViewById(id);
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void showsStoredPlateAndBothImagesOfStoredBrand() {
		MyShared.SetStringShared(app, "cn.ralremex.wisdom.var.plateNum", "京A12345");
		// The key "dazhong" selects both R.drawable.dazhong for the brand icon and its
		// dazhongtanchu2x pair for the centre view.
		MyShared.SetStringShared(app, "cn.ralremex.wisdom.var.brandImg", "dazhong");
		MainActivity a = open();

		assertEquals("京A12345", ((TextView) a.findViewById(R.id.tv_v_plage_num)).getText().toString());
		assertEquals(R.drawable.dazhong, bg(a, R.id.iv_brand_img));
		assertEquals(R.drawable.dazhongtanchu2x, bg(a, R.id.chrome_center));
	}

	@Test
	public void withNothingStoredShowsPlateHintAndWisdomImages() {
		// With nothing stored, the plate falls back to the not-set hint and both images to the
		// wisdom pair.
		MainActivity a = open();

		assertEquals("车牌号未设置", ((TextView) a.findViewById(R.id.tv_v_plage_num)).getText().toString());
		assertEquals(R.drawable.wisdom, bg(a, R.id.iv_brand_img));
		assertEquals(R.drawable.wisdomtanchu2x, bg(a, R.id.chrome_center));
	}
}

package cn.ralremex.wisdom.widget.slidingmenu.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import cn.ralremex.wisdom.R;
import cn.ralremex.wisdom.VehicleInfo;
import cn.ralremex.wisdom.VisitorVehicleInfo;

@RunWith(RobolectricTestRunner.class)
public class BrandPickTest {

	// Opens the picker from the form's brand row, picks the row showing `brand`, hands the
	// picker's own result back to the form.
	private static void pick(Activity form, String brand) {
		form.findViewById(R.id.rl_v_brand_set).performClick();
		ShadowActivity.IntentForResult started = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(VBrandItem.class.getName(), started.intent.getComponent().getClassName());
		VBrandItem picker = Robolectric.buildActivity(VBrandItem.class, started.intent).setup().get();
		ListView list = picker.findViewById(R.id.list_vbrands);
		for (int i = 0; i < list.getCount(); i++) {
			if (brand.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("brand")))
				list.performItemClick(null, i, i);
		}
		shadowOf(form).receiveResult(started.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void brandPickedShowsInVehicleInfo() {
		VehicleInfo form = Robolectric.buildActivity(VehicleInfo.class).setup().get();
		pick(form, "凯迪拉克");
		assertEquals("凯迪拉克", text(form, R.id.tv_v_brand));
		assertEquals("kaidilake", text(form, R.id.tv_v_brand_img));
	}

	@Test
	public void brandPickedShowsInVisitorVehicleInfo() {
		VisitorVehicleInfo form = Robolectric.buildActivity(VisitorVehicleInfo.class).setup().get();
		pick(form, "雪铁龙");
		assertEquals("雪铁龙", text(form, R.id.tv_v_brand));
		assertEquals("xuetielong", text(form, R.id.tv_v_brand_img));
	}

	@Test
	public void everyListedBrandHasTheTwoImagesTheMainScreenLooksUp() {
		VBrandItem picker = Robolectric.buildActivity(VBrandItem.class).setup().get();
		ListView list = picker.findViewById(R.id.list_vbrands);
		Resources res = picker.getResources();
		assertEquals(21, list.getCount());
		for (int i = 0; i < list.getCount(); i++) {
			list.performItemClick(null, i, i);
			String img = shadowOf(picker).getResultIntent().getStringExtra("img");
			assertEquals(1, shadowOf(picker).getResultCode());
			assertNotEquals(img, 0, res.getIdentifier(img, "drawable", "cn.ralremex.wisdom"));
			assertNotEquals(img, 0, res.getIdentifier(img + "tanchu2x", "drawable", "cn.ralremex.wisdom"));
		}
	}
}

package cn.ralremex.wisdom;

import static cn.ralremex.wisdom.AccountJobsTest.click;
import static cn.ralremex.wisdom.AccountJobsTest.open;
import static cn.ralremex.wisdom.AccountJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ralremex.wisdom.ble.bleCorService;
import cn.ralremex.wisdom.util.MyShared;

/** Feedback, the visitor vehicle and the box and vehicle save, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class FormJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Phone of the account signed up in setUp; the vehicle test builds its VIN and box code from
	 * it.
	 */
	private String phone;

	@Before
	public void setUp() throws Exception {
		StubServer.attach();
		phone = StubServer.account("abc123");
		MyShared.SetStringShared(app, "user.default.username", phone);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Picks a brand the way the brand screen answers. */
	private static void pickBrand(Activity a, String brand, String img) {
		a.findViewById(R.id.rl_v_brand_set).performClick();
		// The result goes to the intent the click just started, with request code 1 and the brand
		// name and image key as extras, as if the brand screen had returned them.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 1,
				new Intent().putExtra("brand", brand).putExtra("img", img));
	}

	@Test
	public void feedback_sendsText() {
		Activity a = open(Feedback.class, null);
		type(a, R.id.edittext_content, "开锁有时要按两次");
		click(a, R.id.feedback_commit);
		assertEquals("反馈提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void feedback_emptyText_sendsNothing() {
		Activity a = open(Feedback.class, null);
		// Only spaces: the screen treats this as empty, shows the prompt and stays open, and a
		// task count of zero proves no request went out.
		type(a, R.id.edittext_content, "   ");
		click(a, R.id.feedback_commit);
		assertEquals("请输入要反馈的内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(0, StubServer.tasks());
		assertFalse(a.isFinishing());
	}

	@Test
	public void visitorVehicle_saved_showsOnNextOpening() {
		// The stored user type is set to "visitor" before the screen opens.
		MyShared.SetStringShared(app, "user.default.wisdomUser", "visitor");
		Activity a = open(VisitorVehicleInfo.class, null);
		type(a, R.id.et_plate_num_set, "沪B54321");
		pickBrand(a, "丰田", "fengtian");
		click(a, R.id.tv_v_v_save);
		assertTrue(a.isFinishing());

		// A new instance of the screen must fill the plate, brand and brand image from what the
		// save stored.
		Activity again = open(VisitorVehicleInfo.class, null);
		assertEquals("沪B54321", text(again, R.id.et_plate_num_set));
		assertEquals("丰田", text(again, R.id.tv_v_brand));
		assertEquals("fengtian", text(again, R.id.tv_v_brand_img));
	}

	@Test
	public void vehicleSave_boxCodeThenSave_startsServiceWithAddress() throws Exception {
		// StubServer phones have 11 digits, so this is the last six, e.g. 13912345678 gives
		// "345678".
		String digits = phone.substring(5);
		Activity a = open(VehicleInfo.class, null);
		type(a, R.id.et_vin_info, "LSV" + phone);
		// The 34-character box code is 8 leading characters, then "A1B2C3" and the six digits,
		// then 14 zeros. The save keeps characters 8 to 19 as the device name, e.g.
		// "A1B2C3345678".
		type(a, R.id.et_wisdom_num, "00abcdef" + "A1B2C3" + digits + "00000000000000");
		type(a, R.id.et_plate_num_set, "粤C12345");
		pickBrand(a, "大众", "dazhong");
		click(a, R.id.bt_wisdom_num_auth_code);
		assertEquals(a.getString(R.string.NG1021), text(a, R.id.tv_wisdom_num_hint));

		type(a, R.id.et_wisdom_num_auth_code, StubServer.sms(phone));
		click(a, R.id.savebtn);
		assertTrue(a.isFinishing());
		assertEquals("A1B2C3" + digits, MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.devicename"));
		assertEquals("粤C12345", MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.plateNum"));
		assertEquals("大众", MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.brand"));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(bleCorService.class.getName(), service.getComponent().getClassName());
		// The expected address is the device name split into pairs joined by colons, e.g.
		// "A1:B2:C3:34:56:78" for digits "345678".
		assertEquals("A1:B2:C3:" + digits.substring(0, 2) + ":" + digits.substring(2, 4) + ":"
				+ digits.substring(4), service.getStringExtra(VehicleInfo.EXTRA_DEVICE_ADDRESS));
	}
}

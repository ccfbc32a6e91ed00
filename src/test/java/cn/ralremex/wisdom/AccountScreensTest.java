/*
 * Opens the account and personal-information screens with a user name and plate preset in
 * MyShared. It checks the labels the screens build from those values and that tapping each row
 * starts the expected screen.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralremex.wisdom.util.MyShared;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Reads the started intent right after the click without idling the looper, so the click
	 * handler itself must start the screen.
	 */
	private static void assertOpens(Activity from, int viewId, Class<?> screen) {
		from.findViewById(viewId).performClick();
		assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountScreenShowsAccountAndPlateAndOpensItsPages() {
		// Set before the activity is built, because setup runs it through resume and the labels
		// are checked straight afterwards.
		MyShared.SetStringShared(app, "user.default.username", "13800138000");
		MyShared.SetStringShared(app, "cn.ralremex.wisdom.var.plateNum", "京A12345");
		AccountManager account = Robolectric.buildActivity(AccountManager.class).setup().get();
		// The account label uses an ASCII colon and the vehicle label a full-width one; the
		// comparison is exact.
		assertEquals("当前账号:13800138000", ((TextView) account.findViewById(R.id.tv_username)).getText().toString());
		assertEquals("当前车辆：京A12345", ((TextView) account.findViewById(R.id.tv_vin)).getText().toString());

		assertOpens(account, R.id.rl_account_info_set, PersonInfo.class);
		assertOpens(account, R.id.rl_vehcile_info_set, VehicleInfo.class);
		assertOpens(account, R.id.rl_up_passwrod_set, AccountChangePassword.class);
	}

	@Test
	public void personInfoShowsTheAccountAndOpensChangePhone() {
		MyShared.SetStringShared(app, "user.default.username", "13800138000");
		PersonInfo person = Robolectric.buildActivity(PersonInfo.class).setup().get();
		assertEquals("13800138000", ((TextView) person.findViewById(R.id.tv_current_login_name)).getText().toString());
		assertEquals("13800138000", ((TextView) person.findViewById(R.id.tv_account_mobile)).getText().toString());

		assertOpens(person, R.id.rl_account_mobile, ChangePhone.class);
	}
}

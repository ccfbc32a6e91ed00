/*
 * Drives the account screens end to end under Robolectric, with StubServer attached before each
 * test to answer the requests the screens send. The helpers open a screen, type into fields and
 * click, idling the main looper after each step so that posted responses are handled before the
 * next assertion; click returns the screen started, or null when none was. Each test then checks
 * what MyShared holds, which toast or hint showed, and that the resulting password or phone number
 * actually logs in.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ralremex.wisdom.util.MyShared;

/** Log-in, sign-up and the password and phone changes, through the screens against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Runs before every test; Robolectric gives each test a fresh application, so stored
		// preferences start empty.
		StubServer.attach();
	}

	/** Opens the screen and lets any request it sends on opening come back. */
	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T a = Robolectric.buildActivity(screen, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * setText replaces the field's content rather than appending to it.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Clicks the view and lets the request it sends come back; returns the screen started. */
	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity takes the oldest started intent not yet read and returns null
		// when there is none.
		return shadowOf(a).getNextStartedActivity();
	}

	static void assertOpens(Class<?> expected, Intent started) {
		assertNotNull("nothing opened", started);
		assertEquals(expected.getName(), started.getComponent().getClassName());
	}

	/**
	 * Opens a fresh log-in screen each time, so nothing typed earlier carries over.
	 */
	static Intent logIn(String account, String password) {
		Activity a = open(LoginActivity.class, null);
		type(a, R.id.accountEdit, account);
		type(a, R.id.passEdit, password);
		return click(a, R.id.loginBtn);
	}

	@Test
	public void logIn_storesAccountAndVehicle_andOpensMain() throws Exception {
		String phone = StubServer.account("abc123");
		// For a number such as 13800138000 this gives A13800138000, the twelve characters the
		// address parser expects.
		String name = "A1" + phone.substring(1);
		// The box record carries the name in lower case, yet the device name stored at log-in must
		// equal name exactly as built here.
		StubServer.bindBox(phone, "00ffffff" + name.toLowerCase() + "00000000000000",
				"LSV" + phone, "京A" + phone.substring(6), "宝马", "baoma");

		assertOpens(MainActivity.class, logIn(phone, "abc123"));
		assertEquals(phone, MyShared.GetStringShared(app, "user.default.username"));
		assertEquals(name, MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.devicename"));
		assertEquals("京A" + phone.substring(6), MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.plateNum"));
		assertEquals("LSV" + phone, MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.vin"));
		assertEquals("宝马", MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.brand"));
		assertEquals("baoma", MyShared.GetStringShared(app, "cn.ralremex.wisdom.var.brandImg"));
		assertEquals("bluetooth", MyShared.GetStringShared(app, "user.default.wisdomUser"));
	}

	@Test
	public void logIn_refusals_stayOnTheForm() throws Exception {
		String phone = StubServer.account("abc123");
		assertNull(logIn(phone, "abc124"));
		assertTrue(ShadowToast.showedToast("账号或密码错误，请重试"));
		// "" is MyShared's default for an unsaved key, so a refused log-in must store no account.
		assertEquals("", MyShared.GetStringShared(app, "user.default.username"));

		int sent = StubServer.tasks();
		assertNull(logIn("", "abc123"));
		assertEquals(app.getString(R.string.account_not_null), ShadowToast.getTextOfLatestToast());
		// An unchanged task count shows that the empty account is refused on the form before any
		// request is sent.
		assertEquals(sent, StubServer.tasks());
	}

	@Test
	public void signUp_checksCode_setsPassword_thenLogsIn() throws Exception {
		String phone = StubServer.phone();
		Activity reg = open(RegisterActivity.class, null);
		type(reg, R.id.zhucePhone, phone);
		click(reg, R.id.getMa);
		String code = StubServer.sms(phone);
		((CheckBox) reg.findViewById(R.id.zhucecheckbox)).setChecked(true);
		// Picks a code certain to differ from the real one, so this first attempt is rejected.
		type(reg, R.id.zhuceMa, code.equals("000000") ? "111111" : "000000");
		assertNull(click(reg, R.id.nextBtn));
		assertEquals(reg.getString(R.string.NG1006),
				((TextView) reg.findViewById(R.id.reg_code_hint)).getText().toString());

		type(reg, R.id.zhuceMa, code);
		Intent next = click(reg, R.id.nextBtn);
		assertOpens(RegSetPassActivity.class, next);
		// The intent is passed on so that the next screen receives whatever the previous one put
		// in it.
		Activity pass = open(RegSetPassActivity.class, next);
		type(pass, R.id.et_reg_pass, "new_pass1");
		type(pass, R.id.et_confirm_pass, "new_pass1");
		assertOpens(LoginActivity.class, click(pass, R.id.btn_reg_pass_save));
		// Reads the whole file that MyShared writes and checks that the plain password appears
		// nowhere in it.
		assertFalse("clear password stored", app.getSharedPreferences("cn.ralremex.wisdom.shared",
				Context.MODE_PRIVATE).getAll().toString().contains("new_pass1"));
		assertOpens(MainActivity.class, logIn(phone, "new_pass1"));
	}

	@Test
	public void forgottenPassword_codeThenNewPassword_logsIn() throws Exception {
		String phone = StubServer.account("old111");
		Activity forget = open(ForgetPassword.class, null);
		type(forget, R.id.et_forget_Phone, phone);
		click(forget, R.id.forgetgetMa);
		type(forget, R.id.forgetMa, StubServer.sms(phone));
		Intent next = click(forget, R.id.forgetnextBtn);
		assertOpens(ChangePassword.class, next);

		Activity change = open(ChangePassword.class, next);
		type(change, R.id.changeMIma, "new222");
		type(change, R.id.changeMima2, "new222");
		assertOpens(LoginActivity.class, click(change, R.id.changeBtn));
		assertOpens(MainActivity.class, logIn(phone, "new222"));
		// The old password must stop working once the reset is done.
		assertNull(logIn(phone, "old111"));
	}

	@Test
	public void changePassword_needsTheOldOne() throws Exception {
		String phone = StubServer.account("old111");
		// Stored as if the user were logged in, before the screen opens.
		MyShared.SetStringShared(app, "user.default.username", phone);
		Activity a = open(AccountChangePassword.class, null);
		type(a, R.id.oldpwd, "wrong1");
		type(a, R.id.newpwd, "new222");
		type(a, R.id.newpwd2, "new222");
		// Null shows that a wrong old password keeps the user on this screen.
		assertNull(click(a, R.id.accountchangemimaBtn));
		assertEquals(a.getString(R.string.NG1019),
				((TextView) a.findViewById(R.id.tv_new_pwd2_hint)).getText().toString());

		type(a, R.id.oldpwd, "old111");
		assertOpens(LoginActivity.class, click(a, R.id.accountchangemimaBtn));
		assertOpens(MainActivity.class, logIn(phone, "new222"));
	}

	@Test
	public void changePhone_oldThenNew_newNumberLogsIn() throws Exception {
		String phone = StubServer.account("pass11");
		MyShared.SetStringShared(app, "user.default.username", phone);
		Activity first = open(ChangePhone.class, null);
		type(first, R.id.changePhone, phone);
		click(first, R.id.getchangeMa);
		type(first, R.id.changePhone, phone);
		type(first, R.id.changeMa, StubServer.sms(phone));
		Intent next = click(first, R.id.changenextBtn);
		assertOpens(ChangePhone2.class, next);

		String newPhone = StubServer.phone();
		Activity second = open(ChangePhone2.class, next);
		type(second, R.id.changePhone, newPhone);
		click(second, R.id.getchangeMa);
		type(second, R.id.changeMa, StubServer.sms(newPhone));
		assertOpens(LoginActivity.class, click(second, R.id.changenextBtn));
		// The password is kept while the number changes, so the new number logs in with it.
		assertOpens(MainActivity.class, logIn(newPhone, "pass11"));
	}
}

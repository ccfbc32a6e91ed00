/*
 * Shows the login form and reports the network state on creation. It validates the account and
 * password locally, then swaps the screen to an animated progress layout while HttpRequest sends
 * the login tagged FUNID1. dataParse turns the reply into a Result. In dataSuccess a "200" error
 * string stores the account, device and vehicle fields through MyShared and opens MainActivity;
 * any other value shows a toast and rebuilds the form via showProgressPage and initView. The
 * register and forgot-password buttons start their activities.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.util.MyToast;
import cn.ralremex.wisdom.util.StringUtils;

import java.util.regex.Pattern;

public class LoginActivity extends Activity implements View.OnClickListener,
		BaseAsyncTaskInterface {
	private Button loginBtn;
	private final int FUNID1 = 100;
	private EditText accountEdit;
	private EditText passEdit;
	private Button toRegister;
	private Button wangjimima;

	private boolean isVisitor = false;

	private TextView progressText;
	private ImageView progressAnim;

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Also runs after a failed login: setContentView inflates fresh views, so the fields are
	 * re-bound and their listeners re-attached, and the typed text is not carried over.
	 */
	public void initView() {
		setContentView(R.layout.activity_login);
		accountEdit = (EditText) findViewById(R.id.accountEdit);
		passEdit = (EditText) findViewById(R.id.passEdit);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		toRegister = (Button) findViewById(R.id.toregister);
		wangjimima = (Button) findViewById(R.id.wangjimima);
		loginBtn.setOnClickListener(this);
		toRegister.setOnClickListener(this);
		wangjimima.setOnClickListener(this);
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which selects the
		// unavailable message.
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null) {
			Toast.makeText(this, info.getTypeName() + "连接正常",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, R.string.network_not_use, Toast.LENGTH_SHORT)
					.show();
		}
		setLintener();
	}

	/**
	 * On gaining focus the hint is saved into the view's tag and cleared; on losing focus it is
	 * restored from that tag. One listener can serve both fields because each view holds its own
	 * saved hint.
	 */
	public void setLintener() {
		final View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText _v = (EditText) v;
				if (!hasFocus) {
					_v.setHint(_v.getTag().toString());
				} else {
					String hint = _v.getHint().toString();
					_v.setTag(hint);
					_v.setHint("");
				}

			}
		};
		accountEdit.setOnFocusChangeListener(onFocusChange);
		passEdit.setOnFocusChangeListener(onFocusChange);
	}

	/**
	 * Stops at the first failure in this order: account empty, password empty, password
	 * characters, trimmed password under 6, account characters; true only when none fails.
	 */
	private boolean validate() {
		boolean valid = false;
		if (StringUtils.isEmpty(accountEdit)) {
			Toast.makeText(this, R.string.account_not_null, Toast.LENGTH_LONG)
					.show();
		} else if (StringUtils.isEmpty(passEdit)) {
			Toast.makeText(this, R.string.pass_not_null, Toast.LENGTH_LONG)
					.show();
		} else if (!regExp(StringUtils.getEditText(passEdit))) {
			Toast.makeText(this, R.string.userpass_error, Toast.LENGTH_SHORT)
					.show();
		}

		else if (passEdit.getText().toString().trim().length() < 6) {
			Toast.makeText(this, R.string.pass_type_err, Toast.LENGTH_SHORT)
					.show();

		} else if (!regExp2(StringUtils.getEditText(accountEdit))) {
			Toast.makeText(this, "用户名输入不符合规范", Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.loginBtn:
			if (validate()) {
				loadData();
			}
			break;
		case R.id.toregister:
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.wangjimima:
			Intent intent2 = new Intent();
			intent2.setClass(this, ForgetPassword.class);
			startActivity(intent2);
			break;
		}
	}

	private void loadData() {

		// accountEdit and passEdit still reference the replaced form views, so dataSuccess can
		// read the typed account afterwards.
		setContentView(R.layout.progress);
		progressText = (TextView) findViewById(R.id.sending);

		showProgressPage(R.string.login, true);

		HttpRequest.Get_Applogin(this, true, FUNID1, this,
				StringUtils.getEditText(accountEdit),
				StringUtils.getEditText(passEdit));

	}

	/**
	 * With show true it starts img_anim's background AnimationDrawable; with false it stops and
	 * hides it and the text, then initView restores the form. Only the login and visitor upgrade
	 * ids set a message.
	 */
	private void showProgressPage(int resId, boolean show) {
		progressAnim = (ImageView) findViewById(R.id.img_anim);
		if (resId == R.string.login) {
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(R.string.send_login_request);
		} else if (resId == R.string.visitor_upgrad_request) {
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(R.string.visitor_upgrad_request);
		} else {
			progressText.setText("");
		}

		if (show) {
			progressAnim.setVisibility(View.VISIBLE);
			((AnimationDrawable) this.progressAnim.getBackground()).start();
		} else {
			((AnimationDrawable) this.progressAnim.getBackground()).stop();
			progressText.setText("");
			progressText.setVisibility(View.GONE);
			progressAnim.setVisibility(View.GONE);
			initView();
		}
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result) result;
			if ("200".equals(mResult.getError())) {
				MyShared.SetStringShared(getApplicationContext(),
						"user.default.username",
						StringUtils.getEditText(accountEdit));
				// 获取产品序列号
				Log.i("ccc", "产品序列号" + mResult.getDeviceName());

				// The raw name is stored unchanged as proNum; only the short form below depends on
				// its length.
				String deviceName = mResult.getDeviceName();
				
				MyShared.SetStringShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.proNum", mResult.getDeviceName());
				// 获取用户类型
				MyShared.SetStringShared(getApplicationContext(),
						"user.default.wisdomUser", mResult.getuType());

				// 34位：以00开头取第8到20位，否则取第6到18位
				if (deviceName.length() == 34){
					// Both branches keep 12 characters in upper case; for a 34-character value
					// starting "00", substring(8, 20) takes indices 8 to 19. Other lengths do not
					// write devicename.
					if (deviceName.substring(0, 2).equals("00")) {
						deviceName = deviceName.substring(8, 20).toUpperCase();
						MyShared.SetStringShared(getApplicationContext(),
								"cn.ralremex.wisdom.var.devicename", deviceName);
					} else {
						deviceName = deviceName.substring(6, 18).toUpperCase();
						MyShared.SetStringShared(getApplicationContext(),
								"cn.ralremex.wisdom.var.devicename", deviceName);
					}
				}else if (deviceName.length() == 33){
					// 33位：取第6到18位
					deviceName = deviceName.substring(6, 18).toUpperCase();
					MyShared.SetStringShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.devicename", deviceName);
				}
				
				
				// 车牌号
				MyShared.SetStringShared(getApplicationContext(),
						"cn.ralremex.wisdom.var.plateNum", mResult.getchepai());
				MyShared.SetStringShared(getApplicationContext(),
						"cn.ralremex.wisdom.var.vin", mResult.getVin());
				MyShared.SetStringShared(getApplicationContext(),
						"cn.ralremex.wisdom.var.brand", mResult.getBrand());
				MyShared.SetStringShared(getApplicationContext(),
						"cn.ralremex.wisdom.var.brandImg", mResult.getBrandImg());
				
				// Finishing here keeps Back from returning to the login screen.
				Intent intent = new Intent();
				intent.setClass(this, MainActivity.class);
				startActivity(intent);
				finish();

			} else {
				// Any non-"200" reply gets this message; with false, showProgressPage clears and
				// hides the text whatever resId is given.
				MyToast.showLongToast(this, "账号或密码错误，请重试");
				showProgressPage(1, false);
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**
	 * Password rule: the whole string is ASCII letters, digits, underscore or hyphen, with at
	 * least one character.
	 */
	public static boolean regExp(String input) {
		String regex = "[a-z0-9A-Z_-]+";
		return Pattern.matches(regex, input);
	}

	/**
	 * Account rule: the same set plus @ and dot.
	 */
	public static boolean regExp2(String input) {
		String regex = "[a-z0-9A-Z_@.-]+";
		return Pattern.matches(regex, input);
	}

	/**
	 * Hands every message straight to the base Handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
		}
	};
}

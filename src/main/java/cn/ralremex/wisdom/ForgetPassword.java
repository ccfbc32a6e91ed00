/*
 * Runs a two-step password recovery screen. First the user enters a mobile number and asks for a
 * verification code to be sent. Then the user enters that code and taps next to have it checked.
 * Each tap validates input locally first and reports any problem in an inline hint plus a toast.
 * Requests go through HttpRequest with this activity as the callback, tagged FUNID2 to send the
 * code and FUNID1 to check it; dataParse turns each reply into a Result, and dataSuccess branches
 * on the tag and the error string.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.MyToast;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;

import java.util.regex.Pattern;

public class ForgetPassword extends Activity implements View.OnClickListener,
		BaseAsyncTaskInterface {
	/**
	 * Request tags passed to HttpRequest and handed back to dataParse and dataSuccess: FUNID1
	 * checks phone plus code, FUNID2 asks for a code to be sent.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	private EditText forgetMa;
	private Button forgetnextBtn;
	private Button forget_password_Back;
	private Button forgetgetMa;
	private EditText forget_Phone;
	/**
	 * Null until the first accepted send tap; each such tap replaces it with a new timer.
	 */
	private TimeCount time;
	private TextView forget_Phone_hint;
	private TextView authcode_hint;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		forget_password_Back = (Button) findViewById(R.id.forget_password_Back);
		forgetgetMa = (Button) findViewById(R.id.forgetgetMa);
		forgetnextBtn = (Button) findViewById(R.id.forgetnextBtn);
		forget_Phone = (EditText) findViewById(R.id.et_forget_Phone);
		forget_Phone_hint = (TextView) findViewById(R.id.forget_Phone_hint);

		forgetMa = (EditText) findViewById(R.id.forgetMa);
		authcode_hint = (TextView) findViewById(R.id.forget_pass_authcode_hint);
		forget_password_Back.setOnClickListener(this);
		forgetgetMa.setOnClickListener(this);
		forgetnextBtn.setOnClickListener(this);
		setListener();
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops onTick and onFinish from touching the button after the activity is
		// gone; the null check covers a screen where no code was requested.
		if (time != null) {
			time.cancel();
		}
	}

	/**
	 * Each watcher clears its field's hint in beforeTextChanged, so an error under the phone or
	 * code field disappears once the user edits that field.
	 */
	public void setListener() {
		forget_Phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				forget_Phone_hint.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		forgetMa.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				authcode_hint.setText("");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.forget_password_Back:
			finish();
			break;
		case R.id.forgetgetMa:
			// Only the phone number is checked here, first for emptiness and then with
			// Validator.isHandset.
			if (StringUtils.isEmpty(forget_Phone)) {
				forget_Phone_hint.setText(R.string.reg_mobile_input);
				Toast.makeText(this, R.string.reg_mobile_input,
						Toast.LENGTH_SHORT).show();
			} else if (!Validator.isHandset(forget_Phone.getText().toString())) {
				forget_Phone_hint.setText(R.string.mobile_err);
				Toast.makeText(this, R.string.mobile_err, Toast.LENGTH_SHORT)
						.show();
			} else {
				// The countdown starts as soon as the request is issued, without waiting for the
				// reply; 60000 ms in 1000 ms steps gives about sixty ticks.
				time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
				loadMaData();
				time.start();
			}
			break;
		case R.id.forgetnextBtn:

			if (validate()) {
				loadData();
			}
			break;
		}
	}

	/**
	 * Stops at the first failure, so at most one message shows: phone empty, phone format, code
	 * empty, then code format via Validator.autoCodeCheck; true only when all four pass.
	 */
	private boolean validate() {
		boolean valid = false;
		// 手机号码效验
		if (StringUtils.isEmpty(forget_Phone)) {
			forget_Phone_hint.setText(R.string.reg_mobile_input);
			Toast.makeText(this, R.string.reg_mobile_input, Toast.LENGTH_SHORT)
					.show();
		} else if (!Validator.isHandset(forget_Phone.getText().toString())) {
			forget_Phone_hint.setText(R.string.mobile_err);
			Toast.makeText(this, R.string.mobile_err, Toast.LENGTH_SHORT)
					.show();

			// 短信验证码
		} else if (StringUtils.isEmpty(forgetMa)) {
			authcode_hint.setText(R.string.auth_code_input);
			Toast.makeText(this, R.string.auth_code_input, Toast.LENGTH_SHORT)
					.show();
		} else if (!Validator.autoCodeCheck(forgetMa.getText().toString())) {
			authcode_hint.setText(R.string.validate_code_format_err);
			Toast.makeText(this, R.string.validate_code_format_err,
					Toast.LENGTH_SHORT).show();
		} else {
			valid = true;
		}
		return valid;
	}

	private void loadData() {
		HttpRequest.Get_ForgetNext(this, true, FUNID1, this,
				StringUtils.getEditText(forget_Phone),
				StringUtils.getEditText(forgetMa));
	}

	private void loadMaData() {
		HttpRequest.Get_ForgetMima(this, true, FUNID2, this,
				StringUtils.getEditText(forget_Phone));
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		// Both tags use the same parser; any other tag returns null.
		switch (funId) {
		case FUNID1:
			result = Result.parse(json);
			break;
		case FUNID2:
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
			// Success hands over the trimmed phone in a Bundle under "account", attached as the
			// "phone" extra, then closes this screen. Each listed NG code maps to the string
			// resource of the same name; any other value shows NG1017.
			if ("200".equals(mResult.getError())) {
				Intent intent = new Intent();
				intent.setClass(ForgetPassword.this, ChangePassword.class);
				Bundle bl = new Bundle();
				bl.putString("account", forget_Phone.getText().toString()
						.trim());
				intent.putExtra("phone", bl);
				startActivityForResult(intent, 1);
				finish();
			} else if ("NG1011".equals(mResult.getError())) {
				forget_Phone_hint.setText(R.string.NG1011);
				MyToast.showLongToast(this, R.string.NG1011);
			} else if ("NG1015".equals(mResult.getError())) {
				forget_Phone_hint.setText(R.string.NG1015);
				MyToast.showLongToast(this, R.string.NG1015);
			} else if ("NG1013".equals(mResult.getError())) {
				forget_Phone_hint.setText(R.string.NG1013);
				MyToast.showLongToast(this, R.string.NG1013);
			} else if ("NG1016".equals(mResult.getError())) {
				forget_Phone_hint.setText(R.string.NG1016);
				MyToast.showLongToast(this, R.string.NG1016);
			} else {
				forget_Phone_hint.setText(R.string.NG1017);
				MyToast.showLongToast(this, R.string.NG1017);
			}
			break;

		case FUNID2:
			Result mResult2 = (Result) result;
			// Only success writes to the code hint; every failure, including the NG1014 fallback,
			// goes to the phone hint.
			if ("200".equals(mResult2.getError())) {
				authcode_hint.setText(R.string.auth_code_send_succeed);
				MyToast.showLongToast(this, R.string.auth_code_send_succeed);
			} else if ("NG1011".equals(mResult2.getError())) {
				forget_Phone_hint.setText(R.string.NG1011);
				MyToast.showLongToast(this, R.string.NG1011);
			} else if ("NG1012".equals(mResult2.getError())) {
				forget_Phone_hint.setText(R.string.NG1012);
				MyToast.showLongToast(this, R.string.NG1012);
			} else if ("NG1013".equals(mResult2.getError())) {
				forget_Phone_hint.setText(R.string.NG1013);
				MyToast.showLongToast(this, R.string.NG1013);
			} else {
				forget_Phone_hint.setText(R.string.NG1014);
				MyToast.showLongToast(this, R.string.NG1014);
			}
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**
	 * Each tick disables the send button and shows whole seconds left, e.g. 42300 ms gives "42秒"
	 * by integer division; when finished the button is clickable again with a re-request label.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			forgetgetMa.setText("重新获取");
			forgetgetMa.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			forgetgetMa.setClickable(false);
			forgetgetMa.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * True only when the whole input is one or more ASCII digits; an empty string fails because of
	 * the +.
	 */
	public static boolean regExp(String input) {
		String regex = "[0-9]+";
		return Pattern.matches(regex, input);
	}
}

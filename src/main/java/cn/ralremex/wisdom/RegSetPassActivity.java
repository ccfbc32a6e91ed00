/*
 * The password step of registration, for the account passed in from the previous screen. Save runs
 * validate and, if it passes, sends the account and password with HttpRequest.Get_zhuceMiMa under
 * FUNID1. On a "200" reply it stores the SHA-256 of the password and opens LoginActivity; on
 * "NG1008" it shows that message under the confirm field. The text watchers clear each field's
 * hint as soon as the user edits it.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;

import java.util.regex.Pattern;

public class RegSetPassActivity extends Activity implements View.OnClickListener,
		BaseAsyncTaskInterface {
	public static final String EXTRAS_ACCOUNT = "ACCOUNT";
	private static final String TAG = "RegSetPassActivity";
	private Button reg_set_pass_back;
	private EditText et_reg_pass;
	private TextView tv_reg_pass_hint;
	private EditText et_confirm_pass;
	private TextView confirm_pass_hint;
	private Button reg_pass_save;
	private final int FUNID1 = 100;
	/**
	 * Starts as an empty string and is replaced in onCreate with the value from the incoming
	 * bundle.
	 */
	private String account = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_set_pass);
		Intent intent = getIntent();
		// The account is read from the bundle extra "phone" under key "account". If the intent
		// carries no such bundle, b is null and getString throws NullPointerException.
		Bundle b = intent.getBundleExtra("phone");
		account = b.getString("account");
		reg_set_pass_back = (Button) findViewById(R.id.reg_set_pass_back);
		et_reg_pass = (EditText) findViewById(R.id.et_reg_pass);
		tv_reg_pass_hint = (TextView) findViewById(R.id.tv_reg_pass_hint);
		et_confirm_pass = (EditText) findViewById(R.id.et_confirm_pass);
		confirm_pass_hint = (TextView) findViewById(R.id.tv_confirm_pass_hint);
		reg_pass_save = (Button) findViewById(R.id.btn_reg_pass_save);
		reg_set_pass_back.setOnClickListener(this);
		reg_pass_save.setOnClickListener(this);
		setListener();
	}

	private void setListener() {
		et_reg_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Clears the error hint on any edit, so a message from a failed validate
				// disappears once the user starts typing.
				tv_reg_pass_hint.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		et_confirm_pass.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				confirm_pass_hint.setText("");
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.reg_set_pass_back:
			// Finishes this screen and opens a new RegisterActivity, going back one registration
			// step.
			finish();
			Intent intent = new Intent();
			intent.setClass(this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_reg_pass_save:
			// No request is sent unless every check in validate passes.
			if (validate()) {
				loadData();
			}
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// Sends the account and the current password text; the reply comes back through dataParse
		// and then dataSuccess.
		HttpRequest.Get_zhuceMiMa(this, true, FUNID1, this, account,
				StringUtils.getEditText(et_reg_pass));
	}

	private boolean validate() {
		// Checks run in order and the first failure sets its hint and toast, then returns false.
		// Example: both fields pass checkPass but hold different text, so the confirm hint shows
		// the mismatch and nothing is sent.
		boolean isOk = false;

		if (StringUtils.isEmpty(et_reg_pass)) {
			tv_reg_pass_hint.setText(R.string.input_user_info_not_null);
			Toast.makeText(this, R.string.input_user_info_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Validator.checkPass(et_reg_pass.getText().toString())) {
			tv_reg_pass_hint.setText(R.string.pass_type_err);
			Toast.makeText(this, R.string.pass_type_err, Toast.LENGTH_SHORT)
					.show();
		} else if (StringUtils.isEmpty(et_confirm_pass)) {
			confirm_pass_hint.setText(R.string.input_user_info_not_null);
			Toast.makeText(this, R.string.input_user_info_not_null,
					Toast.LENGTH_SHORT).show();
		} else if (!Validator.checkPass(et_confirm_pass.getText().toString())) {
			confirm_pass_hint.setText(R.string.pass_type_err);
			Toast.makeText(this, R.string.pass_type_err, Toast.LENGTH_SHORT)
					.show();
		}

		else if (!StringUtils.getEditText(et_reg_pass).equals(
				StringUtils.getEditText(et_confirm_pass))) {
			confirm_pass_hint.setText(R.string.confirm_pass_disaccord);
			Toast.makeText(this, R.string.confirm_pass_disaccord,
					Toast.LENGTH_SHORT).show();
		}

		else {
			isOk = true;
		}
		return isOk;
	}

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String jsonStr) throws Exception {
		// Stays null for any funId other than FUNID1.
		Object result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(jsonStr);
			break;
		default:
			break;
		}

		return result;
	}

	@Override
	public void dataSuccess(int funId, Object data) {
		switch (funId) {
		case FUNID1:
			Result result = (Result) data;
			// The hash is taken from the field's text at the moment the reply arrives, then the
			// login screen opens and this one finishes.
			if ("200".equals(result.getError())) {
				MyShared.SetStringShared(getApplicationContext(),
						"user.default.password", StringUtils.sha256(StringUtils.getEditText(et_reg_pass)));
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				finish();
			} else{
				// Only NG1008 gets a message; any other non-200 code leaves the screen silent.
				if ("NG1008".equals(result.getError())) {
					confirm_pass_hint.setText(R.string.NG1008);
					Toast.makeText(this, R.string.NG1008,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void dataError(int funId) {
	}

	/*
	 * 验证字符串是否只由字母、数字、下划线和连字符组成
	 */
	public static boolean regExp(String str) {
		// Needs one or more letters, digits, underscores or hyphens and nothing else. "abc_1-2"
		// matches; "a b" and the empty string do not, because of the space and the +.
		String regex = "^[A-Za-z0-9_-]+$";
		return Pattern.matches(regex, str);
	}
}

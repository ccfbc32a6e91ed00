/*
 * Second step of changing the phone number: it reuses the ChangePhone form layout, relabelled for
 * the new number, and shows the old number it receives from ChangePhone. The user requests a code
 * for the new number through loadMaData (id FUNID2) and then submits the number and code through
 * loadData (id FUNID1); both go to HttpRequest with this activity as the callback. dataParse turns
 * each reply into a Result, and dataSuccess handles it by error code. A "200" on the submission
 * opens LoginActivity and closes this screen. The layout is set once in onCreate, so the view
 * fields stay bound for the activity's whole life.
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
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;

public class ChangePhone2 extends Activity implements View.OnClickListener, BaseAsyncTaskInterface
{
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;
	
	private EditText changePhone;
	private TextView changeTV, phone_hint;
	private EditText changeMa;
	private TextView phone_code_hint;
	private Button changephoneBack;
	private Button changenextBtn,getchangeMa;
	/**
	 * Old number received from ChangePhone; it is used only in the text of changeTV.
	 */
	private String account;
	/**
	 * Countdown for the code button. A new one is made for each accepted code request, and the
	 * current one is cancelled in onDestroy.
	 */
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_phone);
		Intent intent = this.getIntent();
        // The activity must be started with a "phone" bundle extra holding "account", as
        // ChangePhone does. Without it, getBundleExtra returns null and the getString call throws
        // a NullPointerException.
        Bundle mybundle = intent.getBundleExtra("phone");  
        account = mybundle.getString("account");

		changephoneBack = (Button) findViewById(R.id.changephoneBack);
		changenextBtn = (Button) findViewById(R.id.changenextBtn);

		changeTV = (TextView) findViewById(R.id.changeTV);
		changePhone = (EditText) findViewById(R.id.changePhone);
		changeMa = (EditText) findViewById(R.id.changeMa);
		getchangeMa = (Button) findViewById(R.id.getchangeMa);
		phone_hint = (TextView) findViewById(R.id.tv_old_phone_hint);
		phone_code_hint = (TextView) findViewById(R.id.tv_old_phone_code_hint);

		// Relabels the shared layout for this step: the intro shows the old number, the phone
		// field asks for the new one, and the next button reads as finishing.
		changeTV.setText("原手机号为"+account+",更换手机号后，下次可使用新手机号登陆!");
		changePhone.setHint("请输入新手机号");
		changenextBtn.setText("完成");
		
		changephoneBack.setOnClickListener(this);
		changenextBtn.setOnClickListener(this);
		getchangeMa.setOnClickListener(this);
		
		
		setListener();
		ExitApplication.getInstance().addActivity(this);

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if (time != null)
		{
			time.cancel();
		}
	}

	/**
	 * Clears a field's error hint as soon as the user starts editing that field.
	 */
	public void setListener()
	{
		changePhone.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				phone_hint.setText("");
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});

		changeMa.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
				phone_code_hint.setText("");
			}

			@Override
			public void afterTextChanged(Editable s)
			{

			}
		});
	}
	

	@Override
	public void onClick(View arg0)
	{
		switch (arg0.getId())
		{
		case R.id.changephoneBack:
			finish();
			break;

		case R.id.getchangeMa:
			// The new number must be present and pass Validator.isHandset before a code is
			// requested; the messages reuse the first step's string resources.
			if (StringUtils.isEmpty(changePhone))
			{
				phone_hint.setText(R.string.input_old_phone);
				Toast.makeText(ChangePhone2.this, R.string.input_old_phone, Toast.LENGTH_SHORT).show();
			}
			else if (!Validator.isHandset(changePhone.getText().toString()))
			{
				phone_hint.setText(R.string.mobile_err);
				Toast.makeText(ChangePhone2.this, R.string.mobile_err, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Each accepted request starts a fresh 60-second countdown that ticks once a
				// second.
				time = new TimeCount(60000, 1000);
				loadMaData();
				time.start();
			}
			break;

		case R.id.changenextBtn:
			if (validate())
			{
				loadData();
			}
			break;

		}

	}
	
	/**
	 * Runs the same four ordered checks as ChangePhone and stops at the first failure. It returns
	 * true only when the number and code are both present and well formed.
	 */
	private boolean validate()
	{
		boolean isvalidate = false;

		if (StringUtils.isEmpty(changePhone))
		{
			phone_hint.setText(R.string.input_old_phone);
			Toast.makeText(ChangePhone2.this, R.string.input_old_phone, Toast.LENGTH_SHORT).show();
		}
		else if (!Validator.isHandset(changePhone.getText().toString()))
		{
			phone_hint.setText(R.string.mobile_err);
			Toast.makeText(ChangePhone2.this, R.string.mobile_err, Toast.LENGTH_SHORT).show();
		}
		else if (StringUtils.isEmpty(changeMa))
		{
			phone_code_hint.setText(R.string.input_user_info_not_null);
			Toast.makeText(ChangePhone2.this, R.string.input_user_info_not_null, Toast.LENGTH_SHORT).show();
		}
		else if (!Validator.autoCodeCheck(StringUtils.getEditText(changeMa)))
		{
			phone_code_hint.setText(R.string.validate_code_format_err);
			Toast.makeText(ChangePhone2.this, R.string.validate_code_format_err, Toast.LENGTH_SHORT).show();
		}
		else
		{
			isvalidate = true;
		}

		return isvalidate;

	}
	
	/**
	 * Submits the new number and code under FUNID1 without a progress screen; the reply comes back
	 * through dataParse and dataSuccess.
	 */
	private void loadData()
	{
		HttpRequest.Get_ChangePhone2(ChangePhone2.this, true, FUNID1, this, StringUtils.getEditText(changePhone), StringUtils.getEditText(changeMa));
	}

	/**
	 * Requests a code for the new number under FUNID2.
	 */
	private void loadMaData()
	{
		HttpRequest.Get_ChangePhonema2(ChangePhone2.this, true, FUNID2, this, StringUtils.getEditText(changePhone));
	}
	
	@Override
	public void dataSubmit(int id)
	{

	}

	@Override
	public Object dataParse(int id, String data) throws Exception
	{
		Object obj = null;

		// Both ids parse into a Result; other ids give null.
		switch (id)
		{
		case FUNID1:
			obj = Result.parse(data);
			break;
		case FUNID2:
			obj = Result.parse(data);
			break;
		}

		return obj;
	}

	@Override
	public void dataSuccess(int id, Object obj)
	{
		switch (id)
		{
		case FUNID1:
			Result mResult = (Result) obj;

			// "200" means the change was accepted: the user is sent to LoginActivity and this
			// screen finishes.
			if ("200".equals(mResult.getError()))
			{
				Intent intent = new Intent();
				intent.setClass(ChangePhone2.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
			else if ("NG1020".equals(mResult.getError()))
			{
				// Known codes show the string resource of the same name in a toast and in
				// phone_hint. All FUNID1 errors use phone_hint, not phone_code_hint.
				phone_hint.setText(R.string.NG1020);
				Toast.makeText(ChangePhone2.this, R.string.NG1020, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1017".equals(mResult.getError()))
			{
				phone_hint.setText(R.string.NG1017);
				Toast.makeText(ChangePhone2.this, R.string.NG1017, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1011".equals(mResult.getError()))
			{
				phone_hint.setText(R.string.NG1011);
				Toast.makeText(ChangePhone2.this, R.string.NG1011, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1016".equals(mResult.getError()))
			{
				phone_hint.setText(R.string.NG1016);
				Toast.makeText(ChangePhone2.this, R.string.NG1016, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Any other code gets a generic failure toast and leaves the form as it is.
				Toast.makeText(ChangePhone2.this, "验证失败，请重试！", Toast.LENGTH_SHORT).show();
			}
			break;
		case FUNID2:
			Result codeResult = (Result) obj;

			// For the code request, success is confirmed only by a toast; NG1007 and NG1013 are
			// also shown in phone_hint.
			if ("200".equals(codeResult.getError()))
			{
				Toast.makeText(ChangePhone2.this, "获取验证码成功！", Toast.LENGTH_SHORT).show();
			}
			else if ("NG1007".equals(codeResult.getError()))
			{
				phone_hint.setText(R.string.NG1007);
				Toast.makeText(ChangePhone2.this, R.string.NG1007, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1013".equals(codeResult.getError()))
			{
				phone_hint.setText(R.string.NG1013);
				Toast.makeText(ChangePhone2.this, R.string.NG1013, Toast.LENGTH_SHORT).show();
			}
			else
			{
				Toast.makeText(ChangePhone2.this, "获取验证码请求失败，请重试!", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void dataError(int id)
	{

	}
	
	/**
	 * Works the same as in ChangePhone: each tick disables getchangeMa and shows the whole seconds
	 * left (for example, 59 300 ms shows as 59秒), and onFinish makes it clickable again with a
	 * retry label.
	 */
	class TimeCount extends CountDownTimer
	{
		public TimeCount(long millisInFuture, long countDownInterval)
		{
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish()
		{// 计时完毕时触发
			getchangeMa.setText("重新获取");
			getchangeMa.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished)
		{// 计时过程显示

			getchangeMa.setClickable(false);
			getchangeMa.setText(millisUntilFinished / 1000 + "秒");

		}

	}
}

/*
 * Drives the first step of changing the account's phone number: the user enters the current
 * number, asks for a code, then submits the number and code together. onClick checks the input and
 * calls loadMaData to request a code (id FUNID2) or loadData to verify (id FUNID1). Each of these
 * swaps in the progress layout and hands the request to HttpRequest with this activity as the
 * callback. Replies come back through dataParse, which turns the text into a Result, and then
 * dataSuccess, which branches on its error code. Every outcome except a passed verification calls
 * showProgressPage with show false, which rebuilds the form through initView; a passed
 * verification opens ChangePhone2 with the entered number.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;

public class ChangePhone extends Activity implements View.OnClickListener, BaseAsyncTaskInterface
{
	/**
	 * Request ids passed to HttpRequest and handed back to the callbacks: FUNID1 tags the
	 * verification of number and code, and FUNID2 tags the code request.
	 */
	private final int FUNID1 = 100;
	private final int FUNID2 = 200;

	/**
	 * These view fields are reassigned each time initView runs. While the progress layout is
	 * showing, they still point at the detached form views until initView rebinds them.
	 */
	private EditText changePhone;
	private TextView changeTV, phone_hint;
	private EditText changeMa;
	private TextView phone_code_hint;
	private Button changephoneBack;
	private Button changenextBtn,getchangeMa;
	private TextView progressText;
	private ImageView progressAnim;
	/**
	 * Countdown for the code button. A new one is made for each accepted code request, and the
	 * current one is cancelled in onDestroy.
	 */
	private TimeCount time;

	/**
	 * All view setup lives in initView so that showProgressPage can rerun it to bring the form
	 * back after the progress layout.
	 */
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		initView();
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
	 * Inflates the form layout, looks up its views into the fields, attaches click and text
	 * listeners and registers the activity with ExitApplication. Each call produces freshly
	 * inflated views in place of the previous ones.
	 */
	public void initView()
	{
		setContentView(R.layout.activity_change_phone);

		changephoneBack = (Button) findViewById(R.id.changephoneBack);
		changenextBtn = (Button) findViewById(R.id.changenextBtn);

		changeTV = (TextView) findViewById(R.id.changeTV);
		changePhone = (EditText) findViewById(R.id.changePhone);
		changeMa = (EditText) findViewById(R.id.changeMa);
		getchangeMa = (Button) findViewById(R.id.getchangeMa);
		phone_hint = (TextView) findViewById(R.id.tv_old_phone_hint);
		phone_code_hint = (TextView) findViewById(R.id.tv_old_phone_code_hint);

		changephoneBack.setOnClickListener(this);
		changenextBtn.setOnClickListener(this);
		getchangeMa.setOnClickListener(this);

		setListener();
		ExitApplication.getInstance().addActivity(this);
	}

	/**
	 * Clears the matching error hint as soon as the user edits a field, so a message from validate
	 * or dataSuccess does not stay next to new input.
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

	/** 显示登录进度页面 */
	private void showProgressPage(int id, boolean show)
	{
		// progressText is only set by loadData or loadMaData, so this method must run after one
		// of them has set the progress layout.
		progressAnim = (ImageView) findViewById(R.id.img_anim);

		// Only R.string.login and R.string.visitor_upgrad_request show a label. Callers here pass
		// R.string.login when showing and 1 when hiding; 1 is no string id, so hiding falls to the
		// else branch.
		if (id == R.string.login)
		{
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(R.string.send_login_request);
		}
		else if (id == R.string.visitor_upgrad_request)
		{
			progressText.setVisibility(View.VISIBLE);
			progressText.setText(R.string.visitor_upgrad_request);
		}
		else
		{
			progressText.setText("");
		}

		if (show)
		{
			// Showing makes the image visible and starts its frame animation. The image background
			// has to be an AnimationDrawable for the cast to succeed.
			progressAnim.setVisibility(View.VISIBLE);
			((AnimationDrawable) progressAnim.getBackground()).start();
		}
		else
		{
			((AnimationDrawable) progressAnim.getBackground()).stop();
			progressText.setText("");
			progressText.setVisibility(View.GONE);
			progressAnim.setVisibility(View.GONE);
			// Hiding ends by calling initView, which replaces the progress layout with a new form
			// and rebinds every view field, including the getchangeMa that a running TimeCount
			// updates.
			initView();
		}
	}

	@Override
	public void dataSubmit(int id)
	{

	}

	@Override
	public Object dataParse(int id, String data) throws Exception
	{
		Object obj = null;

		// Both ids parse into a Result; any other id returns null.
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

			// "200" means the verification passed, and the old number goes to ChangePhone2 as
			// "account" inside the "phone" bundle. changePhone still refers to the form EditText
			// from before loadData swapped layouts, so its text is the number that was submitted.
			if ("200".equals(mResult.getError()))
			{
				Intent intent = new Intent();
				intent.setClass(ChangePhone.this, ChangePhone2.class);
				Bundle myBundle = new Bundle(); // 数据
				myBundle.putString("account", changePhone.getText().toString().trim());
				intent.putExtra("phone", myBundle);
				startActivity(intent);
				finish();

			}
			else if ("NG1011".equals(mResult.getError()))
			{
				// The form must be restored first because initView rebinds phone_hint and
				// phone_code_hint, and a hint set earlier would land on a discarded view. Each
				// known code is then shown with the string resource of the same name, in a hint
				// and as a toast.
				showProgressPage(1, false);
				phone_hint.setText(R.string.NG1011);
				Toast.makeText(ChangePhone.this, R.string.NG1011, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1016".equals(mResult.getError()))
			{
				showProgressPage(1, false);
				phone_code_hint.setText(R.string.NG1016);
				Toast.makeText(ChangePhone.this, R.string.NG1016, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1017".equals(mResult.getError()))
			{
				showProgressPage(1, false);
				phone_code_hint.setText(R.string.NG1017);
				Toast.makeText(ChangePhone.this, R.string.NG1017, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// Unknown codes only bring the form back, with no message.
				showProgressPage(1, false);
			}
			break;
		case FUNID2:
			Result codeResult = (Result) obj;

			// When the code is sent, the form returns and the code hint confirms it. The countdown
			// started in onClick keeps running on the rebuilt button.
			if ("200".equals(codeResult.getError()))
			{
				showProgressPage(1, false);
				phone_code_hint.setText(R.string.auth_code_send_succeed);
				Toast.makeText(ChangePhone.this, R.string.auth_code_send_succeed, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1011".equals(codeResult.getError()))
			{
				showProgressPage(1, false);
				phone_hint.setText(R.string.NG1011);
				Toast.makeText(ChangePhone.this, R.string.NG1011, Toast.LENGTH_SHORT).show();
			}
			else if ("NG1013".equals(codeResult.getError()))
			{
				showProgressPage(1, false);
				phone_hint.setText(R.string.NG1013);
				Toast.makeText(ChangePhone.this, R.string.NG1013, Toast.LENGTH_SHORT).show();
			}
			else
			{
				showProgressPage(1, false);
				Toast.makeText(ChangePhone.this, "获取验证码失败，请重试", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	@Override
	public void dataError(int id)
	{
		// A failed request of either id restores the form with no message.
		showProgressPage(1, false);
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
			// Requesting a code needs only a non-empty number that passes Validator.isHandset; the
			// code field is not checked here.
			if (StringUtils.isEmpty(changePhone))
			{
				phone_hint.setText(R.string.input_old_phone);
				Toast.makeText(ChangePhone.this, R.string.input_old_phone, Toast.LENGTH_SHORT).show();
			}
			else if (!Validator.isHandset(changePhone.getText().toString()))
			{
				phone_hint.setText(R.string.mobile_err);
				Toast.makeText(ChangePhone.this, R.string.mobile_err, Toast.LENGTH_SHORT).show();
			}
			else
			{
				// The timer runs 60 000 ms and ticks every 1 000 ms. Its ticks keep the button
				// unclickable until onFinish.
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
	 * Checks run in a fixed order: number present, number format, code present, code format. The
	 * first failure puts its message in the matching hint and a toast. For example, a valid number
	 * with an empty code sets phone_code_hint to input_user_info_not_null and returns false; true
	 * comes back only when all four pass.
	 */
	private boolean validate()
	{
		boolean isvalidate = false;

		if (StringUtils.isEmpty(changePhone))
		{
			phone_hint.setText(R.string.input_old_phone);
			Toast.makeText(ChangePhone.this, R.string.input_old_phone, Toast.LENGTH_SHORT).show();
		}
		else if (!Validator.isHandset(changePhone.getText().toString()))
		{
			phone_hint.setText(R.string.mobile_err);
			Toast.makeText(ChangePhone.this, R.string.mobile_err, Toast.LENGTH_SHORT).show();
		}
		else if (StringUtils.isEmpty(changeMa))
		{
			phone_code_hint.setText(R.string.input_user_info_not_null);
			Toast.makeText(ChangePhone.this, R.string.input_user_info_not_null, Toast.LENGTH_SHORT).show();
		}
		else if (!Validator.autoCodeCheck(StringUtils.getEditText(changeMa)))
		{
			phone_code_hint.setText(R.string.validate_code_format_err);
			Toast.makeText(ChangePhone.this, R.string.validate_code_format_err, Toast.LENGTH_SHORT).show();
		}
		else
		{
			isvalidate = true;
		}

		return isvalidate;

	}

	/**
	 * Swaps to the progress layout before sending. The EditText fields still point at the old form
	 * views, so getEditText reads the user's input.
	 */
	private void loadData()
	{
		setContentView(R.layout.progress);
		progressText = (TextView) findViewById(R.id.sending);
		showProgressPage(R.string.login, true);

		// Sends the number and code under FUNID1; the reply arrives through dataParse and
		// dataSuccess with that id.
		HttpRequest.Get_ChangePhone(ChangePhone.this, true, FUNID1, this, StringUtils.getEditText(changePhone), StringUtils.getEditText(changeMa));
	}

	/**
	 * Uses the same progress swap as loadData, but sends only the number, under FUNID2, to request
	 * a code.
	 */
	private void loadMaData()
	{
		setContentView(R.layout.progress);
		progressText = (TextView) findViewById(R.id.sending);
		showProgressPage(R.string.login, true);

		HttpRequest.Get_ChangePhonema(ChangePhone.this, true, FUNID2, this, StringUtils.getEditText(changePhone));
	}

	/**
	 * Each tick disables the code button and shows the whole seconds left, and onFinish restores
	 * the label and makes the button clickable again. The timer reads getchangeMa on every call,
	 * so after initView rebinds the field the countdown continues on the new button.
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
			// Integer division truncates, so 42 700 ms left shows as 42秒.
			getchangeMa.setText(millisUntilFinished / 1000 + "秒");

		}

	}
}

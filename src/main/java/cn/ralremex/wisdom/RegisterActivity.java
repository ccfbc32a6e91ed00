/*
 * Registers a phone number in two requests. The code button checks the number, asks the server to
 * send an SMS code and starts a 60-second TimeCount that locks the button and shows the seconds
 * left. The next button checks number, code and the agreement box, then submits number and code.
 * Both requests go through HttpRequest with this activity as callback, tagged FUNID2 or FUNID1,
 * and dataParse and dataSuccess branch on that tag; a "200" reply to the submit passes the trimmed
 * number to RegSetPassActivity and finishes this screen.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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

/**
 * 注册页面
 */
public class RegisterActivity extends Activity implements View.OnClickListener, BaseAsyncTaskInterface{
	private static final String TAG = "RegisterActivity";
	private CheckBox zhucecheckbox;
	private TextView fuwuxieyi;
	private Button zhuceBack, nextBtn,getMa;
	private EditText zhucePhone, zhuceMa;
	//手机号提示，手机验证码提示
	private TextView reg_mobile_hint,reg_code_hint;
	private TextView service_protocol_hint;//服务协议提示
	
	/**
	 * Countdown for the code button; it stays null until the first code request, so onDestroy
	 * checks it before cancelling.
	 */
	private TimeCount time;  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		zhucePhone=(EditText) findViewById(R.id.zhucePhone);
		zhuceMa=(EditText) findViewById(R.id.zhuceMa);
		nextBtn=(Button) findViewById(R.id.nextBtn);
		getMa=(Button) findViewById(R.id.getMa);
		zhuceBack=(Button) findViewById(R.id.zhuceBack);
		zhucecheckbox=(CheckBox) findViewById(R.id.zhucecheckbox);
		fuwuxieyi=(TextView) findViewById(R.id.fuwuxieyi);
		reg_mobile_hint=(TextView) findViewById(R.id.reg_mobile_hint);
		reg_code_hint=(TextView) findViewById(R.id.reg_code_hint);
		service_protocol_hint=(TextView) findViewById(R.id.service_protocol_hint);
		//修改为不同颜色，服务协议部分
		fuwuxieyi.setText(Html.fromHtml("<font color='#9c9da0' size='24px'>"
				+ getResources().getString(R.string.read_check) + "</font>"
				+ "<font color='#79b2e8' size='24px'>" + getResources().getString(R.string.service_protocol)
				+ "</font>" + "<font color='#9c9da0' size='24px'></font>"));
		
		nextBtn.setOnClickListener(this);
		zhuceBack.setOnClickListener(this);
		getMa.setOnClickListener(this);
		fuwuxieyi.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further ticks that would otherwise keep changing getMa after the
		// activity is destroyed.
		if (time != null) {
			time.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getMa:
			/*验证手机号是否为空，以及格式是否正确*/
			if (StringUtils.isEmpty(zhucePhone)) {
				reg_mobile_hint.setText(R.string.input_user_info_not_null);
				return;
			} 
			if (!Validator.isHandset(zhucePhone.getText().toString())) {
				reg_mobile_hint.setText(R.string.mobile_err);
				return;
			}
			// 60000 ms in 1000 ms steps: each tick shows whole seconds left, e.g. 59000 / 1000 =
			// 59秒, until onFinish re-enables the button.
			time = new TimeCount(60000, 1000);//构造CountDownTimer对象    60秒倒计时    
			// The timer starts without waiting for the server reply, so the button stays locked
			// even if the send fails.
			loadMaData();
            time.start();//开始计时 
			break;
		case R.id.zhuceBack:
			finish();	
			break;
		case  R.id.fuwuxieyi:
			Intent intent=new Intent();  
            intent.setClass(this, ServiceProtocol.class);  
            startActivity(intent);
			break;
		case R.id.nextBtn:
			// Only when every check passes is the registration request sent.
			if (validate()){
				loadData();			
			} 
		default:
			break;
		}		
		
	}


	/**
	 * 这里是验证页面是否为空的问题
	 */
	private boolean validate() {
		// Checks run in order and stop at the first failure, so one hint and one toast appear per
		// press; flag turns true only after all five pass.
		boolean flag = false;
		  /*判断是否为空*/
		 if (StringUtils.isEmpty(zhucePhone)) {
			 reg_mobile_hint.setText(R.string.input_user_info_not_null);
			 Toast.makeText(this, R.string.input_user_info_not_null,Toast.LENGTH_SHORT).show();
		 } 
		 /*验证手机号格式*/
		 else if (!Validator.isHandset(zhucePhone.getText().toString())) {
			 reg_mobile_hint.setText(R.string.mobile_err);
			 Toast.makeText(this, R.string.mobile_err, Toast.LENGTH_SHORT).show();
		 } 
		 /*验证手机验证码是否为空*/
		 else if (StringUtils.isEmpty(zhuceMa)) {
			 reg_code_hint.setText(R.string.input_user_info_not_null);
		     Toast.makeText(this, R.string.input_user_info_not_null, Toast.LENGTH_SHORT).show();
		 } 
		 /*验证码只能是数字*/
		 else if (!regExp(StringUtils.getEditText(zhuceMa))) {
			 reg_code_hint.setText(R.string.validate_code_format_err);
			 Toast.makeText(this,R.string.validate_code_format_err, Toast.LENGTH_SHORT).show();
	 	 } 
		 /*判断用户同意协议*/						 
		  else if (!zhucecheckbox.isChecked()) { 
			 service_protocol_hint.setText(R.string.agree_protocol_hint);
			 Toast.makeText(this, R.string.agree_protocol_hint, Toast.LENGTH_SHORT).show();
		  } 
		  else { 
			 flag = true;
		  }
		 return flag;
		
	}

	/*说明这里是获取验证码*/
	private void loadMaData() {
		// Tag FUNID2 routes the reply to the code-send branches of dataParse and dataSuccess.
		HttpRequest.Get_RegisterMa(this, true, FUNID2, this,
				StringUtils.getEditText(zhucePhone));	
	}
	
	
	
	/**
	 * 提交手机号和验证码进行注册校验
	 */
	private void loadData() {
		// Tag FUNID1 routes the reply to the registration branch, which decides whether to move
		// on.
		HttpRequest.Get_Register(this, true, FUNID1, this,
				StringUtils.getEditText(zhucePhone),StringUtils.getEditText(zhuceMa));		
	}
	
	
	/**
	 * 定时器
	 */
	class TimeCount extends CountDownTimer {    
	    public TimeCount(long millisInFuture, long countDownInterval) {    //参数依次为总时长,和计时的时间间隔    
	        super(millisInFuture, countDownInterval);    
	    }    
	    @Override    
	    public void onFinish() {//计时完毕时触发    
	    	getMa.setText("重新获取");
	    	getMa.setClickable(true);
	    }    
	    @Override    
	    public void onTick(long millisUntilFinished){//计时过程显示    
	    	// Clickable is reset on every tick, keeping the button locked for the whole countdown.
	    	getMa.setClickable(false);
	    	getMa.setText(millisUntilFinished / 1000 + "秒");
	    }
	}

	/**
	 * Tags passed to HttpRequest and handed back to the callbacks; the two values must differ for
	 * the switches to tell replies apart.
	 */
	private final int FUNID1 = 100;// 欲发送请求的标识
	private final int FUNID2 = 200;

	@Override
	public void dataSubmit(int funId) {
	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:
			
			// Both tags parse into the same Result type; only dataSuccess treats them differently.
			result = Result.parse(json); // 校验接口
			break;
		case FUNID2:
		 
			result = Result.parse(json);// 获取验证码
			
			break;
		}
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			
			Result mResult = (Result) result;
			// The server status arrives in the error field; "200" means number and code were
			// accepted.
			if ("200".equals(mResult.getError())) {
				Intent intent = new Intent();
				intent.setClass(this, RegSetPassActivity.class);
				// The number sits in a Bundle under "account", and that Bundle is the intent extra
				// "phone", so the receiver must read the Bundle first.
				Bundle bl = new Bundle();//传递账号
				bl.putString("account", zhucePhone.getText().toString().trim());
				intent.putExtra("phone", bl);
				startActivityForResult(intent, 1);
				// This screen finishes at once, and it has no handler for request code 1.
				finish();
			} else if("NG1006".equals(mResult.getError())){
				reg_code_hint.setText(R.string.NG1006);
				MyToast.showLongToast(this, "输入的验证码不正确");
			}else if("NG1007".equals(mResult.getError())){
				MyToast.showLongToast(this, "手机号已经存在");
			}
			break;
		case FUNID2:
			Result mResult2 = (Result) result;
			// For the code request, "200" confirms the send, 101 to 103 map to string resources,
			// "NG_104" is compared after trimming, and "105" and "NG_105" share one message; any
			// other code shows nothing.
			if ("200".equals(mResult2.getError())) {
				MyToast.showLongToast(this,R.string.auth_code_send_succeed);
			}else if("101".equals(mResult2.getError())){
				MyToast.showLongToast(this,R.string.NG101);
			}else if("102".equals(mResult2.getError())){
				MyToast.showLongToast(this,R.string.NG_102);
			}else if("103".equals(mResult2.getError())){
				MyToast.showLongToast(this,R.string.NG_103);
			}else if("NG_104".equals(mResult2.getError().trim().toString())){
				//NG_104  手机号已经存在
				MyToast.showLongToast(this, "手机号已经存在");
			}
			else if("NG_105".equals(mResult2.getError())||"105".equals(mResult2.getError())){
				//NG_105 不能为空
				MyToast.showLongToast(this, "手机号不能为空");
			}
			break;
		}

	}

	@Override
	public void dataError(int funId) {
	}

	/**
	 * Pattern.matches tests the whole string, so any non-digit character fails; it reads no
	 * activity state.
	 */
	public static boolean  regExp(String str) {
		//注册验证短信验证码只能是数字
    	 String regex = "[0-9]+" ;
	     return Pattern.matches(regex, str);
	}
	
}

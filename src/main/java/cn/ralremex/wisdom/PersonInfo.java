/*
 * A profile screen that finds its account rows and text views, shows the stored username in both
 * the mobile and current-login fields, and registers itself with ExitApplication. Taps are routed
 * by view id: back finishes the screen, the mobile row opens ChangePhone, and the remaining rows
 * and the avatar only log.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralremex.wisdom.util.MyShared;

public class PersonInfo extends Activity implements View.OnClickListener {


	private static final String TAG = "PersonInfo";
	
	//头像
	private ImageView user_icon;
	
	//点击回退按钮
	private Button personinfoBack;
	
	//账号名称
	private RelativeLayout rl_account_name;
	//手机号码
	private RelativeLayout rl_account_mobile;
	//邮箱号码
	private RelativeLayout rl_account_email;
	//当前登录区
	private RelativeLayout rl_current_login;
	
	
	/**
	 * tv_account_name and tv_account_email are looked up but receive no text on this screen;
	 * tv_mobile and tv_current_login are filled by initParam.
	 */
	private TextView tv_account_name;
	private TextView tv_mobile;
	private TextView tv_account_email;
	private TextView tv_current_login;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_info);


		//实例化layout控件
		rl_account_name = (RelativeLayout) findViewById(R.id.rl_account_name);
		rl_account_mobile = (RelativeLayout) findViewById(R.id.rl_account_mobile);
		rl_account_email = (RelativeLayout) findViewById(R.id.rl_account_email);
		rl_current_login = (RelativeLayout) findViewById(R.id.rl_current_login);
		tv_current_login = (TextView) findViewById(R.id.tv_current_login_name);
		user_icon = (ImageView) findViewById(R.id.user_icon);
		
		personinfoBack  = (Button) findViewById(R.id.person_info_Back);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
		tv_mobile = (TextView) findViewById(R.id.tv_account_mobile);
		tv_account_email = (TextView) findViewById(R.id.tv_account_email);
		
		personinfoBack.setOnClickListener(this);
		rl_account_name.setOnClickListener(this);
		rl_account_mobile.setOnClickListener(this);
		rl_account_email.setOnClickListener(this);
		rl_current_login.setOnClickListener(this);
		user_icon.setOnClickListener(this);
	
		// Runs after every findViewById call because it writes to the text views found above.
		initParam();
		
	}
	public void initParam(){
		// Both fields show the same stored value, read under the username key.
		tv_mobile.setText(MyShared.GetStringShared(getApplicationContext(),
				"user.default.username"));
		tv_current_login.setText(MyShared.GetStringShared(getApplicationContext(),
				"user.default.username"));
		
		//将当前Activity添加到一个集中管理的集合里面。
        ExitApplication.getInstance().addActivity(this);
		
	}
	
	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// There is no default case, so a tap on any id not listed does nothing.
		switch(v.getId()){
		case R.id.user_icon: //点击用户头像 
			Log.i(TAG, "PersonInfo 用户头像点击");
			break;
		case R.id.person_info_Back: //点击回退按钮
			finish();
			break;
		case R.id.rl_current_login: //当前登录区
			Log.i(TAG, "PersonInfo 当前登录区点击");
			break;
		case R.id.rl_account_name: //账号名点击
			Log.i(TAG, "PersonInfo 账号名 点击");
			break;
		// The mobile row is the only row that navigates, opening ChangePhone.
		case R.id.rl_account_mobile: //手机
			intent = new Intent();
			intent.setClass(this, ChangePhone.class);
			startActivity(intent);
			break;
		case R.id.rl_account_email: //邮箱点击
			Log.i(TAG, "PersonInfo 邮箱点击");
			break;
		}
		
	}

}

/*
 * Serves as the account settings hub: it shows the stored account name and plate number and turns
 * taps into navigation to the personal info, vehicle info and change-password screens. The values
 * are read from MyShared once, when the screen is created, and are not refreshed when the user
 * returns to it. The lifecycle overrides only delegate to the superclass.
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

public class AccountManager extends Activity implements View.OnClickListener {
    private static final String TAG = "AccountManager";
    private Button account_set_back;
    private RelativeLayout rl_account_info_set,//个人信息
            rl_vehcile_info_set,//车辆信息
            rl_up_passwrod_set,//修改密码
            rl_current_account_info,
            rl_no_login_layout;
    private ImageView user_icon;
    private TextView tv_username,tv_vin;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_manager);
        account_set_back = (Button) findViewById(R.id.account_set_back);

        rl_account_info_set = (RelativeLayout) findViewById(R.id.rl_account_info_set);
        rl_vehcile_info_set = (RelativeLayout) findViewById(R.id.rl_vehcile_info_set);
        rl_up_passwrod_set = (RelativeLayout) findViewById(R.id.rl_up_passwrod_set);
        rl_current_account_info = (RelativeLayout) findViewById(R.id.rl_current_account_info_layout);

        user_icon = (ImageView) findViewById(R.id.user_icon);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_vin = (TextView) findViewById(R.id.tv_vin);
        rl_no_login_layout = (RelativeLayout) findViewById(R.id.rl_no_login_layout);
        //个人中心点击处理
        user_icon.setOnClickListener(this);
        tv_username.setOnClickListener(this);
        tv_vin.setOnClickListener(this);

        account_set_back.setOnClickListener(this);
        rl_account_info_set.setOnClickListener(this);
        rl_vehcile_info_set.setOnClickListener(this);
        rl_up_passwrod_set.setOnClickListener(this);

        initParam();
    }

    /**
     * Registers the activity with ExitApplication and fills the two labels by putting fixed
     * Chinese captions in front of the values stored under "user.default.username" and
     * "cn.ralremex.wisdom.var.plateNum".
     */
    public void  initParam(){

        ExitApplication.getInstance().addActivity(this);
        tv_username.setText("当前账号:"+MyShared.GetStringShared(getApplicationContext(),"user.default.username"));
        tv_vin.setText("当前车辆："+MyShared.GetStringShared(getApplicationContext(),"cn.ralremex.wisdom.var.plateNum"));
    }


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Several ids share a target: user_icon, tv_username and rl_account_info_set all open
     * PersonInfo, while tv_vin and rl_vehcile_info_set open VehicleInfo. Only rl_up_passwrod_set
     * opens AccountChangePassword. Each case builds a fresh Intent, and unmatched ids do nothing.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Back finishes this activity instead of starting one, returning to whatever is below
            // it on the task stack.
            case R.id.account_set_back:
                finish();
                break;
            case R.id.user_icon:                            //账户头像
                // Each navigation branch logs under TAG before starting its screen, so taps can be
                // traced in logcat.
                Log.i(TAG, "AccountManager 账户头像");
                intent = new Intent (AccountManager.this, PersonInfo.class);
                startActivity(intent);
                break;
            case R.id.tv_username:
                Log.i(TAG, "AccountManager 账户名称");
                intent = new Intent (AccountManager.this, PersonInfo.class);
                startActivity(intent);
                break;
            case R.id.tv_vin:
                Log.i(TAG, "AccountManager 车辆识别码");
                intent = new Intent (AccountManager.this, VehicleInfo.class);
                startActivity(intent);
                break;
            case R.id.rl_account_info_set:                  //账户资料
                Log.i(TAG, "AccountManager 个人信息");
                intent = new Intent (AccountManager.this, PersonInfo.class);
                startActivity(intent);
                break;
            case R.id.rl_vehcile_info_set:                  //账户车辆
                Log.i(TAG, "AccountManager 车辆管理");
                intent = new Intent (AccountManager.this, VehicleInfo.class);
                startActivity(intent);
                break;
            case R.id.rl_up_passwrod_set:                    //修改密码
                Log.i(TAG, "AccountManager 修改密码");
                intent = new Intent (AccountManager.this, AccountChangePassword.class);
                startActivity(intent);
                break;
        }
    }



}

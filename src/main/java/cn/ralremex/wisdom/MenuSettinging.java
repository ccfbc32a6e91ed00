/*
 * A settings screen that loads stored sound-tip, vibration-tip and volume preferences into its
 * switches and seek bar, and writes user changes back through MyShared. In onCreate it turns the
 * stored device name into an address and binds to bleCorService; onDestroy unbinds it. onClick
 * routes row and button taps: some rows only log, others open activities, and the close button
 * sends the user to the home screen. Confirming the account-logout dialog clears the stored
 * username and device address, calls the bound service's exitAPP, and exits the activities
 * registered with ExitApplication. The BaseAsyncTaskInterface callbacks handle a request tagged
 * FUNID1.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.ralremex.wisdom.ble.bleCorService;
import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.DeviceAddressParser;
import cn.ralremex.wisdom.util.MyShared;

public class MenuSettinging extends Activity implements View.OnClickListener,
		BaseAsyncTaskInterface {

	private static final String TAG = "MenuSettinging";

	/**
	 * Request id passed to HttpRequest and matched in dataParse and dataSuccess, so a response is
	 * routed back to the request that produced it.
	 */
	private final int FUNID1 = 100;
	private String content;
	/**
	 * Latest seek bar progress, set on every onProgressChanged and written to preferences in
	 * onStopTrackingTouch, so a drag is stored once, when it ends.
	 */
	protected int soundValue;

	/*
	 * layout设定
	 */
	// 退出七智
	private Button tv_lougout;
	// 退出当前账号
	private Button tv_account_logout;
	// 启动声音提示
	private RelativeLayout rl_sys_sound_mode;
	private ToggleButton bt_sys_sound_on;
	// 启动震动提示
	private RelativeLayout rl_sys_shak_mode;
	private ToggleButton bt_sys_shake_on;
	// 启动切换皮肤
	private RelativeLayout rl_sys_skin_mode;
	private ToggleButton bt_sys_skin_on;
	// 检查更新
	private RelativeLayout rl_check_update;
	// 关于七智
	private RelativeLayout rl_about_wisdom_on;
	// 点击回退
	private Button settingBack;
	// 新功能介绍
	private RelativeLayout rl_new_content;
	// 意见反馈
	private RelativeLayout rl_feedback_mode;
	// 服务协议
	private RelativeLayout service_protocol;
	private SeekBar sv;

	/**
	 * Set when the bind connects and cleared on disconnect, so it stays null until
	 * onServiceConnected has run.
	 */
	private bleCorService mBleCorService;
	/**
	 * Shared by startService and bindService. It is created in onCreate before bindService runs,
	 * and both methods add the device address extra to this same Intent.
	 */
	Intent intent;
	String mDeviceAddress;

	/*
	 * 启动BleCorService的bind方式
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName componentName,
				IBinder service) {
			// Casting to bleCorService.LocalBinder gives the in-process service instance; a binder
			// of any other type would throw ClassCastException here.
			mBleCorService = ((bleCorService.LocalBinder) service).getService();

		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBleCorService = null;

		}
	};

	/*
	 * 启动BleCorService的start方式
	 */
	private void startService() {
		// Puts the device address and an action string on the shared intent before starting the
		// service, so the started service receives the same address as the bound one.
		intent.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);
		intent.setAction("cn.ralremex.bleCorService");

		startService(intent);
	}

	private void bindService() {
		intent.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);
		// BIND_AUTO_CREATE creates the service if it is not already running; the binding lasts
		// until unbindService in onDestroy.
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE); // 绑定BCS。
	}

	/**
	 * Extra key under which the colon-formatted device address is put on the service intent.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "cn.ralremex.wisdom.EXTRA_DEVICE_ADDRESS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		// Must run before sentListener, which attaches listeners to the views this call looks up.
		initView(); // 实例化UI视图

		intent = new Intent(MenuSettinging.this, bleCorService.class); // 启动Service
		String s = MyShared.GetStringShared(getApplicationContext(),
				"cn.ralremex.wisdom.var.devicename");// 得到从蓝牙模块的MAC地址
		// Converts the stored device name string into the colon-separated address form that the
		// service intent carries.
		mDeviceAddress = DeviceAddressParser.Str2Address(s);// 将MAC地址更改为有":"的格式

		bindService();

		sentListener();

		// 将当前Activity添加到一个集中管理的集合里面。
		ExitApplication.getInstance().addActivity(this);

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
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		// Pairs with the bindService call in onCreate; after this, mServiceConnection gets no more
		// callbacks.
		unbindService(mServiceConnection);
	}

	/*
	 * 实例化
	 */
	public void initView() {

		tv_lougout = (Button) findViewById(R.id.tv_lougout);
		tv_account_logout = (Button) findViewById(R.id.tv_account_logout);
		rl_sys_sound_mode = (RelativeLayout) findViewById(R.id.rl_sys_sound_mode);
		bt_sys_sound_on = (ToggleButton) findViewById(R.id.bt_sys_sound_on);
		rl_sys_shak_mode = (RelativeLayout) findViewById(R.id.rl_sys_shak_mode);
		bt_sys_shake_on = (ToggleButton) findViewById(R.id.bt_sys_shake_on);
		rl_sys_skin_mode = (RelativeLayout) findViewById(R.id.rl_sys_skin_mode);
		bt_sys_skin_on = (ToggleButton) findViewById(R.id.bt_sys_skin_on);
		rl_check_update = (RelativeLayout) findViewById(R.id.rl_check_update);
		rl_about_wisdom_on = (RelativeLayout) findViewById(R.id.rl_about_wisdom_on);
		service_protocol = (RelativeLayout) findViewById(R.id.rl_service_protocol);
		settingBack = (Button) findViewById(R.id.settingBack);
		rl_feedback_mode = (RelativeLayout) findViewById(R.id.rl_feedback_mode);
		rl_new_content = (RelativeLayout) findViewById(R.id.rl_new_content);

		sv = (SeekBar) findViewById(R.id.s_value);

		// The volume is stored as a long and cast to int for the seek bar; it is the progress
		// saved by onStopTrackingTouch.
		sv.setProgress((int) MyShared.GetLongShared(getApplicationContext(),
				"cn.ralremex.wisdom.var.soundVolume"));

		// Every clickable row and button uses this activity as its listener, so every tap is
		// handled in onClick by view id.
		settingBack.setOnClickListener(this);
		rl_feedback_mode.setOnClickListener(this);
		rl_about_wisdom_on.setOnClickListener(this);
		service_protocol.setOnClickListener(this);
		rl_new_content.setOnClickListener(this);
		tv_lougout.setOnClickListener(this);
		tv_account_logout.setOnClickListener(this);
		rl_sys_sound_mode.setOnClickListener(this);
		rl_sys_shak_mode.setOnClickListener(this);
		rl_sys_skin_mode.setOnClickListener(this);
		rl_check_update.setOnClickListener(this);

		// 判定开关的状态：开/关闭
		if (MyShared.GetBooleanShared(getApplicationContext(),
				"cn.ralremex.wisdom.var.soundTip")) { // 如果为真，表明为开的状态
			// The checked state and the drawable are set together so the switch image matches the
			// stored flag. This runs before sentListener attaches listeners, so restoring state
			// neither writes preferences nor shows a toast.
			bt_sys_sound_on.setChecked(true);
			bt_sys_sound_on
					.setButtonDrawable(R.drawable.ios7_switch_on);
		} else {
			// 设为关闭状态
			bt_sys_sound_on.setChecked(false);
			bt_sys_sound_on
					.setButtonDrawable(R.drawable.ios7_switch_off);
		}
		if (MyShared.GetBooleanShared(getApplicationContext(),
				"cn.ralremex.wisdom.var.vibrationTip")) { // 如果为真，表明为开的状态
			bt_sys_shake_on.setChecked(true);
			bt_sys_shake_on
					.setButtonDrawable(R.drawable.ios7_switch_on);
		} else {
			// 关闭
			bt_sys_shake_on.setChecked(false);
			bt_sys_shake_on
					.setButtonDrawable(R.drawable.ios7_switch_off);
		}

	}

	/*
	 * 监听
	 */
	public void sentListener() {
		bt_sys_sound_on
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Each branch saves the flag, sets the switch image and shows a toast.
						// Setting the checked state to the value it already has fires no further
						// callback, so this does not recurse.
						if (isChecked) {
							MyShared.SetBooleanShared(getApplicationContext(),
									"cn.ralremex.wisdom.var.soundTip", true);
							bt_sys_sound_on.setChecked(true);
							bt_sys_sound_on
									.setButtonDrawable(R.drawable.ios7_switch_on);
							Toast.makeText(getApplicationContext(), "声音提示开启",
									Toast.LENGTH_SHORT).show();
						} else {
							MyShared.SetBooleanShared(getApplicationContext(),
									"cn.ralremex.wisdom.var.soundTip", false);
							bt_sys_sound_on.setChecked(false);
							Toast.makeText(getApplicationContext(), "声音提示关闭",
									Toast.LENGTH_SHORT).show();
							bt_sys_sound_on
									.setButtonDrawable(R.drawable.ios7_switch_off);
						}

					}
				});

		bt_sys_shake_on
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Same pattern as the sound switch, but for the vibrationTip flag.
						if (isChecked) {
							MyShared.SetBooleanShared(getApplicationContext(),
									"cn.ralremex.wisdom.var.vibrationTip", true);
							bt_sys_shake_on.setChecked(true);
							Toast.makeText(getApplicationContext(), "震动提示开启",
									Toast.LENGTH_SHORT).show();
							bt_sys_shake_on
									.setButtonDrawable(R.drawable.ios7_switch_on);
						} else {
							MyShared.SetBooleanShared(getApplicationContext(),
									"cn.ralremex.wisdom.var.vibrationTip", false);
							bt_sys_shake_on.setChecked(false);
							Toast.makeText(getApplicationContext(), "震动提示关闭",
									Toast.LENGTH_SHORT).show();
							bt_sys_shake_on
									.setButtonDrawable(R.drawable.ios7_switch_off);
						}

					}
				});

		// 监听手机Volume控件，值得变化
		sv.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) { // 停止拖动

				// Persists the last progress seen during the drag; dragging to 40 and releasing
				// stores 40.
				MyShared.SetLongShared(getApplicationContext(),
						"cn.ralremex.wisdom.var.soundVolume", soundValue);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) { // 开始拖动

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) { // 拖动值变化

				soundValue = progress;

			}
		});

	}

	/*
	 * 点击屏幕，为View设定监听
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		// Dispatches by the id of the tapped view. The sound and vibration switches themselves are
		// handled by their own change listeners, not here.
		switch (v.getId()) {

		case R.id.rl_sys_sound_mode:

			Log.i("TAG", "触发声音提示RelativeLayout");
			break;
		case R.id.rl_sys_shak_mode:
			Log.i("TAG", "触发震动提示RelativeLayout");
			break;
		case R.id.rl_sys_skin_mode:
			Log.i("TAG", "触发切换皮肤RelativeLayout");
			break;
		case R.id.rl_feedback_mode:
			intent = new Intent();
			intent.setClass(this, Feedback.class);
			startActivity(intent);
			break;
		case R.id.rl_about_wisdom_on:
			intent = new Intent();
			intent.setClass(this, AboutQizhi.class);
			startActivity(intent);
			break;
		case R.id.rl_new_content:
			Log.i(TAG, "新功能介绍");
			intent = new Intent();
			intent.setClass(this, NewApplyActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_check_update:
			Log.i("TAG", "触发检查更新RelativeLayout");
			break;
		case R.id.rl_service_protocol:
			intent = new Intent();
			intent.setClass(this, ServiceProtocol.class);
			startActivity(intent);
			break;
		case R.id.tv_lougout:
			Log.i("TAG", "关闭七智RelativeLayout");
			// ACTION_MAIN with CATEGORY_HOME and FLAG_ACTIVITY_NEW_TASK brings up the home screen,
			// then finish closes this screen. The other activities of the app are not finished by
			// this case.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			this.finish();

			break;

		case R.id.tv_account_logout: // 点击退出当前账号
			Log.i("TAG", "退出当前账号RelativeLayout");
			// The stored data is cleared only if the user confirms in the dialog; cancelling
			// leaves everything as it was.
			showExitDialog(this);
			break;
		case R.id.settingBack:
			this.finish();
			break;
		default:
			break;
		}
	}

	private void loadData() {
		// Issues the request with FUNID1 and this activity as callback; the response returns
		// through dataParse and then dataSuccess.
		HttpRequest.Get_AboutQizhi(this, true, FUNID1, this);
	}

	/*
	 * BaseAsyncTaskInterface 回调
	 */
	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String jsonStr) throws Exception {
		// For FUNID1 the JSON is parsed with Result.parse; its content is kept in the content
		// field, and the Result is returned to be passed on to dataSuccess.
		Result result = null;
		switch (funId) {
		case FUNID1:
			result = Result.parse(jsonStr);
			break;
		default:
			break;
		}
		content = result.getContent();
		return result;
	}

	@Override
	public void dataSuccess(int funId, Object data) {
		switch (funId) {
		case FUNID1:
			Result result = (Result) data;
			// An error code of "200" counts as success and shows nothing; any other code shows a
			// failure toast.
			if ("200".equals(result.getError())) {
			} else {
				Toast.makeText(this, "请求服务器失败，请重新再试！", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**
	 * 退出提示框
	 */
	public void showExitDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The message and button labels come from string resources.
		builder.setMessage(R.string.account_exit_string);
		builder.setPositiveButton(R.string.account_exit_confirm,
				new DialogInterface.OnClickListener() {
					// Confirm overwrites the stored username and device address with empty
					// strings, asks the bound service to exit, finishes this screen, and then
					// exits every activity registered with ExitApplication.
					public void onClick(DialogInterface dialog, int which) {
						// 清空用户名
						MyShared.SetStringShared(getApplicationContext(),
								"user.default.username", "");
						// 清空MAC地址
						MyShared.SetStringShared(getApplicationContext(),
								"cn.ralremex.wisdom.var.devicename", "");

						// Needs the service binding to have connected, because mBleCorService is
						// null until onServiceConnected runs.
						mBleCorService.exitAPP();

						finish();
						ExitApplication.getInstance().exit(MenuSettinging.this);
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					// Cancel does nothing extra; the dialog closes itself when either button is
					// pressed.
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.show();
	}

}

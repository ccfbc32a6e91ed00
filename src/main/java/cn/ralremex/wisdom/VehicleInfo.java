/*
 * Collects a vehicle's identification code, plate number, brand and a 33- or 34-character product
 * serial, requests an SMS code for that serial, and posts everything to the server as a save. Both
 * requests pass this activity as their callback, and dataParse and dataSuccess tell them apart by
 * FUNID1 (save) and FUNID2 (code request). Pressing save detaches the form view and shows a
 * progress layout. A refused or failed save puts the same form view back through showProgressPage
 * with false. A successful save writes the inputs to shared preferences, derives a device name
 * from the serial, starts bleCorService with an address parsed from that name, and closes the
 * activity; initParam reads the same preference keys back when the form is next built.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralremex.wisdom.ble.bleCorService;
import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.database.DatabaseCustomVehicle;
import cn.ralremex.wisdom.database.DatabaseDevice;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.DeviceAddressParser;
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;
import cn.ralremex.wisdom.widget.camera.MipcaActivityCapture;
import cn.ralremex.wisdom.widget.slidingmenu.lib.VBrandItem;

/**
 * Implementing BaseAsyncTaskInterface lets this activity hand itself to HttpRequest, so the
 * dataParse, dataSuccess, dataError and dataSubmit methods below receive the replies, keyed by
 * funId.
 */
public class VehicleInfo extends Activity implements BaseAsyncTaskInterface {
	private static final String TAG = "VehicleInfo";
	
	private static final int REQUEST_CODE = 1; //品牌 选择界面返回值标识
	/**
	 * This shares the value 1 with REQUEST_CODE, so onActivityResult tells a brand pick from a
	 * scan by resultCode: 1 for the brand picker and RESULT_OK for the scanner.
	 */
	private static final int Capture_SCANNIN_CODE= 1; //扫描静态数字码返回值标识
	
	public static final String BROADCAST_UI = "cn.ralremex.wisdom.BROADCAST_UI ";
	private bleCorService mBleCorService;
	/**
	 * dataSuccess puts the address parsed from the device name under this key on the intent that
	 * starts bleCorService.
	 */
	public static final String EXTRA_DEVICE_ADDRESS = "cn.ralremex.wisdom.EXTRA_DEVICE_ADDRESS";  //设备蓝牙MAC地址存储KEY值
	public static final String EXTRA_CAR_LOGO = "cn.ralremex.wisdom.EXTRA_CAR_LOGO ";  //车辆品牌logo存储KEY值
	
	
	private Toast toast;
	//上一步按钮
	private Button btn_v_set_Back;
	//下一步按钮
	private TextView saveBtn;
	//车辆识别码
	private EditText et_vin_info;
	//车辆识别码提示框
	private TextView tv_vin_hint;
	//扫描车辆识别码按钮
	private ImageView iv_scan_set_vin;
	//产品序列号
	private EditText et_wisdom_num;
	//产品序列号提示信息
	private TextView wisdom_num_hint;
	//扫描产品序列号按钮
	private ImageView scan_wisdom_num;
	//车牌号
	private EditText et_plate_num;
	//车牌号提示信息
	private TextView tv_plate_num_hint;
	//品牌
	private RelativeLayout rl_v_brand;
	private TextView   tv_v_brand;
	private TextView   tv_brand_img;
	//车辆型号
	private RelativeLayout rl_v_model;
	private TextView   tv_v_models;
	//车辆颜色
	private RelativeLayout rl_v_color;
	private TextView   tv_v_color;
	//注册访客车
	private LinearLayout ll_reg_visitor;
	private TextView tv_reg_visitor1;
	//全体进度提示控件
	private ImageView progressImage;
	/**
	 * The progress widgets belong to R.layout.progress, so they are only looked up after the save
	 * button swaps that layout in.
	 */
	private TextView progressText;
	//保存时换下的输入界面
	private View formView;
	//产品序列号验证码
	private EditText et_wisdom_num_auth_code;
	//产品序列号验证码发送按钮
	private Button   bt_wisdom_num_auth_code;
	
	/**
	 * This funId marks the save request. It is the only request that swaps in the progress page,
	 * so dataError reacts only to this id.
	 */
	private final int FUNID1 = 105;
	/**
	 * This funId marks the SMS code request sent by BindWisdomAuthCode.
	 */
	private final int FUNID2 = 106;
	
	private DatabaseDevice dbDevice;
	//车辆信息保存
	private DatabaseCustomVehicle dbCustomVehice;

	//计时器
	private TimeCount time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d(TAG, "onRestart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
		// setListener also runs from initViews, so it runs again on every resume. Click listeners
		// are replaced each time, but addTextChangedListener adds a further watcher on each call.
		setListener();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// time stays null until the code button first passes validate(). Cancelling it stops
		// onTick from writing to the button after the activity is gone.
		if (time != null) {
			time.cancel();
		}
	}
	
//	控件变量赋初值
	private void initViews(){
		// The layout must be set before the findViewById calls below, or every lookup would return
		// null.
		setContentView(R.layout.activity_vehicle_info_input);
		
		//获取控件实例
		btn_v_set_Back = (Button) findViewById(R.id.v_info_set_back);
		saveBtn        = (TextView) findViewById(R.id.savebtn);
		et_vin_info    = (EditText) findViewById(R.id.et_vin_info);
		tv_vin_hint    = (TextView) findViewById(R.id.tv_vin_hint);
		iv_scan_set_vin= (ImageView) findViewById(R.id.iv_scan_set_vin);
		et_wisdom_num  = (EditText) findViewById(R.id.et_wisdom_num);
		wisdom_num_hint= (TextView) findViewById(R.id.tv_wisdom_num_hint);
		scan_wisdom_num= (ImageView) findViewById(R.id.iv_scan_set_wisdom_num);
		et_plate_num   = (EditText) findViewById(R.id.et_plate_num_set);
		tv_plate_num_hint= (TextView) findViewById(R.id.tv_plate_num_hint);
		rl_v_brand     = (RelativeLayout) findViewById(R.id.rl_v_brand_set);
		tv_v_brand     = (TextView) findViewById(R.id.tv_v_brand);
		tv_brand_img   = (TextView) findViewById(R.id.tv_v_brand_img);
		rl_v_model     = (RelativeLayout) findViewById(R.id.rl_v_model_set);
		tv_v_models    = (TextView) findViewById(R.id.tv_v_models);
		rl_v_color     = (RelativeLayout) findViewById(R.id.rl_v_color_set);
		tv_v_color     = (TextView) findViewById(R.id.tv_v_color);
		ll_reg_visitor = (LinearLayout) findViewById(R.id.register_visitor_layout);
		tv_reg_visitor1= (TextView) findViewById(R.id.register_visitor1);
		et_wisdom_num_auth_code = (EditText) findViewById(R.id.et_wisdom_num_auth_code);
		bt_wisdom_num_auth_code = (Button) findViewById(R.id.bt_wisdom_num_auth_code);
		
		ExitApplication.getInstance().addActivity(this);
		
		// initParam needs the views found above, and it fills them before the listeners are
		// attached, so that restoring the text is not logged as user typing by the watchers.
		initParam();
		setListener();
	}
	
	//初始化变量参数
	private void initParam() {
		//车辆识别码
		if (!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.vin").isEmpty()) {
			// Each field reads back the preference key that dataSuccess writes after a successful
			// save, so reopening the screen shows the last saved vehicle. A missing value shows as
			// an empty field.
			et_vin_info.setText(MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.vin"));
		}else{
			et_vin_info.setText("");
		}
		//车牌号
		if (!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.plateNum").isEmpty()) {
			et_plate_num.setText(MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.plateNum"));
		}else{
			et_plate_num.setText("");
		}
		//产品系列号
		if (!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.proNum").isEmpty()) {
			et_wisdom_num.setText(MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.proNum"));
		}else{
			et_wisdom_num.setText("");
		}
		//车辆品牌
		if (!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brand").isEmpty()) {
			tv_v_brand.setText(MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brand"));
		}else{
			tv_v_brand.setText("");
		}
		if (!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brandImg").isEmpty()) {
			tv_brand_img.setText(MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brandImg"));
		}else{
			tv_brand_img.setText("");
		}

		// Paint.setFlags replaces the whole flag set rather than adding to it, so the underline
		// becomes the only paint flag on this link.
		tv_reg_visitor1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		
	}

//	控件变量绑定事件
	private void setListener(){
		
		btn_v_set_Back.setOnClickListener(new View.OnClickListener() {
		
	        @Override
	        public void onClick(View v) { 
	        	finish();	        	
	        	}
        });
		//注册访客车按钮
		ll_reg_visitor.setOnClickListener(new View.OnClickListener() {
			
	        @Override
	        public void onClick(View v) { 
	        	Intent intent;
	        	intent = new Intent();
				intent.setClass(VehicleInfo.this, VisitorVehicleInfo.class);
				startActivity(intent);	        	
	        	}
        });
		
		//车辆识别码输入框监听
		et_vin_info.addTextChangedListener(new TextWatcher() {

            @Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i(TAG, "变化前:" + s + ";" + start + ";" + count + ";"+ after);
				// The VIN error hint is cleared as soon as the user starts editing, so a message
				// from an earlier save attempt does not stay on screen.
				tv_vin_hint.setText("");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "变化后:" + s + ";" + start + ";" + before + ";"+ count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "变化:" + s);
			}
		});
		
		//产品系列号输入框的监听
		et_wisdom_num.addTextChangedListener(new TextWatcher() {

           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
               // The serial field and the auth-code field share wisdom_num_hint for their errors,
               // so typing in either one clears it.
               wisdom_num_hint.setText("");
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Log.i(TAG, "变化后:" + s + ";" + start + ";" + before + ";"+ count);
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "变化:" + s);
			}
		});
		
		et_wisdom_num_auth_code.addTextChangedListener(new TextWatcher() {

	           @Override
	           public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	               wisdom_num_hint.setText("");
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Log.i(TAG, "变化后:" + s + ";" + start + ";" + before + ";"+ count);
				}

				@Override
				public void afterTextChanged(Editable s) {
					Log.i(TAG, "变化:" + s);
				}
			});
		
		
		//点击扫描车辆识别码按钮
		iv_scan_set_vin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.d(TAG, "扫描车辆识别码点击");
			}
		});
		
		//扫描产品序列号按钮
		
		scan_wisdom_num.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(VehicleInfo.this,MipcaActivityCapture.class);
				// With FLAG_ACTIVITY_CLEAR_TOP, if the capture activity is already in the task,
				// the activities above it are closed instead of stacking a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The scanned text comes back through onActivityResult with RESULT_OK and replaces
				// the serial field.
				startActivityForResult(intent, Capture_SCANNIN_CODE); 
				
			}

		});
		
		bt_wisdom_num_auth_code.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// validate() repeats the VIN and serial checks used by save and also requires a
				// stored mobile number, because the code is sent to that number.
				if(validate()) {
					Log.i(TAG, "请求验证码:点击短信验证码按钮校验没有错误");
					// This builds a 60-second countdown with one tick per second. onTick makes the
					// button unclickable and shows the seconds left until onFinish enables it
					// again.
					time = new TimeCount(60000,1000);
					BindWisdomAuthCode();
					time.start();
				}
				
			}
		});
		
		//品牌选择区域监听
		
		rl_v_brand.setOnClickListener(new View.OnClickListener() {
			
	        @Override
	        public void onClick(View v) { 
	        	Log.d(TAG, "车辆品牌区域点击监听");
	        	try{
		        	Intent intent;
					intent = new Intent();
					intent.setClass(VehicleInfo.this, VBrandItem.class);
					intent.putExtra("vType", "VehicleInfo");
					// The brand picker replies with resultCode REQUEST_CODE and the extras "brand"
					// and "img", which onActivityResult copies into the brand fields.
					startActivityForResult(intent,REQUEST_CODE);
	        	}catch(Exception e){
	        		Log.i(TAG, "点击车辆品牌出现了异常");
	        	}	        	
	        	}
        });
		//车辆型号区域监听
		rl_v_model.setOnClickListener(new View.OnClickListener() {
			
	        @Override
	        public void onClick(View v) { 
	        	Log.d(TAG, "车型号区域点击监听");
	        	}
        });
		
		//车辆颜色区域监听

		rl_v_color.setOnClickListener(new View.OnClickListener() {
			
	        @Override
	        public void onClick(View v) { 
	        	Log.d(TAG, "车辆颜色区域点击监听");
	        	}
        });
		
		//点击保存按钮
		saveBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The checks run in order and stop at the first failure, writing its message into
				// the hint under the field concerned. Nothing is sent until all of them pass.
				if (TextUtils.isEmpty(et_vin_info.getText().toString())) {
					Log.i(TAG,"车辆识别码为空");
					tv_vin_hint.setText(R.string.input_vin_or_card);

				}else if(!Validator.isLetterDigitOrChinese(et_vin_info.getText().toString())){
					Log.i(TAG,"车辆识别码包好字母数字之外其他特殊字符");
					tv_vin_hint.setText(R.string.input_vin_style_err);

				}else if(TextUtils.isEmpty(et_wisdom_num.getText().toString())){
					Log.i(TAG,"产品序列号为空");
					wisdom_num_hint.setText(R.string.input_wisdom_num);

				}else if (et_wisdom_num.getText().toString().length() < 33 || et_wisdom_num.getText().toString().length() > 34) {
					Log.i(TAG,"产品序列号长度为34位");
					wisdom_num_hint.setText(R.string.input_wisdom_num_style_err);

				}else if(!Validator.isLetterDigitOrChinese(et_wisdom_num.getText().toString().trim())){
					Log.i(TAG,"车辆识别码包好字母数字之外其他特殊字符");
					wisdom_num_hint.setText(R.string.input_wisdom_num_style_err);

				}else if(TextUtils.isEmpty(et_wisdom_num_auth_code.getText().toString())){
					Log.i(TAG,"七智盒子短信验证码为空");
					wisdom_num_hint.setText(R.string.input_wisdom_num_auth_code);

				}else if(!Validator.autoCodeCheck(et_wisdom_num_auth_code.getText().toString().trim())){
					Log.i(TAG,"请输入正确的七智盒子短信验证码");
					wisdom_num_hint.setText(R.string.input_widsom_num_style_err);

				}else{

					
				// The layout is swapped for the progress page. The form fields still hold their
				// views, so dataSuccess can read the serial and the other inputs from them after
				// this point, and a refused save puts the same form back.
				formView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
				setContentView(R.layout.progress);
				progressText=(TextView)findViewById(R.id.sending);
				// true starts the progress animation. The save is then posted with the serial in
				// lower case and the fixed transport value "bluetooth".
				showProgressPage(R.string.login, true);
				//保存车辆配置信息
				
				HttpRequest.Post_CarinfoSave(VehicleInfo.this, false, FUNID1,VehicleInfo.this,
						StringUtils.getEditText(et_vin_info),//车辆识别码
						StringUtils.getEditText(et_wisdom_num).toLowerCase(),//产品序列号
						StringUtils.getEditText(et_plate_num),//车牌号
						StringUtils.getTextView(tv_v_brand),//品牌
						StringUtils.getTextView(tv_brand_img),//品牌图片url
						StringUtils.getTextView(tv_v_models),//车型号
						StringUtils.getTextView(tv_v_color),//车辆颜色
						"bluetooth",
						StringUtils.getEditText(et_wisdom_num_auth_code));//七智盒子短信验证码
				}
			}
		});
	
	}
	
	//点击获取验证码按钮校验
	private boolean validate() {
		// The checks run in the same order as the save button's, so the same input produces the
		// same first hint message on both paths.
		if (TextUtils.isEmpty(et_vin_info.getText().toString())) {
			Log.i(TAG,"车辆识别码为空");
			tv_vin_hint.setText(R.string.input_vin_or_card);
			return false;
		}else if(!Validator.isLetterDigitOrChinese(et_vin_info.getText().toString())){
			Log.i(TAG,"车辆识别码包好字母数字之外其他特殊字符");
			tv_vin_hint.setText(R.string.input_vin_style_err);
			return false;
		}else if(TextUtils.isEmpty(et_wisdom_num.getText().toString())){
			Log.i(TAG,"产品序列号为空");
			wisdom_num_hint.setText(R.string.input_wisdom_num);
			return false;
		}else if(et_wisdom_num.getText().toString().length() < 33 || et_wisdom_num.getText().toString().length() > 34){
			Log.i(TAG,"产品序列号长度为34位");
			wisdom_num_hint.setText(R.string.input_wisdom_num_style_err);
			return false;
		}else if(!Validator.isLetterDigitOrChinese(et_wisdom_num.getText().toString().trim())){
			Log.i(TAG,"车辆识别码包含字母数字之外其他特殊字符");
			wisdom_num_hint.setText(R.string.input_wisdom_num_style_err);
			return false;
		}else if(StringUtils.isEmpty(MyShared.GetStringShared(getApplicationContext(), "user.default.username"))){
			wisdom_num_hint.setText(R.string.reg_mobile_input);
			Toast.makeText(VehicleInfo.this, R.string.reg_mobile_input, Toast.LENGTH_SHORT).show();
			return false;
		}else if(!Validator.isHandset(MyShared.GetStringShared(getApplicationContext(), "user.default.username"))){
			wisdom_num_hint.setText(R.string.mobile_err);
			Toast.makeText(VehicleInfo.this, R.string.mobile_err, Toast.LENGTH_SHORT).show();
    		return false;
		}else{
			return true;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The brand picker's result is recognised by both codes being 1. The extras are read
		// without a null check on data.
		if (requestCode == REQUEST_CODE && resultCode == REQUEST_CODE) {
			Bundle b = data.getExtras(); //品牌选择界面回传的数据
			String msg = b.getString("brand");
			String msgimg = b.getString("img");
			tv_v_brand.setText(msg.toString().trim());
			tv_brand_img.setText(msgimg.toString().trim());
			Toast.makeText(VehicleInfo.this, "你选择了品牌：" + msg, Toast.LENGTH_LONG).show();
		}
		
		// 处理扫描结果(在界面上显示)
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
			et_wisdom_num.setText(scanResult);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		Log.i(TAG, "onCreateOptionsMenu");
		// Returning false tells Android not to show an options menu.
		return false;
	}

	@Override
	public Object dataParse(int funId, String result) throws Exception {
		Object object = null;
		// Both requests parse their reply the same way with Result.parse. An unknown funId yields
		// null.
		switch (funId) {
		case FUNID1:
			//保存车辆配置信息的返回数据
			object = Result.parse(result);
			break;
		case FUNID2:
			//通过手机号获取验证码
			object = Result.parse(result);
			break;
		default:
			object = null;
			break;
		}
		return object;
	}

	@Override
	public void dataSuccess(int funId, Object result) {
		switch (funId) {
		case FUNID1:
			Result mResult = (Result)result;
			//返回成功，则把车辆配置信息保存到本地。
			if ("200".equals(mResult.getError())) {
				//保存指定车辆信息到本地，其中以00开头的产品序列号取第8到20位作为设备名称，其他取第6到18位
				String proNum = et_wisdom_num.getText().toString();
				String deviceName = "";
				// For a 34-character serial starting with "00", the characters at indexes 8 to 19
				// (12 in all) become the name. For any other 34-character serial, and for every
				// 33-character one, indexes 6 to 17 are used, uppercased.
				if(proNum.length() == 34){
					if(proNum.substring(0, 2).equals("00")){
						deviceName = proNum.substring(8, 20).toUpperCase();
						MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.devicename", deviceName);
					}else{
						deviceName = proNum.substring(6, 18).toUpperCase();
						// The full serial is written here, but the devicename write further down
						// overwrites it, so the stored value ends as the 12-character name.
						MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.devicename", proNum);
					}
				}else if(proNum.length() == 33){
					deviceName = proNum.substring(6, 18).toUpperCase();
					MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.devicename", proNum);
				}
				MyShared.SetStringShared(getApplicationContext(), "user.default.wisdomUser", "bluetooth");
				MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brand", tv_v_brand.getText().toString().trim());
				MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brandImg", tv_brand_img.getText().toString().trim());
				
				MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.vin", et_vin_info.getText().toString().trim());
				MyShared.SetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.plateNum", et_plate_num.getText().toString().trim());
				// This overwrites any devicename written in the branches above. If the length were
				// neither 33 nor 34, deviceName would stay empty and an empty name would be
				// stored.
				MyShared.SetStringShared(getApplicationContext(),"cn.ralremex.wisdom.var.devicename", deviceName.trim());
				MyShared.SetStringShared(getApplicationContext(),"cn.ralremex.wisdom.var.proNum", proNum.trim());
				Log.i("TAG", "设备MAC为："+deviceName);
				// The 12-character name is turned into the Bluetooth address that bleCorService
				// receives below.
				String mDeviceAddress = DeviceAddressParser.Str2Address(deviceName);
				
				//启动服务
		    	Intent mServiceIntent = new Intent(this, bleCorService.class);
				// The service is started with both an explicit class and an action string, and
				// gets the parsed address under EXTRA_DEVICE_ADDRESS.
				mServiceIntent.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);
				mServiceIntent.setAction("cn.ralremex.bleCorService");
		    	startService(mServiceIntent);
				
			    // The activity closes only on code "200". Any other code restores the form.
			    finish();
				
			}else if("NG110".equals(mResult.getError())){
				// Passing false hides the animation and puts back the form as the user left it.
				showProgressPage(1, false);
				// The hint is set after the form view is back on screen, so the user sees the
				// message next to the VIN field.
				tv_vin_hint.setText(R.string.num_or_vin_err);
				Toast.makeText(VehicleInfo.this, R.string.NG110, Toast.LENGTH_SHORT).show();

			}else if("NG112".equals(mResult.getError())){
				showProgressPage(1, false);
				tv_vin_hint.setText(R.string.NG112);
				Toast.makeText(VehicleInfo.this, R.string.NG112, Toast.LENGTH_SHORT).show();
				
			}else if("NG1017".equals(mResult.getError())){
				showProgressPage(1, false);
				tv_vin_hint.setText(R.string.NG1017);
				Toast.makeText(VehicleInfo.this, R.string.NG1017, Toast.LENGTH_SHORT).show();
			}else if("NG111".equals(mResult.getError())){
				showProgressPage(1, false);
				tv_vin_hint.setText(R.string.NG111);
				Toast.makeText(VehicleInfo.this, R.string.NG111, Toast.LENGTH_SHORT).show();
			}else{
				// Codes that are not listed get only a generic toast, with no hint under any
				// field.
				showProgressPage(1, false);
				Toast.makeText(VehicleInfo.this, R.string.NG1013, Toast.LENGTH_SHORT).show();
			}
			break;
		case FUNID2:
			//服务端通过手机号获取验证码返回结果
			Result mResult2 = (Result)result;
			//返回成功，请求验证码成功
			if ("200".equals(mResult2.getError())) {
				wisdom_num_hint.setText(R.string.NG1021);
				Toast.makeText(VehicleInfo.this, R.string.NG1021, Toast.LENGTH_SHORT).show();
			}else if("NG_116".equals(mResult2.getError())){
				wisdom_num_hint.setText(R.string.NG_116);
				Toast.makeText(VehicleInfo.this, R.string.NG_116, Toast.LENGTH_SHORT).show();
			}else if("NG1011".equals(mResult2.getError())){
				wisdom_num_hint.setText(R.string.NG1011);
				Toast.makeText(VehicleInfo.this, R.string.NG1011, Toast.LENGTH_SHORT).show();
			}else if("NG1012".equals(mResult2.getError())){
				wisdom_num_hint.setText(R.string.NG1012);
				Toast.makeText(VehicleInfo.this, R.string.NG1012, Toast.LENGTH_SHORT).show();
			}
			// Any reply code that is not listed above shows nothing.
			break;
		default:
			break;
		}
	}

	@Override
	public void dataError(int funId) {
		// Only the save request replaced the layout, so only it needs the form restored. A failed
		// code request leaves the countdown running.
		if (funId == FUNID1) {
			showProgressPage(1, false);
		}
	}

	@Override
	public void dataSubmit(int funId) {
	}
	
	//进度提示模块
		private void showProgressPage(int messageRes,boolean show){
			// The image is looked up from whatever layout is showing. The hide path must therefore
			// run while the progress layout is still on screen, before formView is restored below.
			progressImage=(ImageView)findViewById(R.id.img_anim);
			progressText.setVisibility(View.VISIBLE);
			// The text always comes from send_car_config_request; the messageRes argument is not
			// read.
			progressText.setText(R.string.send_car_config_request);
			if(show){
				//通过图像显示进度
				progressImage.setVisibility(View.VISIBLE);
				((AnimationDrawable)progressImage.getBackground()).start();
			}else{
				((AnimationDrawable)progressImage.getBackground()).stop();
				progressText.setText("");
				progressText.setVisibility(View.GONE);
				// These hide steps act on the progress layout. The setContentView(formView) call
				// that follows them must come last, because after it the progress views are no
				// longer on screen.
				progressImage.setVisibility(View.GONE);
				
				//恢复车辆信息输入界面
				setContentView(formView);
			}
		}

	//通过手机号请求产品序列号验证码
		private void BindWisdomAuthCode() {
			
			// The reply arrives in dataSuccess under FUNID2. Both the stored mobile number and the
			// serial are trimmed before sending.
			HttpRequest.Post_BindWisdomAuthCode(VehicleInfo.this, true , FUNID2, VehicleInfo.this, MyShared.GetStringShared(getApplicationContext(), "user.default.username").trim(),et_wisdom_num.getText().toString().trim());
		}
		
		/**
		 * The timer is created in a click handler on the main thread, so CountDownTimer delivers
		 * onTick and onFinish there, where touching the button is allowed.
		 */
		class TimeCount extends CountDownTimer {
			public TimeCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔 
			}

			@Override
			public void onFinish() {//计时完毕时触发
				// After the 60 seconds the button reads "重新获取" (get again) and accepts clicks.
				bt_wisdom_num_auth_code.setText("重新获取");
				bt_wisdom_num_auth_code.setClickable(true);
			}

			@Override
			public void onTick(long millisUntilFinished) {//计时过程显示
				bt_wisdom_num_auth_code.setClickable(false);
				// Integer division drops the fraction, so 45,500 ms left shows as "45秒".
				bt_wisdom_num_auth_code.setText(millisUntilFinished / 1000+ "秒");
			}
		}

}

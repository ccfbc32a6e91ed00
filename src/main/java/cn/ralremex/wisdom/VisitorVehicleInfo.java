/*
 * Lets a user enter a vehicle's plate, brand, model and colour, driven by the account type stored
 * under "user.default.wisdomUser". For "visitor" the screen prefills from the server under FUNID2
 * and the save button posts the form under FUNID1; for "bluetooth" saving is disabled. The brand
 * row opens VBrandItem for a result, whose brand name and image address fill the brand fields. A
 * successful save stores "visitor" and closes the screen; a successful prefill stores the account
 * type the server returns.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.util.MyToast;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;
import cn.ralremex.wisdom.widget.slidingmenu.lib.VBrandItem;

public class VisitorVehicleInfo extends Activity implements BaseAsyncTaskInterface {

	/**
	 * Request code sent to VBrandItem; onActivityResult accepts only a reply carrying this code
	 * together with result code 1.
	 */
	private static final int REQUEST_CODE = 1;
	private static final String TAG = "VisitorVehicleInfo";
	private EditText et_plate_num;
	private TextView tv_visitor_brand, tv_visitor_models, tv_visitor_color;
	/**
	 * Holds the brand image address as text, not a picture; it is filled from the "img" result and
	 * sent with the save.
	 */
	private TextView visitor_brand_img;
	private Button btn_v_v_info_Back;// 返回
	private RelativeLayout rl_visitor_brand, rl_visitor_model, rl_visitor_color;

	private ImageView localImageView;// 汽车品牌图片
	private TextView localTextView;

	private TextView tv_v_v_save; // 访客信息录入的保存
	private TextView visitor_input_hint;// 访客小信息提示

	/**
	 * Tags handed to HttpRequest and back to the callbacks to route replies in dataParse and
	 * dataSuccess.
	 */
	private final int FUNID1 = 107;// 保存访客车辆信息
	private final int FUNID2 = 108;// 数据回显示

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		initParam();
		setListener();

		// 是否加载数据
		if (MyShared.GetStringShared(getApplicationContext(),
				"user.default.wisdomUser").equals("visitor")) {
			loadData();
		}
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
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initViews() {
		setContentView(R.layout.activity_visitor_vehicle_info);
		visitor_input_hint = (TextView) findViewById(R.id.tv_visitor_input_hint);
		et_plate_num = (EditText) findViewById(R.id.et_plate_num_set);
		visitor_brand_img=(TextView) findViewById(R.id.tv_v_brand_img);
		rl_visitor_brand = (RelativeLayout) findViewById(R.id.rl_v_brand_set);
		tv_visitor_brand = (TextView) findViewById(R.id.tv_v_brand);
		rl_visitor_model = (RelativeLayout) findViewById(R.id.rl_v_model_set);
		tv_visitor_models = (TextView) findViewById(R.id.tv_v_models);
		rl_visitor_color = (RelativeLayout) findViewById(R.id.rl_v_color_set);
		tv_visitor_color = (TextView) findViewById(R.id.tv_v_color);
		btn_v_v_info_Back = (Button) findViewById(R.id.btn_v_v_info_Back);
		tv_v_v_save = (TextView) findViewById(R.id.tv_v_v_save);
	}

	/**
	 * 初始化数据
	 */
	private void initParam() {
		// Types other than "visitor" and "bluetooth" leave the save button's enabled state as the
		// layout set it.
		if (MyShared.GetStringShared(getApplicationContext(),
				"user.default.wisdomUser").equals("visitor")) {
			tv_v_v_save.setEnabled(true);
		}
		if (MyShared.GetStringShared(getApplicationContext(),
				"user.default.wisdomUser").equals("bluetooth")) {
			tv_v_v_save.setEnabled(false);
		}
	}

	private void setListener() {
		/**
		 * 保存当前的车牌号，品牌，车型，颜色
		 */
		tv_v_v_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
									
				// The click checks only plate and brand name, in that order, showing the first
				// missing one as toast and hint.
				if (StringUtils.isEmpty(et_plate_num)) {
					Toast.makeText(getApplicationContext(), "请输入车牌号",
							Toast.LENGTH_SHORT).show();
					visitor_input_hint.setText("请输入车牌号");
				} else if (tv_visitor_brand.getText().toString().equals("")) {
					Toast.makeText(getApplicationContext(), "请选择车辆品牌",
							Toast.LENGTH_SHORT).show();
					visitor_input_hint.setText("请选择车辆品牌");
				} else {
					// 游客保存车辆信息
					if (MyShared.GetStringShared(getApplicationContext(),
							"user.default.wisdomUser").equals("visitor")) {
						// 保存车牌号，车型，车辆品牌，车辆颜色
						HttpRequest.Post_FeiCarinfoSave(VisitorVehicleInfo.this,
								true, FUNID1, VisitorVehicleInfo.this,
								StringUtils.getEditText(et_plate_num),
								StringUtils.getTextViewText(visitor_brand_img),
								StringUtils.getTextViewText(tv_visitor_brand),
								StringUtils.getTextViewText(tv_visitor_models),
								StringUtils.getTextViewText(tv_visitor_color));
					}

				}
			}
		});

		
		// 返回按钮
		btn_v_v_info_Back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 车辆品牌模块，获得识别码等
		rl_visitor_brand.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "车辆品牌区域点击监听");
				// 弹出车辆品牌页面
				 Intent intent=new Intent();
				 // The extra "vType" passes this screen's name to VBrandItem; its reply comes back
				 // in onActivityResult under REQUEST_CODE.
				 intent.setClass(VisitorVehicleInfo.this, VBrandItem.class);
				 intent.putExtra("vType", "VisitorVehicleInfo");
				 startActivityForResult(intent,REQUEST_CODE);
				 //ActivityForResult()是有返回值的启动
			}
		});

		// 车型号区域点击监听
		rl_visitor_model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "车型号区域点击监听");
			}
		});

    	// 车辆颜色区域点击监听
		rl_visitor_color.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(TAG, "车辆颜色区域点击监听");
			}
		});
	}

	@Override
	public void dataSubmit(int funId) {

	}

	@Override
	public Object dataParse(int funId, String json) throws Exception {
		Object result = null;
		switch (funId) {
		case FUNID1:

			result = Result.parse(json); // 校验接口
			break;
		case FUNID2:
			// 数据回显接口
			result = Result.parse(json);

			break;
		}

		return result;

	}

	@Override
	public void dataSuccess(int funId, Object result) {
		// Logs the tag directly followed by the result text.
		Log.i(TAG, funId + result.toString());
		switch (funId) {
		case FUNID1:

			Result mResult = (Result) result;
			// 车牌号，车型，车辆品牌，车辆颜色，车辆信息填录成功
			if ("200".equals(mResult.getError())) {
				// Any status other than "200" keeps the screen open and shows a retry message in
				// both hint and toast.
				MyShared.SetStringShared(getApplicationContext(),
						"user.default.wisdomUser", "visitor");
				finish();
			} else {
				visitor_input_hint.setText("车辆信息录入失败，请重试");
				MyToast.showLongToast(this, "车辆信息录入失败，请重试");
			}
			break;
		case FUNID2:
			// 数据回显示
			Result mResult1 = (Result) result;
			if ("200".equals(mResult1.getError())) {
				// The server's uType replaces the stored account type, so initParam may read a
				// different value on the next launch.
				MyShared.SetStringShared(getApplicationContext(),
						"user.default.wisdomUser", mResult1.getuType());

				// Fields are overwritten from the reply, replacing anything typed before it
				// arrived.
				et_plate_num.setText(mResult1.getChepai());
				tv_visitor_brand.setText(mResult1.getBrand());
				visitor_brand_img.setText(mResult1.getBrandImg());
				tv_visitor_models.setText(mResult1.getModel());
				tv_visitor_color.setText(mResult1.getColor());
			}
			break;

		}
	}

	@Override
	public void dataError(int funId) {

	}

	/**
	 * 请求数据
	 */
	private void loadData() {
		// The stored account is trimmed; if it is empty no request is made and the form stays
		// blank.
		String account = MyShared.GetStringShared(getApplicationContext(),
				"user.default.username").trim();
		if (!account.equals("")) {
			HttpRequest.Get_VisitorCarInfo(VisitorVehicleInfo.this, true,
					FUNID2, this, account);
		}

	}

	/**
	 * 访客输入信息的验证
	 */

	private boolean validate() {
		// Checks plate, brand name, brand image and the stored username as a phone number,
		// stopping at the first failure; a missing image gives the same message as a missing brand
		// name, and flag is true only when all pass.
		boolean flag = false;

		if (StringUtils.isEmpty(et_plate_num)) {
			Toast.makeText(getApplicationContext(), "请输入车牌号",
					Toast.LENGTH_SHORT).show();
			visitor_input_hint.setText("请输入车牌号");
		} else if (tv_visitor_brand.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择车辆品牌",
					Toast.LENGTH_SHORT).show();
			visitor_input_hint.setText("请选择车辆品牌");
		} 
		else if (visitor_brand_img.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "请选择车辆品牌",
					Toast.LENGTH_SHORT).show();
			visitor_input_hint.setText("请选择车辆品牌");
		} 
		else if (StringUtils.isEmpty(MyShared.GetStringShared(
				getApplicationContext(), "user.default.username"))) {
			visitor_input_hint.setText(R.string.reg_mobile_input);
			Toast.makeText(this, R.string.reg_mobile_input, Toast.LENGTH_SHORT)
					.show();
		} else if (!Validator.isHandset(MyShared.GetStringShared(
				getApplicationContext(), "user.default.username"))) {
			visitor_input_hint.setText(R.string.mobile_err);
			Toast.makeText(this, R.string.mobile_err, Toast.LENGTH_SHORT)
					.show();
		} else {
			flag = true;
		}
		return flag;
	}

	// 接收品牌选择页面返回的品牌名和图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1, not RESULT_OK (-1), marks a brand selection; any other result leaves the
		// fields unchanged.
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			Bundle bundle = data.getExtras();
			String brandname = bundle.getString("brand");// 获取在intent中存储的东西
			
			String url=bundle.getString("img");
			// Name and address are trimmed before display, while the toast shows the name
			// untrimmed.
			tv_visitor_brand.setText(brandname.toString().trim());
			visitor_brand_img.setText(url.toString().trim());
			Toast.makeText(this, "你选择了品牌：" + brandname, Toast.LENGTH_LONG).show();  
		}

	}

}

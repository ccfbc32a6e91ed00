/*
 * Main vehicle-control screen. It shows the stored plate number and brand images, starts and binds
 * the BLE service with an address derived from the stored device name, and updates the status text
 * from local broadcasts. It forwards lock, unlock, engine start and engine stop clicks to the
 * bound service. mBleCorService stays null until binding completes, and clicks in that window only
 * log. onDestroy releases the binding and the receiver registered in onCreate.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralremex.wisdom.ble.bleCorService;
import cn.ralremex.wisdom.util.DeviceAddressParser;
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.widget.UiWidget;
import cn.ralremex.wisdom.widget.slidingmenu.lib.DrawerView;
import cn.ralremex.wisdom.widget.slidingmenu.lib.SlidingMenu;

public class MainActivity extends Activity{
	//广播的action值
	public static final String   BROADCAST_UI  = "cn.ralremex.wisdom.BROADCAST_UI ";
	/**
	 * Extra key holding the logo name carried by BROADCAST_UI intents.
	 */
	public static final String	 EXTRA_CAR_LOGO= "cn.ralremex.wisdom.EXTRA_CAR_LOGO ";
	/**
	 * Key under which bindService hands the parsed device address to the service.
	 */
	public final static String EXTRA_DEVICE_ADDRESS
	  = "cn.ralremex.wisdom.EXTRA_DEVICE_ADDRESS";	
	private static final String TAG="MainActivity";
	private SlidingMenu side_drawer; //侧拉菜单
	private Button menuBtn;
	private TextView tv_v_plage_num; //车牌号
	private TextView tv_vehicle_state; //显示是否可用
	private ImageView iv_brand_img;  //品牌图片
	private ImageView iv_wisdom_img; //智导图片
	private ImageView iv_bluetooth_img;//蓝牙图片
	private LinearLayout ll_v_state_layout;
	/**
	 * Set in onServiceConnected and cleared in onServiceDisconnected; every button handler checks
	 * it for null before calling it.
	 */
	private bleCorService mBleCorService;
	UiWidget UILock,UIOpen,UIStart,UIStop;
	UiWidget chrome_center;
	Intent lockIntent ;
	Boolean isLockActivityHasRuned=false;
	
	private BroadcastReceiver mServiceBroadcastReceiver = new BroadcastReceiver() {		
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();				
			switch (action) {
			case "cn.ralremex.wisdom.BROADCAST_CONNECTION_STATE": {
				// If the extra is absent, BluetoothProfile.STATE_DISCONNECTED is the value
				// compared with the service's own state constants below; a value matching none of
				// the four leaves the status text unchanged.
				final int stateCommand= intent.getIntExtra("cn.ralremex.wisdom.EXTRA_CONNECTION_STATE",BluetoothProfile.STATE_DISCONNECTED);	
				if(stateCommand==bleCorService.STATE_DISCONNECTED)
				{
					tv_vehicle_state.setText(R.string.car_conn_null);
					Log.i(TAG,"车辆未连接");					
				}
				
				if(stateCommand==bleCorService.STATE_CONNECTED)
				{
					tv_vehicle_state.setText(R.string.car_connected);
					Log.i(TAG,"车辆已连接,不一定能通信");
				}
				if(stateCommand==bleCorService.STATE_CONNECTING)
				{
					tv_vehicle_state.setText(R.string.car_conning);					
					Log.i(TAG,"车辆连接中...");
				}
				// A lost link shows the same not-connected text as a plain disconnect.
				if(stateCommand==bleCorService.STATE_LINK_LOSS)
				{
					tv_vehicle_state.setText(R.string.car_conn_null);
					Log.i(TAG,"车辆未连接");
				}
				break;
			}
			case "cn.ralremex.wisdom.BROADCAST_ERROR":
			{
				// Sets a literal string instead of the car_conn_null resource used for the same
				// meaning above.
				tv_vehicle_state.setText("车辆未连接");
				Log.i(TAG,"出现错误");
				break;
			}
            case BROADCAST_UI:	
	        {
            	// The logo name is only logged here; brand images are actually changed in initView
            	// from shared preferences.
            	final String img= intent.getStringExtra(EXTRA_CAR_LOGO);
            	
                Log.i(TAG,"接收到需要更新的IMG："+img);
	            break;
            }
            case "cn.ralremex.wisdom.BROADCAST_BLE_TXCOMMAND ":   // 启动车辆
            {
            	Log.i(TAG,"---11111启动车辆--->");
            	final int stateCommand= intent.getIntExtra("cn.ralremex.wisdom.EXTRA_CONNECTION_STATE",
            			BluetoothProfile.STATE_CONNECTED);
            	if(stateCommand==BluetoothProfile.STATE_CONNECTED){
            		Log.i(TAG, "---启动车辆--->");
            	}
            	break;
            }
            // Shows the same text as STATE_CONNECTED, so the screen cannot tell "connected" from
            // "connected and initialised"; only the log differs.
            case "cn.ralremex.wisdom.DEVICE_READY":
            {
            	tv_vehicle_state.setText(R.string.car_connected);
				Log.i(TAG,"车辆已连接成功，通信工作初始化完成");
				break;
            }
            default:
            	break;
			}
		}	
	};	
	
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			// The cast assumes the service returns its LocalBinder, which holds for an in-process
			// bind.
			mBleCorService = ((bleCorService.LocalBinder) service).getService();

		}
		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			mBleCorService = null;
		}
	};	
	/**
	 * Reads the saved device name, turns it into an address with Str2Address and passes it to the
	 * service. startService comes before bindService so the service is started as well as bound
	 * and can outlive the binding.
	 */
	private void bindService()
	{
		final String mDeviceName =MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.devicename");		
		String mDeviceAddress=DeviceAddressParser.Str2Address(mDeviceName);
		Intent gattServiceIntent = new Intent(this, bleCorService.class);
		gattServiceIntent.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);	
		gattServiceIntent.setAction("cn.ralremex.bleCorService");
		startService(gattServiceIntent);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede the findViewById calls, which search this layout.
		setContentView(R.layout.activity_main);	
		tv_v_plage_num=(TextView) findViewById(R.id.tv_v_plage_num);
		tv_vehicle_state=(TextView) findViewById(R.id.tv_vehicle_state);
		iv_brand_img=(ImageView)findViewById(R.id.iv_brand_img);
		menuBtn=(Button)findViewById(R.id.menuBtn);
		// Depends on tv_v_plage_num and iv_brand_img being found first, since it writes to both.
		initView();
		// side_drawer must exist before setListener, which attaches listeners to it.
		side_drawer = new DrawerView(this).initSlidingMenu();
		ExitApplication.getInstance().addActivity(this);
		// The receiver is registered before the service is started, so state broadcasts sent as it
		// comes up can reach it.
		initBroadcaseReseiver();
		bindService();//绑定服务
		setListener();
	}	
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onRestart() {
		super.onRestart();		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-runs initView on every return to the screen, so a plate number or brand saved while
		// away is shown.
		initView();
	}

	@Override
	protected void onPause() {		
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases only the binding; the service started with startService is not stopped here.
		unbindService(mServiceConnection);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceBroadcastReceiver);
	}
	
	private void initView()
	{		
		UILock =(UiWidget) findViewById(R.id.lock);
		UIOpen =(UiWidget) findViewById(R.id.open);
		UIStart =(UiWidget) findViewById(R.id.enginStart);
		UIStop=(UiWidget) findViewById(R.id.enginStop);
		chrome_center=(UiWidget) findViewById(R.id.chrome_center);
		
		// An empty stored plate number shows the placeholder text instead.
		if(!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.plateNum").isEmpty())
		tv_v_plage_num.setText(MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.plateNum"));
		else
			tv_v_plage_num.setText("车牌号未设置");
		
		if(!MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brandImg").isEmpty())
		{   //换品牌
			final String img=MyShared.GetStringShared(getApplicationContext(), "cn.ralremex.wisdom.var.brandImg");
			// The stored name is looked up as a drawable, and name plus "tanchu2x" gives the
			// centre image; e.g. "x" looks up "x" and "xtanchu2x". getIdentifier returns 0 for an
			// unknown name, and setBackgroundResource(0) clears the background.
			int resID=getResources().getIdentifier(img, "drawable", "cn.ralremex.wisdom");
			iv_brand_img.setBackgroundResource(resID);
			final String imgtanchu=img+"tanchu2x";
			int resTCID=getResources().getIdentifier(imgtanchu, "drawable", "cn.ralremex.wisdom");
			chrome_center.setBackgroundResource(resTCID);
		}	
		else
		{
			iv_brand_img.setBackgroundResource(R.drawable.wisdom);
			chrome_center.setBackgroundResource(R.drawable.wisdomtanchu2x);
		}		
	}
	
	private void setListener(){	
		menuBtn.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Toggles the drawer: open goes to content, closed opens the menu.
				if(side_drawer.isMenuShowing())
					side_drawer.showContent();
				else
					side_drawer.showMenu();
			}			
		});
		
		side_drawer.setOnClosedListener(new SlidingMenu.OnClosedListener(){
			@Override
			public void onClosed() {	
				//关闭菜单时不做处理
			}
		} );
		
		UILock.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "你点击了锁门");
				// While the service is unbound, the click only logs and no command is sent.
				if (mBleCorService!= null) 				                   
				       mBleCorService.CarCloselock();
			}			
		});
		
		UIOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "你点击了开门");
				if (mBleCorService!= null) 				                   
					mBleCorService.CarOpenlock();
			}			
		});
		
		UIStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "你点击了启动发动机");
				if (mBleCorService!= null) 				                   
					mBleCorService.CarStartEngine();			
			}			
		});
		
		UIStop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i(TAG, "你点击了熄火");
				if (mBleCorService!= null) 				                   
					mBleCorService.CarStopEngine();			
			}			
		});
	}	
	//注册广播
		private void initBroadcaseReseiver() {
			// Only these three actions are delivered to mServiceBroadcastReceiver; other cases in
			// its switch run only if a matching action is added here.
			final IntentFilter filter = new IntentFilter();
			filter.addAction("cn.ralremex.wisdom.BROADCAST_CONNECTION_STATE");
			filter.addAction("cn.ralremex.wisdom.BROADCAST_ERROR");
			filter.addAction("cn.ralremex.wisdom.DEVICE_READY");
			LocalBroadcastManager.getInstance(this).registerReceiver(mServiceBroadcastReceiver, filter);
		}		
	//返回键处理
	@Override
	public void onBackPressed() {	    
	  // Does not call super, so the default finish on back does not happen.
	  Log.i(TAG, "onBackPressed");
	}
	//返回键时回到桌面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back launches the home screen, and super still handles the key; the resulting
        // onBackPressed only logs, so the activity goes to the background instead of being
        // destroyed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
        return super.onKeyDown(keyCode, event);
    }
}

/*
 * Keeps one BLE link to a device address stored in shared preferences alive in the background, and
 * relays its events to the app through local broadcasts. onCreate reads the address and, only if
 * there is one, builds the scanner, the BleManager and three receivers (Bluetooth on/off, screen
 * on/off, phone state). onStartCommand adds a scan filter for that address and starts scanning. A
 * scan hit goes to BleManager.connect, whose callbacks land in the on* methods here and move the
 * shared flags mConnected, mConnectReady and mFirstConnected. Once the device is ready, the UART
 * profile sends fixed command strings, and its replies trigger vibration or sound according to
 * preferences. Disconnects and link loss alert the user and send a new start command so that
 * scanning resumes.
 */
package cn.ralremex.wisdom.ble;

import android.app.KeyguardManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.ralremex.wisdom.ble.bleScanner.BleScanCallback;
import cn.ralremex.wisdom.ble.bleScanner.BleStateListener;
import cn.ralremex.wisdom.ble.bleScanner.BluetoothLeScannerCompat;
import cn.ralremex.wisdom.ble.bleScanner.ScanFilter;
import cn.ralremex.wisdom.ble.bleScanner.ScanResult;
import cn.ralremex.wisdom.ble.bleScanner.ScanSettings;
import cn.ralremex.wisdom.ble.uart.UARTProfile;
import cn.ralremex.wisdom.common.PhoneManager;
import cn.ralremex.wisdom.common.ScreenListener;
import cn.ralremex.wisdom.util.DeviceAddressParser;
import cn.ralremex.wisdom.util.MyShared;
import cn.ralremex.wisdom.util.PlaySound;
import cn.ralremex.wisdom.widget.lockscreen.LockActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 监听于页面之下
 * 监听于手机状态
 * 管理蓝牙设备--蓝牙核心类，处理了连接的关闭，App的退出
 */
public class bleCorService extends Service implements BleManagerCallbacks {

	private static final String TAG = "bleCorService";

	/**
	 * Gives bound clients this service instance plus views of its address, name, connection flag
	 * and profile. Each getter reads the live field at call time, so the values change as
	 * callbacks run. getProfile goes through mBleManager, which is only set once onCreate or
	 * onStartCommand has built it and is nulled again by stopService and exitAPP.
	 */
	public class LocalBinder extends Binder {   //建立了本地链接的binder
		public bleCorService getService() {
			return bleCorService.this;
		}

		public String getDeviceAddress() {
			return mDeviceAddress;
		}

		public String getDeviceName() {
			return mDeviceName;
		}

		public boolean isConnected() {
			return mConnected;
		}

		public BleProfile getProfile() {
			return mBleManager.getProfile();
		}
	}

	/**
	 * Each bind creates a fresh binder, but all of them point at the same service instance; the
	 * method is protected so a subclass can hand out its own binder.
	 */
	protected LocalBinder getBinder() {
		return new LocalBinder();
	}

	@Override
	public IBinder onBind(Intent intent) { 
		mBinded = true;
		return getBinder();
	}

	@Override
	public final void onRebind(Intent intent) {
		mBinded = true;
	}

	@Override
	public final boolean onUnbind(Intent intent) {
		// Returning true makes Android call onRebind instead of onBind when a client binds again
		// later, which is why onRebind also sets mBinded.
		mBinded = false;
		return true;
	}

	/**
	 * True from onBind or onRebind until onUnbind.
	 */
	protected boolean mBinded; 

	private BleManager  mBleManager;      //蓝牙连接接口
	private BluetoothGatt mBluetoothGatt; // 连接的gatt
	private String mDeviceName;// 当地设备名称


	/**
	 * Set by onDeviceReady and cleared by disconnecting, disconnect, link loss and teardown; every
	 * Car* command requires it.
	 */
	private boolean mConnectReady; //设备ble准备就绪
	private boolean mConnected; //设备已经连接 	
	private boolean mActivityFinished;
	private boolean mUserDisconnected; // 用户是否手动disconnect了
	public PlaySound playSound;//报警用的

	UARTProfile mUart;
	Vibrator vib; // 声明一个振动器对象

	/** 蓝牙连接相关的常量 */
	// 蓝牙连接状态
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTED = 1;
	public static final int STATE_CONNECTING = 2;
	public static final int STATE_DISCONNECTING = 3;
	/**
	 * Sent by onLinklossOccur so receivers can tell link loss apart from an ordinary disconnect
	 * (STATE_DISCONNECTED). This class broadcasts CONNECTED, DISCONNECTING, DISCONNECTED and
	 * LINK_LOSS.
	 */
	public static final int STATE_LINK_LOSS = -1; //链接丢失
	// 蓝牙状态
	public static final int LE_STATE_OFF = 0;
	public static final int LE_STATE_ON = 1;
	public static final int LE_STATE_TRANING_ON = 2;
	public static final int LE_STATE_TRANING_OFF = 3;
	public static final int LE_STATE_MATCH_LOSS = -1;

	// ACTIONS
	final public static String BROADCAST_CONNECTION_STATE = "cn.ralremex.wisdom.BROADCAST_CONNECTION_STATE";
	final public static String BROADCAST_SERVICES_DISCOVERED = "cn.ralremex.wisdom.BROADCAST_SERVICES_DISCOVERED";
	final public static String BROADCAST_DEVICE_READY = "cn.ralremex.wisdom.DEVICE_READY";
	final public static String BROADCAST_ERROR = "cn.ralremex.wisdom.BROADCAST_ERROR";
	final public static String BROADCAST_BOND_STATE = "cn.ralremex.wisdom.BROADCAST_BOND_STATE";
	final public static String BROADCAST_BATTERY_LEVEL = "cn.ralremex.wisdom.BROADCAST_BATTERY_LEVEL";
	final public static String BROADCAST_STATE_ON = "cn.ralremex.wisdom.BROADCAST_STATE_ON ";
	final public static String BROADCAST_STATE_OFF = "cn.ralremex.wisdom.BROADCAST_STATE_OFF";
	final public static String BROADCAST_STATE_TURNING_ON = "cn.ralremex.wisdom.BROADCAST_STATE_TURNING_ON ";
	final public static String BROADCAST_STATE_TURNING_OFF = "cn.ralremex.wisdom.BROADCAST_STATE_TURNING_OFF";
	final public static String BROADCAST_SCAN_STATE = "cn.ralremex.wisdom.BROADCAST_SCAN_STATE";
	/**
	 * This action string ends in a space, as do BROADCAST_STATE_ON, BROADCAST_STATE_TURNING_ON and
	 * EXTRA_CAR_LOGO, so receivers must match by these constants rather than by a retyped literal.
	 */
	final public static String BROADCAST_UI = "cn.ralremex.wisdom.BROADCAST_UI ";

	// EXTRAS
	final public static String EXTRA_DEVICE_ADDRESS = "cn.ralremex.wisdom.EXTRA_DEVICE_ADDRESS";
	final public static String EXTRA_DEVICE_NAME = "cn.ralremex.wisdom.EXTRA_DEVICE_NAME";
	/**
	 * Carries one of the STATE_* ints in BROADCAST_CONNECTION_STATE.
	 */
	final public static String EXTRA_CONNECTION_STATE = "cn.ralremex.wisdom.EXTRA_CONNECTION_STATE";
	final public static String EXTRA_SERVICE_PRIMARY = "cn.ralremex.wisdom.EXTRA_SERVICE_PRIMARY";
	final public static String EXTRA_SERVICE_SECONDARY = "cn.ralremex.wisdom.EXTRA_SERVICE_SECONDARY";
	final public static String EXTRA_ERROR_MESSAGE = "cn.ralremex.wisdom.EXTRA_ERROR_MESSAGE";
	final public static String EXTRA_ERROR_CODE = "cn.ralremex.wisdom.EXTRA_ERROR_CODE";
	final public static String EXTRA_BATTERY_LEVEL = "cn.ralremex.wisdom.EXTRA_BATTERY_LEVEL";
	final public static String EXTRA_BOND_STATE = "cn.ralremex.wisdom.EXTRA_BOND_STATE";
	final public static String EXTRA_LE_STATE = "cn.ralremex.wisdom.EXTRA_LE_STATE";
	final public static String EXTRA_LE_STATE_ERROR = "cn.ralremex.wisdom.EXTRA_LE_STATE_ERROR";
	final public static String EXTRA_CAR_LOGO = "cn.ralremex.wisdom.EXTRA_CAR_LOGO ";


	private static final String ERROR_CONNECTION_STATE_CHANGE = "Error on connection state change";


	// 蓝牙连接
	private boolean mStartScan = false; //开始扫描
	/**
	 * Set true by onStartCommand before the address check and false by OnBleStateTurnOff.
	 */
	private boolean mIsInited = false;  //是否经过了初始化
	/**
	 * Gates every Car* command. Only onReadRemoteRssi sets it, once the first strong enough
	 * reading arrives after the device is ready; this class never sets it back to false.
	 */
	private boolean mCanWrite = false;  //是否是合法的可以执行操作的状态
	private String mDeviceAddress = ""; //声明设备的MAC地址
	/**
	 * Armed by onDeviceReady and cleared after the first qualifying RSSI reading or on any
	 * disconnect, so the nearby auto-unlock is sent at most once per ready event.
	 */
	private boolean mFirstConnected = false;    //重要变量，首次连接判断，主要用来控制是否发送附近自动开锁  

	/**
	 * Changed by the phone callbacks; screen events launch LockActivity only while this is true.
	 */
	private boolean mIsCallIdle = true;         //是否回到了Idle状态    
	
	private BleStateListener mBleStateListener; // 状态监听
	private ScreenListener mScreenListener;     // 监听App唤醒与睡眠
	private PhoneManager mPhoneManager;         // 手机状态监听
	private BleScanCallback mScanCallback;
	private BluetoothLeScannerCompat mScanner;
	private ScanSettings mScanSettings;
	/**
	 * Passed to every startScan call; each onStartCommand that has an address appends one more
	 * filter for the current address.
	 */
	List<ScanFilter> bleScanFilters;

	//流离预警锁项目中的全局变量
	private Intent mFxLockIntent = null;                    //用来访问LockActivity的意图
	private KeyguardManager mKeyguardManager = null;        
	/**
	 * Obtained in onCreate; OnBleStateTruningOn calls disableKeyguard on it.
	 */
	private KeyguardManager.KeyguardLock mKeyguardLock = null;              

	/**
	 * Broadcasts BROADCAST_UI with the given logo string as EXTRA_CAR_LOGO; the service does
	 * nothing else with it.
	 */
	public void onUpUI(String mLogo) {
		// Broadcast to others service components
		Log.i(TAG, "----蓝牙配对(匹配)成功--onBonded()---->>>");
		final Intent broadcast = new Intent(BROADCAST_UI);
		broadcast.putExtra(EXTRA_CAR_LOGO, mLogo);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}
	/**
	 * 初始化控件
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		//获取蓝牙地址并验证是否为空
		String mBleAdrress = MyShared.GetStringShared(
				getApplicationContext(),
				"cn.ralremex.wisdom.var.devicename");
		// A null or empty result means that no device is configured, and the rest of onCreate is
		// then skipped.
		mDeviceAddress = DeviceAddressParser.Str2Address(mBleAdrress);
		mUserDisconnected = false; // 此时可能正在连接，所以就认为没有执行过手动断开

		// With no address, everything below is skipped; onStartCommand runs it once an address
		// has been stored.
		if (mDeviceAddress == null || mDeviceAddress.equals("")) {
			Log.i(TAG, "MAC地址为空");
			return;
		}

		//报警提示音
		playSound = new PlaySound(bleCorService.this);
		// The service is both the context and the callbacks, so every connection event from
		// BleManager arrives in the on* methods below.
		mBleManager = new BleManager(this, this); 		 //提供蓝牙连接接口

		/* 注册蓝牙，扫描硬件状态监听器 */
		mScanCallback = new BleScanCallback(mBleScanCallbacks);// 扫描指定的蓝牙设备
		mScanner = BluetoothLeScannerCompat.getScanner();
		mScanSettings = new ScanSettings.Builder().build();	 //扫描的设置Settings
		bleScanFilters = new ArrayList<ScanFilter>(); 		 //扫描过滤器的初始化		
		mBleStateListener = new BleStateListener(mBleStateListenerCallbacks);  //注册蓝牙开关的状态监听，挂着的回调页面为当前页面
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// Every receiver registered here is unregistered in onDestroy, guarded by
		// mBleStateListener being non-null, which holds only if this block ran.
		registerReceiver(mBleStateListener, filter);       //设置蓝牙接收器和Intent的过滤器  
		//end监听蓝牙开关状态

		/**注册屏幕状态监听器*/
		mScreenListener = new ScreenListener(mMainScreenCallbacks);// 创建了一个监听对象
		IntentFilter mScreenFilter = new IntentFilter();
		mScreenFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// Maximum priority puts this receiver ahead of lower-priority receivers when the broadcast
		// is delivered in order.
		mScreenFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(mScreenListener, mScreenFilter);   //注册监听

		/**监听手机状态注册过滤器*/
		mPhoneManager = new PhoneManager(mPhoneCallbacks);  //注册电话监听服务
		IntentFilter mPhoneFilter = new IntentFilter();      //初始化一个Intent的过滤器 
		mPhoneFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);          //监听状态         
		mPhoneFilter.setPriority(Integer.MAX_VALUE);        //设置最高优先级        
		registerReceiver(mPhoneManager, mPhoneFilter);      //注册监听  


		//流离预警锁项目初始化
		mFxLockIntent = new Intent(bleCorService.this, LockActivity.class);
		// NEW_TASK is required because startActivity is called from a Service, which has no task
		// of its own.
		mFxLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		//获得键盘管理与键盘锁        
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		mKeyguardLock = mKeyguardManager.newKeyguardLock("FxLock 1");

		// Used by the disconnect, link-loss and UART reply alerts.
		vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);// 初始化vibrator

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(TAG,"服务已启动");
		//验证MAC地址是否为空，从主页面中解析过来的Intent
		if (intent != null && intent.hasExtra(EXTRA_DEVICE_ADDRESS)) {
			// The extra only has to be present; its value is ignored, and the address is read
			// again from preferences. A null intent or an intent without the extra clears the
			// address, so no scan is started.
			String mBleAdrress = MyShared.GetStringShared(
					getApplicationContext(),
					"cn.ralremex.wisdom.var.devicename");
			mDeviceAddress = DeviceAddressParser.Str2Address(mBleAdrress);
			Log.i(TAG,"intent传递过来的MAC地址为:"+mDeviceAddress);
		} else {
			mDeviceAddress = "";//无MAC地址的情况处理
		}

		mIsInited = true;  //初始化完成

		if (mDeviceAddress == null || mDeviceAddress.equals("")) {
			Log.i(TAG, "MAC地址为空");
			return super.onStartCommand(intent, START_STICKY, startId);
		}

		if (mScanner == null) { //创建服务时还没有MAC地址,初始化被跳过
			onCreate();
		}
		//开始扫描
		if (mScanCallback == null) {
			mScanCallback = new BleScanCallback(mBleScanCallbacks);// 扫描指定的蓝牙设备
		}
		if (mBleManager == null) {
			mBleManager = new BleManager(bleCorService.this, bleCorService.this);              
		}
		// Adds a filter so that the scanner reports only the device with the stored address.
		bleScanFilters.add(new ScanFilter.Builder() 
			.setDeviceAddress(mDeviceAddress).build());//添加过滤器,指定特定的扫描目标(MAC地址)

		// Scans only when the scanner exists and the adapter is on. Otherwise mStartScan stays
		// false, and OnBleStateTurnOn starts the scan once Bluetooth is switched on.
		if (mScanner != null && mScanner.IsBleEnabled()) {  
			//扫描器未死且蓝牙没有关闭，可以进行扫描
			Log.i(TAG,"----onStartCommand中蓝牙扫描器已激活--->>");

			if(mScanSettings==null){
				mScanSettings = new ScanSettings.Builder().build();
			}
			if(bleScanFilters==null||bleScanFilters.size()==0){
				bleScanFilters = new ArrayList<ScanFilter>();
				bleScanFilters.add(new ScanFilter.Builder()
				.setDeviceAddress(mDeviceAddress).build());
			}

			// The flag only records that a scan was requested.
			mScanner.startScan(bleScanFilters, mScanSettings, mScanCallback);  //开始扫描
			mStartScan = true;  //扫描开始
		}else{
			Log.i(TAG, "----onStartComman中蓝牙扫描器没有激活---->");
			mStartScan = false;
		}

		if(!mScanner.IsBleEnabled()){
			Log.i(TAG,"-----请打开蓝牙---->>");
		}

		return super.onStartCommand(intent, START_STICKY, startId);
	}

	/**
	 * Set only by onDestroy; once set, stopService skips its restart step.
	 */
	private boolean mDestroyed = false; //服务销毁中,stopService不再重启服务

	@Override
	public void onDestroy() {
		Log.i(TAG, "---Service Destroy--->>");
		// Must be set before stopService runs below, or stopService would start the service again
		// while it is being destroyed.
		mDestroyed = true;
		// Unregistering a receiver that was never registered throws IllegalArgumentException, so
		// the listener field serves as the sign that onCreate registered all three.
		if (mBleStateListener != null) { //onCreate中注册过的接收器
			unregisterReceiver(mBleStateListener);
			unregisterReceiver(mScreenListener);
			unregisterReceiver(mPhoneManager);
			mScanner.stopScan(mScanCallback);// 停止扫描
		}
		stopService();
	}

	/**
	 * This tears down the connection and then sends a new start command with the stored address,
	 * except when onDestroy calls it: a destroyed service is not started again.
	 */
	protected void stopService() {
		mConnectReady = false;
		Log.i(TAG,"Stopping service...");
		// The teardown runs only when an address is known. The restart below runs either way,
		// unless the service is being destroyed.
		if (mDeviceAddress == null || mDeviceAddress.equals("")) {
			Log.i(TAG, "MAC地址为空");
		} else {
			// Releases the UART profile and closes the BleManager, then nulls both so the next
			// start builds fresh ones.
			mConnected = false;
			mConnectReady = false;
			// 释放UART接口（设备就绪前可能尚未获得）
			if (mUart != null) {
				mUart.release();
			}
			mUart = null;
			if (mBleManager != null) { //连接丢失后已关闭过
				mBleManager.close();// 清空工作
			}
			mBleManager = null;

			stopSelf(); //关闭服务
		}

		// When called from onDestroy the method ends here. Any other caller reaches the restart
		// below.
		if (mDestroyed) {
			return;
		}
		//重新启动服务,并传递地址
		Intent intent = new Intent();                                   //新建一个内部的意图        
		// Reads the address again from preferences so the restart picks up any newly stored
		// device; onStartCommand checks only that the extra is present.
		String mBleAdrress = MyShared.GetStringShared(
				getApplicationContext(), "cn.ralremex.wisdom.var.devicename");     //赋值            
		mDeviceAddress = DeviceAddressParser.Str2Address(mBleAdrress);  //赋值          
		intent.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);          // 传输内存数据       
		intent.setClass(this, bleCorService.class);                     // 当前类       
		startService(intent);
	}

	/**
	 * Sends the same restart command as stopService but does no teardown and has no mDestroyed
	 * check, so the existing BleManager and UART profile stay in place.
	 */
	protected void DisconnectedStopService() {
		//重新启动服务,并传递地址
		Intent intent = new Intent();                                   //新建一个内部的意图        
		String mBleAdrress = MyShared.GetStringShared(
				getApplicationContext(), "cn.ralremex.wisdom.var.devicename");     //赋值            
		mDeviceAddress = DeviceAddressParser.Str2Address(mBleAdrress);  //赋值          
		intent.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);          // 传输内存数据       
		intent.setClass(this, bleCorService.class);                     // 当前类       
		startService(intent);
	}

	/**
	 * Called from the app on exit. With an address it disconnects if connected, closes the
	 * manager, stops scanning, closes the shared scanner and nulls the address. Then stopSelf
	 * leads to onDestroy, where stopService finds no address and mDestroyed set, so it neither
	 * tears down again nor restarts.
	 */
	public void exitAPP(){
		Log.i(TAG,"---------程序正在退出中---->>");
		if (mDeviceAddress == null || mDeviceAddress.equals("")) {
			Log.i(TAG, "MAC地址为空");
		} else {
			if(mConnected){
				mBleManager.disconnect();
			}
			if(mBleManager != null){ //正在连接时也要关闭
				mBleManager.close();
			}

			//将所有的对象置空
			mUart = null;
			mBleManager = null;
			mConnected = false;
			mConnectReady = false;

			// 扫描的关闭
			if (mStartScan||mScanner.IsBleEnabled()) {
				mScanner.stopScan(mScanCallback);
			}
			// With the address null, the Bluetooth on callbacks return early and do not start
			// scanning again.
			mDeviceAddress = null;

			BluetoothLeScannerCompat.CloseScanner();
		}

		Log.i(TAG,"---------[已关闭许多对象]程序正在退出中---->>");

		stopSelf();
	}

	// 已连接上
	@Override
	public void onDeviceConnected() {
		// The target was found, so scanning stops and the shared scanner is closed before the
		// connected state is broadcast with the address and name.
		Log.i(TAG, "----已连接成功onDeviceConnected()---->");
		mConnected = true;

		mScanner.stopScan(mScanCallback);// 停止扫描
		BluetoothLeScannerCompat.CloseScanner();//关闭扫描器

		mStartScan = false;  //扫描状态取消

		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);	
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_CONNECTED);            
		broadcast.putExtra(EXTRA_DEVICE_ADDRESS, mDeviceAddress);               
		broadcast.putExtra(EXTRA_DEVICE_NAME, mDeviceName);

		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);       

	}

	@Override
	public void onDeviceDisconnecting() {
		Log.i(TAG,"----蓝牙正在断开中--onDeviceDisconnecting()---->>>");
		// Clearing these stops onReadRemoteRssi from sending the auto-unlock while the link is
		// going down.
		mConnectReady = false;
		mFirstConnected = false;

		// 状态改变
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTING);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

	}

	/**
	 * Returns true unconditionally; a subclass can override it.
	 */
	protected boolean stopWhenDisconnected() {
		return true;
	}

	// 已断开连接
	@Override
	public void onDeviceDisconnected() {
		// Clears the flags first, so that Car* commands are refused from here on.
		mConnected = false;
		mConnectReady = false;
		mFirstConnected = false;

		Log.i(TAG,"----蓝牙已经断开--onDeviceDisconnected()---->>>");
		// 状态改变
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_DISCONNECTED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
		//判断提醒方式---SharePrefence
		if(MyShared.GetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.vibrationTip")){
			// Android reads this array as off/on durations starting with a delay: wait 500 ms,
			// vibrate 500, pause 500, vibrate 500, pause 500, vibrate 500. That gives three pulses
			// over 3 s, and -1 means no repeat.
			long[] pattern = { 500, 500, 500, 500, 500, 500 };
			vib.vibrate(pattern, -1);
		}
		if( MyShared.GetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.soundTip"))
		{
			// Sound id 3 played once; each alert is chosen separately by its own preference.
			playsound(3, 1);    //播放报警声音
		}		
		//断开连接之后需要重启服务
		DisconnectedStopService();

	}

	@Override
	public void onLinklossOccur() {
		// Unlike onDeviceDisconnected, this ends with stopService, so the UART profile and
		// BleManager are released before the restart command is sent.
		mConnected = false;
		mConnectReady = false;
		mFirstConnected = false;

		Log.i(TAG,"----蓝牙连接丢失--onLinklossOccur()---->>>");
		final Intent broadcast = new Intent(BROADCAST_CONNECTION_STATE);      
		broadcast.putExtra(EXTRA_CONNECTION_STATE, STATE_LINK_LOSS);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
		//判断提醒方式---SharePrefence
		if(MyShared.GetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.vibrationTip")){
			long[] pattern = { 500, 500, 500, 500, 500, 500 };
			vib.vibrate(pattern, -1);
		}
		if( MyShared.GetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.soundTip"))
		{
			playsound(3, 1);
		}		
		//此时先停服务再开服务，断开连接之后需要重启服务
		stopService();
	}

	@Override
	public void onServicesDiscovered(boolean optionalServicesFound) {

		// EXTRA_SERVICE_PRIMARY is true here; onDeviceNotSupported sends the same action with both
		// extras false, so receivers tell the two apart by that extra.
		final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
		broadcast.putExtra(EXTRA_SERVICE_PRIMARY, true);
		broadcast.putExtra(EXTRA_SERVICE_SECONDARY, optionalServicesFound);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

	}

	@Override
	public void onDeviceReady() {
		Log.i(TAG, "ble Ready准备就绪！");
		mConnectReady = true; // 标志准备就绪
		// The cast means the manager's profile must be a UARTProfile. Registering mUartCallbacks
		// routes the device's replies into onRecivedData.
		mUart = (UARTProfile) mBleManager.getProfile();//获得UART接口
		if (mUart != null) {
			mUart.initCallbacks(mUartCallbacks); // 初始化回调接口
		}
		// 控制首次连接标志位，防止程序查询上面的信号强度的时候重复开锁
		mFirstConnected = true;

		// Send broadcast to others service components
		final Intent broadcast = new Intent(BROADCAST_DEVICE_READY);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

	}

	@Override
	public void onBondingRequired() {
		// Broadcast it(为了其他服务组件)
		Log.i(TAG, "----蓝牙配对(匹配)中--onBondingRequired()---->>>");
		final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
		broadcast.putExtra(EXTRA_BOND_STATE,
				BluetoothDevice.BOND_BONDING);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}

	@Override
	public void onBonded() {
		// Broadcast it
		Log.i(TAG, "----蓝牙配对(匹配)成功--onBonded()---->>>");
		final Intent broadcast = new Intent(BROADCAST_BOND_STATE);
		broadcast.putExtra(EXTRA_BOND_STATE,
				BluetoothDevice.BOND_BONDED);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);

	}

	@Override
	public void onReadRemoteRssi(int rssi) {
		// Requires a physical connection, a ready device and the first-connection flag, and a
		// reading above -95 dBm. For example, -80 passes and -100 fails; after a failed reading
		// the flag stays set and the next reading is tried again.
		if (mBleManager.getConnectState()
				&&rssi > -95 && (mConnectReady && mFirstConnected)) { 
			//蓝牙处于物理连接状态,且准备完毕,并且是首次连接成功
			mCanWrite = true;

			if(MyShared.GetBooleanShared(getApplicationContext(),
					"cn.ralremex.wisdom.var.nearUNLock")){
				CarOpenlock();                           //发送控制
			}
			// Cleared whether or not nearUNLock is on, so later RSSI readings do not send the
			// command again.
			mFirstConnected = false;
		}
	}

	@Override
	public void onError(String message, int errorCode) {
		// Broadcasts the message and code first, then disconnects and runs stopService, which
		// closes the manager and sends the restart command.
		final Intent broadcast = new Intent(BROADCAST_ERROR);
		broadcast.putExtra(EXTRA_ERROR_MESSAGE, message);
		broadcast.putExtra(EXTRA_ERROR_CODE, errorCode);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
		// After post an error, we disconnect from the device
		mBleManager.disconnect();
		stopService();
	}

	@Override
	public void onDeviceNotSupported() {    
		final Intent broadcast = new Intent(BROADCAST_SERVICES_DISCOVERED);
		broadcast.putExtra(EXTRA_SERVICE_PRIMARY, false);
		broadcast.putExtra(EXTRA_SERVICE_SECONDARY, false);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
	}

	protected String getDeviceAddress() {
		return mDeviceAddress;
	}

	protected String getDeviceName() {
		return mDeviceName;
	}

	protected boolean isConnected() {
		return mConnected;
	}

	//汽车控制方法，可以提供给Activity使用
	private String mReqCmd = "";

	//唤醒车
	public void CarWakeup() {
		// Each Car* method stores its fixed string in mReqCmd and sends it only when the UART
		// profile and manager exist, the device is ready and mCanWrite is set. Otherwise the
		// command is dropped with no error and no queue.
		mReqCmd ="$C:00,00\r\n";
		if (mUart != null&&mBleManager!=null&&
				mConnectReady&&mCanWrite) {
			mUart.send(mReqCmd);
		}
	}

	//开锁
	public void CarOpenlock() {
		// Uses the same gate as CarWakeup; this is the command that onReadRemoteRssi sends when
		// nearUNLock is on.
		mReqCmd = "$C:06,06\r\n";
		if (mUart != null&&mBleManager!=null&&
				mConnectReady&&mCanWrite) {
			mUart.send(mReqCmd);
		}
	}

	//点火
	public void CarStartEngine() {
		mReqCmd = "$C:02,02\r\n";
		if (mUart != null&&mBleManager!=null&&
				mConnectReady&&mCanWrite) {
			mUart.send(mReqCmd);
		}
	}
	//熄火
	public void CarStopEngine() {
		mReqCmd = "$C:04,04\r\n";
		if (mUart != null&&mBleManager!=null&&
				mConnectReady&&mCanWrite) {
			mUart.send(mReqCmd);
		}
	}

	//锁车
	public void CarCloselock() {
		mReqCmd = "$C:08,08\r\n";
		if (mUart != null&&mBleManager!=null&&
				mConnectReady&&mCanWrite) {
			mUart.send(mReqCmd);
		}
	}

	//播放报警
	public void playsound(int sound, int loop) {
		// playSound is created only in onCreate once an address is known, so this requires that
		// step to have run.
		playSound.play(sound, loop);
	}

	//------------------------内部工作调用或者回调------------------------------

	//扫描结果回调
	private BleScanCallback.BleScanCallbacks mBleScanCallbacks = new BleScanCallback.BleScanCallbacks() {
		@Override
		public void onBleScanResult(int callbackType, ScanResult result) {
			Log.i(TAG,"扫描到蓝牙，状态信息："+callbackType+" : "+ 
					result.getScanRecord().getDeviceName()+ " : "
					+ result.getDevice().getAddress()+" : "
					+result.getDevice().getBondState());
			// The scan filter limits results to the stored address; each result received here is
			// handed to BleManager.connect.
			BluetoothDevice device = result.getDevice();
			mBleManager.connect(device); //连接蓝牙
		}

		@Override
		public void onBleScanFailed(int errorCode) {
			Log.i(TAG, "蓝牙扫描器无法启动，错误代码: "+errorCode);
		}

		@Override
		public void onBleBatchScanResults(List<ScanResult> results) {
			Log.i(TAG,"扫描到批量结果："+results);
		}

	};

	//监听蓝牙开关 
	private BleStateListener.BleStateListenerCallbacks mBleStateListenerCallbacks = new BleStateListener.BleStateListenerCallbacks() {

		@Override
		public void OnBleStateTruningOn() {
			Log.i(TAG, "蓝牙打开中");

			// Without a stored address there is nothing to scan for, so the setup is skipped.
			if (mDeviceAddress == null || mDeviceAddress.equals("")) {
				Log.i(TAG, "MAC地址为空");
				return;
			}

			//解除键盘锁
			mKeyguardLock.disableKeyguard();
			// Rebuilds scanner objects that may be missing, so that OnBleStateTurnOn can start
			// scanning straight away.
			if (mScanner == null) {               //防止意外情况
				mScanner = BluetoothLeScannerCompat.getScanner();
			}
			if (mScanSettings == null) {
				mScanSettings = new ScanSettings.Builder().build();
			}
			if (bleScanFilters == null
					|| bleScanFilters.size() == 0) {
				bleScanFilters.add(new ScanFilter.Builder()
				.setDeviceAddress(mDeviceAddress).build());
			}

		}

		@Override
		public void OnBleStateTurnOn() {
			Log.i(TAG, "----蓝牙状态监听回调中：蓝牙已经打开---->>");	
			Log.i(TAG, "----蓝牙状态监听回调中：蓝牙已经打开---->>"+mDeviceAddress);
			if (mDeviceAddress == null || mDeviceAddress.equals("")) {
				Log.i(TAG, "MAC地址为空");
				return;
			}

			if(mScanner==null){               //防止意外情况
				mScanner =  BluetoothLeScannerCompat.getScanner();
			}
			if(mScanCallback==null){
				mScanCallback = new BleScanCallback(mBleScanCallbacks);
			}

			// Same scan start as in onStartCommand, run once the adapter reports that it is on.
			if (mScanner != null && mScanner.IsBleEnabled()) {  
				//扫描器未死且蓝牙没有关闭，可以进行扫描
				Log.i(TAG,"----蓝牙状态监听回调中：蓝牙扫描器已激活---->>");

				if(mScanSettings==null){
					mScanSettings = new ScanSettings.Builder().build();
				}
				if(bleScanFilters==null||bleScanFilters.size()==0){
					bleScanFilters.add(new ScanFilter.Builder()
					.setDeviceAddress(mDeviceAddress).build());
				}

				mScanner.startScan(bleScanFilters, mScanSettings, mScanCallback);  //开始扫描
				mStartScan = true;  //扫描开始
				
			}else{
				Log.i(TAG, "----蓝牙状态监听回调中：蓝牙扫描器没有激活---->");
				mStartScan = false;
			}

		}

		@Override
		public void OnBleSteteTurningOff() { 
			Log.i(TAG, "蓝牙关闭中");

			// Stops the scan before the adapter goes off; mStartScan records that no scan is
			// running.
			mScanner.stopScan(mScanCallback);
			mStartScan = false;
		}

		@Override
		public void OnBleStateTurnOff() { 
			Log.i(TAG, "蓝牙已经关闭");

			// 扫描器关闭
			BluetoothLeScannerCompat.CloseScanner();
			mBleManager.close();    //关闭连接
			mIsInited = false;      //没有完成初始化
		}

	};

	//监听设备传送过来的回调
	private UARTProfile.UartCallbacks mUartCallbacks = new UARTProfile.UartCallbacks() {

		@Override
		public void onWriteFinished() {
		}

		@Override
		public void onRecivedData(String data) {

			// The first two characters classify the message: "$A" is a reply and "$I" is a report.
			// For example, "$A:03,00\r\n" gives "$A" here and "03,00" from substring(3, 8). A
			// reply shorter than eight characters makes that substring call throw.
			String mRecData = data.substring(0, 2);

			switch (mRecData) {
			//应答信息
			case "$A": {
				String mCmd = data.substring(3, 8);
				Log.i(TAG,"----应答信息--->"+mCmd);

				// Each of the four codes below triggers its own sound id and vibration, each
				// enabled by its own preference. Any other code is only logged.
				if(mCmd.equals("03,00")){
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.soundTip")){
						playsound(1, 1);    //播放报警声音
					}
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.vibrationTip")){
						vib.vibrate(500);
					}
				}
				if(mCmd.equals("05,00")){
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.vibrationTip")){
						vib.vibrate(500);
					}
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.soundTip")){
						playsound(2, 1);
					}
				}
				if(mCmd.equals("07,00")){
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.vibrationTip")){
						vib.vibrate(500);
					}
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.soundTip")){
						Log.i(TAG,"音量为："+MyShared.GetLongShared(getApplicationContext(), "cn.ralremex.wisdom.var.soundVolume"));
						playsound(3, 1);    //第二个参数是重复次数,不是音量
					}
				}
				// This code gets the same three-pulse pattern and sound id 3 as link loss.
				if(mCmd.equals("09,00")){
					// 第二个参数-1表示不重复
					long[] pattern = {500, 500, 500, 500, 500, 500};    
					// 开启震动  
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.vibrationTip")){
						vib.vibrate(pattern, -1);
					}
					if(MyShared.GetBooleanShared(getApplicationContext(),
							"cn.ralremex.wisdom.var.soundTip")){
						playsound(3, 1);
					}
				}
			}
				break;

			//汇报信息
			case "$I": { 
				Log.i(TAG,"----汇报信息---->"+data);
			}
				break;
			default:
				break;
			}
		}

	};
	
	private ScreenListener.MainScreenCallbacks mMainScreenCallbacks = new ScreenListener.MainScreenCallbacks() {

		@Override
		public void OnScreenOn() {
			// Screen on and screen off both launch LockActivity, but only when no call is active
			// and the adapter is on.
			if(mIsCallIdle&&mScanner.IsBleEnabled())  //只有在不通话以及蓝牙开着的情况
			{                                         
				Log.i(TAG, "SCREEN ON");              
				startActivity(mFxLockIntent);         
			}

		}

		@Override
		public void OnScreenOff() {
			if(mIsCallIdle&&mScanner.IsBleEnabled())  //只有在不通话以及蓝牙开着的情况
			{  
				Log.i(TAG, "SCREEN ON");  
				startActivity(mFxLockIntent);
			}
		}

	};


	//手机监听部分
	// 手机状态监控,需要知道手机状态，防止影响通话，当正在通话的时候需要将锁屏程序关闭
	private PhoneManager.PhoneCallbacks mPhoneCallbacks = new PhoneManager.PhoneCallbacks() {

		@Override
		public void OnCall() {
			// A call sets mIsCallIdle false so that screen events stop opening the lock screen
			// during the call; OnIdle sets it back to true.
			Log.i(TAG,"有电话进入");
			mIsCallIdle = false; // 此时不为空闲
		}

		@Override
		public void OnIdle() { // 电话也是完全空闲
			Log.i(TAG,"手机空闲");
			mIsCallIdle = true;
		}
	};



}

/*
 * Broadcast receiver that turns phone-state broadcasts into two callbacks. It calls OnIdle when no
 * call is active and OnCall when the phone is ringing or off-hook. The state is read from
 * TelephonyManager when the broadcast arrives, and the incoming number is only logged. If the
 * callbacks object is null, only logging happens.
 */
package cn.ralremex.wisdom.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

public class PhoneManager extends BroadcastReceiver {

	private PhoneCallbacks mCallbacks;
	private static String TAG = "PhoneManager";
	TelephonyManager mTelManager;
	
	public PhoneManager(PhoneCallbacks callbacks) {
		mCallbacks = callbacks;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Any other action this receiver is registered for is ignored.
		if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
			doReceivePhone(context, intent);
		}
	}
	
	public void doReceivePhone(Context context, Intent intent) {
		// 来电号码
		String phoneNum = intent
				.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

		mTelManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		// The state comes from the system service at delivery time, not from the state extra
		// carried in the broadcast.
		int state = mTelManager.getCallState(); // 取得状态码

		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE: // 无任何状态
			Log.i(TAG, "CALL_STATE_IDLE........");
			
			if(mCallbacks != null)
			{
				mCallbacks.OnIdle();
			}
			
			break;

		case TelephonyManager.CALL_STATE_RINGING: // 来电
			Log.i(TAG, "CALL_STATE_RINGING........" + phoneNum);

			if(mCallbacks != null)
			{
				mCallbacks.OnCall();
			}
			break;

		// Ringing and off-hook both map to OnCall, so listeners cannot tell an incoming call from
		// an answered or outgoing one.
		case TelephonyManager.CALL_STATE_OFFHOOK: // 接听或拨出
			Log.i(TAG, "CALL_STATE_OFFHOOK........");
			if(mCallbacks != null)
			{
				mCallbacks.OnCall();
			}
			break;
		default:
			break;
		}

	}
	
	public interface PhoneCallbacks 
	{
		public void OnIdle();
		public void OnCall();
	}

}

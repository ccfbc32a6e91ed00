/*
 * Receiver that forwards screen-on and screen-off broadcasts to the MainScreenCallbacks given to
 * its constructor, logging each one.
 */
package cn.ralremex.wisdom.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * 监听屏幕点亮与关闭
 *
 */
public class ScreenListener extends BroadcastReceiver {

	private static String TAG = "ScreenListener";
	private MainScreenCallbacks mCallbacks;
	
	public ScreenListener(MainScreenCallbacks callbacks) {
		
        // When callbacks is null, mCallbacks stays null.
        if (callbacks != null)
        {
            mCallbacks = callbacks;
        }
	}
		

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// Actions other than screen on and screen off fall through with no callback.
		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			Log.i(TAG, "在主屏幕中打开");
			mCallbacks.OnScreenOn();
		}else if(Intent.ACTION_SCREEN_OFF.equals(action)){
			Log.i(TAG, "在主屏幕中关闭");
			mCallbacks.OnScreenOff();
		}
	
	}
	
	/**
     * 屏幕状态变化的回调接口
     */
    public interface MainScreenCallbacks 
    {
        public void OnScreenOff();
        public void OnScreenOn();
    }
	
}

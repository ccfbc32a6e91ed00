/*
 * Application subclass that stores itself in the static mContext during onCreate and offers static
 * helpers. isNetworkConnected reports whether a network is active and, when none is, asks a static
 * Handler to show a toast on the caller's Context. hideSoftInput reads the input service from
 * mContext, so it needs onCreate to have run first. The path constants are fixed strings under the
 * external storage root.
 */
package cn.ralremex.wisdom.http;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * 全局属性管理类和操作方法
 */

public class MyApplication extends Application {

    public static MyApplication mContext;
    public static final String BASEDIR = "/sdcard/pocketshop/";
    public static final String URI_IMG_DEFAULT = "/mnt/sdcard/pocketshop/default.jpg"; // 默认图片地址
    public static final String URI_IMG = "/mnt/sdcard/pocketshop/img/";  // 图片存放地址


    /******************************************检查网络**********************************/
    /**
     * 检查是否有可用的网络
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A network still connecting counts as available, so true does not guarantee a usable link
        // yet.
        boolean isAvalible = ni != null && ni.isConnectedOrConnecting();
        if (!isAvalible) {
            // what=1 marks the no-network case, and obj carries the Context the handler casts back
            // for the toast.
            Message msg = new Message();
            msg.what = 1;
            msg.obj = context;
            mHandler.sendMessage(msg);// 通知UI,无网络可用
        }
        return isAvalible;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class, and
     * the toast is shown on that thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Toast.makeText((Context) msg.obj, "无法连接到网络，请检查网络连接!", Toast.LENGTH_LONG).show();
            }
        }
    };


    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is forced shown and then hidden at once from the view's window token, so it
        // ends up hidden.
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
    }
}

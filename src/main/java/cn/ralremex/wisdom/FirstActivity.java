/*
 * Splash screen: it shows the welcome layout, seeds three boolean settings in shared preferences
 * and plays the welcome animation on the whole layout. When the animation ends, it opens
 * MainActivity if a user name is stored, or LoginActivity otherwise, and then finishes itself.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import cn.ralremex.wisdom.util.MyShared;

public class FirstActivity extends Activity
{

	/**
	 * Created in onCreate on the main thread, so runnables posted to it run there.
	 */
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Inflating the root view here keeps a reference to it, and the welcome animation is
		// started on that view at the end of onCreate.
		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_first, null);
		setContentView(rootview);// 绑定布局
		mHandler = new Handler();
		// These three settings start as true; a choice the user has stored is kept.
		SharedPreferences shared = getSharedPreferences("cn.ralremex.wisdom.shared", MODE_PRIVATE);
		if (!shared.contains("cn.ralremex.wisdom.var.nearUNLock"))
			MyShared.SetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.nearUNLock", true);
		if (!shared.contains("cn.ralremex.wisdom.var.soundTip"))
			MyShared.SetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.soundTip", true);
		if (!shared.contains("cn.ralremex.wisdom.var.vibrationTip"))
			MyShared.SetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.vibrationTip", true);
		// 加载欢迎动画
		Animation Anim = AnimationUtils.loadAnimation(this, R.anim.welcome_anim);
		Anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{

			}

			@Override
			public void onAnimationRepeat(Animation arg0)
			{

			}

			// Navigation is posted to mHandler, so it runs as a separate main-thread message after
			// this callback returns.
			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// 动画结束后跳转
				mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						// GetStringShared must return a non-null string here, or isEmpty throws.
						if(!MyShared.GetStringShared(getApplicationContext(), "user.default.username").isEmpty())
						{  Intent login_intent = new Intent(FirstActivity.this, MainActivity.class);// 已保存用户名，进入主界面
							startActivity(login_intent);
							finish();// 结束闪屏界面
						}
						else
						{
							Intent intent = new Intent(FirstActivity.this, LoginActivity.class);// 进入登录界面
							startActivity(intent);
							finish();// 结束闪屏界面
						}

					}

				});

			}
		});

		// The listener is attached before the animation starts, so its end triggers the
		// navigation.
		rootview.startAnimation(Anim);// 绑定动画
		
		ExitApplication.getInstance().addActivity(this);
	}

}

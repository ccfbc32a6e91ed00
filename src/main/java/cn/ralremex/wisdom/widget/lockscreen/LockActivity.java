/*
 * Shows a clock over the keyguard. The window flag is added before the content view is set. The
 * time and date are refreshed on every resume rather than ticking while shown, and a tap anywhere
 * on the root layout closes the screen.
 */
package cn.ralremex.wisdom.widget.lockscreen;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.Date;

import cn.ralremex.wisdom.R;

/**
 * 锁屏界面：显示在系统锁屏之上，显示时间与日期，点击关闭
 */
public class LockActivity extends Activity {

	private TextView m_time;
	private TextView m_date;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		setContentView(R.layout.activity_lock);
		m_time = (TextView) findViewById(R.id.m_time);
		m_date = (TextView) findViewById(R.id.m_date);
		findViewById(R.id.id_main_ly).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Date now = new Date();
		// HH is the 24-hour clock, so 9:05 in the evening shows as 21:05.
		m_time.setText(DateFormat.format("HH:mm", now));
		m_date.setText(DateFormat.format("yyyy年M月d日 EEEE", now));
	}
}

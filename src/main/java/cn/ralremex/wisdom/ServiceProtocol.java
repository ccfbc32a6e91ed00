/*
 * Shows the service agreement from the bundled asset serviceprotocol.html in a WebView with
 * JavaScript enabled and a transparent background, registers itself with ExitApplication, and
 * closes when the back button is pressed.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

/**
 * 服务协议
 */
public class ServiceProtocol extends Activity implements View.OnClickListener {
	private Button xieyiBack;
	private WebView service_protocol;
	
	final String mimeType = "text/html";
    final String encoding = "utf-8";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_protocol);
		xieyiBack = (Button) findViewById(R.id.xieyiBack);
		xieyiBack.setOnClickListener(this);
		
		service_protocol=(WebView) findViewById(R.id.ww_service_protocol);
	
		//设置支持JavaScript
		WebSettings browserSettings = service_protocol.getSettings();  
		browserSettings.setJavaScriptEnabled(true);
		//背景不能选择浏览器白色
		service_protocol.setBackgroundColor(0);
		
		service_protocol.loadUrl("file:///android_asset/"
				+ "serviceprotocol.html");
		
		//添加到activity堆栈里面
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xieyiBack:
			finish();
			break;
		default:
			break;
		}
	}
}

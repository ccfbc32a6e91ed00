/*
 * Shows a bundled HTML page from the app's assets inside a WebView, with a back button that closes
 * the screen. The activity also registers itself with the shared ExitApplication instance.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

public class AboutQizhi extends Activity implements View.OnClickListener {
    private Button aboutBack;
    private WebView ww_about_widsom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_qizhi);
        initView();

        aboutBack.setOnClickListener(this);
        ExitApplication.getInstance().addActivity(this);
    }

    private void initView() {
        aboutBack =(Button) findViewById(R.id.about_wisdom_Back);
        ww_about_widsom = (WebView) findViewById(R.id.ww_about_widsom);
        ww_about_widsom.getSettings().setJavaScriptEnabled(true);
        // Colour 0 is fully transparent, so the layout's own background shows through behind the
        // page.
        ww_about_widsom.setBackgroundColor(0);
        ww_about_widsom.loadUrl("file:///android_asset/aboutWisdom.html");
        ExitApplication.getInstance().addActivity(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this listener, so any other id falls through to the
        // empty default.
        switch (v.getId()){
            case R.id.about_wisdom_Back:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Shows an HTML page bundled with the app in a WebView, with a back button that finishes the
 * screen; the activity also registers with ExitApplication so that logging out closes it.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

/**
 * 新功能介绍：在WebView中显示随应用打包的页面。
 */
public class NewApplyActivity extends Activity implements View.OnClickListener {
    private Button applyBack;
    private WebView ww_new_apply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_apply);
        initView();

        applyBack.setOnClickListener(this);
        // Registering here puts this screen on the list that ExitApplication.exit finishes when
        // the account logs out.
        ExitApplication.getInstance().addActivity(this);
    }

    private void initView() {
        applyBack = (Button) findViewById(R.id.apply_wisdom_Back);
        ww_new_apply = (WebView) findViewById(R.id.ww_new_apply);
        // Colour 0 is fully transparent, so the layout's background shows through any transparent
        // areas of the page.
        ww_new_apply.setBackgroundColor(0);
        ww_new_apply.loadUrl("file:///android_asset/newApply.html");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.apply_wisdom_Back:
                finish();
                break;
            default:
                break;
        }
    }
}

/*
 * Presents a switch for the automatic-unlock setting, backed by the boolean
 * "cn.ralremex.wisdom.var.nearUNLock" in MyShared. The switch is set from the stored value when
 * the screen is built. Every later toggle writes the new value back and shows a toast.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.ralremex.wisdom.util.MyShared;

public class AutoUNLockItem extends Activity implements View.OnClickListener {
    private static final String TAG = "AutoUNLockItem";
    private Button unlock_Item_Back;
    private ToggleButton def_un_lock_btn;
    private RelativeLayout rl_def_unlock_set,
                            rl_custom_unlock_set;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_unlock_item);
        initView();
    }

    private void initView(){
        rl_def_unlock_set = (RelativeLayout) findViewById(R.id.rl_def_unlock_set);
        def_un_lock_btn = (ToggleButton) findViewById(R.id.def_un_lock_btn);
        unlock_Item_Back = (Button) findViewById(R.id.unlocak_set_Back);
        // The initial state is applied before the listener is attached, so setting it here neither
        // rewrites the preference nor shows a toast.
        if(MyShared.GetBooleanShared(getApplicationContext(),"cn.ralremex.wisdom.var.nearUNLock")){
            def_un_lock_btn.setChecked(true);
            // The button drawable is swapped by hand alongside the checked state, using the
            // separate on and off images.
            def_un_lock_btn.setButtonDrawable(R.drawable.ios7_switch_on);
        }else {
            def_un_lock_btn.setChecked(false);
            def_un_lock_btn.setButtonDrawable(R.drawable.ios7_switch_off);
        }
        def_un_lock_btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

            public void onCheckedChanged(
                    CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    MyShared.SetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.nearUNLock", true);
                    // Calling setChecked with the value the button already has does not fire the
                    // listener again, so this call does not recurse.
                    def_un_lock_btn.setChecked(true);
                    Toast.makeText(getApplicationContext(),"自动开锁开启",Toast.LENGTH_SHORT).show();
                    def_un_lock_btn.setButtonDrawable(R.drawable.ios7_switch_on);
                }else {
                    MyShared.SetBooleanShared(getApplicationContext(), "cn.ralremex.wisdom.var.nearUNLock", false);
                    def_un_lock_btn.setChecked(false);
                    Toast.makeText(getApplicationContext(),"自动开锁关闭",Toast.LENGTH_SHORT).show();
                    def_un_lock_btn.setButtonDrawable(R.drawable.ios7_switch_off);
                }
            }
        });
        unlock_Item_Back.setOnClickListener(this);
        ExitApplication.getInstance().addActivity(this);
    }
    @Override
    public void onClick(View v) {
        // Only the back button is registered, so this switch handles that single id.
        switch (v.getId()){

            case R.id.unlocak_set_Back:
                finish();break;
        }
    }


    /**
     * These lifecycle overrides only call through to Activity.
     */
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
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}

/*
 * Sets a new password for an account in the forgotten-password flow. The account comes from the
 * starting Intent, the two password fields are checked locally, and the new password is submitted
 * with HttpRequest.Get_ForgetFinish. The reply returns through the BaseAsyncTaskInterface
 * callbacks: dataParse builds a Result, and dataSuccess branches on its error code. Hint TextViews
 * show validation or server messages and are cleared when their field is edited.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;

import java.util.regex.Pattern;

public class ChangePassword extends Activity implements View.OnClickListener, BaseAsyncTaskInterface {
    /**
     * Request id handed to HttpRequest and matched again in dataParse and dataSuccess.
     */
    private final int FUNID1=100;
    /**
     * Account identifier taken from the Bundle extra "phone" under the key "account". The starting
     * Intent must carry that Bundle, since getBundleExtra returns null without it and onCreate
     * would then fail.
     */
    private String account;
    private Button changemimaBack;
    private Button changeBtn;
    private EditText changeMIma;
    private TextView forget_set_pass_hint;
    private EditText changeMima2;
    private TextView confirm_forget_pass_hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        account = getIntent().getBundleExtra("phone").getString("account");
        changemimaBack = (Button) findViewById(R.id.changemimaBack);
        changeBtn = (Button) findViewById(R.id.changeBtn);
        changeMIma = (EditText) findViewById(R.id.changeMIma);
        forget_set_pass_hint = (TextView) findViewById(R.id.tv_forget_set_pass_hint);
        changeMima2 = (EditText) findViewById(R.id.changeMima2);
        confirm_forget_pass_hint = (TextView) findViewById(R.id.tv_confirm_forget_pass_hint);
        changemimaBack.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
        setListener();
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * Clearing happens in beforeTextChanged, so a message vanishes as soon as the user types into
     * its field.
     */
    private void setListener(){
        changeMIma.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                forget_set_pass_hint.setText("");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        changeMima2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                confirm_forget_pass_hint.setText("");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.changemimaBack:
                ChangePassword.this.finish();
                break;
            case R.id.changeBtn:
                if(validate())
                    loadData();
                break;

        }
    }
    /**
     * Submits the confirmation field; validate guarantees that it equals changeMIma.
     */
    private void loadData() {
        HttpRequest.Get_ForgetFinish(ChangePassword.this,true,FUNID1,ChangePassword.this,account,StringUtils.getEditText(changeMima2));
    }


    /**
     * Checks stop at the first failure and report it on one hint plus a toast. Each field must be
     * non-empty and pass Validator.checkPass, the first field before the second, and the two must
     * then be equal. For example, a valid first entry with an empty second one sets only
     * confirm_forget_pass_hint. Returns true only when every check passes.
     */
    private boolean validate() {
        boolean bValid=false;
        if(StringUtils.isEmpty(changeMIma)) {
            forget_set_pass_hint.setText(R.string.input_user_info_not_null);
            Toast.makeText(ChangePassword.this, R.string.input_user_info_not_null, Toast.LENGTH_SHORT).show();
        } else if(!Validator.checkPass(changeMIma.getText().toString())) {
            forget_set_pass_hint.setText(R.string.pass_type_err);
            Toast.makeText(ChangePassword.this, R.string.pass_type_err, Toast.LENGTH_SHORT).show();
        } else if(StringUtils.isEmpty(changeMima2)) {
            confirm_forget_pass_hint.setText(R.string.input_user_info_not_null);
            Toast.makeText(ChangePassword.this, R.string.input_user_info_not_null, Toast.LENGTH_SHORT).show();
        } else if(!Validator.checkPass(changeMima2.getText().toString())) {
            confirm_forget_pass_hint.setText(R.string.pass_type_err);
            Toast.makeText(ChangePassword.this, R.string.pass_type_err, Toast.LENGTH_SHORT).show();
        } else if(!StringUtils.getEditText(changeMIma).equals(StringUtils.getEditText(changeMima2))) {
            confirm_forget_pass_hint.setText(R.string.confirm_pass_disaccord);
            Toast.makeText(ChangePassword.this, R.string.confirm_pass_disaccord, Toast.LENGTH_SHORT).show();
        } else {
            bValid = true;
        }
        return bValid;
    }
    @Override
    public void dataSubmit(int funId) {

    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
        // Results for ids other than FUNID1 stay null.
        Object result = null;
        switch (funId) {
            case FUNID1:
                result = Result.parse(json);
                break;
        }
        return result;
    }

    @Override
    public void dataSuccess(int funId, Object result) {
        switch (funId) {
            case FUNID1:
                Result mResult = (Result) result;
                // Code "200" opens LoginActivity and finishes this screen. "NG1013" and "NG1008"
                // each show their own string resource, and every other code falls back to the
                // NG1018 resource. Server messages go to the confirmation hint and to a short
                // toast.
                if("200".equals(mResult.getError())) {//修改成功,跳转到登录界面
                    Intent intent = new Intent();
                    intent.setClass(ChangePassword.this, LoginActivity.class);
                    startActivity(intent);
                    ChangePassword.this.finish();
                }else if("NG1013".equals(mResult.getError())) {
                    confirm_forget_pass_hint.setText(R.string.NG1013);
                    Toast.makeText(ChangePassword.this, R.string.NG1013, Toast.LENGTH_SHORT).show();
                }else if("NG1008".equals(mResult.getError())) {
                    confirm_forget_pass_hint.setText(R.string.NG1008);
                    Toast.makeText(ChangePassword.this, R.string.NG1008, Toast.LENGTH_SHORT).show();
                }else{
                    confirm_forget_pass_hint.setText(R.string.NG1018);
                    Toast.makeText(ChangePassword.this, R.string.NG1018, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {

    }
    /**
     * Returns true only when the whole string is one or more ASCII letters, digits, underscores or
     * hyphens: "ab_1-2" matches, while "a b" and the empty string do not. The pattern is compiled
     * again on every call.
     */
    public static boolean regExp(String str){
        String  regex = "^[A-Za-z0-9_-]+$";
        return Pattern.matches(regex, str);
    }
}

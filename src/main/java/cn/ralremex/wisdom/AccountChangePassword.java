/*
 * Lets a signed-in user change their password. The three input fields are checked locally, and
 * only when all of them pass are the old and new passwords sent through HttpRequest. The reply
 * comes back through the BaseAsyncTaskInterface callbacks: dataParse turns the JSON into a Result,
 * and dataSuccess acts on its error code. Each field has a hint TextView that validation fills
 * with a message and that editing the field clears again.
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
import cn.ralremex.wisdom.util.MyToast;
import cn.ralremex.wisdom.util.StringUtils;
import cn.ralremex.wisdom.util.Validator;

public class AccountChangePassword extends Activity implements View.OnClickListener ,BaseAsyncTaskInterface{
    /**
     * Request id passed to HttpRequest and echoed back to dataParse and dataSuccess, which handle
     * only this value.
     */
    private final int FUNID1=100;
    private Button accountchangemimaBack;
    private Button accountchangemimaBtn;
    private EditText oldpwd;
    private TextView old_pwd_hint;
    private EditText newpwd;
    private TextView new_pwd_hint;
    private EditText newpwd2;
    private TextView new_pwd2_hint;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_change_pass);
        accountchangemimaBack = (Button) findViewById(R.id.accountchangemimaBack);
        accountchangemimaBtn = (Button) findViewById(R.id.accountchangemimaBtn);
        //旧密码
        oldpwd = (EditText) findViewById(R.id.oldpwd);
        old_pwd_hint = (TextView) findViewById(R.id.tv_old_pwd_hint);
        //新密码
        newpwd = (EditText) findViewById(R.id.newpwd);
        new_pwd_hint = (TextView) findViewById(R.id.tv_new_pwd_hint);
        //确认密码
        newpwd2 = (EditText) findViewById(R.id.newpwd2);
        new_pwd2_hint = (TextView) findViewById(R.id.tv_new_pwd2_hint);

        accountchangemimaBack.setOnClickListener(this);
        accountchangemimaBtn.setOnClickListener(this);
        ExitApplication.getInstance().addActivity(this);

        setListener();
    }
    /**
     * Each watcher clears its field's hint in beforeTextChanged, so a validation message
     * disappears as soon as the user starts editing that field.
     */
    private void setListener(){
        oldpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                old_pwd_hint.setText("");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        newpwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                new_pwd_hint.setText("");
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {}
        });
        newpwd2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                new_pwd2_hint.setText("");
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
            case R.id.accountchangemimaBack:
                AccountChangePassword.this.finish();
                break;
            case R.id.accountchangemimaBtn:
                if (validate()) {
                    loadData();
                }
                break;
        }
    }
    /**
     * Checks run in a fixed order and stop at the first failure, so each click sets only one hint.
     * For example, an empty old password sets old_pwd_hint and shows a toast, and the new fields
     * are not looked at. Each password must be non-empty and pass Validator.checkPass before the
     * next field is checked, and the match between the two new entries is tested last. Returns
     * true only when every check passes.
     */
    private boolean validate() {
        boolean bValid = false;
        if (StringUtils.isEmpty(oldpwd)) {
            old_pwd_hint.setText(R.string.input_user_info_not_null);
            Toast.makeText(AccountChangePassword.this, R.string.input_old_pass, Toast.LENGTH_SHORT).show();
        } else if(!Validator.checkPass(oldpwd.getText().toString())) {
            old_pwd_hint.setText(R.string.pass_type_err);
            Toast.makeText(AccountChangePassword.this, R.string.pass_type_err, Toast.LENGTH_SHORT).show();
        } else if(StringUtils.isEmpty(newpwd)) {
            new_pwd_hint.setText(R.string.input_user_info_not_null);
            Toast.makeText(AccountChangePassword.this, R.string.confirm_new_pass, Toast.LENGTH_SHORT).show();
        } else if(!Validator.checkPass(newpwd.getText().toString())) {
            new_pwd_hint.setText(R.string.pass_type_err);
            Toast.makeText(AccountChangePassword.this, R.string.pass_type_err, Toast.LENGTH_SHORT).show();
        } else if(StringUtils.isEmpty(newpwd2)) {
            new_pwd2_hint.setText(R.string.input_user_info_not_null);
            Toast.makeText(AccountChangePassword.this, R.string.confirm_new_pass, Toast.LENGTH_SHORT).show();
        } else if(!Validator.checkPass(newpwd2.getText().toString())) {
            new_pwd2_hint.setText(R.string.pass_type_err);
            Toast.makeText(AccountChangePassword.this, R.string.pass_type_err, Toast.LENGTH_SHORT).show();
        } else if(!StringUtils.getEditText(newpwd).equals(StringUtils.getEditText(newpwd2))) {
            new_pwd2_hint.setText(R.string.confirm_pass_disaccord);
            Toast.makeText(AccountChangePassword.this, R.string.confirm_pass_disaccord, Toast.LENGTH_SHORT).show();
        } else {
            bValid = true;
        }
        return bValid;
    }

    /**
     * Sends the confirmation field as the new password; validate has already required it to equal
     * newpwd, so either field would give the same value.
     */
    private void loadData() {
        HttpRequest.Get_ChangeMima(AccountChangePassword.this, true, FUNID1, AccountChangePassword.this,
                StringUtils.getEditText(oldpwd), StringUtils.getEditText(newpwd2));
    }


    @Override
    public void dataSubmit(int funId) {

    }

    @Override
    public Object dataParse(int funId, String json) throws Exception {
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
                // There are three outcomes. Code "200" opens LoginActivity and finishes this
                // screen, so back does not return to it. "NG1019" shows its string resource on the
                // confirmation hint and as a toast. Any other code shows a long toast asking the
                // user to retry.
                if("200".equals(mResult.getError())) {//修改成功,跳转到登录界面
                    Intent intent = new Intent();
                    intent.setClass(AccountChangePassword.this, LoginActivity.class);
                    startActivity(intent);
                    AccountChangePassword.this.finish();
                }else if("NG1019".equals(mResult.getError())) {
                    new_pwd2_hint.setText(R.string.NG1019);
                    Toast.makeText(AccountChangePassword.this, R.string.NG1019, Toast.LENGTH_SHORT).show();
                }else {
                    MyToast.showLongToast(AccountChangePassword.this, "修改密码失败,请重试");
                }
                break;
        }
    }

    @Override
    public void dataError(int funId) {

    }
}

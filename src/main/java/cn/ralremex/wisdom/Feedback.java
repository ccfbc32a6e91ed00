/*
 * Lets the user type feedback and submit it. onClick checks the text, loadData posts it through
 * HttpRequest under id FUNID1, dataParse turns the reply into a Result, and dataSuccess acts on
 * it. A "200" reply closes the screen after a success toast; any other code keeps the text for
 * another try.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ralremex.wisdom.common.BaseAsyncTaskInterface;
import cn.ralremex.wisdom.http.HttpRequest;
import cn.ralremex.wisdom.http.Result;
import cn.ralremex.wisdom.util.StringUtils;

public class Feedback extends Activity implements View.OnClickListener, BaseAsyncTaskInterface{

	private final int FUNID1 = 100;
	
	private EditText edittext_content;
	private Button feedbackBack, feedback_commit;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		edittext_content = (EditText) findViewById(R.id.edittext_content);
		feedbackBack = (Button) findViewById(R.id.feedbackBack);
		feedback_commit = (Button) findViewById(R.id.feedback_commit);
		feedbackBack.setOnClickListener(this);
		feedback_commit.setOnClickListener(this);
		
		ExitApplication.getInstance().addActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.feedbackBack:
			finish();
			break;
		case R.id.feedback_commit:
			// Empty text is refused first. Otherwise the trimmed text may have at most 300
			// characters, so 300 passes and 301 is refused with a toast.
			if (StringUtils.isEmpty(edittext_content)) {
				Toast.makeText(Feedback.this, "请输入要反馈的内容!", Toast.LENGTH_SHORT).show();
			} else if (edittext_content.getText().toString().trim().length() > 300) {
				Toast.makeText(Feedback.this, "请控制在300字以内!", Toast.LENGTH_SHORT).show();
			} else {
				loadData();
			}
			break;
		}
	}
	
	public void setListener() {
		edittext_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});
	}
	
	private void loadData() {
		// Posts the content under FUNID1 with this activity as the callback; the reply returns
		// through dataParse and dataSuccess.
		HttpRequest.Post_FeedBack(Feedback.this, true, FUNID1, this, StringUtils.getEditText(edittext_content));
	}


	@Override
	public void dataSubmit(int id) {
		
	}

	@Override
	public Object dataParse(int id, String data) throws Exception {
		Object obj = null;
		
		// Only FUNID1 is parsed; other ids give null.
		switch(id){
		case FUNID1 :
			obj = Result.parse(data);
			break;
		}
		return obj;
	}

	@Override
	public void dataSuccess(int id, Object obj) {
		switch(id){
		case FUNID1 :
			Result mResult = (Result) obj;
			// Success shows a toast and finishes. Any other code shows a failure toast and leaves
			// the text in place to resubmit.
			if ("200".equals(mResult.getError())) {
				Toast.makeText(Feedback.this, "反馈提交成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(Feedback.this, "反馈提交失败，请重新再试！", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void dataError(int id) {
		
	}
	
}

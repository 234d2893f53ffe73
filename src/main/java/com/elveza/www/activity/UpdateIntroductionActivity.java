/*
 * Lets the logged-in user edit a short introduction and save it to the server. initData fills the
 * field from the "introduction" intent extra and attaches a watcher that truncates input. The save
 * button sends the trimmed text on a worker thread, and mHandler, on the main thread, either shows
 * the failure message or stores the text locally, sets RESULT_OK and closes the screen.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class UpdateIntroductionActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = UpdateIntroductionActivity.class.getSimpleName(); 
	protected static final int UPDATE_SUCCESS = 1;
	protected static final int UPDATE_FAILED = -1;
	private String uid;
	private EditText introduction;
	private UserEngine mEngine;
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_update_introduction);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.tv_Title);
		rightTV = (TextView) findViewById(R.id.right_tv);
		setActivityTitle("更新简介");
		rightTV.setText("保存");
		introduction = (EditText) findViewById(R.id.intro_et);
		rightTV.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Null when no user id is stored; it is passed unchanged into the update request.
		uid = SharedPreferencesHelper.getString("login_user_id", null);
		mEngine = new UserEngineImpl();
		String intro = getIntent().getStringExtra("introduction");
		introduction.setText(intro);
		// Places the cursor after the prefilled text.
		introduction.setSelection(introduction.getText().length());
		introduction.addTextChangedListener(new TextWatcher(){
			// Holds the text from the latest onTextChanged so that afterTextChanged can compare it
			// with its limited form.
			String temp;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s.toString();
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(StringUtils.isNotBlank(temp)){
					// When the limited string differs from the text, the field is replaced and the
					// cursor moved to its end; setText re-enters this watcher with the shortened
					// text. A toast duration of 0 equals Toast.LENGTH_SHORT.
					String limitSubstring = TextUtil.getLimitSubstring(temp, 30);
					if(!limitSubstring.equals(temp)){
						introduction.setText(limitSubstring);
						introduction.setSelection(limitSubstring.length());
						Toast.makeText(UpdateIntroductionActivity.this, "最多15个汉字", 0).show();
					}
				}				
			}			
		}
				);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:onBackPressed();break;
		case R.id.right_tv:UpdateIntroduction();break;
		default:break;
		}
	}
	
	private void UpdateIntroduction() {
		if(NetUtils.checkNetWork(getApplicationContext())){
			ThreadManager.execute(new Runnable() {
				@Override
				public void run() {
					// The uid and trimmed text go into the URL built by UrlUtils, and uid is also
					// passed as a separate argument; code "1" is success, and any other code
					// forwards msg.
					Map<String, Object> map = mEngine.updateMyIntroduction(UrlUtils.initMyIntroduction(uid, introduction.getText().toString().trim()), uid);
					String code = (String)map.get("code");
					String msg = (String)map.get("msg");
					if("1".equals(code)){
						Message.obtain(mHandler, UPDATE_SUCCESS).sendToTarget();
					}else{
						Message.obtain(mHandler, UPDATE_FAILED, msg).sendToTarget();
					}
				}
			});
		}else{
			// Without connectivity nothing is sent and the screen stays open.
			PromptManager.showToast(this,R.string.network_ungelivable,1000);
		}
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_FAILED:
				// A failure whose message is null or blank shows nothing, and the screen stays
				// open for another try.
				if(StringUtils.isNotBlank((String)msg.obj)){
					Toast.makeText(UpdateIntroductionActivity.this, (String)msg.obj, Toast.LENGTH_SHORT).show();
				}
				break;
			case UPDATE_SUCCESS:
				Toast.makeText(UpdateIntroductionActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				// Re-reads the field rather than reusing the value that was sent, then stores it
				// under "user_detail_info"; RESULT_OK is set before onBackPressed so the caller
				// receives it when this activity finishes.
				String detailInfo  = introduction.getText().toString().trim();
				SharedPreferencesHelper.save("user_detail_info", detailInfo);
				setResult(Activity.RESULT_OK);
				onBackPressed();
				break;
			}
		};
	};	
}

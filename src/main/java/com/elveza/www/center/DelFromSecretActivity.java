/*
 * Dialog-style screen built from the exit_dialog layout that confirms clearing the private
 * messages with one friend. A touch that reaches onTouchEvent, or a call to exitbutton1, only
 * closes it, while exitbutton0 closes it and then posts the delete request. The request carries
 * the logged-in user id and the friend id from SharedPreferencesUtils, and its URL holds a code
 * from MyUtil.codeStr and the current time in seconds. On success it saves the deleted flag
 * through saveIsDel and shows a toast; on failure it shows MyUtil's failure toast.
 */
package com.elveza.www.center;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DelFromSecretActivity extends Activity{	

    private LinearLayout layout;


    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_dialog);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
            // Touches that no child view consumes close the screen, and returning true consumes
            // the event.
            finish();
        return true;
    }

    /**
     * 点击区域1时远行次函数
     *
     * @param v
     */
	public void exitbutton1(View v) {
		finish();
	}

	/**
	 * 点击区域2时执行此函数
	 *
	 * @param v
	 */
	public void exitbutton0(View v) {		
		// finish only schedules the close, so delSecret still sends its request, and its callbacks
		// later use this activity as the toast context.
		finish();
		delSecret();
	}
    
    /**
     * 清空私信
     */
    private void  delSecret(){
    	String userId = SharedPreferencesHelper.getString("login_user_id", null);
    	long date=(System.currentTimeMillis())/1000;
    	String CODE = MyUtil.codeStr(userId, "delPm");
		StringBuffer centerInformation = new StringBuffer();
		// The param value joins both ids with a caret; for example, user 7 and friend 9 give
		// "uid=7^toUid=9", while the code and the time go in the URL query.
		centerInformation.append("uid=").append(userId).append("^").append("toUid=").append(SharedPreferencesUtils.getFriendUserId(this));
		AsyncHttpClient clientInformation = new AsyncHttpClient();
		RequestParams paramsInformation = new RequestParams();
		paramsInformation.put("param", centerInformation);
		paramsInformation.put("uid", userId);
		
		Log.i("SecretLog", "url你好="+ConstantValue.POSTDELSECRET+"&code="+CODE+"&date="+String.valueOf(date));
		clientInformation.post(ConstantValue.POSTDELSECRET+"&code="+CODE+"&date="+String.valueOf(date), paramsInformation,
				new AsyncHttpResponseHandler() {
					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Any response the client reports as success counts as success: the body
						// is only logged, and the deleted flag is saved without checking it.
						String isSuccess = new String(responseBody);
						Log.i("SecretLog", "清空私信isSuccess---="+isSuccess);
						SharedPreferencesUtils.saveIsDel(DelFromSecretActivity.this, true);
						Toast.makeText(DelFromSecretActivity.this, "清空私信成功!", Toast.LENGTH_LONG).show();
					}
					
					
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable arg3) {
						MyUtil.showToastIntentFail(DelFromSecretActivity.this);
						Log.i("SecretLog", "onFailure="+(responseBody == null ? null : new String(responseBody)));
					}
				});
    }
    
}

/*
 * Collects a mobile number and password for a new account, checks them locally, then asks the
 * server on a worker thread to text a registration code to that number. The worker reports its
 * outcome to mHandler. On success, mHandler opens NewUserVerifyRegistActivity with the number and
 * password; on failure, it shows the server's message. A timestamp saved per number in shared
 * preferences blocks another request for that number within 180 seconds. A broadcast with action
 * "From_Activity" closes this screen, and the receiver is unregistered in onDestroy.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

/**
 * 手机注册Activity
 *
 */
public class NewUserRegistActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = NewUserRegistActivity.class.getSimpleName();
    /**
     * Message.what values sent from the worker thread to mHandler: 1 when the server answers with
     * code "1", and -1 otherwise, with the server's msg in obj.
     */
    private static final int GET_CODE_SUCCESS = 1; // 获取验证码成功
    private static final int GET_CODE_FAILED = -1; // 获取验证码失败

    private EditText mobile;
    private EditText mPassWd;
    private Button mRegist;
    /**
     * Set on the main thread before the worker starts; both the request and the success branch of
     * mHandler read it.
     */
    private String mobileNums;
    private BroadcastReceiver mBroadcastReceiver;
    private UserEngine mEngine;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_CODE_SUCCESS:
                    Intent intent = new Intent(getApplicationContext(),
                            NewUserVerifyRegistActivity.class);
                    intent.putExtra("phoneNums", mobileNums);
                    // The password is read again from the field at this point, untrimmed, whereas
                    // the earlier checks used the trimmed text.
                    intent.putExtra("passWord", mPassWd.getText().toString());
                    startActivity(intent);
                    break;
                case GET_CODE_FAILED:
                    // Duration 0 is the value of Toast.LENGTH_SHORT; obj carries the server's msg
                    // text.
                    Toast.makeText(getApplicationContext(), (String) msg.obj, 0).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Finds the views that initData wires up, so it must run before initData.
     */
    protected void initView() {
        super.setTag(TAG);
        // 初始化视图
        setContentView(R.layout.activity_new_user_phone_regist);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.user_register);

        // 初始化 注册 控件
        mobile = (EditText) findViewById(R.id.user_mobile_regist_phone);
        mPassWd = (EditText) findViewById(R.id.user_mobile_regist_passWord);
        mRegist = (Button) findViewById(R.id.user_mobile_regist_regist);
    }

    protected void initData() {
        mRegist.setOnClickListener(this);
        // Each field gets its own watcher, and each watcher re-checks both fields, so the button
        // state is correct whichever field changed.
        mobile.addTextChangedListener(new PhoneAndPassWordWatcher());
        mPassWd.addTextChangedListener(new PhoneAndPassWordWatcher());

        mEngine = new UserEngineImpl();

        // 注册广播接收器
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();

            }

        };
        IntentFilter intentFilter = new IntentFilter(
                "From_Activity");
        registerReceiver(mBroadcastReceiver, intentFilter);

    }

    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.user_mobile_regist_regist:
                // 统计用户注册
                MobclickAgent.onEvent(NewUserRegistActivity.this, "UserRegist");
                SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mRegist);
                String pass = mPassWd.getText().toString().trim();
                // Only the lower bound of 6 is checked, on the trimmed text; a 5-character
                // password stops here with the 6-20 hint.
                if (pass.length() < 6) {
                    Toast.makeText(this, "密码设置6-20位", 0).show();
                    break;
                }
                // Rejects exactly this one password, compared after trimming.
                if("123456".equals(pass)){
                    Toast.makeText(this, "密码太过简单", 0).show();
                    break;
                }
                mobileNums = mobile.getText().toString().trim();
                // TextUtil.isMobiPhoneNum decides whether the number is valid; a number that fails
                // gets the input_phone prompt.
                if (TextUtil.isMobiPhoneNum(mobileNums)) {
                    if (NetUtils.checkNetWork(getApplicationContext())) {
                        // The last send time is stored under the phone number itself as the key;
                        // the default of 0 means this number has never been sent a code, so the
                        // check below passes.
                        long sendTime = SharedPreferencesUtils.getLong(this, mobileNums, 0);
                        // 控制在180秒之内不能重复发送

                        if (System.currentTimeMillis() - sendTime < 180000L) {
                            Toast.makeText(
                                    this,
                                    180L
                                            - (System.currentTimeMillis() - sendTime)
                                            / 1000 + "s后再操作", 0).show();
                            return;
                        }
                        // Stored before the request runs, so the 180-second window starts even if
                        // the server later reports failure.
                        SharedPreferencesUtils.save(this, mobileNums, System.currentTimeMillis());
                        ThreadManager.execute(new Runnable() {

                            @Override
                            public void run() {
                                // The token is null when none has been saved, and it is passed on
                                // as is into the mobile parameters.
                                String token = SharedPreferencesHelper.getString("app_token", null);
                                // 向指定手机号发送验证码
                                Map<String, Object> map = mEngine.userOperatesSucess(
                                        ConstantValue.GET_REGISTER_SECODER,
                                        "getRegisterSecoder",
                                        UrlUtils.initMobileParam(mobileNums, token));
                                // Only the string "1" counts as success; any other code, including
                                // a missing one, sends msg to the failure branch.
                                String code = (String) map.get("code");
                                String msg = (String) map.get("msg");
                                if("1".equals(code)){
                                    Message.obtain(mHandler, GET_CODE_SUCCESS)
                                            .sendToTarget();
                                }else{
                                    Message.obtain(mHandler, GET_CODE_FAILED, msg)
                                            .sendToTarget();
                                }


                            }
                        });

                    } else {
                        PromptManager.showToast(getApplicationContext(),
                                R.string.network_ungelivable, 1000);
                    }
                } else {
                    Toast.makeText(this, R.string.input_phone,
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_GoBack:
                // 统计点击后退的次数
                MobclickAgent.onEvent(NewUserRegistActivity.this, "UserRegistBack");
                SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mRegist);
                finish();
                break;
        }
    }

    class PhoneAndPassWordWatcher implements TextWatcher {
        String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            temp = s.toString();

        }

        @Override
        public void afterTextChanged(Editable s) {

            // Enables the register button only when both fields are non-empty after trimming; temp
            // from onTextChanged is not consulted here.
            boolean phone = TextUtil.isEmpty(mobile.getText().toString()
                    .trim());
            boolean pass = TextUtil.isEmpty(mPassWd.getText().toString().trim());
            mRegist.setEnabled(!(phone || pass));
        }

    }

    @Override
    protected void onDestroy() {
        // The null check covers an activity destroyed before initData registered the receiver.
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        super.onDestroy();
    }

}

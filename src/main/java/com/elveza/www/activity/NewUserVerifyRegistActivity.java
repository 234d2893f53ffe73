/*
 * Second registration step: shows the number passed from the previous screen and starts a
 * 180-second countdown. The user can then submit the code they received or ask for a new one. Both
 * server calls run on a ThreadManager worker and report back to mHandler through four what codes,
 * so every toast and screen change happens on the main thread. A verified code opens
 * NewUserPersonDataActivity with the number, password and code. The countdown runnable reposts
 * itself on the same mHandler once a second and makes the resend text clickable again when it
 * reaches zero.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 验证码Activity
 *
 */
@SuppressLint("HandlerLeak")
public class NewUserVerifyRegistActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = NewUserVerifyRegistActivity.class.getSimpleName();
    private Button nextButton;
    private EditText verifyCode;
    private TextView countDown;
    private UserEngine mEngine;

    // 手机号
    private TextView phone;
    /**
     * phoneNums and passWord come from the intent extras in initData, and verifyCodeNums is set on
     * each Next tap; all three are forwarded when the code is verified.
     */
    private String phoneNums;
    private String passWord;
    private String verifyCodeNums;
    /**
     * What codes: 1 and -1 report a resend request, 2 and -2 report a code check.
     */
    protected final int GET_SUCCESS = 1;
    protected final int GET_FAILED = -1;
    protected final int GET_VERIFY_SUCCESS = 2;
    protected final int GET_VERIFY_FAILED = -2;

    /**
     * Countdown tick interval in milliseconds.
     */
    private final int DELAY_TIME = 1000;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SUCCESS:
                    String str = (String) msg.obj;
                    // On success, str is the server's result field. A non-blank value prompts the
                    // user to enter the code; a blank one shows the default message.
                    if (StringUtils.isNotBlank(str)) {
                        Toast.makeText(NewUserVerifyRegistActivity.this,
                                R.string.user_input_verify, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(NewUserVerifyRegistActivity.this,
                                R.string.user_default, Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case GET_FAILED:
                    Toast.makeText(NewUserVerifyRegistActivity.this, (String)msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                case GET_VERIFY_SUCCESS:
                    // The result attached to this message is not read; the extras come from the
                    // activity fields.
                    Intent intent = new Intent(getApplicationContext(),
                            NewUserPersonDataActivity.class);

                    intent.putExtra("phoneNums", phoneNums);
                    intent.putExtra("passWord", passWord);
                    intent.putExtra("verifyCodeNums", verifyCodeNums);
                    startActivity(intent);
                    break;
                case GET_VERIFY_FAILED:
                    Toast.makeText(NewUserVerifyRegistActivity.this, (String)msg.obj,
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }

    };

    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.activity_verify_register);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle(R.string.user_register);

        phone = (TextView) findViewById(R.id.verify_register_phone_nums);
        verifyCode = (EditText) findViewById(R.id.verify_register_code);
        countDown = (TextView) findViewById(R.id.verify_register_count_down);
        nextButton = (Button) findViewById(R.id.verify_register_next);
        nextButton.setOnClickListener(this);
        countDown.setOnClickListener(this);
        verifyCode.addTextChangedListener(new VerifyNumsTextWatcher());
    }

    protected void initData() {
        mEngine = new UserEngineImpl();
        // 显示手机号并开始倒计时
        Intent intent = getIntent();
        phoneNums = intent.getStringExtra("phoneNums");
        passWord = intent.getStringExtra("passWord");
        phone.setText(phoneNums);
        // The countdown starts as soon as the screen opens, timing the code just sent by the
        // previous step.
        getCountDown();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.verify_register_next:
                SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), nextButton);
                // Read untrimmed; input made only of whitespace fails isNotBlank, and the tap then
                // does nothing further.
                verifyCodeNums = verifyCode.getText().toString();
                if (StringUtils.isNotBlank(verifyCodeNums)) {
                    if (NetUtils.checkNetWork(this)) {
                        ThreadManager.execute(new Runnable() {

                            @Override
                            public void run() {
                                String token = SharedPreferencesHelper.getString("app_token", null);
                                Map<String, Object> map = mEngine.userOperatesSucess(
                                    ConstantValue.CHECKPHONECODE,
                                    "checkPhoneCode",
                                    UrlUtils.initMobileVerifParam(
                                            phoneNums, verifyCodeNums, token));
                                String code = (String) map.get("code");
                                String msg = (String) map.get("msg");
                                // Only code "1" counts as success; for any other code the server's
                                // msg is shown.
                                if("1".equals(code)){
                                    String result = (String) map.get("result");
                                    Message.obtain(mHandler, GET_VERIFY_SUCCESS,
                                            result).sendToTarget();
                                } else {
                                    Message.obtain(mHandler, GET_VERIFY_FAILED,
                                            msg).sendToTarget();
                                }
                            }
                        });

                    } else {
                        PromptManager.showToast(this,
                                R.string.network_ungelivable, 1000);
                    }

                }
                break;
            case R.id.verify_register_count_down:
                // The countdown restarts before the network check, so the resend text stays locked
                // for 180 s even when no request goes out.
                getCountDown();
                if (NetUtils.checkNetWork(this)) {
                    ThreadManager.execute(new Runnable() {

                        @Override
                        public void run() {
                            String token = SharedPreferencesHelper.getString("app_token", null);
                            // 获取新的验证码
                            Map<String, Object> map = mEngine
                                    .userOperatesSucess(
                                            ConstantValue.GET_REGISTER_SECODER,
                                            "getRegisterSecoder",
                                            UrlUtils.initMobileParam(
                                                    phoneNums, token));
                            String code = (String) map.get("code");
                            String msg = (String) map.get("msg");
                            if("1".equals(code)){
                                String result = (String) map.get("result");
                                // The result text decides between the two toasts in handleMessage.
                                Message.obtain(mHandler, GET_SUCCESS, result)
                                        .sendToTarget();
                            } else {
                                Message.obtain(mHandler, GET_FAILED,
                                        msg).sendToTarget();
                            }

                        }
                    });

                } else {
                    PromptManager.showToast(this,
                            R.string.network_ungelivable, 1000);
                }
                break;
            case R.id.iv_GoBack:
                SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), verifyCode);
                finish();
                break;
        }

    }

    /**
     * 验证码输入的监听
     *
     */
    class VerifyNumsTextWatcher implements TextWatcher {
        String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Holds the field's full text after each change, which afterTextChanged uses.
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Next is enabled exactly when the field is non-empty according to TextUtil.isEmpty.
            nextButton.setEnabled(!TextUtil.isEmpty(temp));
        }

    }

    /**
     * Makes the resend text unclickable and runs the first tick synchronously, so "180秒" appears
     * at once.
     */
    private void getCountDown() {
        countDown.setClickable(false);
        Runnable timerRunnable = new Runnable() {
            // Each call creates a new runnable with its own counter, so a restart counts down from
            // 180 again.
            int delayCountTime = 180;

            @Override
            public void run() {

                // Trace: ticks show 180 down to 1, one per second, and each tick posts the next.
                // The tick at 0 shows "再次发送", makes the text clickable and posts nothing, which
                // ends the chain.
                if (delayCountTime > 0) {
                    countDown.setText(delayCountTime + "秒");
                    try {
                        mHandler.postDelayed(this, DELAY_TIME);
                    } catch (Exception e) {
                        return;
                    } finally {
                        // Placed in finally so the counter still drops when posting throws, even
                        // though the chain then stops.
                        delayCountTime--;
                    }
                } else if (delayCountTime == 0) {
                    countDown.setText("再次发送");
                    countDown.setClickable(true);
                }

            }
        };
        timerRunnable.run();
    }
}

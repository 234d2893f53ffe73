/*
 * Lets a user request a password reset by entering an email address. onCreateView binds the views,
 * and onActivityCreated then calls initData to wire the listeners and the engine. A click on the
 * get-code button runs registEmail, which validates the address, checks the network, disables the
 * button and calls the engine on a worker thread. The worker posts the outcome to mHandler, which
 * re-enables the button and either opens a dialog or shows the reminder text. From the dialog the
 * user can open the mail site of the address's domain, which also closes the activity.
 */
package com.elveza.www.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.DensityUtil;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 输入邮箱找回密码界面
 */
@SuppressLint("HandlerLeak")
public class UserRetrievePasswordByEmailFragment extends BaseFragment implements View.OnClickListener {
    private ImageButton mGoBack; // 返回按钮
    private EditText mEmail; // 邮箱
    private Button getVerification;
    private String email;
    private UserEngine mEngine;
    private ImageView delEmail;
    private TextView showReminder;
    /**
     * Message codes posted by the worker in registEmail: success carries the response field str,
     * failure carries the server message.
     */
    protected static final int RETRIEVE_SUCCESS = 1;
    protected static final int RETRIEVE_FAILED = -1;

    /**
     * Runs on the thread that built the fragment. Every branch re-enables the button that
     * registEmail disabled. A success whose str is blank changes nothing else, str "1" opens the
     * dialog only while the activity exists and is not finishing, and any other str shows the same
     * reminder as a failure.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case RETRIEVE_SUCCESS:
                    getVerification.setClickable(true);
                    String str = (String) msg.obj;
                    if (StringUtils.isNotBlank(str)) {
                        if (str.equals("1")) {
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                showDialog();
                            }
                        } else {
                            showReminder.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case RETRIEVE_FAILED:
                    getVerification.setClickable(true);
                    showReminder.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            ;
            super.handleMessage(msg);
        }


    };

    public static UserRetrievePasswordByEmailFragment newInstance() {
        UserRetrievePasswordByEmailFragment f = new UserRetrievePasswordByEmailFragment();
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.retrieve_password, container, false);
        mGoBack = (ImageButton) view.findViewById(R.id.retrieve_key_title_back);
        mEmail = (EditText) view.findViewById(R.id.retrieve_key_email);
        delEmail = (ImageView) view.findViewById(R.id.retrieve_key_del);
        // 获取验证码
        getVerification = (Button) view.findViewById(R.id.get_verification_code);
        // 提示信息
        showReminder = (TextView) view.findViewById(R.id.retrieve_show_reminder);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    private void initData() {
        // Assigned before any listener is attached, so a click can never reach registEmail with a
        // null engine.
        mEngine = new UserEngineImpl();

        getVerification.setOnClickListener(this);
        mGoBack.setOnClickListener(this);
        delEmail.setOnClickListener(this);
        mEmail.addTextChangedListener(new EmailTextWatcher());
        // 显示软键盘
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.retrieve_key_title_back:
                // Hides the keyboard before the activity finishes so it does not stay on screen
                // over the previous screen.
                SoftKeyBoardUtils.hideSoftKeyBoard(getActivity(), mGoBack);
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.retrieve_key_del:
                MobclickAgent.onEvent(getActivity(), "DeleteInputEmail");
                // Clearing the field also fires EmailTextWatcher, and with empty text that path
                // hides the delete icon as well.
                email = null;
                mEmail.setText(email);
                delEmail.setVisibility(View.GONE);
                if (showReminder != null) {
                    showReminder.setVisibility(View.GONE);
                }
                break;
            case R.id.get_verification_code:
                MobclickAgent.onEvent(getActivity(), "RetrievePasswordByEmail");
                SoftKeyBoardUtils.hideSoftKeyBoard(getActivity(), getVerification);
                registEmail();
                break;
            default:
                break;
        }
    }

    /** 验证 */
    private void registEmail() {
        // Checks run in order: blank input gives one toast, a malformed address gives another, and
        // with no network nothing is sent; only a valid address with a network connection starts a
        // request.
        email = mEmail.getText().toString().trim();
        if (StringUtils.isBlank(email)) {
            PromptManager.showToast(getActivity(), R.string.input_email,
                    1000);
        } else if (!checkEmail(email)) {
            PromptManager.showToast(getActivity(), R.string.email_error,
                    1000);
        } else {
            if (getActivity() != null) {
                if (NetUtils.checkNetWork(getActivity())) {
                    // Blocks repeated taps while a request is in flight; mHandler restores the
                    // button for every result.
                    getVerification.setClickable(false);
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The stored token is read on the worker thread and may be null if
                            // none was saved.
                            String token = SharedPreferencesHelper.getString(
                                    "app_token", null);
                            Map<String, Object> map = mEngine.RetrievePassword(UrlUtils
                                    .initFindPasswordBack(email, token));

                            String code = (String) map.get("code");
                            String msg = (String) map.get("msg");
                            // Only code "1" counts as success; a missing code is treated as
                            // failure.
                            if ("1".equals(code)) {
                                String str = (String) map.get("str");
                                Message.obtain(mHandler, RETRIEVE_SUCCESS, str).sendToTarget();
                            } else {
                                Message.obtain(mHandler, RETRIEVE_FAILED, msg).sendToTarget();
                            }
                        }
                    });

                } else {
                    PromptManager.showToast(getActivity(), R.string.network_ungelivable,
                            1000);
                }
            }
        }
    }

    /** 检验email的合理性 */
    public static boolean checkEmail(String email) {

        boolean flag = false;
        try {
            String check = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
            Pattern regex = Pattern.compile(check);
            Matcher matcher = regex.matcher(email);
            flag = matcher.matches();
        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * Builds a custom-layout dialog with a close button and a go button; it is only opened from
     * mHandler after a successful request.
     */
    private void showDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                R.layout.immediately_go_verify, null);
        final TextView close = (TextView) layout.findViewById(R.id.verify_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        TextView go = (TextView) layout.findViewById(R.id.verify_go);
        go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the text after the first '@' of the last submitted address and appends it
                // to a "mail." host prefix, so the browser opens the mail site of that domain.
                Uri uri = Uri.parse("http://mail."
                        + email.substring(email.toString().indexOf("@") + 1));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // The finally block dismisses the dialog and finishes the activity even when no
                // app can handle the intent and startActivity throws.
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    alertDialog.dismiss();
                    /** 关闭界面 */
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            }
        });
        alertDialog.setView(layout);
        alertDialog.show();
        // The window is sized after show(), once it exists: 340 dp, converted to pixels by
        // DensityUtil.dip2px, wide, with height fitted to the content.
        if (getActivity() != null) {
            alertDialog.getWindow().setLayout(DensityUtil.dip2px(getActivity(), 340),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private String getLimitSubstring(String orignStr, int limitSize) {
        int orignLen = orignStr.length();
        int resultLen = 0;
        String temp;
        for (int i = 0; i < orignLen; i++) {
            temp = orignStr.substring(i, i + 1);
            try {
                if (temp.getBytes("utf-8").length == 3) {
                    resultLen += 2;
                } else {
                    resultLen++;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            if (resultLen > limitSize) {
                orignStr = orignStr.substring(0, i);
                break;
            }
        }
        return orignStr;
    }

    /**
     * Captures the full field text in onTextChanged and uses it in afterTextChanged to show the
     * delete icon only while the field is non-empty. Each edit that leaves text also hides the
     * reminder.
     */
    class EmailTextWatcher implements TextWatcher {
        String temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            temp = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (!TextUtils.isEmpty(temp)) {
                delEmail.setVisibility(View.VISIBLE);
                if (showReminder != null) {
                    showReminder.setVisibility(View.GONE);
                }
            } else {
                delEmail.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under the same name that onPause closes, so each visible period is
        // recorded as one page view.
        MobclickAgent.onPageStart("UserRetrievePasswordByEmailFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserRetrievePasswordByEmailFragment");
    }
}

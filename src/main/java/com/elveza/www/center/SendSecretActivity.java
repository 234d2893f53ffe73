/*
 * Runs a one-to-one private-message chat with the user given by the userID extra. Network calls go
 * through CenterEngine on ThreadManager threads and report back as Message codes to mHandler,
 * which updates the adapter and list on the main thread. pullToRefresh loads pages of len
 * messages, and loadNewData and mCurIndex decide whether the list is replaced or a further page is
 * prepended. sendPm posts a message and, on success, reloads from the first page. A loop started
 * in initData polls pmNew every 5 seconds and appends new messages until onBackPressed pushes time
 * out of range.
 */
package com.elveza.www.center;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.domain.NiceUser;
import com.elveza.www.http.NetUtils;
import com.elveza.www.pullrefresh.ui.PullToRefreshBase;
import com.elveza.www.pullrefresh.ui.PullToRefreshListView;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 发送私信Activity
 */

public class SendSecretActivity extends BaseActivity implements View.OnClickListener {
    private TextView remindTV;//"无内容" TextView
    /**
     * Backing list handed to the adapter in initData; the handler edits rows through
     * mAdapter.getDatas().
     */
    private List<SecretEntity> listSecret;
    private PullToRefreshListView mPullListView;
    private ListView mListView;
    private SecretAdapter mAdapter;
    private CircleImageView headIV;
    private EditText commentET;

    /**
     * Zero-based page index, so the start offset sent is mCurIndex * len: page 2 with len 20 asks
     * for start 40.
     */
    private int mCurIndex;
    private CenterEngine mEngine;
    /**
     * Request parameters for getPm and addPm, cleared and refilled on pool threads; paramMap2 is
     * used only by the polling loop.
     */
    private Map<String, Object> paramMap1;
    private Map<String, Object> paramMap2;

    private String otherUid;//对方的Uid
    private String loginUid;//登录用户的Uid

    /**
     * Cleared when a page returns fewer than len rows; while it is false, pullToRefresh shows a
     * toast and sends no request.
     */
    private boolean hasMoreData = true;
    private int len = 20;// 每次获取数据的个数
    /**
     * Two layouts make getViewTypeCount return 2.
     */
    private int[] layoutIds = {R.layout.secret_left, R.layout.secret_right};
    /**
     * True means the next load restarts at page 0 and replaces the list; it is set back to false
     * after each successful load, so later pulls continue with further pages.
     */
    private boolean loadNewData = true;
    /**
     * Epoch seconds for the polling loop: temp is the current reading and time is the last poll.
     */
    private long temp;
    private long time;
    private String userName;
    private String userHeadImg;
    /**
     * Block state from the last getPm reply or from BlackActivity's result, passed on when
     * BlackActivity opens.
     */
    private boolean isBan;

    protected static final int REFRESH_SUCCESS = 1;
    protected static final int SEND_SUCCESS = 2;
    protected static final int GET_SUCCESS = 3;
    protected static final int REFRESH_FAILED = -1;
    protected static final int SEND_FAILED = -2;
    /**
     * Request code for BlackActivity, matched in onActivityResult.
     */
    protected static final int OPEN_ACTIVITY = 100;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * while the worker threads only post messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case REFRESH_SUCCESS:
                    setActivityTitle(userName);
                    ImageLoader.getInstance().displayImage(userHeadImg, headIV);
                    remindTV.setVisibility(View.GONE);
                    hasMoreData = true;
                    // Expects the list that getPm stored under secretEntities.
                    List<SecretEntity> list = (List<SecretEntity>) msg.obj;
                    if (loadNewData) {// 下拉
                        ImageLoader.getInstance().displayImage(userHeadImg, headIV);
                        // A fresh load drops the current rows so that the page starting at 0
                        // replaces them.
                        mAdapter.getDatas().clear();

                    }
                    // With len 20, a reply of 12 rows marks the end, so further pulls stop
                    // requesting.
                    if (list.size() < len) {//已无更多数据
                        hasMoreData = false;
                    }
                    // Prepended at index 0, so each further page appears above the rows already
                    // shown.
                    mAdapter.getDatas().addAll(0, list);
                    // mCurIndex moves on to the page after the one just loaded.
                    mCurIndex = loadNewData ? 1 : mCurIndex + 1;
                    mAdapter.notifyDataSetChanged();
                    mListView.setSelection(mAdapter.getDatas().size());//刷新到最底部
                    // Later pulls continue from mCurIndex instead of restarting at 0.
                    loadNewData = false;
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    mPullListView.setHasMoreData(hasMoreData);//是否有更多数据

                    break;
                case REFRESH_FAILED:
                    // The empty hint shows only when nothing has been loaded; rows already shown
                    // stay after a failed load.
                    if (mAdapter.getDatas() == null || mAdapter.getDatas().size() == 0) {
                        remindTV.setVisibility(View.VISIBLE);
                    }
                    mPullListView.onPullDownRefreshComplete();
                    mPullListView.onPullUpRefreshComplete();
                    break;
                case SEND_SUCCESS:
                    // Resets paging and reloads from page 0 so that the list, including the sent
                    // message, is fetched again.
                    hasMoreData = true;
                    loadNewData = true;
                    pullToRefresh();
                    break;
                case SEND_FAILED:
                    // Shows the server's msg when present, otherwise the generic network error
                    // string.
                    Toast.makeText(SendSecretActivity.this, msg.obj != null ? msg.obj.toString() : getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                    break;

                case GET_SUCCESS:
                    // Messages from the poll are appended at the end, whereas page loads prepend.
                    remindTV.setVisibility(View.GONE);
                    //定义一个临时的集合
                    List<SecretEntity> newsList = (List<SecretEntity>) msg.obj;
                    //将数据直接添加到之前的集合中
                    mAdapter.getDatas().addAll(newsList);
                    //刷新ListView
                    mAdapter.notifyDataSetChanged();
                    //将ListView显示的位置显示到到最后
                    int TotalCount = mAdapter.getDatas().size();
                    mListView.setSelection(TotalCount);
                    break;
                default:
                    break;
            }
        }

        ;
    };
    /**
     * Both pull directions call the same loader; loadNewData decides whether it restarts or
     * continues, not the direction.
     */
    private PullToRefreshBase.OnRefreshListener<ListView> onRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullToRefresh();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            pullToRefresh();
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_secret);
        findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        headIV = (CircleImageView) findViewById(R.id.head_iv);
        headIV.setOnClickListener(this);
        remindTV = (TextView) findViewById(R.id.remind_tv);
        mPullListView = (PullToRefreshListView) findViewById(R.id.mylv_secret);
        // Only pull-down stays active, and each pull-down after the first load fetches the next
        // page.
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mListView = mPullListView.getRefreshableView();
        mListView.setDividerHeight(0);
        mListView.setVerticalScrollBarEnabled(false);

        mPullListView.setOnRefreshListener(onRefreshListener);

        commentET = (EditText) findViewById(R.id.comment_et);
        commentET.addTextChangedListener(new TextWatcher() {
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

                if (StringUtils.isNotBlank(temp)) {
                    // Cuts the text with TextUtil.getLimitSubstring at 280; when that changes the
                    // text, setText replaces it and setSelection moves the cursor back to the end.
                    String newStr = TextUtil.getLimitSubstring(temp, 280);
                    if (!newStr.equals(temp)) {
                        commentET.setText(newStr);
                        commentET.setSelection(newStr.length());
                    }
                }
            }
        });
        commentET.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's Send action is consumed. The message goes out only while the
                // input method reports active.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                        sendPm(commentET.getText().toString());
                        // sendPm has already captured the string, so clearing the field here does
                        // not change the request.
                        commentET.setText("");
                    }
                    handled = true;
                }
                return handled;
            }
        });

    }

    @Override
    protected void initData() {
        loginUid = SharedPreferencesHelper.getString("login_user_id", null);
        Intent intent = this.getIntent();
        otherUid = intent.getStringExtra("userID");
        userName = intent.getStringExtra("userName");
        userHeadImg = intent.getStringExtra("userHeadImg");

        // Shows the intent values at once; REFRESH_SUCCESS later repaints the title and avatar
        // from the user in the server reply.
        setActivityTitle(userName);
        ImageLoader.getInstance().displayImage(userHeadImg, headIV);

        paramMap1 = new HashMap<String, Object>();
        paramMap2 = new HashMap<String, Object>();
        mEngine = new CenterEngineImpl();
        listSecret = new ArrayList<SecretEntity>();
        mAdapter = new SecretAdapter(this, listSecret, layoutIds);
        mListView.setAdapter(mAdapter);

        // hasMoreData and loadNewData both start true, so this first call requests page 0.
        pullToRefresh();

        time = System.currentTimeMillis() / 1000;
        // Both start at the same second, so the first poll comes about 5 seconds later.
        temp = System.currentTimeMillis() / 1000;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // Busy loop with no sleep. It fires when exactly 5 seconds have passed since the
                // last poll. The loop ends when the screen finishes (it holds one of the three
                // pool threads).
                do {
                    temp = System.currentTimeMillis() / 1000;
                    long cz = (temp - time);
                    if (cz == 5) {
                        // Moving time to the current second starts the next 5-second window.
                        time = System.currentTimeMillis() / 1000;
                        temp = 0;
                        paramMap2.clear();
                        paramMap2.put("fromUid", otherUid);
                        // The call returns its map before the loop goes on, so a slow reply delays
                        // the next poll.
                        Map<String, Object> resultMap = mEngine.pmNew(UrlUtils.getPostParams(paramMap2), loginUid);
                        String code = (String) resultMap.get("code");
                        // Only code "1" posts new messages; other replies are dropped until the
                        // next poll.
                        if ("1".equals(code)) {
                            Message.obtain(mHandler, GET_SUCCESS, resultMap.get("secretEntities")).sendToTarget();
                        }
                    }


                } while (!isFinishing());

            }
        });


    }


    /**
     * 下拉刷新 请求数据  上拉加载更多
     */
    protected void pullToRefresh() {
        if (NetUtils.checkNetWork(this)) {// 如果有网络
            if (hasMoreData) {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh load restarts at page 0. Otherwise the page in mCurIndex is
                        // kept, so mCurIndex 2 with len 20 gives start 40.
                        mCurIndex = loadNewData ? 0 : mCurIndex;
                        int start = mCurIndex * len;
                        paramMap1.clear();
                        paramMap1.put("uid", loginUid);
                        paramMap1.put("fromUid", otherUid);
                        paramMap1.put("toUid", loginUid);
                        paramMap1.put("start", start);
                        paramMap1.put("len", len);
                        Map<String, Object> resultMap = mEngine.getPm(UrlUtils.getPostParams(paramMap1), loginUid);
                        String code = (String) resultMap.get("code");
                        String msg = (String) resultMap.get("msg");
                        // isBan, userName and userHeadImg are written here on the worker thread
                        // and read on the main thread by the handler and onClick.
                        isBan = "1".equals(resultMap.get("isBan"));
                        NiceUser user= (NiceUser) resultMap.get("user");
                        if(user!=null){
                            userName=user.getUsername();
                            userHeadImg=user.getUserimg();
                        }
                        // Only code "1" counts as success; otherwise the server's msg goes with
                        // REFRESH_FAILED, which that case does not display.
                        if ("1".equals(code)) {
                            Message.obtain(mHandler, REFRESH_SUCCESS, resultMap.get("secretEntities")).sendToTarget();
                        } else {
                            Message.obtain(mHandler, REFRESH_FAILED, msg).sendToTarget();
                        }
                    }
                });
            } else {
                // No request is sent once the end is reached, but both refresh indicators are
                // still closed so the list leaves its loading state.
                Toast.makeText(this, "已无更多数据", Toast.LENGTH_SHORT).show();
                mPullListView.onPullDownRefreshComplete();
                mPullListView.onPullUpRefreshComplete();
            }
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    /**
     * 发布私信
     */
    protected void sendPm(final String content) {
        if (NetUtils.checkNetWork(this)) {
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    paramMap1.clear();
                    paramMap1.put("uid", loginUid);
                    paramMap1.put("toUid", otherUid);
                    paramMap1.put("content", content);
                    Map<String, Object> resultMap = mEngine.addPm(UrlUtils.getPostParams(paramMap1), loginUid);
                    String code = (String) resultMap.get("code");
                    String msg = (String) resultMap.get("msg");
                    if ("1".equals(code)) {
                        // Success leads to SEND_SUCCESS, which reloads the conversation from page
                        // 0.
                        Message.obtain(mHandler,SEND_SUCCESS).sendToTarget();
                    } else {
                        Message.obtain(mHandler, SEND_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_SHORT).show();
            mPullListView.onPullDownRefreshComplete();
            mPullListView.onPullUpRefreshComplete();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_GoBack:
                onBackPressed();
                break;
            case R.id.head_iv:
                // Opens BlackActivity with the other user's details and current ban state; its
                // result may clear the chat or change isBan.
                Intent intent=new Intent(this,BlackActivity.class);
                intent.putExtra("uid",otherUid);
                intent.putExtra("userHeadImg",userHeadImg);
                intent.putExtra("userName",userName);
                intent.putExtra("isBan",isBan);
                startActivityForResult(intent,OPEN_ACTIVITY);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are ignored unless they are OK and carry data. isBan then takes the returned
        // value, or false when the extra is absent.
        if(requestCode==OPEN_ACTIVITY&&resultCode==RESULT_OK&&data!=null){
          boolean isClear= data.getBooleanExtra("clearPM", false);
            isBan=data.getBooleanExtra("isBan", false);
            if(isClear){
                // After clearing, loadNewData makes the next pull restart at page 0.
                loadNewData = true;
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
    public void onBackPressed() {
        // With time at Integer.MIN_VALUE, temp - time is in the billions and never 5, so the
        // polling loop stops sending requests before isFinishing ends it.
        time=Integer.MIN_VALUE;
        boolean open_activity = SharedPreferencesHelper.getBoolean("app_has_open", false);
        // When app_has_open is not set, MainActivity is started before this screen closes.
        if (!open_activity) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}

/*
 * Builds a friend-recommendation screen: a header with a find button goes into the `layout`
 * container, and then a worker thread asks the user engine for recommendations for the stored user
 * id and phone. When the reply code is "1", the two returned lists replace the fields and
 * `GET_SUCCESS` is posted to `mHandler`. On the main thread, the handler appends a caption and a
 * ListView for each non-empty list. Both buttons leave the screen by starting another activity and
 * calling `finish()`, so this screen never stays on the back stack.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.RecFriendAdapter;
import com.elveza.www.domain.RecommendUser;
import com.elveza.www.engine.UserEngine;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推荐好友页面
 */
public class RecommendFriendActivity extends BaseActivity implements OnClickListener {

    protected static final int GET_SUCCESS = 1;
    private LinearLayout layout;
    private UserEngine mEngine;// 网络接口
    /**
     * Filled by the worker thread before `GET_SUCCESS` is posted and read only by the handler
     * after that message arrives; either may become null if the reply map lacks its key.
     */
    private List<RecommendUser> hadList;
    private List<RecommendUser> intrestList;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_recommend_friend);// 设置填充页面
        findViewById(R.id.iv_GoBack).setVisibility(View.GONE);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        rightTV = (TextView) findViewById(R.id.right_tv);
        setActivityTitle("推荐好友");
        rightTV.setText("完成");
        rightTV.setOnClickListener(this);
        layout = (LinearLayout) findViewById(R.id.layout);
        // Inflated against `layout` only for its layout params and then added by hand, so the
        // header stays the first child and both lists are appended below it.
        View head = LayoutInflater.from(this).inflate(R.layout.recommend_friend_head, layout, false);
        head.findViewById(R.id.btn_find).setOnClickListener(this);
        layout.addView(head);
    }

    @Override
    protected void initData() {
        // Start as empty lists so the fields are non-null until the fetch replaces them; if the
        // code is not "1", they stay empty and nothing is drawn.
        hadList = new ArrayList<>();
        intrestList = new ArrayList<>();
        mEngine = new UserEngineImpl();
        ThreadManager.execute(new Runnable() {

            @Override
            public void run() {
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("uid", SharedPreferencesHelper.getString("login_user_id", null));
                paramMap.put("phone", SharedPreferencesHelper.getString("login_user_phone", null));
                Map<String, Object> map = mEngine.getRecommendList(UrlUtils.getPostParams(paramMap));
                String code = (String) map.get("code");
                // Only a reply code of "1" posts a message; any other code leaves the screen
                // showing just the header.
                if ("1".equals(code)) {
                    hadList = (List<RecommendUser>) map.get("hadUArray");
                    intrestList = (List<RecommendUser>) map.get("intrestedArray");
                    Message.obtain(mHandler, GET_SUCCESS).sendToTarget();
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SUCCESS:
                    // The first list is added before the second, so the "these people have you in
                    // their contacts" section always sits above "people you may be interested in";
                    // an empty or missing list skips its caption too.
                    if (hadList != null && hadList.size() > 0) {
                        addFirstListView();
                    }
                    if (intrestList != null && intrestList.size() > 0) {
                        addSecondListView();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * 添加第一个好友列表
     */
    protected void addFirstListView() {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText("这些人的通讯录里有你");
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundColor(getResources().getColor(R.color.color_f3f1ef));
        textView.setTextSize(18);
        textView.setPadding(0, 30, 0, 30);
        textView.setTextColor(getResources().getColor(R.color.color_a6a6a6));
        layout.addView(textView);
        RecFriendAdapter hadAdapter = new RecFriendAdapter(this, hadList, R.layout.item_rec_friend);
        ListView listView = new ListView(this);
        listView.setVerticalScrollBarEnabled(false);
        // The ListView is given a fixed height of row count times the item-height dimension, for
        // example 3 users × 60 px = 180 px, so every row is laid out at once with no scrolling
        // inside the list. The float dimension is truncated per row before multiplying.
        int height = hadList.size() * (int) getResources().getDimension(R.dimen.recommend_friend_item_height);
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        listView.setDividerHeight(0);
        listView.setAdapter(hadAdapter);
        layout.addView(listView);
    }

    /**
     * 添加第二个好友列表
     */
    protected void addSecondListView() {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        textView.setText("你可能感兴趣的人");
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 30, 0, 30);
        textView.setBackgroundColor(getResources().getColor(R.color.color_f3f1ef));
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.color_a6a6a6));
        layout.addView(textView);
        RecFriendAdapter intrestAdapter = new RecFriendAdapter(this, intrestList, R.layout.item_rec_friend);
        ListView listView = new ListView(this);
        listView.setVerticalScrollBarEnabled(false);
        int height = intrestList.size() * (int) getResources().getDimension(R.dimen.recommend_friend_item_height);
        listView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        listView.setDividerHeight(0);
        listView.setAdapter(intrestAdapter);
        layout.addView(listView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 完成
            case R.id.right_tv:
                // "Done" opens the main screen and closes this one.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            // 找更多人
            case R.id.btn_find:
                // The extra tells the friend-finding screen that it should lead on to the main
                // screen; this screen closes either way.
                Intent intent = new Intent(this, CenterFriendActivity.class);
                intent.putExtra("GoToMainActivity", true);
                startActivity(intent);
                finish();
                break;

            default:
                break;
        }
    }
}

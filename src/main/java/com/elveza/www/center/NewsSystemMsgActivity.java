/*
 * Shows system messages stored locally by SystemMessageDao and lets each be swiped away. initData
 * loads every message with queryAll, and onNewIntent reloads the list when the activity is reused.
 * updateView toggles the empty-state text and hands the list to the adapter. A swipe delete
 * removes the message from storage and then from the list. Going back opens MainActivity first
 * when the "app_has_open" flag is not set.
 */
package com.elveza.www.center;

import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.activity.MainActivity;
import com.elveza.www.dao.SystemMessageDao;
import com.elveza.www.domain.SystemMessage;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.view.swipemenulistview.SwipeMenu;
import com.elveza.www.view.swipemenulistview.SwipeMenuCreator;
import com.elveza.www.view.swipemenulistview.SwipeMenuItem;
import com.elveza.www.view.swipemenulistview.SwipeMenuListView;

import java.util.ArrayList;
import java.util.List;

/**
 * @explain 系统消息通知
 */
public class NewsSystemMsgActivity extends BaseActivity implements View.OnClickListener{
    private TextView remindTV;
	private List<SystemMessage> mDatas;
	private SwipeMenuListView mListView;
	private InformAdapter mAdapter;
	private SystemMessageDao messageDao;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Reuses messageDao created in initData, so this depends on initData having run.
		mDatas = messageDao.queryAll();
		updateView(mDatas);
	}
	
	protected void initView() {
		setContentView(R.layout.activity_inform);
		findViewById(R.id.iv_GoBack).setOnClickListener(this);
        titleTV = (TextView) findViewById(R.id.tv_Title);
        setActivityTitle("通知");
        remindTV = (TextView) findViewById(R.id.no_data);
        mListView = (SwipeMenuListView) findViewById(R.id.listView);
	}

	protected void initData() {
		messageDao = new SystemMessageDao(this);
		mDatas = new ArrayList<>();
		mAdapter = new InformAdapter(this);
		mListView.setAdapter(mAdapter);
		//滑动删除
		SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu swipeMenu) {
                // create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
				deleteItem.setBackground(getResources().getDrawable(R.drawable.del_banuser_bg));
                // Width of 70dp converted to pixels; at density 2.0 this is 140px.
                deleteItem.setWidth(dp2px(70));
                deleteItem.setTitle("删除");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                swipeMenu.addMenuItem(deleteItem);
			}
		};
		mListView.setMenuCreator(swipeMenuCreator);
		mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // Deletes from storage by markId before removing from mDatas, so the
                        // position still refers to the same message when it is looked up.
                        messageDao.delete(mDatas.get(position).getMarkId());
                        mDatas.remove(position);
                        updateView(mDatas);
                        break;
                }
                return false;
            }
        });

		mDatas = messageDao.queryAll();
		updateView(mDatas);
	}
	
	/**
	 * For a null list, only the empty text is shown and the adapter keeps its previous rows; a
	 * non-empty list hides the text and replaces the adapter's data.
	 */
	private void updateView(List<SystemMessage> list) {
        if(list != null) {
            remindTV.setVisibility(list.size()>0 ? View.GONE : View.VISIBLE);
            mAdapter.setDatas(list);
        } else {
            remindTV.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_GoBack:
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Defaults to false when the flag was never stored, so MainActivity is started and then
		// this screen finishes.
		boolean appHasOpen = SharedPreferencesHelper.getBoolean("app_has_open", false);
        if(!appHasOpen){//如果已开启app则不执行
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        super.onBackPressed();
	}

	/**
	 * Converts dp to pixels with the screen's display metrics and truncates the result to int.
	 */
	private int dp2px(int _dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _dp,
				getResources().getDisplayMetrics());
	}
}

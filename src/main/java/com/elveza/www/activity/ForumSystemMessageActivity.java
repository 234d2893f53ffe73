/*
 * Shows the system messages stored by SystemMessageDao, with a reminder text whenever the list is
 * empty. A tap opens post detail or the inner browser depending on the message's ad type, and a
 * long press offers deletion after a confirm dialog. The messages field is loaded in initData and
 * replaced after each delete. A "From_Activity" broadcast finishes the screen, and the receiver is
 * released in onDestroy.
 */
package com.elveza.www.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.SystemMessageAdapter;
import com.elveza.www.dao.SystemMessageDao;
import com.elveza.www.domain.SystemMessage;

import java.util.List;

public class ForumSystemMessageActivity extends BaseActivity implements OnClickListener {

	private ListView mListView;
	private SystemMessageAdapter mAdapter;
	private SystemMessageDao messageDao;
	private List<SystemMessage> messages;
	private static final String TAG = ForumSystemMessageActivity.class
			.getSimpleName();
	private BroadcastReceiver mBroadcastReceiver;
	private TextView mRemind;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_system_message);

		// 窗口返回键
		findViewById(R.id.im_goBack).setOnClickListener(this);

		mListView = (ListView) findViewById(R.id.lv_systemmessage);
		mRemind = (TextView) findViewById(R.id.tv_system_message_remind);

		mListView.setOnItemClickListener(new MessageOnItemClickListener());
		mListView
				.setOnItemLongClickListener(new MessageOnItemLongClickListener());

	}

	@Override
	protected void initData() {
		messageDao = new SystemMessageDao(this);
		messages = messageDao.queryAll();

		mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				ForumSystemMessageActivity.this.finish();
			}
		};
		IntentFilter intentFilter = new IntentFilter("From_Activity");
		ForumSystemMessageActivity.this.registerReceiver(mBroadcastReceiver, intentFilter);

		// 无数据给默认提醒
		if (messages.size() > 0) {
			mRemind.setVisibility(View.GONE);
		} else {
			mRemind.setVisibility(View.VISIBLE);
		}
		mAdapter = new SystemMessageAdapter(this);
		mAdapter.setData(messages);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.im_goBack:
			// Returns RESULT_OK with an empty intent to whichever screen started this one.
			Intent intent = new Intent();
			setResult(RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
	}

	class MessageOnItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SystemMessage ad = (SystemMessage) parent.getItemAtPosition(position);

			// Type 0 passes markId as the articleId and type 2 passes it as the url; any other
			// type ignores the tap.
			if (ad.getAdType() == 0) {
				// 跳转到帖子详情
				Intent intent = new Intent(ForumSystemMessageActivity.this, ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", ad.getMarkId());
				ForumSystemMessageActivity.this.startActivity(intent);
			} else if (ad.getAdType() == 2) {
				
				// 跳转到内置浏览器
				Intent intent = new Intent(ForumSystemMessageActivity.this, InnerBrowserActivity.class);
				intent.putExtra("url", ad.getMarkId());
				ForumSystemMessageActivity.this.startActivity(intent);
			}
		}
	}

	class MessageOnItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent,
				final View view, final int position, long id) {

			final SystemMessage message = (SystemMessage) parent
					.getItemAtPosition(position);
			if (message != null) {
				Builder builder = new AlertDialog.Builder(
						ForumSystemMessageActivity.this);
				builder.setTitle("删除提醒");
				builder.setMessage("确定删除吗?");
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Slides the row one own-width to the right over 500 ms.
						TranslateAnimation ta = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 1,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0);
						ta.setDuration(500);
						view.startAnimation(ta);
						// The 500 ms delay matches the animation, so the list changes only after
						// the slide ends.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// Removes the row at the captured position, deletes by markId,
								// then reloads the whole list from the DAO, so the screen reflects
								// storage.
								messages.remove(position);
								messageDao.delete(message.getMarkId());
								messages = messageDao.queryAll();

								if (messages.size() > 0) {
									mRemind.setVisibility(View.GONE);
								} else {
									mRemind.setVisibility(View.VISIBLE);
								}
								mAdapter.setData(messages);
								mAdapter.notifyDataSetChanged();
							}
						}, 500);
					}
				});
				builder.create().show();

			}
			// Returning true consumes the long press so the item click listener does not fire as
			// well.
			return true;
		}

	}

}

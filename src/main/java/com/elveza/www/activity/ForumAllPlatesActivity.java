/*
 * Shows forum groups from a local store in four category grids and lets the user pick one.
 * initData loads each category's list with queryAllBySectionType and gives it to an adapter and
 * grid, and onItemClick reads back into that same list by position. A tapped group that
 * queryIsCustom reports as "1" is broadcast under the "all.plates" action and the page closes. Any
 * other tapped group opens its posts page. The manage button opens the customization page for a
 * result, and a "From_Activity" broadcast closes this page.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;

import com.elveza.www.R;
import com.elveza.www.adapter.OtherAdapter;
import com.elveza.www.dao.ForumGroupAllsDao;
import com.elveza.www.dao.ForumGroupCustomDao;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.view.ForumGroupGridView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 显示小组分类情况页面
 */
@SuppressLint("HandlerLeak")
public class ForumAllPlatesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = ForumAllPlatesActivity.class.getSimpleName();
	/**
	 * Created and registered in initData and unregistered in onDestroy, so it lives for as long as
	 * this page does.
	 */
	private BroadcastReceiver mBroadcastReceiver;
	private ImageButton back;
	private Button plateManage;
	
	private ForumGroupGridView shopView;
	private ForumGroupGridView happyView;
	private ForumGroupGridView playView;
	private ForumGroupGridView dealView;
	
	private OtherAdapter shopAdapter;
	private OtherAdapter happyAdapter;
	private OtherAdapter playAdapter;
	private OtherAdapter dealAdapter;

	/**
	 * The request code tags the management launch so onActivityResult can recognise it. That
	 * page's result 8 is passed on to this page's caller as result 10.
	 */
	private static final int ALLPLATESREQUEST = 7;//用于向management页面发送请求
	private static final int ALLPLATESRESULT  = 8;//用于接收management页面返回结果
	private static final int ALLPLATESRETURN = 10;//用于向上一页面返回结果
	
	/**
	 * Broadcasts of this action carry the chosen group as a serializable extra under
	 * "return_custom".
	 */
	private static final String ALLPLATES = "all.plates";//用于发送广播值
	
	private ForumGroupAllsDao forumGroupAllsDao;// 全部小组
	private ForumGroupCustomDao forumCustomDao;// 已定制小组
	
	/**
	 * Each list backs one adapter and grid. onItemClick uses the grid position as an index into
	 * the matching list, so each list and its adapter must keep the same order and size.
	 */
	private List<ForumGroupCustom> mShops;// 分类小组
	private List<ForumGroupCustom> mHappys;
	private List<ForumGroupCustom> mPlays;
	private List<ForumGroupCustom> mDeals;

	
	/**
	 * Only looks up views. initData adds listeners and adapters to these fields, so it relies on
	 * this method having run first.
	 */
	@Override
	protected void initView() {
		super.setTag(TAG);
		super.setContentView(R.layout.forum_all_plates);

		back = (ImageButton) findViewById(R.id.back_button);
		plateManage = (Button) findViewById(R.id.manage_forum);
		
		shopView = (ForumGroupGridView) findViewById(R.id.shopingGridView);
		happyView = (ForumGroupGridView) findViewById(R.id.happyGridView);
		playView = (ForumGroupGridView) findViewById(R.id.playGridView);
		dealView = (ForumGroupGridView) findViewById(R.id.dealGridView);
	}

	@Override
	protected void initData() {
		forumGroupAllsDao = new ForumGroupAllsDao(this);
		forumCustomDao = new ForumGroupCustomDao(this);
		back.setOnClickListener(this);
		plateManage.setOnClickListener(this);
		// Any broadcast matching the filter below closes the page, whatever extras it carries.
		mBroadcastReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();//关闭该页面
			}
		};
		IntentFilter intentFilter=new IntentFilter("From_Activity");
		registerReceiver(mBroadcastReceiver, intentFilter);
		
		//购物时尚[分类小组]
		mShops = forumGroupAllsDao.queryAllBySectionType("购物时尚");
		// The third argument is false for every one of the four grids.
		shopAdapter = new OtherAdapter(this,mShops,false);
		shopView.setAdapter(shopAdapter);
		shopView.setOnItemClickListener(this);
		
		//家有喜事[分类小组]
		mHappys = forumGroupAllsDao.queryAllBySectionType("家有喜事");
		happyAdapter = new OtherAdapter(this,mHappys,false);
		happyView.setAdapter(happyAdapter);
		happyView.setOnItemClickListener(this);
		
		//吃喝玩乐[分类小组]
		mPlays = forumGroupAllsDao.queryAllBySectionType("吃喝玩乐");
		playAdapter = new OtherAdapter(this,mPlays,false);
		playView.setAdapter(playAdapter);
		playView.setOnItemClickListener(this);
		
		//分类交易[分类小组]
		mDeals = forumGroupAllsDao.queryAllBySectionType("分类交易");
		dealAdapter = new OtherAdapter(this,mDeals,false);
		dealView.setAdapter(dealAdapter);
		dealView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		// The receiver exists only if initData ran. Unregistering a receiver that was never
		// registered makes Android throw IllegalArgumentException.
		if(mBroadcastReceiver!=null){
			unregisterReceiver(mBroadcastReceiver);// 取消注册广播
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			finish();
			break;
			
		case R.id.manage_forum:
			MobclickAgent.onEvent(this,"GoToManagePlate");
			Intent intent = new Intent(this,ForumCustomPlatesChangeActivity.class);
			// The reply arrives in onActivityResult with request code 7.
			startActivityForResult(intent, ALLPLATESREQUEST);
			break;

		default:
			break;
		}
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result for any request code other than 7 also closes this page.
		switch (requestCode) {
		case ALLPLATESREQUEST:
			// Any other result code, such as a cancel, leaves this page open.
			if (resultCode == ALLPLATESRESULT) {// 返回结果并关闭该页面
				Intent intent = new Intent();
				setResult(ALLPLATESRETURN, intent);
                finish();
			}
			break;

		default:
			finish();
			break;
		}

	}
	
   

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid's view id selects which list the position indexes. For example, position 2 in
		// the deal grid reads mDeals.get(2).
		switch (parent.getId()) {
		
		//购物时尚
		case R.id.shopingGridView:
			// If the group is already customized it is handed back by broadcast and the page
			// closes. Otherwise its posts page opens on top, and this page stays in the back
			// stack.
			if(forumCustomDao.queryIsCustom(mShops.get(position).getSectionId()).equals("1")){//已装
				Bundle forum_bundle=new Bundle();
				forum_bundle.putSerializable("return_custom", mShops.get(position));
                Intent intent=new Intent(ALLPLATES);
                intent.putExtras(forum_bundle);//传值
                sendBroadcast(intent);
                finish();
			}else{//未装
				Intent intent =new Intent(ForumAllPlatesActivity.this,ForumGroupPostsActivity.class);
				intent.putExtra("forumGroup", mShops.get(position));
				startActivity(intent);
			}
			break;
			
			//家有喜事
		case R.id.happyGridView:
			if(forumCustomDao.queryIsCustom(mHappys.get(position).getSectionId()).equals("1")){//已装
				Bundle forum_bundle=new Bundle();
				forum_bundle.putSerializable("return_custom", mHappys.get(position));
                Intent intent=new Intent(ALLPLATES);
                intent.putExtras(forum_bundle);//传值
                sendBroadcast(intent);
                finish();
			}else{//未装
				Intent intent =new Intent(ForumAllPlatesActivity.this,ForumGroupPostsActivity.class);
				intent.putExtra("forumGroup", mHappys.get(position));
				startActivity(intent);
			}
			break;
			
			//吃喝玩乐
		case R.id.playGridView:
			if(forumCustomDao.queryIsCustom(mPlays.get(position).getSectionId()).equals("1")){//已装
				Bundle forum_bundle=new Bundle();
				forum_bundle.putSerializable("return_custom", mPlays.get(position));
                Intent intent=new Intent(ALLPLATES);
                intent.putExtras(forum_bundle);//传值
                sendBroadcast(intent);
                finish();
			}else{//未装
				Intent intent =new Intent(ForumAllPlatesActivity.this,ForumGroupPostsActivity.class);
				intent.putExtra("forumGroup", mPlays.get(position));
				startActivity(intent);
			}
			break;
			
			//分类交易
		case R.id.dealGridView:
			if(forumCustomDao.queryIsCustom(mDeals.get(position).getSectionId()).equals("1")){//已装
				Bundle forum_bundle=new Bundle();
				forum_bundle.putSerializable("return_custom", mDeals.get(position));
                Intent intent=new Intent(ALLPLATES);
                intent.putExtras(forum_bundle);//传值
                sendBroadcast(intent);
                finish();
			}else{//未装
				Intent intent =new Intent(ForumAllPlatesActivity.this,ForumGroupPostsActivity.class);
				intent.putExtra("forumGroup", mDeals.get(position));
				startActivity(intent);
			}
			break;

		default:
			break;
		}
		
	}
	

}

/*
 * Binds a feed of shares, and in mixed mode both shares and forum posts, to list rows, and wires
 * each row's taps to navigation, likes, follow changes and deletion. The length of the layout
 * array picks the mode: ten layouts means every item is a CircleItem, and any other length means
 * every item is a Center holding either a share or a post. Network actions run on ThreadManager
 * workers and report back through mHandler, which edits the item in mDatas and refreshes the list.
 * Deletion takes two hops: the menu worker posts CONFIRM_DELETE, the handler shows a dialog, and
 * the dialog's worker posts DELETE_SUCCESS.
 */
package com.elveza.www.circle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.center.Center;
import com.elveza.www.center.PersonCenterActivity;
import com.elveza.www.center.Post;
import com.elveza.www.engine.ForumFollowingEngine;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.qqkeyboard.InputHelper;
import com.elveza.www.util.SharedPreferencesHelper;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.ActionSheet;
import com.elveza.www.view.ActionSheet.ItemClikListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: NewCircleListAdapter 
 * @Description: 圈子适配器
 */
public class NewCircleListAdapter<T> extends SuperAdapter<T> {

	
	/**
	 * Used only to create the label views in showCircleLable.
	 */
	private LayoutInflater inflater;
	/**
	 * Supplied by the caller; receives the item whenever a row's share icon is tapped.
	 */
	private ShowPopListener listener;
	private DisplayImageOptions.Builder builder;
	/**
	 * Built once in the constructor and reused for every picture slot in every row.
	 */
	private DisplayImageOptions options;
	/**
	 * Read once at construction, so an existing adapter does not see a later login or logout; it
	 * is compared with each share's author in showMenu and sent with every like, follow and delete
	 * request.
	 */
	private String uid;
	private CircleEngine mEngine;
	private ForumFollowingEngine followingEngine;
	
	/**
	 * Value of convert's local kind for a share; it is not returned as a view type.
	 */
	public static final int CIRCLE_TYPE = 1;
	
	/**
	 * A layout array of exactly this length switches convert, getItemViewType and the handler into
	 * share-only mode.
	 */
	public static final int CIRCLE_LAYOUT_NUM = 10;
	
	/**
	 * Serves both as convert's kind for a post and as the view type getItemViewType returns for a
	 * post in mixed mode.
	 */
	public static final int POST_TYPE = 0;
	
	/**
	 * Message codes for mHandler: each success is positive, and its failure is the negative of the
	 * same number.
	 */
	public static final int LAUD_SUCCESS = 1;
	public static final int LAUD_FAILED = -1;
	public static final int DELETE_SUCCESS = 2;
	public static final int DELETE_FAILED = -2;
	public static final int FOLLOW_SUCCESS = 3;
	public static final int FOLLOW_FAILED = -3;
	public static final int DEL_FOLLOW_SUCCESS = 4;
	public static final int DEL_FOLLOW_FAILED = -4;
	
	/**
	 * Sent by the menu worker with the share ID in arg1 and the row position in arg2, so the
	 * handler builds the confirm dialog instead of the worker.
	 */
	public static final int CONFIRM_DELETE = 5;
	
	/**
	 * Request code for the detail screen, letting the hosting Activity tell its result apart.
	 */
	public static final int OPEN_CIRCLE_DETAIL = 100;
	
	/**
	 * 
	 * @Title:NewCircleListAdapter
	 * @Description: 构造函数
	 * @param context
	 * @param mDatas
	 * @param layoutIds
	 * @param listener
	 */
	public NewCircleListAdapter(Context context, List<T> mDatas,
			int[] layoutIds, ShowPopListener listener) {
		super(context, mDatas, layoutIds);
		this.listener = listener;
		this.uid = SharedPreferencesHelper.getString("login_user_id", null);
		this.inflater = LayoutInflater.from(context);
		this.followingEngine = new ForumFollowingEngineImpl();
		this.mEngine = new CircleEngineImpl();
		this.builder = new DisplayImageOptions.Builder();
		builder.showImageOnLoading(R.drawable.random_color_7)//图片下载期间显示图片
		.bitmapConfig(Bitmap.Config.RGB_565);
		this.options = builder.build();
	}

	
	/**
	 * 
	 * @Title:convert
	 * @Description: 适配各种布局，填充数据
	 * @param holder
	 * @param item
	 * @param position
	 * @see com.elveza.www.adapter.SuperAdapter#convert(com.elveza.www.adapter.SuperViewHolder, java.lang.Object, int)
	 */
	@Override
	public void convert(SuperViewHolder holder, T item, int position) {
		// The layout count, not the item itself, decides how the item is cast below.
		int itemType = getViewTypeCount();
		// Stays -1 for posts, so none of the nine picture checks below binds anything.
		int picSize = -1;
		int type = POST_TYPE;
		String userID = null;
		String circleDetailID = null;
		CircleItem items = null;
		Post posted = null;
		String date = null;
		
		if(itemType == CIRCLE_LAYOUT_NUM){
			items = (CircleItem) item;
			userID = items.getUserID();
			date = DateUtils.compareDate(items.getDate());
			circleDetailID = items.getCircleDetailID();
			picSize = items.getContentPicArray().size();
			type = CIRCLE_TYPE;
		}else{
			Center center = (Center) item;
			String circleType = center.getModelType();
			// A model type of "1" marks a share; any other value is handled as a post.
			if("1".equals(circleType)){
				type = CIRCLE_TYPE;
				items = center.getCircleModel();
				picSize = items.getContentPicArray().size();
				userID = items.getUserID();
				circleDetailID = items.getCircleDetailID();
				date = DateUtils.compareDate(items.getDate());
			}else{
				posted = center.getPostedModel();
				date = DateUtils.compareDate(posted.getDate());
				userID = center.getPostedModel().getUserID();
				type = POST_TYPE;
			}
		}
		// Each check fills one of nine fixed slots: with 4 pictures, slots 1 to 4 are bound, and
		// pictures past the ninth are never shown.
		if (picSize > 0) {
			holder.setImageURL(R.id.picture_1, items
					.getContentPicArray().get(0).getImgUrl(), options,
					clickPic(0, circleDetailID));
		}
		if (picSize > 1) {
			holder.setImageURL(R.id.picture_2,
					items.getContentPicArray()
							.get(1).getImgUrl(), options,
					clickPic(1, circleDetailID));
		}
		if (picSize > 2) {
			holder.setImageURL(R.id.picture_3,
					items.getContentPicArray()
							.get(2).getImgUrl(), options,
					clickPic(2, circleDetailID));
		}
		if (picSize > 3) {
			holder.setImageURL(R.id.picture_4,
					items.getContentPicArray()
							.get(3).getImgUrl(), options,
					clickPic(3, circleDetailID));
		}
		if (picSize > 4) {
			holder.setImageURL(R.id.picture_5,
					items.getContentPicArray()
							.get(4).getImgUrl(), options,
					clickPic(4, circleDetailID));
		}
		if (picSize > 5) {
			holder.setImageURL(R.id.picture_6,
					items.getContentPicArray()
							.get(5).getImgUrl(), options,
					clickPic(5, circleDetailID));
		}
		if (picSize > 6) {
			holder.setImageURL(R.id.picture_7,
					items.getContentPicArray()
							.get(6).getImgUrl(), options,
					clickPic(6, circleDetailID));
		}
		if (picSize > 7) {
			holder.setImageURL(R.id.picture_8,
					items.getContentPicArray()
							.get(7).getImgUrl(), options,
					clickPic(7, circleDetailID));
		}
		if (picSize > 8) {
			holder.setImageURL(R.id.picture_9,
					items.getContentPicArray()
							.get(8).getImgUrl(), options,
					clickPic(8, circleDetailID));
		}
		switch (type) {
		case CIRCLE_TYPE:
			// Tapping the row body, the text or the comment count opens the share detail for a
			// result and passes the position along.
			holder.setOnClickListener(R.id.show_ll, goToShareDetail(circleDetailID, position));
			holder.setImageURL(R.id.head_iv, items.getUserImgUrl(), goToCenter(userID));
			holder.setText(R.id.username_tv, items.getUserName(), goToCenter(userID));
			holder.setText(R.id.time_tv, date);
			// The menu's author and follow state are captured at bind time, so they are only as
			// current as the last rebind.
			holder.setOnClickListener(R.id.menu_iv, showMenu(userID,items.getUserName(),circleDetailID,position,items.getIsFollowing()));
			holder.setText(R.id.content_tv, InputHelper.getSpannable(mContext.getResources(), items.getContentText()),goToShareDetail(circleDetailID,position));
			holder.setVisible(R.id.content_tv, !TextUtil.isEmpty(items.getContentText()), true);
			holder.setText(R.id.location_tv, items.getLocation());
			holder.setVisible(R.id.location_tv, !TextUtil.isEmpty(items.getLocation()), true);
			// The first call sets the count and the checked state from isLaud; the second attaches
			// the like listener to the same box.
			holder.setCheckBoxText(R.id.nice_cb, items.getNiceNum(), "1".equals(items.getIsLaud()));
			holder.setCheckBoxText(R.id.nice_cb, items.getNiceNum(), doLaud((CheckBox)holder.getView(R.id.nice_cb), circleDetailID, position));
			holder.setText(R.id.commen_tv, items.getCommentNum(), goToShareDetail(circleDetailID, position));
			holder.setOnClickListener(R.id.share_iv, ShareCircle(items));
			// Clearing first keeps a reused row from stacking an earlier item's labels on top of
			// the new ones.
			holder.clearViewInLinearLayout(R.id.lable_layout); 
			showCircleLable(holder, R.id.lable_layout, items.getCircleArray()); 
			break;
		case POST_TYPE:
			holder.setImageURL(R.id.head_iv, posted.getUserImgUrl(), goToCenter(userID));
			holder.setText(R.id.username_tv, posted.getUserName(), goToCenter(userID));
			holder.setText(R.id.time_tv, date);
			// Posts get no menu; the menu is only for shares.
			holder.setVisible(R.id.menu_iv, false, true);
			holder.setText(R.id.content_tv, "发表了帖子");
			// Set visible before the check, so a reused row that was hidden for a post without an
			// image shows the new image again.
			holder.setVisible(R.id.post_pic, true, true);
			if(TextUtil.isEmpty(posted.getContentImgUrl())){
				holder.setVisible(R.id.post_pic, false, true);
			}else{
				holder.setImageURL(R.id.post_pic, posted.getContentImgUrl(), goToPostDetail(posted.getContentID()));
			}
			holder.setText(R.id.post_content, InputHelper.getSpannable(mContext.getResources(), posted.getContentTitle()),goToPostDetail(posted.getContentID()));
			break;
		}
	}
		
		
	/**
	 * 
	 * @Title:goToPostDetail
	 * @Description: 跳转到帖子详情
	 * @param contentID
	 * @return
	 */
	private OnClickListener goToPostDetail(final String contentID) {
		// Sends the post's content ID as articleId to the forum post screen.
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ForumGroupPostDetailActivity.class);
				intent.putExtra("articleId", contentID);
				mContext.startActivity(intent);
			}
		};
	}


	/**
	 * 
	 * @Title:ShareCircle
	 * @Description: 分享圈子中的分享
	 * @param item
	 * @return
	 */
	private OnClickListener ShareCircle(final CircleItem item) {
		// Logs the tap, then hands the whole item to the constructor's listener, which shows the
		// share popup.
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "list_share");
				listener.showPop(item);
			}
		};
	}
	

	/**
	 * 
	 * @Title:showMenu
	 * @Description: 头部右边菜单点击事件
	 * @param userID
	 * @param username
	 * @param shareID
	 * @param position 
	 * @param isFollow 
	 * @return
	 */
	private OnClickListener showMenu(final String userID,final String username, final String shareID
			, final int position, final String isFollow) {
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(mContext, "list_menu");
				int type = 0;
				// Only the share's own author is offered deletion.
				if (uid.equals(userID)) {
					// 登录的用户和分享发布者一致，就是拥有删除权
					type = 1;
				} else {
					type = 0;
				}
				// The sheet has a single entry: delete for the author's own share, otherwise
				// follow or unfollow, based on the state captured at bind time.
				String item = null;
				if(type == 1){
					item = "删除轻分享";
				}else{
					if("1".equals(isFollow)){
						item = "取消关注"+username;
					}else{
						item = "关注"+username;
					}
				}
				// Copied to a final local so the nested callbacks can read it.
				final int t = type;
				ActionSheet.init(mContext)
				.setTheme(R.style.ActionSheetStyleIOS7)
				.setItemTexts(item)
				.setItemClickListener(new ItemClikListener() {
					
					@Override
					public void onitemClick(ActionSheet actionSheet, final int index) {
						// Work runs on a worker, and every outcome returns through mHandler,
						// including delete, whose confirm dialog is shown from the handler.
						ThreadManager.execute(new Runnable() {
							
							@Override
							public void run() {
								// Only one entry is set, so the tapped index is not needed to
								// choose the action.
								if (t == 0) {
									MobclickAgent.onEvent(mContext, "list_follow");
									Map<String,Object> map;
									if("1".equals(isFollow)){
										map = followingEngine.delFollowing(UrlUtils.initDelFollowing(uid,userID), uid, mContext);
									}else{
										map = followingEngine.addFollowing(UrlUtils.initAddFollowing(uid,userID), uid, mContext);
									}
									String msg = (String) map.get("msg");
									String code = (String) map.get("code");
									// Code "1" means success; success messages carry the row
									// position, and failure messages carry the server's msg for a
									// toast.
									if("1".equals(code)){
										if("1".equals(isFollow)){
											Message.obtain(mHandler, DEL_FOLLOW_SUCCESS, position).sendToTarget();
										}else{
											Message.obtain(mHandler, FOLLOW_SUCCESS, position).sendToTarget();
										}
									}else{
										if("1".equals(isFollow)){
											Message.obtain(mHandler, DEL_FOLLOW_FAILED, msg).sendToTarget();
										}else{
											Message.obtain(mHandler, FOLLOW_FAILED, msg).sendToTarget();
										}
									}
								} else if (t == 1) {
									// The share ID is parsed into arg1 here; the handler turns it
									// back into a string for the delete request.
									Message.obtain(mHandler, CONFIRM_DELETE, Integer.valueOf(shareID), position).sendToTarget();
								}
							}
						});
					}
				}).setCancelText("取消")
				.show();
			}
		};
	}

	/**
	 * 
	 * @Title:doLaud
	 * @Description: 点赞
	 * @param view
	 * @param shareId 
	 * @param position 
	 * @return
	 */
	private OnClickListener doLaud(final CheckBox view, final String shareId, final int position) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the network check fails, no request is sent.
				if(NetUtils.checkNetWork(mContext)){
					MobclickAgent.onEvent(mContext, "list_laud");
					ThreadManager.execute(new Runnable() {
						
						@Override
						public void run() {
							// The same call serves for both like and unlike; the handler reads
							// isSuccess to learn the resulting state.
							Map<String,Object> map = mEngine.doLaud(UrlUtils.initDoLaud(uid,shareId), uid);
							String code = (String) map.get("code");
							if("1".equals(code)){
								String isSuccess = (String) map.get("isSuccess");
								// The CheckBox travels with the result, so the handler updates it
								// directly without rebinding the row.
								LaudView laudView = new LaudView(view, isSuccess, position);
								Message.obtain(mHandler, LAUD_SUCCESS, laudView).sendToTarget();
							}else{
								Message.obtain(mHandler, LAUD_FAILED, (String) map.get("msg")).sendToTarget();
							}
						}
					});
				}
			}
		};
	}
	/**
	 * 
	 * @ClassName: LaudView 
	 * @Description: 点赞结果类
	 */
	class LaudView{
		CheckBox checkBox;
		String isSuccess;
		int position;
		public LaudView(){
			
		}
		public LaudView(CheckBox checkBox,String isSuccess,int position){
			this.checkBox = checkBox;
			this.isSuccess = isSuccess;
			this.position = position;
		}
	}
	
	
	/**
	 * 
	 * @Title:handleMessage
	 * @Description: 处理消息
	 * @param msg
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){

		// Runs on the thread that built the adapter, because the Handler is created in a field
		// initializer; every branch that touches mDatas uses the position captured when the row
		// was bound.
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case LAUD_SUCCESS:
				LaudView laudView = (LaudView) msg.obj;
				String isSuccess = laudView.isSuccess;
				int position = laudView.position;
				CheckBox checkBox = laudView.checkBox;
				CircleItem items = null;
				// Uses the same mode split as convert: in mixed mode the share is held inside a
				// Center.
				if (getViewTypeCount() == CIRCLE_LAYOUT_NUM) {
					items = (CircleItem) mDatas.get(position);
				}else{
					items = ((Center)mDatas.get(position)).getCircleModel();
				}
				int nice = Integer.valueOf(items.getNiceNum());
				checkBox.setChecked("1".equals(isSuccess));
				items.setIsLaud(isSuccess);
				// With niceNum "5", a result of "1" gives 6 and any other result gives 4; the
				// count is written to both the box and the model, so a rebind shows the same
				// value.
				nice = "1".equals(isSuccess) ? nice+1 : nice-1;
				checkBox.setText(nice+"");
				items.setNiceNum(nice+"");
				break;
			case LAUD_FAILED:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case DELETE_SUCCESS:
				int pos = (Integer) msg.obj;
				// The row is removed from mDatas by index, then notifyDataSetChanged rebinds the
				// list.
				mDatas.remove(pos);
				NewCircleListAdapter.this.notifyDataSetChanged();
				break;
			case FOLLOW_SUCCESS:
				int postion = (Integer) msg.obj;
				CircleItem item = null;
				if(getViewTypeCount() == CIRCLE_LAYOUT_NUM){
					item = (CircleItem) mDatas.get(postion);
				}else{
					item =  ((Center)mDatas.get(postion)).getCircleModel();
				}
				// Only the model flag changes; after the refresh, the next menu offers unfollow.
				item.setIsFollowing("1");
				NewCircleListAdapter.this.notifyDataSetChanged();
				break;
			case FOLLOW_FAILED:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case DEL_FOLLOW_SUCCESS:
				int delPosition = (Integer) msg.obj;
				CircleItem delItem = null;
				if (getViewTypeCount() == CIRCLE_LAYOUT_NUM) {
					delItem = (CircleItem) mDatas.get(delPosition);
				}else{
					delItem = ((Center)mDatas.get(delPosition)).getCircleModel();
				}
				// Clearing the flag makes the rebound menu offer follow again.
				delItem.setIsFollowing("0");
				NewCircleListAdapter.this.notifyDataSetChanged();
				break;
			case DEL_FOLLOW_FAILED:
				Toast.makeText(mContext, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case CONFIRM_DELETE:
					// arg1 holds the numeric share ID, turned back into text for the delete URL.
					showConfirmDelete(String.valueOf(msg.arg1), msg.arg2);
				break;
				
			default:
				break;
			}
		};
	};
	
	/**
	 * 
	 * @Title:showConfirmDelete
	 * @Description: 确认删除
	 */
	protected void showConfirmDelete( final String shareId,  final int position) {
		// Asks for confirmation; only the positive button starts the delete request on a worker.
		AlertDialog.Builder build = new AlertDialog.Builder(mContext);
		build.setTitle("删除确认");
		build.setMessage("确定删除此记录吗?");
		build.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ThreadManager.execute(new Runnable() {
	
					@Override
					public void run() {
						// On code "1" the handler removes the row at position; any other result
						// posts the whole response map under DELETE_FAILED.
						Map<String, Object> map = mEngine.deleteShare(UrlUtils.initDeleteShare(shareId), uid);
						String code = (String) map.get("code");
						if ("1".equals(code)) {
							Message.obtain(mHandler, DELETE_SUCCESS, position).sendToTarget();
						} else {
							Message.obtain(mHandler, DELETE_FAILED, map).sendToTarget();
						}
					}
				});
			}
		});
		build.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		build.create().show();
	}
	
	/**
	 * @Title: showCircleLable
	 * @Description:显示标签 
	 * @return void    返回类型
	 * @param @param holder
	 * @param @param id
	 * @param @param circleArray
	 */
	@SuppressLint("InflateParams")
	private void showCircleLable(SuperViewHolder holder, int id,final List<Circle> circleArray) {

		// A null or empty list leaves the container as convert cleared it.
		if(circleArray == null || circleArray.size()<=0){
			return ;
		}
		for (int i = 0; i < circleArray.size(); i++) {
			// Inflated with no parent, then added to the container through the holder.
			TextView textView = (TextView) inflater.inflate(R.layout.circle_list_lable_item, null);
			// The click reads its index back from this tag; with three labels, tapping the second
			// reads tag 1 and opens that circle.
			textView.setTag(i);
			textView.setOnClickListener(new OnClickListener() {
 				
				public void onClick(View v) {
					MobclickAgent.onEvent(mContext, "list_circle");
					Circle circle = circleArray.get(Integer.parseInt(v.getTag().toString()));
 					Intent intent = new Intent(mContext,CircleActivity.class);   				
 					intent.putExtra("circleName", circle.getCircleName());
					intent.putExtra("circleID", circle.getCircleListID());
					mContext.startActivity(intent);
				}
			});
			
			textView.setText(""+circleArray.get(i).getCircleName());
			holder.addViewToLinearLayout(id, textView);
		}
	}
	
	
	/**
	 * 
	 * @Title:clickPic
	 * @Description: 大图显示
	 * @param i
	 * @param shareID 
	 * @return
	 */

	private OnClickListener clickPic(final int i, final String shareID) {
		// Opens the big-picture screen at the tapped slot's index together with the share ID; the
		// third slot passes index 2.
		return new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(mContext, "list_big_pic");
				Intent intent = new Intent(mContext,
						CircleBigPicActivity.class);
				intent.putExtra("index", i);
				intent.putExtra("sid", shareID);
				mContext.startActivity(intent);
			}
		};

	}
	
	/**
	 * 
	 * @Title:goToShareDetail
	 * @Description: 跳转到分享详情
	 * @return
	 */
	private OnClickListener goToShareDetail(final String circleDetailID,final int postion) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast below needs the adapter's context to be an Activity; the position goes
				// with the request so the result can be matched to its row.
				Intent intent = new Intent(mContext, CircleDetailActivity.class);
				intent.putExtra("sid", circleDetailID);
				intent.putExtra("position", postion);
				((Activity)mContext).startActivityForResult(intent,OPEN_CIRCLE_DETAIL);
			}  
		};
	}
	
	/**
	 * 
	 * @Title:goToCenter
	 * @Description: 跳转到个人中心
	 * @return
	 */
	private OnClickListener goToCenter(final String userID) {
		return new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shared by avatar and name taps; logs the tap, then opens the personal center for
				// the author's ID.
				MobclickAgent.onEvent(mContext, "list_headImg");
				Intent intent = new Intent(mContext, PersonCenterActivity.class);
				intent.putExtra("uid", userID);
				mContext.startActivity(intent);
			}
		};
	}
		
	/**
	 * 
	 * @Title:getItemViewType
	 * @Description: 获取布局类型
	 * @param position
	 * @return
	 * @see android.widget.Adapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		int type;
		// Share-only mode: zero pictures gives -2, otherwise the picture count minus one, so 1
		// picture maps to 0 and 9 pictures map to 8.
		if(layoutIds.length == CIRCLE_LAYOUT_NUM){
			CircleItem item = (CircleItem) mDatas.get(position);
			List<CirclePic> picArray = item.getContentPicArray();
			if(picArray!=null && picArray.size() == 0){
				type = -2;
			}else{
				type = picArray.size()-1;
			}
		}else{
			Center center = (Center) mDatas.get(position);
			String circleType = center.getModelType();
			// Mixed mode: a share's type is its picture count itself, because 0 belongs to posts;
			// 3 pictures give 3, and none gives -2.
			if("1".equals(circleType)){
				type = center.getCircleModel().getContentPicArray().size();
				type = type == 0 ? -2 : type;
			}else{
				type = POST_TYPE;
			}
		}
		return type;
	}
	
	/**
	 *
	 * @see android.widget.Adapter#getViewTypeCount()
	 */
	@Override
	public int getViewTypeCount() {
		// The layout count also serves as the mode flag that the rest of the adapter checks.
		return layoutIds.length;
	}
	
	/**
	 * 
	 * @ClassName: ShowPopListener 
	 * @Description: share监听接口
	 */
	public interface ShowPopListener{
		/**
		 * Implemented by the caller; called with the item when a share icon is tapped.
		 */
		public void showPop(CircleItem item);
	}
}

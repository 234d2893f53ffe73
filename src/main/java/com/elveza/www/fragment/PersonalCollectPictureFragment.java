/*
 * Lists the pictures the user has saved in a local DAO, opens a picture detail screen on tap, and
 * deletes a picture after a confirm dialog on long press. The layout is inflated with the
 * empty-list views hidden. onActivityCreated then wires the DAO, adapter and listeners before
 * initData loads every record and toggles those views. The detail screen receives the whole list
 * and the tapped index. When it returns result code 1 under request code 400, the list reloads. A
 * confirmed delete slides the row out, then removes the record, keyed by its board id, and
 * reloads.
 */
package com.elveza.www.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumPictureDetailActivity;
import com.elveza.www.adapter.PictureListViewAdapter;
import com.elveza.www.dao.CollectPictureDao;
import com.elveza.www.domain.PictureList;

import java.io.Serializable;
import java.util.List;

/**
 * 个人中心_收藏图片
 */
public class PersonalCollectPictureFragment extends BaseFragment {

	private ListView lv_picture;
	private List<PictureList> mPictureLists;
	private PictureListViewAdapter mAdapter;
	private CollectPictureDao mPictureDao;
	private PictureOnItemClickListener mListener;
	private PictureOnItemLongClickListener mLongListener;
	private ImageView iv_navigation;
	private TextView tv_navigation;

	/**
	 * Request code for the picture detail screen; onActivityResult reloads only for this code.
	 */
	protected static final int START_ACTIVITY = 400;

	public static PersonalCollectPictureFragment newInstance() {
		PersonalCollectPictureFragment fragment = new PersonalCollectPictureFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_collect_picture,
				container, false);
		lv_picture = (ListView) view.findViewById(R.id.lv_picture);
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);
		iv_navigation.setVisibility(View.GONE);
		tv_navigation.setVisibility(View.GONE);
		// A zero divider height removes the gap between picture rows.
		lv_picture.setDividerHeight(0);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The view built in onCreateView is already available here, so lv_picture can take the
		// listeners before initData runs.
		mPictureDao = new CollectPictureDao(getActivity());
		mAdapter = new PictureListViewAdapter(getActivity());
		mListener = new PictureOnItemClickListener();
		mLongListener = new PictureOnItemLongClickListener();
		lv_picture.setOnItemClickListener(mListener);
		lv_picture.setOnItemLongClickListener(mLongListener);
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void initData() {
		// Each call replaces the field and rebinds the adapter, so the ListView always reflects
		// the DAO.
		mPictureLists = mPictureDao.queryAll();
		mAdapter.setData(mPictureLists);
		lv_picture.setAdapter(mAdapter);
		showNavigation(mPictureLists);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case START_ACTIVITY:
			// A reload happens only when the result code equals 1; any other value keeps the
			// current list.
			if (1 == resultCode) {
				mPictureLists = mPictureDao.queryAll();
				mAdapter.setData(mPictureLists);
				mAdapter.notifyDataSetChanged();
				showNavigation(mPictureLists);
			}
			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示导航页
	 * 
	 * @param mPictureLists
	 */
	private void showNavigation(List<PictureList> mPictureLists) {
		// size() < 1 means no saved pictures: 0 shows the placeholder views, any positive count
		// hides them.
		if (mPictureLists.size() < 1) {
			iv_navigation.setVisibility(View.VISIBLE);
			tv_navigation.setVisibility(View.VISIBLE);
		} else {
			iv_navigation.setVisibility(View.GONE);
			tv_navigation.setVisibility(View.GONE);
		}
	}

	/**
	 * 图片条目点击事件
	 * 
	 */
	private class PictureOnItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			PictureList pictureItem = (PictureList)parent.getItemAtPosition(position);
			if (pictureItem != null) {
				Intent intent= new Intent(getActivity(),ForumPictureDetailActivity.class);
				// The board id is turned into a String by concatenation, and the same conversion
				// keys the delete below.
				intent.putExtra("board_id", pictureItem.getBoard_id()+"");
				intent.putExtra("position", position);
				intent.putExtra("isPicture", false);
				// The whole in-memory list is passed as a Serializable extra, together with the
				// tapped index under "position".
				intent.putExtra("mPictureList", (Serializable)mPictureLists);
				startActivityForResult(intent, START_ACTIVITY);
			}
		}
	}

	/**
	 * 图片列表项长按事件
	 * 
	 */
	private class PictureOnItemLongClickListener implements OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view,
				final int position, long id) {
			final PictureList pictureItem = (PictureList)parent.getItemAtPosition(position);
			if (pictureItem != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("删除提醒");
				builder.setMessage("确定删除吗?");
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						// The row slides right by its own width (0 to 1 relative to itself) with
						// no vertical movement.
						TranslateAnimation ta = new TranslateAnimation(
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 1,
								Animation.RELATIVE_TO_SELF, 0,
								Animation.RELATIVE_TO_SELF, 0);
						ta.setDuration(500);
						view.startAnimation(ta);
						// The 500 ms delay matches the animation duration, so the row finishes
						// leaving before the data changes.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								// This removes by the long-pressed index; initData then replaces
								// the list from the DAO anyway.
								mPictureLists.remove(position);
								mPictureDao.delete(pictureItem.getBoard_id()+"");
								initData();
								mAdapter.notifyDataSetChanged();
							}
						}, 500);
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			// Returning true consumes the long press, so the item click listener does not also
			// run.
			return true;
		}
	}

}

/*
 * Shows collected forum groups from CollectGroupDao in a grid, with a hint image and text that
 * appear only when the list is empty. onCreate creates the DAO, and onCreateView inflates the
 * views with the hint hidden. onActivityCreated loads the data and attaches the listeners.
 * onResume reloads the list, so changes made elsewhere appear on return. A tap opens
 * ForumGroupPostsActivity with the group, and a long press asks for confirmation before deleting
 * the group by sectionId and reloading.
 */
package com.elveza.www.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostsActivity;
import com.elveza.www.adapter.PersonalCollectGroupAdapter;
import com.elveza.www.dao.CollectGroupDao;
import com.elveza.www.domain.ForumGroupCustom;

import java.util.List;

public class PersonalCollectGroupFragment extends BaseFragment {

	protected static final int START_ACTIVITY = 200;

	private List<ForumGroupCustom> forumGroups;
	private GridView gv_group;
	private ImageView iv_navigation;
	private TextView tv_navigation;

	private PersonalCollectGroupAdapter mAdapter;
	private CollectGroupDao mGroupDao;
	private GroupOnItemClickListener mListener;
	private GroupOnItemLongClickListener mLongListener;

	public static PersonalCollectGroupFragment newInstance() {
		PersonalCollectGroupFragment fragment = new PersonalCollectGroupFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mGroupDao = new CollectGroupDao(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.personal_collect_group, container, false);
		gv_group = (GridView) view.findViewById(R.id.gv_group);
		iv_navigation = (ImageView) view.findViewById(R.id.iv_navigation);
		tv_navigation = (TextView) view.findViewById(R.id.tv_navigation);

		iv_navigation.setVisibility(View.GONE);
		tv_navigation.setVisibility(View.GONE);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// initData needs gv_group from onCreateView and mGroupDao from onCreate; it also creates
		// mAdapter, which onResume then uses.
		initData();

		mListener = new GroupOnItemClickListener();
		mLongListener = new GroupOnItemLongClickListener();

		gv_group.setOnItemClickListener(mListener);
		gv_group.setOnItemLongClickListener(mLongListener);
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Each call builds a new adapter and sets it on the grid, replacing the previous one.
	 */
	private void initData() {
		forumGroups = mGroupDao.queryAll();
		mAdapter = new PersonalCollectGroupAdapter(getActivity());
		mAdapter.setData(forumGroups);
		gv_group.setAdapter(mAdapter);

		showNavigation(forumGroups);
	}

	@Override
	public void onResume() {
		// Runs on every resume, for example after returning from ForumGroupPostsActivity, and
		// replaces the list with a fresh query instead of editing it.
		forumGroups = mGroupDao.queryAll();
		mAdapter.setData(forumGroups);
		mAdapter.notifyDataSetChanged();
		showNavigation(forumGroups);
		super.onResume();
	}

	private void showNavigation(List<ForumGroupCustom> forumGroups) {
		if (forumGroups.size() < 1) {
			iv_navigation.setVisibility(View.VISIBLE);
			tv_navigation.setVisibility(View.VISIBLE);
		} else {
			iv_navigation.setVisibility(View.GONE);
			tv_navigation.setVisibility(View.GONE);
		}
	}

	private class GroupOnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The null check skips taps for which the adapter returns no item.
			ForumGroupCustom forumGroup = (ForumGroupCustom) parent.getItemAtPosition(position);
			if (forumGroup != null) {
				Intent intent = new Intent(getActivity(), ForumGroupPostsActivity.class);
				// Passing the object as an extra requires ForumGroupCustom to be Serializable or
				// Parcelable.
				intent.putExtra("forumGroup", forumGroup);
				startActivity(intent);
			}
		}
	}

	private class GroupOnItemLongClickListener implements AdapterView.OnItemLongClickListener {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			// Declared final so the confirm button's anonymous listener can read it.
			final ForumGroupCustom forumGroup = (ForumGroupCustom) parent.getItemAtPosition(position);
			if (forumGroup != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
						mGroupDao.delete(forumGroup.getSectionId());
						// Re-queries and rebuilds the adapter, which also refreshes the hint, so
						// deleting the last group shows the empty hint.
						initData();
						mAdapter.notifyDataSetChanged();
					}
				});
				builder.create().show();
			}
			// Returning true consumes the long press, so the item click listener does not also
			// open the group.
			return true;
		}
	}
}

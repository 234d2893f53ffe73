/*
 * Hosts the forum screen, which swaps a group-list child and a digest child in
 * forum_choiceness_content and opens the search and post-compose screens. Both children are
 * created once in onActivityCreated and then reused on every switch. Before each call to
 * showGroupFragment, currentFragment must be set, because that method shows whatever
 * currentFragment holds, while its boolean only drives how the two tabs are highlighted. Activity
 * results are passed on to the group child.
 */
package com.elveza.www.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumPublishPostActivity;
import com.elveza.www.activity.ForumSearchActivity;
import com.elveza.www.util.SharedPreferencesUtils;

import org.apache.commons.lang3.StringUtils;

/**
 * 论坛 Fragment
 * 
 *
 */

public class ForumFragment extends BaseFragment implements View.OnClickListener {

	private TextView postButton; // 发帖
	private TextView forumMenu; // 论坛
	private TextView choicenessMenu; // 精华
	/**
	 * This is the child fragment manager, so the swapped fragments are nested inside this fragment
	 * and not in the activity.
	 */
	private FragmentManager manager;
	/**
	 * A new transaction is begun on every switch, because a committed transaction cannot be
	 * committed again.
	 */
	private FragmentTransaction transaction;
	private ForumGroupFragment groupFragment;// 论坛
	private ForumDigestFragment digestFragment;// 精华
	private Fragment currentFragment;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.activity_forum_choiceness,
				container, false);

		// 初始化控件
		forumMenu = (TextView) rootView.findViewById(R.id.forum_choiceness_forum);
		choicenessMenu = (TextView) rootView
				.findViewById(R.id.forum_choiceness_digest);

		// 搜索栏
		rootView.findViewById(R.id.forum_choiceness_search).setOnClickListener(this);
		postButton=(TextView) rootView.findViewById(R.id.forum_choiceness_edit);

		// 设置点击事件
		forumMenu.setOnClickListener(this);
		choicenessMenu.setOnClickListener(this);
		postButton.setOnClickListener(this);

		return rootView;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// 初始化
		manager = getChildFragmentManager();

		// Each child is created once here, so switching tabs re-attaches the same instance instead
		// of building a new one.
		groupFragment = ForumGroupFragment.newInstance();
		digestFragment = ForumDigestFragment.newInstance();

		// 为了实现逻辑上的统一，第一次进入fragment其实就是点击了forum这个选项，故进行模拟点击
        currentFragment = groupFragment;
		// The group tab is the one shown first.
		showGroupFragment(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forum_choiceness_search:
			Intent intent = new Intent(getActivity(), ForumSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.forum_choiceness_forum:

			// currentFragment is assigned first, because showGroupFragment replaces the container
			// with it.
			currentFragment = groupFragment;
			showGroupFragment(true);
			break;
		// 精华点击
		case R.id.forum_choiceness_digest:
			currentFragment = digestFragment;
			showGroupFragment(false);
			break;
			
		case R.id.forum_choiceness_edit:
			Intent intent2 = new Intent(getActivity(), ForumPublishPostActivity.class);
			// Section id and title come from shared preferences and are passed to the compose
			// screen only when the id is non-blank and not "1". For example, "" or "1" opens
			// compose with no section extras.
			final String secID = SharedPreferencesUtils.getSectionId(getActivity());
			final String secTitle = SharedPreferencesUtils.getSectionTitle(getActivity());
			if (StringUtils.isNotBlank(secID) && !secID.equals("1")) {
				intent2.putExtra("sectionId", secID);
				intent2.putExtra("sectionTitle", secTitle);
			}
			startActivity(intent2);
			break;

		}
	}

	/**
	 * 显示论坛或精华 Fragment
	 * 
	 * @param isShowGroup
	 *            true 显示论坛Fragment， false 显示精华 Fragment
	 */
	private void showGroupFragment(boolean isShowGroup) {

		// 选中状态
		forumMenu.setSelected(isShowGroup);
		// The two tabs always take opposite selected states: the active one is drawn in
		// color_e4017f and the other in white.
		choicenessMenu.setSelected(!isShowGroup);

		// 字体颜色
		forumMenu.setTextColor(isShowGroup ? getResources().getColor(
				R.color.color_e4017f) : getResources()
				.getColor(R.color.white));
		choicenessMenu.setTextColor(!isShowGroup ? getResources().getColor(
				R.color.color_e4017f) : getResources().getColor(R.color.white));

		transaction = manager.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// replace removes whichever child is currently in the container, and tapping the tab that
		// is already shown still commits a replace with the same fragment.
		transaction.replace(R.id.forum_choiceness_content, currentFragment);
		transaction.commit();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result goes to the group child, whichever tab is visible, and it is forwarded
		// before super runs.
		groupFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

}

/*
 * Supplies the follow pager: position 0 creates the group fragment and any other position creates
 * the post fragment. The titles array sets both the tab labels and the page count.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.www.fragment.PersonalWatchGroupFragment;
import com.elveza.www.fragment.PersonalWatchPostFragment;

/**
 * 我的关注：页签名来自 R.array.personal_watch，依次是版块、帖子
 */
public class PersonalWatchAdapter extends FragmentPagerAdapter {
	private String[] titles;

	/** context 由 PersonalWatchActivity 传入，页面本身不需要 */
	public PersonalWatchAdapter(FragmentManager fm, String[] titles, Context context) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return position == 0 ? PersonalWatchGroupFragment.newInstance() : PersonalWatchPostFragment.newInstance();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// A null titles array means no pages. With three titles, the third page would also be a
		// post fragment.
		return titles != null ? titles.length : 0;
	}
}

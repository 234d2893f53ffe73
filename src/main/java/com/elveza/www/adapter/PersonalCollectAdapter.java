/*
 * Feeds the favourites pager one fragment per title. The page count comes only from the titles
 * array, so the array also decides which fragments are ever created.
 */
package com.elveza.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.elveza.www.fragment.PersonalCollectArticleFragment;
import com.elveza.www.fragment.PersonalCollectGroupFragment;
import com.elveza.www.fragment.PersonalCollectPictureFragment;
import com.elveza.www.fragment.PersonalCollectPostFragment;

/**
 * 我的收藏：每个页签一页，页签名来自 R.array.personal_collect，
 * 依次是帖子、版块，再有的话是资讯、图片
 */
public class PersonalCollectAdapter extends FragmentPagerAdapter {
	private String[] titles;

	public PersonalCollectAdapter(FragmentManager fm, String[] titles) {
		super(fm);
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions 0 to 2 map to fixed fragments, and every later position falls to the picture
		// fragment. With two titles, only the post and group pages appear.
		switch (position) {
		case 0:
			return PersonalCollectPostFragment.newInstance();
		case 1:
			return PersonalCollectGroupFragment.newInstance();
		case 2:
			return PersonalCollectArticleFragment.newInstance();
		default:
			return PersonalCollectPictureFragment.newInstance();
		}
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		return titles != null ? titles.length : 0;
	}
}

/*
 * Supplies one ArticleFragment page for each ArticleMenu entry, and each page takes its title from
 * that entry. instantiateItem copies the entry's titleId and title into fields and then calls the
 * superclass, which calls getItem when it needs a new fragment. getItem builds that fragment from
 * those fields, so it only works when called inside instantiateItem.
 */
package com.elveza.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.www.domain.ArticleMenu;
import com.elveza.www.fragment.ArticleFragment;

import java.util.List;

public class ArticleViewPagerAdapter extends FragmentPagerAdapter{
	private int titleId;
	private String title;
	private List<ArticleMenu> mList;
	public ArticleViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public ArticleViewPagerAdapter(FragmentManager fm,List<ArticleMenu> mList) {
		super(fm);
		this.mList=mList;
	}
	
	@Override
	public int getItemPosition(Object object) {
		// Reports every page as changed, so notifyDataSetChanged makes the pager run
		// instantiateItem again for each page instead of keeping the old positions.
		return POSITION_NONE;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// With no list or an empty list, this falls back to the superclass title.
		return mList != null && mList.size() > 0 ? mList.get(position).getTitle(): super.getPageTitle(position);
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = ArticleFragment.newInstance(titleId,title);
		return fragment;
	}

	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		titleId=mList.get(position).getTitleId();
		title=mList.get(position).getTitle();
		return super.instantiateItem(container, position);
	}
}

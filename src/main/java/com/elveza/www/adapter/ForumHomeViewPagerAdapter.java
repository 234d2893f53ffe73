/*
 * Fragment pager adapter with one page per ForumGroupCustom in mDigestList, titled by each item's
 * section title. instantiateItem stores the item's section ID and the item itself in fields before
 * delegating to the superclass. getItem builds its fragment from that stored item: a recommend
 * fragment at position 0 and an others fragment at every other position. Each fragment that
 * getItem makes is kept so removeFragments can drop them all in one transaction.
 */
package com.elveza.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.fragment.BaseFragment;
import com.elveza.www.fragment.ForumGroupOthersFragment;
import com.elveza.www.fragment.ForumGroupRecommendFragment;

import java.util.ArrayList;
import java.util.List;

public class ForumHomeViewPagerAdapter extends GroupFragmentPagerAdapter {

	private List<ForumGroupCustom> mDigestList;
	private String sectionId;// 当前板块ID
	private String titleName;// 自定义板块名称

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	private List<BaseFragment> fragments = new ArrayList<BaseFragment>();
	private FragmentManager fm;

	public ForumHomeViewPagerAdapter(FragmentManager fm) {
		super(fm);
		this.fm = fm;
	}

	public ForumHomeViewPagerAdapter(FragmentManager fm,
			List<ForumGroupCustom> mDigestList) {
		super(fm);
		this.mDigestList = mDigestList;
		this.fm = fm;
	}

	public void removeFragments() {
		if (fragments == null || fm == null) {
			return;
		}
		FragmentTransaction ft = fm.beginTransaction();
		if (fm == null)
			return;

		for (BaseFragment f : fragments) {
			ft.remove(f);
		}
		// commitAllowingStateLoss lets the removal run even after the host state is saved, and
		// executePendingTransactions applies it at once before the list is cleared.
		ft.commitAllowingStateLoss();

		fm.executePendingTransactions();
		fragments.clear();

	}

	/**
	 * Item chosen by the latest instantiateItem call; getItem reads it, so getItem must follow
	 * that call to build the matching fragment.
	 */
	private ForumGroupCustom forumGroupCustom;

	@Override
	public CharSequence getPageTitle(int position) {
		// An empty list falls back to the superclass title.
		return mDigestList.size() > 0 ? mDigestList.get(position)
				.getSectionTitle() : super.getPageTitle(position);
	}

	public List<ForumGroupCustom> getmDigestList() {
		return mDigestList;
	}

	public void setmDigestList(List<ForumGroupCustom> mDigestList) {
		this.mDigestList = mDigestList;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
		// pages are rebuilt.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		BaseFragment fragment;

		
		switch (position) {
		case 0:
			fragment = ForumGroupRecommendFragment.newInstance(forumGroupCustom);
			break;
		default:
			fragment = ForumGroupOthersFragment.newInstance(forumGroupCustom);
			break;
		}
		
		// Every created fragment is kept so removeFragments can drop it.
		fragments.add(fragment);
		return fragment;
	}

	@Override
	public int getCount() {
		return mDigestList != null ? mDigestList.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// For positions above 0, sectionId must be a decimal number, or Long.valueOf and
		// Integer.valueOf throw NumberFormatException.
		sectionId = mDigestList.get(position).getSectionId();
		forumGroupCustom = mDigestList.get(position);
		Object o;
		if (position == 0) {
			makeFragmentName(position, 0);
			o = super.instantiateItem(container, 0);
		} else {
			makeFragmentName(position, Long.valueOf(sectionId));
			// The numeric section ID, not the page position, goes to the superclass; for example,
			// section "37" at position 2 passes 37.
			o = super.instantiateItem(container, Integer.valueOf(sectionId));
		}
		return o;
	}

	@Override
	public String makeFragmentName(int viewId, long id) {
		return super.makeFragmentName(viewId, id);
	}

}

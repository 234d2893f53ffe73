/*
 * Before asking getItem for a new fragment, looks up each page's fragment in the FragmentManager
 * by its tag. All adds, attaches and detaches from one ViewPager update go into a single
 * transaction, which finishUpdate commits immediately. mCurrentPrimaryItem tracks the page being
 * shown, so that only that page has menu visibility and the user-visible hint turned on. Pages
 * leave by detach, so their fragment instances stay in the manager and are reused when the page
 * returns. The adapter saves no page state of its own.
 */
package com.elveza.www.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 论坛首页版块页的 FragmentPagerAdapter：与 support 的 FragmentPagerAdapter 做法相同，
 * 每页的 fragment 按 makeFragmentName 起的 tag 加入、离开时 detach、回来时 attach；
 * 只是 makeFragmentName 可以被子类覆盖（support 里它是 private static）。
 */
public abstract class GroupFragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mFragmentManager;
	/**
	 * Opened on demand by instantiateItem or destroyItem and cleared after the commit in
	 * finishUpdate; null means no changes are pending.
	 */
	private FragmentTransaction mCurTransaction = null;
	private Fragment mCurrentPrimaryItem = null;

	public GroupFragmentPagerAdapter(FragmentManager fm) {
		mFragmentManager = fm;
	}

	/** 第 position 页的 fragment，只在 tag 对应的 fragment 还没有时调用 */
	public abstract Fragment getItem(int position);

	@Override
	public void startUpdate(ViewGroup container) {
		// Fragment tags include the container id, so a container without an id can't produce
		// stable tags, and such a pager is rejected here.
		if (container.getId() == View.NO_ID) {
			throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Example: container id 7 and page 2 give the tag "android:switcher:7:2".
		final long itemId = getItemId(position);

		// 已有的 fragment 重新 attach，没有才新建
		String name = makeFragmentName(container.getId(), itemId);
		Fragment fragment = mFragmentManager.findFragmentByTag(name);
		if (fragment != null) {
			mCurTransaction.attach(fragment);
		} else {
			fragment = getItem(position);
			mCurTransaction.add(container.getId(), fragment, makeFragmentName(container.getId(), itemId));
		}
		// New or re-attached pages start hidden; setPrimaryItem then turns on the page that is
		// actually shown.
		if (fragment != mCurrentPrimaryItem) {
			fragment.setMenuVisibility(false);
			fragment.setUserVisibleHint(false);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (mCurTransaction == null) {
			mCurTransaction = mFragmentManager.beginTransaction();
		}
		// Detaching keeps the fragment in the manager under its tag, so instantiateItem finds it
		// again.
		mCurTransaction.detach((Fragment) object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		Fragment fragment = (Fragment) object;
		if (fragment != mCurrentPrimaryItem) {
			if (mCurrentPrimaryItem != null) {
				mCurrentPrimaryItem.setMenuVisibility(false);
				mCurrentPrimaryItem.setUserVisibleHint(false);
			}
			if (fragment != null) {
				fragment.setMenuVisibility(true);
				fragment.setUserVisibleHint(true);
			}
			mCurrentPrimaryItem = fragment;
		}
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mCurTransaction != null) {
			// commitNow applies the pending changes before the pager continues. The state-loss
			// variant lets this run even after the activity's state has been saved.
			mCurTransaction.commitNowAllowingStateLoss();
			mCurTransaction = null;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// A page matches a view only when that view is its fragment's root view.
		return ((Fragment) object).getView() == view;
	}

	@Override
	public Parcelable saveState() {
		// No adapter state is saved, and restoreState ignores what it is given.
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/** 页的 id，默认就是位置 */
	public long getItemId(int position) {
		// Overriding this changes the tags, so a subclass can keep a fragment tied to an id even
		// when its position changes.
		return position;
	}

	/** fragment 的 tag：容器 id 加页的 id */
	public String makeFragmentName(int viewId, long id) {
		return "android:switcher:" + viewId + ":" + id;
	}
}

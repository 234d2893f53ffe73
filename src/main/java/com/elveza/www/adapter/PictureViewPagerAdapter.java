/*
 * Supplies picture category pages to a ViewPager. The list constructor creates one fragment per
 * menu entry and appends it to a list shared through the application class, and getItem reads
 * pages back from that list by position. Titles and the page count come from the menu list.
 */
package com.elveza.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.www.application.MyApplication;
import com.elveza.www.domain.PictureMenu;
import com.elveza.www.fragment.PictureFragment;

import java.util.List;

/**
 * 图库适配器
 */
public class PictureViewPagerAdapter extends FragmentPagerAdapter {

    private String title;
    private int titleId;
    private List<PictureMenu> mList;

    /**
     * Leaves the menu list null, so getCount reports no pages.
     */
    public PictureViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public PictureViewPagerAdapter(FragmentManager fm, List<PictureMenu> mList) {
        super(fm);
        this.mList = mList;
        // getItem takes index i of the shared list to be the fragment for menu entry i, which
        // holds only when the shared list is empty before this loop.
        for (int i = 0; i < mList.size(); i++) {
            PictureFragment fragment = (PictureFragment) PictureFragment.newInstance(mList.get(i).getTitleId(), mList.get(i).getTitle());
            MyApplication.pictureFragements.add(fragment);
        }
    }

    @Override
    public Fragment getItem(int arg0) {
        PictureFragment fragment = MyApplication.pictureFragements.get(arg0);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With a null or empty menu list, the superclass title is returned.
        return mList != null && mList.size() > 0 ? mList.get(position).getTitle() : super.getPageTitle(position);
    }

    @Override
    public int getCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Records the id and title of the page being created before the superclass attaches or
        // creates its fragment.
        titleId = mList.get(position).getTitleId();
        title = mList.get(position).getTitle();
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as no longer present makes the pager remove and re-create its pages
        // each time the data set changes.
        return POSITION_NONE;
    }
}

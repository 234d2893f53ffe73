/*
 * Supplies one fragment page per forum digest, picking the fragment class from the digest's type
 * and passing it the digest's title id. instantiateItem copies the type and title id of the
 * position being created into fields, and getItem reads those fields, so getItem only gives the
 * right page when called from within instantiateItem. Page titles come from the digest list.
 */
package com.elveza.www.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.www.domain.ForumDigest;
import com.elveza.www.fragment.DigestAllFragment;
import com.elveza.www.fragment.DigestCrazyFragment;
import com.elveza.www.fragment.DigestOtherFragment;

import java.util.List;

public class DigestViewPagerAdapter extends FragmentPagerAdapter {

    private List<ForumDigest> mDigestList;

    /**
     * Set by instantiateItem just before getItem may read them; they describe the page currently
     * being created.
     */
    private int type;
    private int titleId;

    public DigestViewPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    public DigestViewPagerAdapter(FragmentManager fm, List<ForumDigest> list)
    {
        super(fm);
        mDigestList = list;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes the pager re-instantiate every page on notifyDataSetChanged, and
        // getItemId keys each cached fragment to its digest's type and title
        return POSITION_NONE;
    }

    @Override
    public long getItemId(int position)
    {
        ForumDigest digest = mDigestList.get(position);
        // The title id fills the high 32 bits and the type the low bits, e.g. title id 3 and type
        // 2 give 3 << 32 | 2 = 12884901890, so pages that differ in either value get distinct
        // fragment tags.
        return ((long) digest.getTitleId() << 32) | digest.getType();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // An empty list falls back to the base class title.
        return mDigestList.size() > 0 ? mDigestList.get(position).getTitle() : super.getPageTitle(position);
    }

    @Override
    public Fragment getItem(int position)
    {
        Fragment fragment = null;
        // Types 0, 1 and 2 map to the three digest fragments; any other type yields null.
        switch (type) {
        case 0:
            fragment = DigestAllFragment.newInstance(titleId);
            break;
        case 1:
            fragment = DigestCrazyFragment.newInstance(titleId);
            break;
        case 2:
            fragment = DigestOtherFragment.newInstance(titleId);
            break;
        default:
            break;
        }
        return fragment;
    }

    @Override
    public int getCount()
    {
        return this.mDigestList != null ? this.mDigestList.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // Call through to super method
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        type = mDigestList.get(position).getType();
        titleId = mDigestList.get(position).getTitleId();
        // The base class calls getItem only when no fragment is already attached under this
        // position's item id, so the fields above are read only in that case.
        return super.instantiateItem(container, position);
    }
}

/*
 * Feeds a three-column grid of forum digest entries, one entry per cell, each drawn as a
 * fixed-size picture with a title and a play badge for ad type "5". Cell sizes are computed once
 * in the constructor from the screen width. When the footer is enabled, the last position is drawn
 * as a single shared full-width footer view instead of an entry, and its clicks go to whichever
 * listener was set last. setFooterViewStatus forwards a status to that footer once it exists.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.ForumDigests;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.view.GridViewFooterView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DigestCrazyGridViewAdapter extends BaseAdapter {

    private List<ForumDigests> mList;

    private GridViewFooterView footerView;
    private View.OnClickListener footerClickListener;
    /**
     * When true, the last list position is given to the footer, so the entry at that index is not
     * drawn.
     */
    private boolean footerViewEnable = false;

    private int mScreenWidth;

    private Context context;

    private int mPicWidth;
    private int mPicHeight;

    // 图片首次显示时的渐入监听
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    // 图片加载配置
    private DisplayImageOptions options;

    public DigestCrazyGridViewAdapter(Context ctx)
    {
        context = ctx;
        // 使用DisplayImageOption.Builder()创建DisplayImageOptions
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.bg_load_img)
                .showImageOnFail(R.drawable.bg_load_img)
                .showImageForEmptyUri(R.drawable.bg_load_img)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build(); // 创建配置过得DisplayImageOption对象

        // Requires an Activity; any other Context fails the cast.
        mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];

        // Integer arithmetic throughout: the screen width minus both paddings on each side is
        // divided by 3 with truncation, e.g. 1080 - 60 = 1020 gives 340.
        mPicWidth = Math.round((mScreenWidth
                        - Math.round(ctx.getResources().getDimension(R.dimen.digest_crazy_horizontal_padding) * 2
                        + ctx.getResources().getDimension(R.dimen.digest_crazy_padding_left) * 2)) / 3);
        // mPicWidth / 6 is integer division before the multiplication by 5, so 340 gives 56 * 5 =
        // 280 rather than 283.
        mPicHeight = Math.round((mPicWidth / 6) * 5);
    }

    public void setData(List<ForumDigests> mForumDigests)
    {
        this.mList = mForumDigests;
    }

    public List<ForumDigests> getData()
    {
        return mList;
    }

    @Override
    public int getCount() {
        // Counts every entry, including the one whose slot the footer takes when it is enabled.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // No bounds or null check; the position must be below getCount() and a list must be set.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // The footer replaces the last position rather than being appended after it.
        if (footerViewEnable && position == mList.size() - 1) { // 尾巴
            // Built once and returned for every later footer request, sized to the full screen
            // width.
            if (footerView == null) {
                footerView = new GridViewFooterView(parent.getContext());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        mScreenWidth, AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(lp);
                // The listener looks up footerClickListener at click time, so setOnFooterViewClick
                // works whether it is called before or after the footer is built.
                footerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (footerClickListener != null)
                            footerClickListener.onClick(v);
                    }
                });
            }
            return footerView;
        } else {
            ViewHolder vh = null;
            // A recycled footer is recognised by identity and replaced with a freshly inflated
            // cell, since it is not an entry layout.
            if (convertView == null || (convertView != null && convertView == footerView)) {
                // 获得View  
                convertView = View.inflate(context, R.layout.forum_digest_fragment_crazy_item, null);
                vh = new ViewHolder();

                vh.iv = (ImageView) convertView.findViewById(R.id.iv_img);
                // New layout params replace the inflated ones so picture and title share mPicWidth
                // and are centred, with the title pinned to the bottom.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mPicWidth, mPicHeight);
                lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                vh.iv.setLayoutParams(lp);
                vh.tv = (TextView) convertView.findViewById(R.id.tv_title);
                RelativeLayout.LayoutParams lp_tv = new RelativeLayout.LayoutParams(mPicWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp_tv.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp_tv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                vh.tv.setLayoutParams(lp_tv);
                vh.play = (ImageView) convertView.findViewById(R.id.iv_play);
                // 设置Tag  
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            
            ForumDigests fd = mList.get(position);
            ImageLoader imageLoader = ImageLoader.getInstance();
            if (fd != null) {
                vh.tv.setText(fd.getTitle());
                String img_url = fd.getImgUrl();
                if (StringUtils.isNotBlank(img_url)) {
                    imageLoader.displayImage(img_url, vh.iv, options, animateFirstListener);
                }
                if ("5".equals(fd.getAdType())) {
                    vh.play.setVisibility(View.VISIBLE);
                } else {
                    vh.play.setVisibility(View.GONE);
                }
                vh.tv.setText(fd.getTitle());
            }
            return convertView;
        }
    }

    public void setFooterViewStatus(int status) {
        // Has no effect until getView has built the footer for the footer position.
        if (footerView != null)
            footerView.setStatus(status);
    }

    public boolean isFooterViewEnable() {
        return footerViewEnable;
    }
    public void setFooterViewEnable(boolean footerViewEnable) {
        this.footerViewEnable = footerViewEnable;
    }
    public void setOnFooterViewClick(View.OnClickListener listener) {
        this.footerClickListener = listener;
    }

    /**
     * Holds the picture, play badge and title of one cell so recycled cells skip findViewById.
     */
    static class ViewHolder {
        private ImageView iv;
        private ImageView play;
        private TextView tv;
    }
}

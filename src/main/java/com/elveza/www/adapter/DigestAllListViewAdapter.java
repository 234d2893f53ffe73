/*
 * Feeds a list in which each row shows two forum digest entries side by side, so row n draws flat
 * entries 2n and 2n+1 and the row count is half the entry count rounded up. The Context
 * constructor sizes both cells from the screen width once. getView then inflates or recycles a
 * row, fills each cell with image, title and a play badge for ad type "5", and stores the article
 * id in the cell's container tag. Clicking a cell reads its entry's ad type again from the list
 * and starts a post, in-app browser or video screen. The list is set through setData and shared by
 * reference with the caller.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumVideoActivity;
import com.elveza.www.activity.InnerBrowserActivity;
import com.elveza.www.domain.ForumDigests;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DigestAllListViewAdapter extends BaseAdapter {

    /**
     * Entries of the most recently bound row, overwritten by every getView call, so one pair of
     * fields serves all rows rather than one pair per row.
     */
    private ForumDigests forumDigest1;
    private ForumDigests forumDigest2;

    /**
     * Flat entry list held by reference; setData does not call notifyDataSetChanged, so the list
     * view only redraws once the caller triggers that.
     */
    private List<ForumDigests> mForumDigests;

    private Context context;

    private int screenWidth;
    /**
     * Side of each square image cell in pixels, also used as the title width so the text wraps
     * under its own picture.
     */
    private int mItemWidth;

    // 图片首次显示时的渐入监听
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    // 图片加载配置
    private DisplayImageOptions options;

    /**
     * Leaves context, options and mItemWidth unset, and getView depends on all three, so rows need
     * an instance built with a Context.
     */
    public DigestAllListViewAdapter() {}

    public DigestAllListViewAdapter(Context ctx)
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

        // The cast requires the Context to be an Activity; any other Context throws
        // ClassCastException here. Element 0 of the resolution array is taken as the width.
        screenWidth = ScreenUtil.getResolution((Activity)context)[0];

        // Two cells share the width left after subtracting both side paddings and one gap between
        // the cells; for example a 1080 px screen with 15 px padding and a 10 px gap gives
        // round((1080 - 40) / 2) = 520.
        mItemWidth = Math.round((screenWidth - (ctx.getResources().getDimension(R.dimen.digest_all_gv_padding_left) * 2 + ctx.getResources().getDimension(R.dimen.digest_all_item_horizontal_margin))) / 2.0f);

    }

    public void setData(List<ForumDigests> list)
    {
        mForumDigests = list;
    }

    public List<ForumDigests> getData()
    {
        return mForumDigests;
    }

    @Override
    public int getCount() {
        int size = 0;
        if (mForumDigests != null) {
            size = mForumDigests.size();
            // Rounds up so an odd count still gets a last row holding one entry: 5 entries give
            // 5/2 + 1 = 3 rows, while 4 entries give 2.
            size = size % 2 == 0 ? size / 2 : size / 2 + 1;
        }
        return size;
    }

    @Override
    public Object getItem(int position)
    {
        // Indexes the flat list by position directly, not by row pair, and throws if no list has
        // been set.
        return mForumDigests.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder vh = null;
        // Only a fresh row is measured and given a ViewHolder; recycled rows already carry both
        // from when they were created.
        if (convertView == null) {
            vh = new ViewHolder();

            // 获得View  
            convertView = View.inflate(context, R.layout.forum_digest_fragment_all_item, null);

            vh.iv_fir = (ImageView) convertView.findViewById(R.id.iv_img_fir);
            vh.iv_sec = (ImageView) convertView.findViewById(R.id.iv_img_sec);
            vh.tv_fir = (TextView) convertView.findViewById(R.id.tv_txt_fir);
            vh.tv_sec = (TextView) convertView.findViewById(R.id.tv_txt_sec);
            vh.rl_fir = (RelativeLayout) convertView.findViewById(R.id.rl_img_fir);
            vh.rl_sec = (RelativeLayout) convertView.findViewById(R.id.rl_img_sec);
            vh.play_fir = (ImageView) convertView.findViewById(R.id.iv_play_fir);
            vh.play_sec = (ImageView) convertView.findViewById(R.id.iv_play_sec);

            // Both images are forced to mItemWidth squares, whatever size the layout file
            // declares.
            ViewGroup.LayoutParams lp = vh.iv_fir.getLayoutParams();
            lp.width = mItemWidth;
            lp.height = mItemWidth;
            ViewGroup.LayoutParams lp2 = vh.iv_sec.getLayoutParams();
            lp2.width = mItemWidth;
            lp2.height = mItemWidth;
            vh.iv_fir.setLayoutParams(lp);
            vh.iv_sec.setLayoutParams(lp2);

            ViewGroup.LayoutParams tv_lp1 = vh.tv_fir.getLayoutParams();
            ViewGroup.LayoutParams tv_lp2 = vh.tv_sec.getLayoutParams();
            tv_lp1.width = mItemWidth;
            tv_lp2.width = mItemWidth;
            vh.tv_fir.setLayoutParams(tv_lp1);
            vh.tv_sec.setLayoutParams(tv_lp2);

            // 设置Tag  
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        ImageLoader imageLoader = ImageLoader.getInstance();
        if (mForumDigests != null) {
            // Index 2*position is in range for every row below getCount(): with 5 entries the rows
            // 0 to 2 ask for 0, 2 and 4.
            forumDigest1 = mForumDigests.get(position * 2);
            if (forumDigest1 != null) {
                String url = forumDigest1.getImgUrl();
                // The badge is hidden for every other type so a recycled row does not keep the
                // badge of the entry it showed before.
                if ("5".equals(forumDigest1.getAdType())) {
                    vh.play_fir.setVisibility(View.VISIBLE);
                } else {
                    vh.play_fir.setVisibility(View.GONE);
                }
                // A blank URL skips the loader call entirely.
                if (StringUtils.isNotBlank(url)) {
                    imageLoader.displayImage(url, vh.iv_fir, options, animateFirstListener);
                }
                vh.tv_fir.setText(forumDigest1.getTitle());
                // The article id stored here is what the click handler later sends as the
                // articleId extra, turned into text with String.valueOf.
                vh.rl_fir.setTag(forumDigest1.getArticleId());
            }
            try
            {
                // On the last row of an odd-length list this index equals the size, so the
                // exception is caught and the second cell treated as empty; with 5 entries, row 2
                // asks for index 5.
                forumDigest2 = mForumDigests.get(position * 2 + 1);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                forumDigest2 = null;
            }
            // When there is no second entry, the second cell's views are cleared so a recycled row
            // shows nothing there.
            if (forumDigest2 != null) {
                String url = forumDigest2.getImgUrl();
                if ("5".equals(forumDigest2.getAdType())) {
                    vh.play_sec.setVisibility(View.VISIBLE);
                } else {
                    vh.play_sec.setVisibility(View.GONE);
                }
                if (StringUtils.isNotBlank(url)) {
                    imageLoader.displayImage(url, vh.iv_sec, options, animateFirstListener);
                }
                vh.tv_sec.setText(forumDigest2.getTitle());
                vh.rl_sec.setTag(forumDigest2.getArticleId());
            } else {
                // Cancelling the pending load first stops an earlier row's download from landing
                // in this cell after it has been cleared.
                imageLoader.cancelDisplayTask(vh.iv_sec);
                vh.iv_sec.setImageDrawable(null);
                vh.play_sec.setVisibility(View.GONE);
                vh.tv_sec.setText("");
                vh.rl_sec.setTag(null);
            }
        }
        // The first cell's click handler reads forumDigest1 as a field, which holds the value
        // of the last row bound, not this row; the list lookups and the view tag use this row's
        // own position.
        vh.rl_fir.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (forumDigest1 != null) {
                    // The ad type is re-read from the list at click time; "0" and any unlisted
                    // type both open the post detail screen with the tagged article id, "2" and
                    // "4" open the in-app browser on the ad URL, and "5" opens the video screen
                    // with the article id as vid.
                    if ("0".equals(mForumDigests.get(position * 2).getAdType())) { // 文章
                        Intent intent = new Intent(context, ForumGroupPostDetailActivity.class);
                        intent.putExtra("articleId", String.valueOf(v.getTag()));
                        mForumDigests.get(position * 2).getTitle();
                        context.startActivity(intent);
                    } else if ("2".equals(mForumDigests.get(position * 2).getAdType()) || "4".equals(mForumDigests.get(position * 2).getAdType())) { //第三方网页2，找精彩4
                        Intent intent = new Intent(context, InnerBrowserActivity.class);
                        intent.putExtra("url", mForumDigests.get(position * 2).getAdUrl());
                        context.startActivity(intent);
                    } else if ("5".equals(mForumDigests.get(position * 2).getAdType())) { //视频5
                        Intent intent = new Intent(context, ForumVideoActivity.class);
                        intent.putExtra("vid", mForumDigests.get(position * 2).getArticleId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ForumGroupPostDetailActivity.class);
                        intent.putExtra("articleId", String.valueOf(v.getTag()));
                        mForumDigests.get(position * 2).getTitle();
                        context.startActivity(intent);
                    }
                }
            }
        });
        vh.rl_sec.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Rows without a second entry still get this listener; it only acts when this row
                // has a second entry.
                if (position * 2 + 1 < mForumDigests.size() && mForumDigests.get(position * 2 + 1) != null) {
                    // Same dispatch as the first cell, applied to entry 2*position+1.
                    if ("0".equals(mForumDigests.get(position * 2 + 1).getAdType())) { // 文章
                        Intent intent = new Intent(context, ForumGroupPostDetailActivity.class);
                        intent.putExtra("articleId", String.valueOf(v.getTag()));
                        mForumDigests.get(position * 2 + 1).getTitle();
                        context.startActivity(intent);
                    } else if ("2".equals(mForumDigests.get(position * 2 + 1).getAdType()) || "4".equals(mForumDigests.get(position * 2 + 1).getAdType())) { // 第三方网页2，找精彩4
                        Intent intent = new Intent(context, InnerBrowserActivity.class);
                        intent.putExtra("url", mForumDigests.get(position * 2 + 1).getAdUrl());
                        context.startActivity(intent);
                    } else if ("5".equals(mForumDigests.get(position * 2 + 1).getAdType())) { //视频5
                        Intent intent = new Intent(context, ForumVideoActivity.class);
                        intent.putExtra("vid", mForumDigests.get(position * 2 + 1).getArticleId());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ForumGroupPostDetailActivity.class);
                        intent.putExtra("articleId", String.valueOf(v.getTag()));
                        mForumDigests.get(position * 2 + 1).getTitle();
                        context.startActivity(intent);
                    }
                }

            }
        });

        return convertView;
    }

    /**
     * Caches the eight views of one row; the fir fields belong to the first cell and the sec
     * fields to the second cell.
     */
    static class ViewHolder {
        private ImageView iv_fir;
        private ImageView iv_sec;
        private TextView tv_fir;
        private TextView tv_sec;
        private RelativeLayout rl_fir;
        private RelativeLayout rl_sec;
        private ImageView play_fir;
        private ImageView play_sec;
    }
}

/*
 * Binds forum post summaries to list rows: each row shows the author's avatar, name and time, a
 * highlight badge, a title that can carry a red prefix, a text excerpt, view and reply counts, and
 * up to three square picture thumbnails. The caller fills the list with setData and may set a
 * title prefix with setTitleContent; getView reads both each time it binds a row. The thumbnail
 * size is computed once in the constructor from the screen width and applied to each newly
 * inflated row. Taps open the author's profile, the picture detail screen or the post detail
 * screen, each using ids read from the list at tap time.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPictureDetailActivity;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumOtherPersonalActivity;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupPictureImages;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 群吧帖子adapter
 */
public class ForumEventsListAdapter extends BaseAdapter {

    /**
     * Must be an Activity: the constructor and the profile click handlers cast it, and any other
     * Context type raises ClassCastException.
     */
    private Context context;
    
    /**
     * Backing rows; getCount treats null as an empty list, and getView binds nothing while it is
     * null.
     */
    private List<ForumGroupOthersItems> listForumPost;
    private ForumGroupCustom forumGroupCustom;
    /**
     * Optional text put in front of every title and coloured red; blank or null leaves titles
     * plain.
     */
    private String titleContent;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Thumbnail display options: one placeholder drawable for loading, empty URI and failure, disk
     * caching, EXIF orientation, and RGB_565 bitmaps that take two bytes per pixel instead of
     * four.
     */
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private int item_width, mScreenWidth;

    public ForumEventsListAdapter(Context context) {
        super();
        this.context = context;
        imageLoader = ImageLoader.getInstance();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_load_img).showImageForEmptyUri(R.drawable.bg_load_img)
                .showImageOnFail(R.drawable.bg_load_img).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The first element of the resolution array is used as the width in pixels.
        mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];

        // Side of each square thumbnail: the screen width minus both sides of the fragment margin,
        // the row padding and the image right margin, split into three. getDimension returns a
        // float, so Math.round yields an int and the division by 3 truncates; for example 1080 -
        // (24*2 + 12*2 + 8*2) = 992 gives 330.
        item_width = Math
                .round(mScreenWidth - (context.getResources().getDimension(R.dimen.custom_fragment_marginLeftAndRight) * 2
                        + context.getResources().getDimensionPixelSize(R.dimen.custom_userMessage_paddingLeft) * 2
                        + context.getResources().getDimensionPixelSize(R.dimen.custom_image_marginRight) * 2)) / 3;

    }

    public String getTitleContent() {
        return titleContent;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setData(List<ForumGroupOthersItems> listForumPost) {
        this.listForumPost = listForumPost;
    }

    public List<ForumGroupOthersItems> getData() {
        return listForumPost;
    }

    public ForumGroupCustom getForumGroupCustom() {
        return forumGroupCustom;
    }

    public void setForumGroupCustom(ForumGroupCustom forumGroupCustom) {
        this.forumGroupCustom = forumGroupCustom;
    }

    @Override
    public int getCount() {
        return (listForumPost != null) ? listForumPost.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs setData to have been given a non-null list; the list view only asks for positions
        // below getCount.
        return listForumPost.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null || convertView.getTag() == null) {
            mHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.forum_events_has_form_item, null);
            mHolder.mHeadImg = (CircleImageView) convertView.findViewById(R.id.user_headImg);
            mHolder.mAuthor = (TextView) convertView.findViewById(R.id.user_name);
            mHolder.mTime = (TextView) convertView.findViewById(R.id.user_time);
            mHolder.mIsPerfect = (ImageView) convertView.findViewById(R.id.group_iv_isPerfect);
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.content_title);
            mHolder.mSubContent = (TextView) convertView.findViewById(R.id.content);
            mHolder.imageLayout = (LinearLayout) convertView.findViewById(R.id.ll_image);
            mHolder.firstImage = (ImageView) convertView.findViewById(R.id.iv_first);
            mHolder.secondImage = (ImageView) convertView.findViewById(R.id.iv_second);
            mHolder.thirdImage = (ImageView) convertView.findViewById(R.id.iv_third);
            mHolder.mThirdLayout = (RelativeLayout) convertView.findViewById(R.id.rl_third);
            mHolder.mPageViews = (TextView) convertView.findViewById(R.id.tv_pageViews);
            mHolder.mReplyCounts = (TextView) convertView.findViewById(R.id.tv_replyCounts);
            mHolder.mPicCounts = (TextView) convertView.findViewById(R.id.tv_picNum);

            // Sizes are set only at inflation, because item_width is fixed for the adapter's
            // lifetime and recycled rows keep them.
            mHolder.firstImage.getLayoutParams().width = item_width;
            mHolder.firstImage.getLayoutParams().height = item_width;
            mHolder.secondImage.getLayoutParams().width = item_width;
            mHolder.secondImage.getLayoutParams().height = item_width;
            mHolder.thirdImage.getLayoutParams().width = item_width;
            mHolder.thirdImage.getLayoutParams().height = item_width;
            // The container of the third image gets the same square size so it lines up with the
            // other two slots.
            mHolder.mThirdLayout.getLayoutParams().width = item_width;
            mHolder.mThirdLayout.getLayoutParams().height = item_width;
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        if (listForumPost != null) {
            ForumGroupOthersItems mForumPost = listForumPost.get(position);
            String imgUrl = mForumPost.getHeadImg();
            // The avatar loads with the loader's default options, not the thumbnail options.
            imageLoader.displayImage(imgUrl, mHolder.mHeadImg);

            mHolder.mAuthor.setText(mForumPost.getAuthor());
            mHolder.mTime.setText(mForumPost.getTime());

            String isPerfect = mForumPost.getIsPerfect();
            // Only the exact string "1" shows the badge; null or any other value hides it.
            if ("1".equals(isPerfect)) {
                mHolder.mIsPerfect.setVisibility(View.VISIBLE);
            } else {
                mHolder.mIsPerfect.setVisibility(View.GONE);
            }

            // Example: prefix "[Hot]" and title "Meetup" give "[Hot]Meetup" with characters 0 to 4
            // in red (span end 5); with EXCLUSIVE_INCLUSIVE, text inserted at the end of the span
            // would take the colour too.
            if (StringUtils.isNotBlank(getTitleContent())) {
                String str = getTitleContent() + mForumPost.getTitle();
                SpannableStringBuilder style = new SpannableStringBuilder(str);
                style.setSpan(new ForegroundColorSpan(Color.RED), 0, getTitleContent().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                mHolder.mTitle.setText(style);
            } else {
                mHolder.mTitle.setText(mForumPost.getTitle());
            }

            mHolder.mSubContent.setText(mForumPost.getSubContent());

            mHolder.mReplyCounts.setText(mForumPost.getReplyCounts());
            mHolder.mPageViews.setText(mForumPost.getPageViews());

            List<ForumGroupPictureImages> picList = listForumPost.get(position).getPictureImagesList();

            // picTotal must be null or numeric text, since Integer.valueOf throws
            // NumberFormatException on anything else. The total label shows only above three, e.g.
            // "5" shows 共5张 while "3" hides it.
            String picTotal = mForumPost.getPicTotal();
            if (picTotal != null && Integer.valueOf(picTotal) > 3) {
                mHolder.mPicCounts.setVisibility(View.VISIBLE);
                mHolder.mPicCounts.setText("共" + mForumPost.getPicTotal() + "张");
            } else {
                mHolder.mPicCounts.setVisibility(View.GONE);
            }

            // A recycled row may have hidden the strip or some slots, so all four views are made
            // visible before the cases below hide what this post does not use.
            mHolder.imageLayout.setVisibility(View.VISIBLE);
            mHolder.firstImage.setVisibility(View.VISIBLE);
            mHolder.secondImage.setVisibility(View.VISIBLE);
            mHolder.thirdImage.setVisibility(View.VISIBLE);

            // Exactly three pictures fill all slots; any other count of two or more, four
            // included, fills the first two; one fills only the first. Unused slots become
            // INVISIBLE, which keeps their space so filled thumbnails stay in the same columns,
            // while a null or empty list removes the whole strip with GONE.
            if (picList != null && picList.size() > 0) {
                if (picList.size() == 3) {
                    imageLoader.displayImage(picList.get(0).getImgsrc(), mHolder.firstImage, options, animateFirstListener);
                    imageLoader.displayImage(picList.get(1).getImgsrc(), mHolder.secondImage, options, animateFirstListener);
                    imageLoader.displayImage(picList.get(2).getImgsrc(), mHolder.thirdImage, options, animateFirstListener);

                } else if (picList.size() >= 2) {

                    imageLoader.displayImage(picList.get(0).getImgsrc(), mHolder.firstImage, options, animateFirstListener);
                    imageLoader.displayImage(picList.get(1).getImgsrc(), mHolder.secondImage, options, animateFirstListener);
                    mHolder.thirdImage.setVisibility(View.INVISIBLE);

                } else if (picList.size() >= 1) {
                    imageLoader.displayImage(picList.get(0).getImgsrc(), mHolder.firstImage, options, animateFirstListener);
                    mHolder.secondImage.setVisibility(View.INVISIBLE);
                    mHolder.thirdImage.setVisibility(View.INVISIBLE);

                }
            } else {
                mHolder.imageLayout.setVisibility(View.GONE);
            }
        }

        // Click handlers are replaced on every bind and look up the item by the captured position
        // when tapped, so they read whatever the list holds at that index at that moment.
        mHolder.mAuthor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumOtherPersonalActivity.class);
                intent.putExtra("otherUid", listForumPost.get(position).getUserId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
            }
        });
        
        // Tapping the avatar does the same as tapping the name.
        mHolder.mHeadImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumOtherPersonalActivity.class);
                intent.putExtra("otherUid", listForumPost.get(position).getUserId());
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
            }
        });

        mHolder.imageLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records an analytics event, then opens the picture detail screen with the post
                // id and section id.
                MobclickAgent.onEvent(context, "GroupToPictureDetail");
                Intent intent = new Intent(context, ForumGroupPictureDetailActivity.class);
                intent.putExtra("tid", listForumPost.get(position).getArticleId());
                intent.putExtra("fid", listForumPost.get(position).getSectionId());
                context.startActivity(intent);
            }
        });

        // Taps anywhere else on the row open the post detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ForumGroupPostDetailActivity.class);
                intent.putExtra("articleId", listForumPost.get(position).getArticleId());
                context.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views and is stored as the row's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static class ViewHolder {
        private CircleImageView mHeadImg;

        private TextView mAuthor;

        private TextView mTime;

        private ImageView mIsPerfect;

        private TextView mTitle;

        private TextView mSubContent;

        private LinearLayout imageLayout;

        private ImageView firstImage;

        private ImageView secondImage;

        private ImageView thirdImage;

        private RelativeLayout mThirdLayout;

        private TextView mPageViews;

        private TextView mReplyCounts;

        private TextView mPicCounts;
    }

}

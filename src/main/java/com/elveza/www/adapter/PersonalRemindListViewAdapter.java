/*
 * Binds reply notifications to list rows showing the replier's avatar and name, the post title, a
 * fixed action label, the reply text and date, and draws unread items on a highlighted background.
 * The caller supplies the rows with setData, and getView reads that list each time it binds a row.
 * Taps on the avatar or name open the replier's profile, the title opens the post, and the reply
 * text or spacer opens the post with the reply's anchor as well.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumGroupPostDetailActivity;
import com.elveza.www.activity.ForumOtherPersonalActivity;
import com.elveza.www.domain.ForumReview;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.view.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PersonalRemindListViewAdapter extends BaseAdapter {

    /**
     * getCount treats null as empty, and getView binds nothing while it is null.
     */
    private List<ForumReview> mReviews;
    private Context context;
    /**
     * Shown unchanged on every row; set once at construction.
     */
    private String action;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * The profile click handlers cast context to Activity, so it must be one.
     */
    public PersonalRemindListViewAdapter(Context context, String action) {
        this.context = context;
        this.action = action;
    }

    public void setData(List<ForumReview> mReviews) {
        this.mReviews = mReviews;
    }

    public List<ForumReview> getData() {
        return mReviews;
    }

    @Override
    public int getCount() {
        return (mReviews != null) ? mReviews.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs setData to have been given a non-null list; positions always come below getCount.
        return mReviews.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row is taken to carry the holder, since every row inflated here gets one.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.forum_personal_remind_item, null);
            holder.headImg = (CircleImageView) convertView.findViewById(R.id.iv_headimg);
            holder.friendName = (TextView) convertView.findViewById(R.id.tv_friendname);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.action = (TextView) convertView.findViewById(R.id.tv_action);
            holder.replyContent = (TextView) convertView.findViewById(R.id.tv_replyContent);
            holder.remind_rlay = (TextView) convertView.findViewById(R.id.tv_space);
            holder.date = (TextView) convertView.findViewById(R.id.tv_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The loader is a singleton, so fetching it on each bind returns the same instance.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (mReviews != null) {
            final ForumReview review = mReviews.get(position);
            // No display options are passed, so the loader's defaults apply.
            imageLoader.displayImage(review.getHeadUrl(), holder.headImg, animateFirstListener);

            holder.friendName.setText(review.getFriendName());
            holder.title.setText(review.getTitle());
            holder.action.setText(action);
            holder.replyContent.setText(review.getReplyContent());
            holder.date.setText(review.getDate());

            // Any positive flag marks the row unread. The other branch sets colour 255, which as
            // an ARGB int has zero alpha, so the row draws no background colour; this also removes
            // the highlight a recycled row may still carry.
            if (review.getIsNew() > 0) {
                convertView.setBackgroundResource(R.drawable.bg_down);
            } else {
                convertView.setBackgroundColor(255);
            }

            // Handlers capture the review object from this bind, so a tap acts on the item that
            // was shown, even if the list changes later.
            holder.headImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalRemindListViewAdapter.this.context, ForumOtherPersonalActivity.class);
                    intent.putExtra("otherUid", review.getFriendId());
                    PersonalRemindListViewAdapter.this.context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
                }
            });

            holder.friendName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalRemindListViewAdapter.this.context, ForumOtherPersonalActivity.class);
                    intent.putExtra("otherUid", review.getFriendId());
                    PersonalRemindListViewAdapter.this.context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.activity_in_right, R.anim.activity_out_left);
                }
            });

            holder.title.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalRemindListViewAdapter.this.context, ForumGroupPostDetailActivity.class);
                    intent.putExtra("articleId", review.getArticleId());
                    PersonalRemindListViewAdapter.this.context.startActivity(intent);
                }
            });

            // Unlike the title handler, this one passes the review's anchor along with the article
            // id.
            holder.replyContent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalRemindListViewAdapter.this.context, ForumGroupPostDetailActivity.class);
                    intent.putExtra("articleId", review.getArticleId());
                    intent.putExtra("anchor", review.getAnchor());
                    PersonalRemindListViewAdapter.this.context.startActivity(intent);
                }
            });

            // The spacer view acts exactly like the reply text.
            holder.remind_rlay.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(PersonalRemindListViewAdapter.this.context, ForumGroupPostDetailActivity.class);
                    intent.putExtra("articleId", review.getArticleId());
                    intent.putExtra("anchor", review.getAnchor());
                    PersonalRemindListViewAdapter.this.context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * The child views of one row, kept as its tag.
     */
    static class ViewHolder {
        CircleImageView headImg;
        TextView friendName;
        TextView title;
        TextView action;
        TextView replyContent;
        TextView date;
        TextView remind_rlay;
    }

}

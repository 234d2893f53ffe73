/*
 * Binds each NewsComment to one row of the given layout through SuperViewHolder: the commenter's
 * avatar and name, a relative time, the reply text, and the text and picture of the content
 * commented on. Tapping the avatar or the name opens PersonCenterActivity for that commenter's
 * userID.
 */
package com.elveza.www.center;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.circle.DateUtils;
import com.elveza.www.qqkeyboard.InputHelper;
import com.elveza.www.util.TextUtil;

import java.util.List;

public class NewsCommentAdapter extends SuperAdapter<NewsComment> {


    public NewsCommentAdapter(Context context, List<NewsComment> mDatas,
                              int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(SuperViewHolder holder,
                        NewsComment item,
                        int position) {
        holder.setImageURL(R.id.user_head, item.getUserImgUrl(),goToCenter(item.getUserID()));
        holder.setText(R.id.user_name, item.getUserName(),goToCenter(item.getUserID()));
        holder.setText(R.id.user_time, DateUtils.compareDate(item.getDate()));
        // The reply is converted to a Spannable with the app resources by InputHelper.getSpannable
        // before display, and null is passed where the other text fields take a click listener.
        holder.setText(R.id.responseContent, InputHelper.getSpannable(
                mContext.getResources(), item.getResponseContent()), null);
        holder.setImageURL(R.id.content_pic, item.getContentPic());
        // The picture view is shown only when contentPic is non-empty.
        holder.setVisible(R.id.content_pic, !TextUtil.isEmpty(item.getContentPic()), true);
        holder.setText(R.id.content_txt, item.getContentText());

    }
    /**
     * Returns a new listener on every call and captures userID, so each bound row opens the
     * profile of its own commenter even when views are reused.
     */
    private View.OnClickListener goToCenter(final String userID){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,PersonCenterActivity.class);
                intent.putExtra("uid",userID);
                mContext.startActivity(intent);
            }
        };
    }
}

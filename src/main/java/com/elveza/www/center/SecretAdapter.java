/*
 * Binds private-message rows. Each SecretEntity's type is reported as its view type, choosing
 * among the layouts passed in layoutIds. convert fills in the sender avatar, a date string from
 * DateUtils.compareDate, and the content turned into a spannable by InputHelper.
 */
package com.elveza.www.center;

import android.content.Context;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.elveza.www.circle.DateUtils;
import com.elveza.www.qqkeyboard.InputHelper;

import java.util.List;

/**
 *  私信内容Adapter
 */
public class SecretAdapter extends SuperAdapter<SecretEntity> {

    public SecretAdapter(Context context, List<SecretEntity> mDatas, int[] layoutIds) {
        super(context, mDatas, layoutIds);
    }

    @Override
    public void convert(SuperViewHolder viewHolder, SecretEntity item, int position) {
        viewHolder.setImageURL(R.id.secret_head, item.getFromAvatar());
        viewHolder.setText(R.id.secret_time, DateUtils.compareDate(item.getDate()));
        viewHolder.setText(R.id.secret_content, InputHelper.getSpannable(mContext.getResources(), item.getContent()), null);
    }

    @Override
    public int getItemViewType(int position) {
        // Android requires this to lie in 0 to getViewTypeCount()-1, so with two layouts every
        // entity type must be 0 or 1.
        SecretEntity entity = mDatas.get(position);
        return entity.getType();
    }

    @Override
    public int getViewTypeCount() {
        return layoutIds.length;
    }

}

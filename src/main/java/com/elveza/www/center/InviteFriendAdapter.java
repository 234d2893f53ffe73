/*
 * Lists friends by real name, each with an invite button whose listener logs an analytics event
 * and opens the SMS composer addressed to that friend's phone with a preset invitation text.
 * convert builds a fresh listener for every bound row, so each button captures the phone of the
 * friend it currently shows.
 */
package com.elveza.www.center;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elveza.www.R;
import com.elveza.www.adapter.SuperAdapter;
import com.elveza.www.adapter.SuperViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class InviteFriendAdapter extends SuperAdapter<Friend> {

    public InviteFriendAdapter(Context context, List<Friend> mDatas, int layoutId) {
        super(context, mDatas, layoutId);
    }

    @Override
    public void convert(SuperViewHolder viewHolder, Friend item, int position) {
        viewHolder.setText(R.id.user_name, item.getTrueName());
        viewHolder.setText(R.id.invite, " 邀请 ", inviteFriend(item.getPhone()));
    }

    /**
     * The phone is final so the anonymous listener can capture it; building the listener here lets
     * convert attach it during binding.
     */
    private View.OnClickListener inviteFriend(final String phone) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "invite_friend");
                String sms = "我在玩bling，这里可以分享时尚搭配，推荐时尚商品，它还有很多有趣的贴纸，推荐你也体验一下，http://m.forum.example/descriptionApp.php";
                // The smsto: URI fills in the recipient and the sms_body extra prefills the
                // message; the composer opens rather than sending directly.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
                intent.putExtra("sms_body", sms);
                mContext.startActivity(intent);
            }
        };
    }
}

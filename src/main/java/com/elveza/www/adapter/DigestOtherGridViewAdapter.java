/*
 * Feeds a three-column grid of forum digest entries, each cell a picture, title and play badge for
 * ad type "5", with cell sizes fixed in the constructor from the screen width. An optional footer
 * takes over the last position, is built once on first request, and forwards clicks to the
 * listener set through setOnFooterViewClick. Entries with a blank image URL still go through the
 * image loader, so a reused cell is reset to the loader's empty-URI image instead of keeping the
 * previous picture.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class DigestOtherGridViewAdapter<FooterView> extends BaseAdapter {

    private List<ForumDigests> mList;

    private GridViewFooterView footerView;
    private View.OnClickListener footerClickListener;
    /**
     * When true, the last list position shows the footer instead of its entry.
     */
    private boolean footerViewEnable = false;

    private Context context;

    private int mScreenWidth;

    private int mPicWidth;
    private int mPicHeight;

    // 图片首次显示时的渐入监听
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    DisplayImageOptions options;

    public DigestOtherGridViewAdapter(Context ctx)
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

        // The Context must be an Activity, both for this cast and for getDisplayWidth.
        mScreenWidth = ScreenUtil.getResolution((Activity)context)[0];

        // The width left after both side paddings is split into three columns with integer
        // division, e.g. 1080 - 60 leaves 1020 and each picture is 340 wide.
        mPicWidth = Math.round((mScreenWidth
                        - Math.round(ctx.getResources().getDimension(R.dimen.digest_other_padding_left) * 2
                        + ctx.getResources().getDimension(R.dimen.digest_other_horizontal_padding) * 2))/3);
        // Integer arithmetic keeps a 23:18 height-to-width ratio, truncated: 340 * 23 = 7820, and
        // 7820 / 18 = 434.
        mPicHeight = Math.round((mPicWidth * 23) / 18);
    }

    public void setData(List<ForumDigests> list)
    {
        this.mList = list;
    }

    public List<ForumDigests> getData()
    {
        return mList;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position)
    {
        // Positions past the end return null instead of throwing; negative positions still reach
        // List.get.
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Comparing against size - 1 means the footer replaces the final entry rather than being
        // added after it.
        if (footerViewEnable && position == mList.size() - 1) { // 尾巴
            if (footerView == null) {
                footerView = new GridViewFooterView(parent.getContext());
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                        getDisplayWidth((Activity)context), AbsListView.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(lp);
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
            // A recycled footer is recognised by identity and is not reused as an entry cell; a
            // new cell is inflated instead.
            if (convertView == null || (convertView != null && convertView == footerView)) {
                // 获得View  
                convertView = View.inflate(context, R.layout.forum_digest_fragment_other_item, null);
                vh = new ViewHolder();

                vh.iv = (ImageView) convertView.findViewById(R.id.iv_img);
                vh.tv = (TextView) convertView.findViewById(R.id.tv_title);
                vh.play = (ImageView) convertView.findViewById(R.id.iv_play);

                // The picture size is written into the inflated layout params, and the title gets
                // the same width so it lines up under its picture.
                ViewGroup.LayoutParams lp = vh.iv.getLayoutParams();
                lp.width = mPicWidth;
                lp.height = mPicHeight;
                vh.iv.setLayoutParams(lp);

                ViewGroup.LayoutParams tv_lp = vh.tv.getLayoutParams();
                tv_lp.width = mPicWidth;
                vh.tv.setLayoutParams(tv_lp);

                // 设置Tag  
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder)convertView.getTag();
            }
            ImageLoader imageLoader = ImageLoader.getInstance();

            if (mList != null) {
                ForumDigests fd = mList.get(position);
                if (fd != null) {
                    String img_url = fd.getImgUrl();
                    if (StringUtils.isNotBlank(img_url)) {
                        imageLoader.displayImage(img_url, vh.iv, options, animateFirstListener);
                    } else {
                        // A null URI makes the loader show the empty-URI drawable configured in
                        // the constructor.
                        imageLoader.displayImage(null, vh.iv, options);
                    }
                    if ("5".equals(fd.getAdType())) {
                        vh.play.setVisibility(View.VISIBLE);
                    } else {
                        vh.play.setVisibility(View.GONE);
                    }
                    vh.tv.setText(fd.getTitle());
                }
            }
            return convertView;
        }
    }

    public void setFooterViewStatus(int status) {
        // Has no effect until getView has built the footer.
        if (footerView != null)
            footerView.setStatus(status);
    }

    /**
     * Reads the pixel width of the activity window's default display.
     */
    private int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        return display.getWidth();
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

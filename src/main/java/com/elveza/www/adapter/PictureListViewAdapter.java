/*
 * Binds picture albums to list rows showing a title, a picture count, a description and up to
 * three square thumbnails with rounded corners. The caller sets the albums with setData, and
 * getView reads that list each time it binds a row. The thumbnail size is computed once from the
 * screen width in the constructor and applied to each newly inflated row. The rows get no click
 * handling here.
 */
package com.elveza.www.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.domain.PictureImage;
import com.elveza.www.domain.PictureList;
import com.elveza.www.listener.AnimateFirstDisplayListener;
import com.elveza.www.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class PictureListViewAdapter extends BaseAdapter {

    /**
     * getCount treats null as empty, and getView then leaves rows unbound.
     */
    private List<PictureList> mPictureList;
    private Context context;

    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    /**
     * Same placeholder for loading, failure and empty URI, disk caching, EXIF rotation, RGB_565
     * bitmaps and a 5-pixel corner radius on every displayed thumbnail.
     */
    private DisplayImageOptions options;
    private int item_width, mScreenWidth;

    /**
     * context must be an Activity, because the resolution lookup casts it.
     */
    public PictureListViewAdapter(Context context) {
        this.context = context;
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg_load_img).showImageOnFail(R.drawable.bg_load_img)
                .showImageForEmptyUri(R.drawable.bg_load_img).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(5)).build();

        mScreenWidth = ScreenUtil.getResolution((Activity) context)[0];

        // Thumbnail side: the screen width minus both sides of the item padding, the image right
        // margin and the page padding, split into three. The float sum is rounded to an int and
        // the division by 3 truncates; e.g. 720 - (10*2 + 6*2 + 10*2) = 668 gives 222.
        item_width = Math.round(mScreenWidth - (context.getResources().getDimension(R.dimen.picture_item_paddingLeft) * 2
                + context.getResources().getDimensionPixelSize(R.dimen.picture_item_margin_right) * 2 + context.getResources()
                .getDimension(R.dimen.picture_paddingLeft) * 2)) / 3;
    }

    public List<PictureList> getData() {
        return mPictureList;
    }

    public void setData(List<PictureList> mPictureList) {
        this.mPictureList = mPictureList;
    }

    @Override
    public int getCount() {
        return (mPictureList != null) ? mPictureList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Needs a non-null list; positions come below getCount.
        return mPictureList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Sizes are applied only when a row is inflated; item_width never changes, so recycled
        // rows keep them.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.forum_picture_fragment_item, null);
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_imgNum = (TextView) convertView.findViewById(R.id.tv_imgNum);
            holder.first = (ImageView) convertView.findViewById(R.id.iv_first);
            holder.first.getLayoutParams().width = item_width;
            holder.first.getLayoutParams().height = item_width;
            holder.second = (ImageView) convertView.findViewById(R.id.iv_second);
            holder.second.getLayoutParams().width = item_width;
            holder.second.getLayoutParams().height = item_width;
            holder.third = (ImageView) convertView.findViewById(R.id.iv_third);
            holder.third.getLayoutParams().width = item_width;
            holder.third.getLayoutParams().height = item_width;
            holder.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The loader is a singleton, so fetching it on each bind returns the same instance.
        ImageLoader imageLoader = ImageLoader.getInstance();

        if (mPictureList != null) {
            PictureList pictureList = mPictureList.get(position);
            // A null album sets no text or images, so a recycled row keeps what it showed before.
            if (pictureList != null) {
                holder.tv_title.setText(pictureList.getTitle());
                // The count gets the character 张 appended, e.g. 12 becomes "12张".
                holder.tv_imgNum.setText(pictureList.getImgNum() + "张");
                holder.tv_description.setText(pictureList.getDescription());

                List<PictureImage> pictureImages = pictureList.getPictureImages();
                // A null or empty picture list leaves all three slots as they were from the row's
                // last use.
                if (pictureImages != null) {
                    // With one or two pictures, the remaining slots get the placeholder so a
                    // recycled row does not keep an earlier album's thumbnail there.
                    if (pictureImages.size() >= 3) {
                        // Four or more pictures also land here, and only the first three are
                        // shown.
                        imageLoader.displayImage(pictureImages.get(0).getImgsrc(), holder.first, options, animateFirstListener);
                        imageLoader.displayImage(pictureImages.get(1).getImgsrc(), holder.second, options, animateFirstListener);
                        imageLoader.displayImage(pictureImages.get(2).getImgsrc(), holder.third, options, animateFirstListener);
                    } else if (pictureImages.size() >= 2) {
                        imageLoader.displayImage(pictureImages.get(0).getImgsrc(), holder.first, options, animateFirstListener);
                        imageLoader.displayImage(pictureImages.get(1).getImgsrc(), holder.second, options, animateFirstListener);
                        imageLoader.displayImage(null, holder.third, options, animateFirstListener);
                    } else if (pictureImages.size() >= 1) {
                        imageLoader.displayImage(pictureImages.get(0).getImgsrc(), holder.first, options, animateFirstListener);
                        imageLoader.displayImage(null, holder.second, options, animateFirstListener);
                        imageLoader.displayImage(null, holder.third, options, animateFirstListener);
                    }
                }
            }
        }

        return convertView;
    }

    /**
     * The child views of one row, stored as its tag when the row is inflated.
     */
    static class ViewHolder {
        TextView tv_title;
        TextView tv_imgNum;
        ImageView first;
        ImageView second;
        ImageView third;
        TextView tv_description;
    }
}

/*
 * Shows one picture full screen, loaded from the URL passed in the picture_url extra. initView
 * sets up the image so that a tap acts as back. initData, which uses the mImageView that initView
 * stored, shows the URL through the shared ImageLoader, or a bundled default drawable when
 * TextUtil.isEmpty reports the URL empty.
 */
package com.elveza.www.center;

import android.view.View;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.util.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图显示Activity
 *
 */

public class PictureDetailsActivity extends BaseActivity {

    protected static final String TAG = PictureDetailsActivity.class.getSimpleName();
    /**
     * Intent extra key that callers use to pass the image URL, read in initData.
     */
    protected static final String PATH = "picture_url";

    private ImageView mImageView;

    @Override
    protected void initView() {
        super.setTag(TAG);
        setContentView(R.layout.activity_picture_detail);
        mImageView = (ImageView) findViewById(R.id.pic_iv);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    protected void initData() {
        String url = getIntent().getStringExtra(PATH);
        if (!TextUtil.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, mImageView);
        }else {
            mImageView.setImageResource(R.drawable.center_default);
        }
    }
}

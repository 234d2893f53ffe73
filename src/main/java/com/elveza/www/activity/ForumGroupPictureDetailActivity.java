/*
 * Shows a swipeable gallery of pictures for one post, fetched by the tid and fid passed in the
 * Intent, and saves the picture on screen to storage and the media gallery. initData reads the
 * extras and calls initDataFromNet, whose worker thread fills pictureDetails and picks the start
 * index from the optional "url" extra before posting INIT_SUCCESS to mHandler. The handler builds
 * GroupPictureAdapter, jumps to that index and fills the title, count, position and text, which
 * ViewPagerOnPageChangeListener keeps current on each swipe. The download button turns the visible
 * 1-based position label back into an index, and saveFileRunnable fetches, writes and inserts that
 * picture before reporting through INIT_SAVE. Tapping a photo toggles both status bars.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.domain.PictureDetail;
import com.elveza.www.engine.ForumPictureEngine;
import com.elveza.www.engine.impl.ForumPictureEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.imageview.MutipleTouchViewPager;
import com.elveza.www.imageview.PhotoView;
import com.elveza.www.imageview.PhotoViewAttacher;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

@SuppressLint("HandlerLeak")
public class ForumGroupPictureDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = ForumGroupPictureDetailActivity.class.getSimpleName();
    // 返回按钮
    private ImageButton mGoBack;
    // 文章标题
    private TextView title;
    // 标题帖子数量
    private TextView totalImgNum;
    // 当前帖子序号
    private TextView currentImgNum;
    // 帖子内容
    private TextView content;
    // 帖子Viewpager容器
    private MutipleTouchViewPager mViewPager;
    // 下载按钮
    private ImageButton mDownload;
    // 返回状态栏布局
    private FrameLayout mFrameGoBack;
    // 帖子状态栏布局
    private FrameLayout mFrameDetail;
    // loading fail 图标
    private ImageView mFrameFail;
    // loading 图标
    private ProgressBar mFrameProgress;
    // 数据请求接口
    private ForumPictureEngine mEngine;
    // 加载失败时显示的图片
    private Drawable loadFailDrawable;
    // 从列表页面传递过来的postsID
    private String tid;
    // 从列表页面传递过来的fid
    private String fid;
    // 从列表页面传递过来的点击图片地址
    private String mURL;
    // 接收返回的帖子详细描述
    private List<PictureDetail> pictureDetails;
    // 适配器
    private GroupPictureAdapter mAdapter;
    // 创建imageLoader单例对象
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /* 内容初始化成功 */
    protected static final int INIT_SUCCESS = 1;
    /* 初始化失败 */
    protected static final int INIT_FAILED = -1;
    /* 图片保存 */
    protected static final int INIT_SAVE = 2;
    // 帖子点击事件接口
    private PhotoTapListener myPhotoTapListener;
    // 文件名
    private String mFileName;
    // Bitmap
    private Bitmap mBitmap;
    // 保存文件提示
    private ProgressDialog mSaveDialog = null;
    // 保存错误消息
    private String mSaveMessage;
    //设置是否需要显示上下状态栏
    private boolean isShow = true;
    //当前被选择的viewpager的序号
    private int current = 0;
    /**
     * PhotoView of the selected page, found by the id equal to its position that instantiateItem
     * assigns; it is null when that page has not been created yet, and then no tap listener is
     * attached.
     */
    private PhotoView mImageView;

    @Override
    protected void initView() {
        super.setTag(TAG);
        // 加载页面
        setContentView(R.layout.forum_group_picture_detail);
        // 返回按钮
        mGoBack = (ImageButton) findViewById(R.id.large_photo_iv_goback);
        // 视图容器
        mViewPager = (MutipleTouchViewPager) findViewById(R.id.large_photo_picture_viewpager);
        // 帖子标题数目
        totalImgNum = (TextView) findViewById(R.id.large_photo_tv_total_imgNum);
        // 当前帖子序号
        currentImgNum = (TextView) findViewById(R.id.large_photo_tv_current_imgNum);
        // 帖子内容
        content = (TextView) findViewById(R.id.large_photo_tv_content);
        // 帖子标题
        title = (TextView) findViewById(R.id.large_photo_tv_title);
        // 下载按钮
        mDownload = (ImageButton) findViewById(R.id.large_photo_iv_download);

        // 帖子返回布局
        mFrameGoBack = (FrameLayout) findViewById(R.id.large_photo_fl_goback);
        // 帖子状态栏布局
        mFrameDetail = (FrameLayout) findViewById(R.id.large_photo_fl_detail);
        //设置图片加载失败图片显示
        mFrameFail = (ImageView) findViewById(R.id.large_photo_image_View);
        //加载提示
        mFrameProgress = (ProgressBar) findViewById(R.id.large_photo_loading);
        // 返回按钮监听
        mGoBack.setOnClickListener(this);
        // 下载按钮监听
        mDownload.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // 获取从列表页面传递过来的帖子tid以及当前帖子类别fid
        Intent intent = getIntent();
        tid = intent.getStringExtra("tid");
        fid = intent.getStringExtra("fid");
        // The "url" extra is optional: without it mURL stays null and the gallery opens at the
        // first picture, because current keeps 0.
        mURL = intent.getStringExtra("url");
        // 初始化图片加载失败的显示
        loadFailDrawable = getResources().getDrawable(R.drawable.loadfail);
        // 实例引擎，加载数据
        mEngine = new ForumPictureEngineImpl();
        // 帖子点击事件
        myPhotoTapListener = new PhotoTapListener();
        // Called last because the worker and the handler depend on mEngine, loadFailDrawable and
        // myPhotoTapListener being set above.
        initDataFromNet();
    }

    /**
     * Shows the spinner first. With a network, the fetch runs on a worker thread and its result
     * reaches the UI only through mHandler. Without one, the fail image is shown, the detail bar
     * is hidden and a toast is raised.
     */
    private void initDataFromNet() {
        // 显示提示
        mFrameProgress.setVisibility(View.VISIBLE);
        if (NetUtils.checkNetWork(this)) {

            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // 初始化URL请求地址
                    String url = UrlUtils.initGroupPictureUrl(tid, fid);
                    Map<String, Object> map = mEngine.getPictureGallery(url);
                    String code = (String) map.get("code");
                    String msg = (String) map.get("msg");
                    if ("1".equals(code)) {
                        // The field is assigned here on the worker before the message is sent, and
                        // the handler and adapter read the field rather than msg.obj.
                        pictureDetails = (List<PictureDetail>) map.get("pictureDetails");
                        // The first picture whose URL starts with the passed URL becomes the start
                        // page, e.g. a match at index 3 sets current to 3; with no match current
                        // stays 0.
                        if(mURL!=null){
                        	for (int i = 0; i < pictureDetails.size(); i++) {
								if(pictureDetails.get(i).getImgUrl().startsWith(mURL)){
									current = i;
									break;
								}
							}
                        }
                        
                        // 更新UI
                        Message.obtain(mHandler, INIT_SUCCESS, pictureDetails).sendToTarget();
                    } else {
                        // On failure only the server message is passed; no adapter is built, so
                        // the pager stays empty.
                        Message.obtain(mHandler, INIT_FAILED, msg).sendToTarget();
                    }
                }
            });
        } else {
        	//隐藏状态栏
        	mFrameFail.setVisibility(View.VISIBLE);
        	mFrameDetail.setVisibility(View.GONE);
            if (mFrameProgress != null) {
                mFrameProgress.setVisibility(View.GONE);
            }
            // If PromptManager's toast throws, a plain short Toast shows the same string instead.
            try {
                PromptManager.showToast(this, R.string.network_ungelivable, 1000);
            } catch (Exception e1) {
                Toast.makeText(this, R.string.network_ungelivable, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        @SuppressLint("HandlerLeak")
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case INIT_SUCCESS:
                // 网络加载完毕，关闭进度条
                if (mFrameProgress != null) {
                    mFrameProgress.setVisibility(View.GONE);
                }
                // 初始化适配器
                mAdapter = new GroupPictureAdapter(ForumGroupPictureDetailActivity.this);
                // 绑定适配器
                mViewPager.setAdapter(mAdapter);
                //设置当前衔接的position
                mViewPager.setCurrentItem(current);
                //获取当前被选择的view视图
                mImageView = (PhotoView)mViewPager.findViewById(current);
                // The detail bar is shown only if the user has not hidden the bars by tapping a
                // photo.
                if (isShow) 
                	mFrameDetail.setVisibility(View.VISIBLE);
                //图片被单击事件
                if (mImageView != null)
                    mImageView.setOnPhotoTapListener(myPhotoTapListener);
                // 绑定图片切换监听
                mViewPager.addOnPageChangeListener(new ViewPagerOnPageChangeListener());
                // 帖子标题
                title.setText(pictureDetails.get(current).getTitle());
                // 帖子总数量
                totalImgNum.setText(new StringBuilder().append(pictureDetails.size()).toString());
                // 当前帖子序号
                currentImgNum.setText(new StringBuilder().append(current+1).toString());
                // 帖子内容
                content.setText(pictureDetails.get(current).getContent());
                break;
            case INIT_FAILED:
                // 网络加载完毕，关闭进度条
                if (mFrameProgress != null) {
                    mFrameProgress.setVisibility(View.GONE);
                }
                try {
                    PromptManager.showToast(ForumGroupPictureDetailActivity.this, (String) msg.obj, 1000);
                } catch (Exception e) {
                    Toast.makeText(ForumGroupPictureDetailActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                }
                break;
            // mSaveMessage was written by the save thread before it sent this message, so the
            // toast shows that thread's result.
            case INIT_SAVE:
                if (mSaveDialog != null) {
                    mSaveDialog.dismiss();
                    mSaveDialog = null;
                }
                try {
                    PromptManager.showToast(ForumGroupPictureDetailActivity.this, mSaveMessage, 1000);
                } catch (Exception e) {
                    Toast.makeText(ForumGroupPictureDetailActivity.this, mSaveMessage, Toast.LENGTH_SHORT).show();
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    // 图片适配器
    private class GroupPictureAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        /**
         * Empty or failed URLs show loadFailDrawable, which initData loads before the adapter is
         * built. Images are cached on disk, read with EXIF orientation taken into account, decoded
         * as RGB_565 and subsampled by an integer factor.
         */
        private DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
                // 设置图片地址为空时显示的图片
                .showImageForEmptyUri(loadFailDrawable)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(loadFailDrawable)
                // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true).cacheOnDisk(true)
                // 设置图片以如何的编码方式显示(从网络上获取的String数据转换成Bitmap到需要显示的ImageView的过程的过程中编码方式)
                .bitmapConfig(Bitmap.Config.RGB_565)
                // 设置图片缩放方式
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                // 创建配置过的DisplayImageOption对象
                .build();

        public GroupPictureAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Zero pages until the list has arrived.
            return pictureDetails != null ? pictureDetails.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key object is its own inflated layout, because instantiateItem returns the
            // view it adds.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            // Inflated without attaching, since the layout is added to the container explicitly
            // below.
            View imageLayout = inflater.inflate(R.layout.picturedetail_item_viewpager_image, view, false);
            assert imageLayout != null;
            PhotoView imageView = (PhotoView) imageLayout.findViewById(R.id.image);
            // Setting the id to the position is what lets the handler and onPageSelected find a
            // page's PhotoView with findViewById.
            imageView.setId(position);
            // 图片加载提示
            final ProgressBar spinner = (ProgressBar) imageLayout.findViewById(R.id.loading);

            // 加载图片
            imageLoader.displayImage(pictureDetails.get(position).getImgUrl(), imageView, optionsImage,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            super.onLoadingStarted(imageUri, view);
                            spinner.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            super.onLoadingFailed(imageUri, view, failReason);
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            spinner.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            super.onLoadingCancelled(imageUri, view);
                            spinner.setVisibility(View.GONE);
                        }
                    });

            // 加入容器视图
            view.addView(imageLayout);
            return imageLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.large_photo_iv_goback:
            // -1 is the value of Activity.RESULT_OK, returned to the caller both here and on the
            // system back key.
            setResult(-1);
            finish();
            break;
        case R.id.large_photo_iv_download:
            // 保存图片按钮
            if (StringUtils.isNotBlank(currentImgNum.getText())) {
                // 提示框
                mSaveDialog = ProgressDialog.show(this, "保存图片", "正在保存,请稍等...");
                // The file name is the URL text after the last slash, e.g. ".../img/abc.jpg" gives
                // "abc.jpg"; with no slash, lastIndexOf returns -1 and the whole URL is used.
                mFileName = pictureDetails.get(Integer.valueOf((String) currentImgNum.getText()) - 1).getImgUrl()
                        .substring(pictureDetails.get(Integer.valueOf((String) currentImgNum.getText()) - 1).getImgUrl().lastIndexOf("/") + 1);
                // Runs on a new thread so the download stays off the main thread; the result comes
                // back as INIT_SAVE.
                new Thread(saveFileRunnable).start();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        setResult(-1);
        super.onBackPressed();
    }

    // 创建子线程
    private Runnable saveFileRunnable = new Runnable() {
        @Override
        public void run() {
            // The index is read again here from the position label, separately from mFileName,
            // which onClick already set.
            try {
                // 下载图片
                mBitmap = BitmapFactory.decodeStream(getImageStream(pictureDetails.get(Integer.valueOf((String) currentImgNum.getText()) - 1).getImgUrl()));
                // 保存文件
                saveFile(mBitmap, mFileName);
                // The success text is set before the gallery insert; if the insert throws or
                // returns null, it is replaced with the failure text.
                mSaveMessage = "已保存至相册";
                ContentResolver cr = getContentResolver();
                // A null bitmap ends as the failure text. That happens for a non-200 reply, where
                // the stream is null, or for data that cannot be decoded. In that case saveFile
                // has already caught its own error. A null result from the gallery insert also
                // counts as failure.
                if (mBitmap == null || MediaStore.Images.Media.insertImage(cr, mBitmap, mFileName, "this is a picture") == null) {
                    mSaveMessage = "图片保存失败";
                }
            } catch (Exception e) {
                mSaveMessage = "图片保存失败";
                e.printStackTrace();
            }
            // Sent for both outcomes, so the handler always gets a chance to dismiss the dialog.
            Message.obtain(mHandler, INIT_SAVE, mSaveMessage).sendToTarget();
        }
    };

    /**
     * Returns the response body only for HTTP 200 and null for any other status; only a 5-second
     * connect timeout is set.
     */
    private InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            // 得到图片的二进制数据，以二进制封装得到数据，具有通用性
            InputStream inputStream = conn.getInputStream();
            return inputStream;
        }
        return null;
    }

    // 图片保存方法
    protected void saveFile(Bitmap bm, String fileName) {
        // mkdir creates only the last directory level. The file path is the directory string
        // joined directly to fileName, with no separator added. Any error is printed and
        // swallowed, so the caller learns of a failure only through the bitmap and gallery checks.
        File dirFile = new File(FileUtils.getStorageDirectory());
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(FileUtils.getStorageDirectory() + fileName);
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
            // JPEG at quality 80 on a 0 to 100 scale.
            bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private class ViewPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            // 帖子标题
            title.setText(pictureDetails.get(position).getTitle());
            // 帖子总数量
            totalImgNum.setText(new StringBuilder().append(pictureDetails.size()).toString());
            // 当前帖子序号
            currentImgNum.setText(new StringBuilder().append(position + 1).toString());
            // 帖子内容
            content.setText(pictureDetails.get(position).getContent());
            // Re-attaches the shared tap listener to the newly selected page, whose view already
            // exists once it is selected.
            mImageView = (PhotoView)mViewPager.findViewById(position);
            if (mImageView != null)
                mImageView.setOnPhotoTapListener(myPhotoTapListener);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * One listener is shared by every page. It flips both bars together, and isShow also decides
     * whether INIT_SUCCESS shows the detail bar.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener{

        @Override
        public void onPhotoTap(View view, float x, float y) {
            if(isShow){
                mFrameGoBack.setVisibility(View.GONE);
                mFrameDetail.setVisibility(View.GONE);
                isShow = false;
            }else{
                mFrameGoBack.setVisibility(View.VISIBLE);
                mFrameDetail.setVisibility(View.VISIBLE);
                isShow = true;
            }
        }

    }
    
    @Override
    protected void onDestroy() {
        // Releases the save dialog, the last saved bitmap and the fail image. mBitmap is recycled
        // only here, so it is held from the last save until the activity ends.
        super.onDestroy();
        if (mSaveDialog != null) {
            mSaveDialog.dismiss();
            mSaveDialog = null;
        }
        if(mBitmap!=null){
            mBitmap.recycle();
            mBitmap = null;
        }
        if(mFrameFail!=null){
            mFrameFail.destroyDrawingCache();
            mFrameFail = null;
        }
        if(loadFailDrawable!=null){
            // Clearing the callback detaches the shared fail drawable from this activity's views.
            loadFailDrawable.setCallback(null);
        }
    }
    
}

/*
 * Lets the user pick images from device albums in a grid and returns the chosen ones as the
 * "mDataList" result extra. Images picked earlier arrive in the same extra and seed
 * selectDataList. The grid adapter, the album switcher and the OK button all share that list, so
 * selections survive a change of album. The first bucket is duplicated at index 0 to serve as the
 * "all pictures" entry, so real albums sit at position 1 and up, both in the popup and in the
 * allPicture loop. mDataList always points at the images currently shown, and grid clicks index
 * into it.
 */
package com.elveza.www.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.adapter.ImageAlbumAdapter;
import com.elveza.www.adapter.ImageGridAdapter;
import com.elveza.www.domain.ImageBucket;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.util.image.ImageFetcher;
import com.elveza.www.view.ChooseAlbumPopWindow;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ImageChooseActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ChooseAlbumPopWindow mPopWindow; // 选择相册的弹出窗口
	private Button mCancel; // 取消按钮
	private Button mOK; // 确定按钮
	private RelativeLayout rl_title; // 头部栏
	private TextView tv_title; // 头部栏的中间标题
	private GridView mGridView; // 图片布局
	
	// 图片采集类
	private ImageFetcher mHelper;
	// 图片分类集合
	private List<ImageItem> mDataList = new ArrayList<ImageItem>();
	private List<ImageBucket> mImageBuckets = new ArrayList<ImageBucket>();
	private List<ImageItem> selectDataList = new ArrayList<ImageItem>();  // 需要选择的图片数据
	private List<ImageItem> allPicture = new ArrayList<ImageItem>();  // 所有的图片
	
	/**
	 * Counts images added minus images removed in this session, as shown on the OK button. It is
	 * not the total size of selectDataList.
	 */
	private int selectPictureNum;  // 已经选择的图片，刚进来肯定为0
	private ImageGridAdapter mAdapter;
	private ImageAlbumAdapter mAlbumAdapter;
	/**
	 * Popup position of the album being shown; 0 means the all-pictures entry.
	 */
	private int mAlbumPosition = 0;
	/**
	 * Size of the incoming selection, used to tell the user how many more images may be added.
	 */
	private int alreadySelectNum; // 原先已经选择的图片数量
	
	@Override
	protected void initView() {
		setContentView(R.layout.activity_choose_image);
		rl_title = (RelativeLayout) findViewById(R.id.rl_title);
		tv_title = (TextView) findViewById(R.id.tv_title);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mOK = (Button) findViewById(R.id.btn_ok);
		mGridView = (GridView) findViewById(R.id.gridview);
		
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// 设置监听
		tv_title.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOK.setOnClickListener(this);
		mGridView.setOnItemClickListener(this);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		selectDataList = (List<ImageItem>)getIntent().getSerializableExtra("mDataList");
		if(selectDataList == null || selectDataList.size() == 0){
			selectDataList = new ArrayList<ImageItem>();
		}
		alreadySelectNum = selectDataList.size();
		mHelper = ImageFetcher.getInstance(this);
		mImageBuckets = mHelper.getImagesBucketList(false);
        if (mImageBuckets.size() > 0) {  //执行添加，使界面能够显示所有图片，否则第一项将被忽略显示不出来。
            ImageBucket contain = mImageBuckets.get(0);
            mImageBuckets.add(0, contain);
        }
        mAlbumAdapter = new ImageAlbumAdapter(this, mImageBuckets);
        if(mPopWindow == null){
        	mPopWindow = new ChooseAlbumPopWindow(ImageChooseActivity.this, chooseOnItemClickListener, mAlbumAdapter);
        	//再用一个监听器，当这个监听器关闭时改变title
			mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					Drawable nav_down = getResources().getDrawable(R.drawable.icon_drop);
					nav_down.setBounds(0, 0, nav_down.getMinimumWidth(), nav_down.getMinimumHeight());//设置边界
					// Position 0 is the duplicated first bucket, so its own name is not used; the
					// title reads all pictures instead.
					if(mAlbumPosition == 0){
						tv_title.setText("所有图片");
					}else{
						tv_title.setText(mImageBuckets.get(mAlbumPosition).bucketName);
					}
					tv_title.setCompoundDrawables(null, null, nav_down, null);//设置下拉图标
				}
			});
			mPopWindow.setAnimationStyle(R.style.Pop_Animation);
        }
        
		// Starting at 1 skips the duplicate at index 0, so each album's images are added only
		// once.
		for(int i = 1; i < mImageBuckets.size(); i++){
			allPicture.addAll(mImageBuckets.get(i).imageList);
		}
		// Both names refer to one list, so the grid opens on all pictures.
		mDataList = allPicture;
		
		mAdapter = new ImageGridAdapter(this);
		mAdapter.setData(allPicture);
		mAdapter.setSelectData(selectDataList); // 设置上次选择的图片集合。
		mGridView.setAdapter(mAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_title:
				if(mPopWindow != null){
					mPopWindow.showAsDropDown(rl_title);
					
					Drawable nav_up = getResources().getDrawable(R.drawable.icon_up);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());//设置边界
		        	tv_title.setText("选择相册");
		        	tv_title.setCompoundDrawables(null, null, nav_up, null);//设置上拉图标
				}
				break;
			case R.id.btn_cancel:  // 取消按钮
				finish();
				break;
			case R.id.btn_ok: // 确定按钮
				Intent intent = new Intent();
				// Returns the whole selection, including the images that came in with the intent.
				intent.putExtra("mDataList", (Serializable)selectDataList);
				setResult(RESULT_OK, intent);
				finish();
				break;
			default:
				break;
		}
	}
	
	/** 
     * 选择相册监听接口
     */
	private AdapterView.OnItemClickListener chooseOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			mAlbumAdapter.setSelectItem(position);
	    	mAlbumAdapter.notifyDataSetInvalidated();
	    	
	    	// Position 0 shows the combined list rather than the duplicated first bucket's images.
	    	if (position == 0) {
	    		mDataList = allPicture;
	    		tv_title.setText("所有图片");
			}else{
				ImageBucket bucket = (ImageBucket)parent.getItemAtPosition(position); // 获得ImageBucket对象
		    	mDataList = bucket.imageList;  //存放照片的文件夹
	    		// An album with no image list gets an empty one, so the grid shows nothing for it.
	    		if(mDataList == null){
		    		mDataList = new ArrayList<ImageItem>();
		    	}
	    		if(StringUtils.isNotBlank(bucket.bucketName)){
	    			tv_title.setText(bucket.bucketName);  //相册文件夹名
	    		}
			}
	    	mAlbumPosition = position;
	    	
	    	mAdapter.setData(mDataList); // 获取存放图片的集合对象
	    	mAdapter.setSelectData(selectDataList);  //标记选中的图片
	    	mAdapter.notifyDataSetChanged();
	    	// 关闭相册窗口
	    	mPopWindow.dismiss();
		}
	};
	
	/**
     * 选择图片监听接口
     */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position refers to mDataList, the list the grid currently shows, which is either all
		// pictures or a single album.
		ImageItem dataItem = mDataList.get(position);
		// 如果点击的图片是已经被选中的，将之取消
		if(dataItem.isSelected){
			dataItem.isSelected = false;
			boolean isDelete = false;
			int index = 0;
			
			// Matches by imageId rather than by object, so an item passed in through the intent
			// matches the loaded image with the same id. The last match found is removed; if none
			// is found, the item is only unmarked.
			for(int i = 0; i < selectDataList.size(); i++){
				if(dataItem.imageId.equals(selectDataList.get(i).imageId)){
					isDelete = true;
					index = i;
				}
			}
			if(isDelete){
				selectDataList.remove(index);
				selectPictureNum--;
			}
		}else{
			// 检查是否已经选够九张
			if (selectDataList.size() >= 9) {
                Toast.makeText(ImageChooseActivity.this, "最多选择" + (9 - alreadySelectNum) +"张图片", Toast.LENGTH_SHORT).show();
                return;
            }
            dataItem.isSelected = true;
            selectDataList.add(dataItem);
            selectPictureNum++;
		}
		
		mOK.setText("确定 (" + selectPictureNum + ")");  //设置确定按钮的文字
		mAdapter.setSelectData(selectDataList);  //改变选中的图片集合，使该集合发生变化。
		// 通知界面刷新图片选择状况
		mAdapter.notifyDataSetChanged();   
	}
}

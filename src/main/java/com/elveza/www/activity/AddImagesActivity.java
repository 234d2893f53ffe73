/*
 * Lets the user collect up to nine images, from the camera or from ImageChooseActivity, shows them
 * in a grid whose first cell is the camera, and passes the list on to EditImagesActivity.
 * mDataList is the shared state: each returning screen either appends to it or replaces it, and
 * then the adapter and the "( n/9 )" counter are refreshed. After a camera or album result,
 * CompressImages shrinks every image off the main thread and writes each saved copy's path back
 * into its item. After a preview result, CompressPicture instead builds upload streams into
 * mImgContainer.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.adapter.AddImagesAdapter;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.editImage.photosdk.operate.OperateUtils;
import com.elveza.www.util.FileUtils;
import com.elveza.www.util.ImageUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.view.CameralPopWindow;
import com.elveza.www.view.CustomProgressDialog;
import com.elveza.www.view.SelectPictureGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 添加图片界面
 * 
 */
@SuppressLint("HandlerLeak")
public class AddImagesActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	private final String TAG = AddImagesActivity.class.getSimpleName();
	private TextView cancel,next,morePhoto;
	private SelectPictureGridView mGridView;
	private TextView showNums;

	private AddImagesAdapter imagesAdapter;
	private CameralPopWindow mCameralPopWindow; // 拍照
	private CustomProgressDialog mDialog;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the returning screens apart.
	 */
	protected final int CAPTURE_IMG_REQUEST_CODE = 1; // 拍照上传
	protected final int SEL_ALBUM_REQUEST_CODE = 4; // 从相册选择
	protected final int PREVIEW_PIC_REQUEST_CODE = 6; // 预览
	private Uri fileUri;// 拍照所得照片的保存路径
	LinearLayout contentLayout;
	OperateUtils operateUtils;
	
	private final int CLOSE_ACTIVITY_MESSAGE = 2;
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			int what = msg.what;
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_add_images);

		cancel=(TextView)findViewById(R.id.add_images_goback);
		next = (TextView)findViewById(R.id.add_images_next);
		showNums = (TextView)findViewById(R.id.add_images_nums);
		mGridView = (SelectPictureGridView)findViewById(R.id.add_images_gridview);
		contentLayout = (LinearLayout)findViewById(R.id.add_images_content);
		morePhoto = (TextView)findViewById(R.id.add_images_go_photo);
		
		cancel.setOnClickListener(this);
		next.setOnClickListener(this);
		morePhoto.setOnClickListener(this);

	}

	/**
	 * 显示照片列表数据
	 */
	@Override
	protected void initData() {
		// initData runs after initView because of the order in BaseActivity.onCreate, so
		// contentLayout already exists when compressionFiller later receives it.
		operateUtils = new OperateUtils(AddImagesActivity.this);
		
		// Each creation starts with an empty selection, so the counter first reads "( 0/9 )".
		mDataList.clear();
		
		imagesAdapter = new AddImagesAdapter(this);
		imagesAdapter.setData(mDataList);
		showNums.setText("( "+getDataSize()+"/9 )");
		
		mGridView.setAdapter(imagesAdapter);
		mGridView.setOnItemClickListener(this);
		
		// This map must exist before any preview result arrives, because CompressPicture clears
		// and refills it.
		mImgContainer = new HashMap<String, InputStream>();
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is built in initData, which BaseActivity.onCreate calls before onResume, so
		// it is never null here.
		imagesAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keeps the camera output Uri across recreation. Without it, onActivityResult would read a
		// null fileUri after the camera returns to a recreated activity.
		outState.putParcelable("fileUri", fileUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("fileUri");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_images_goback:
			finish();
			break;
		case R.id.add_images_next:
			if (mDataList != null) {
				if (mDataList.size() > 0) {
					// Marks the first image selected and resets the rest before the list is handed
					// over; the flags travel with the items themselves.
					setSeletedDataAttribute(mDataList);
					// 发送图片进入下一个界面
					Intent intent = new Intent(AddImagesActivity.this,
							EditImagesActivity.class);
					intent.putExtra("mDataList", (Serializable) mDataList);
					startActivity(intent);
				} else {
					Toast.makeText(this, "您还没有选择图片，请选择图片!", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "您还没有选择图片，请选择图片!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.add_images_go_photo:
			Intent intents = new Intent(AddImagesActivity.this, ImageChooseActivity.class);
			// Passes the remaining capacity and the whole current list, so the chooser's result
			// can replace the list outright.
			intents.putExtra("can_add_image_size", getAvailableSize());
			intents.putExtra("mDataList", (Serializable) mDataList);
			intents.putExtra("allPicture", true);
			startActivityForResult(intents,
					SEL_ALBUM_REQUEST_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置选中和选中相关属性
	 * @param dataList
	 */
	private void setSeletedDataAttribute(List<ImageItem> dataList) {
		// Only index 0 gets selected=true. Every other item gets selected=false and edited=false,
		// and the first item's edited flag is left as it was. For three items the result is
		// selected, unselected, unselected.
		for (int i = 0; i < dataList.size(); i++) {
			if(i == 0){
				dataList.get(i).setSelected(true);
			}else{
				dataList.get(i).setSelected(false);
				dataList.get(i).setEdited(false);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CAPTURE_IMG_REQUEST_CODE) {
			if (Activity.RESULT_OK == resultCode) {
				if (fileUri.getPath() != null) {
					ImageItem item = new ImageItem();
					item.setSourcePath(fileUri.getPath());
					// Keeps the list at nine: with nine items, the oldest at index 0 is dropped
					// before the new photo is appended at the end, so the counter stays at 9/9.
					if(mDataList.size() == 9){
						mDataList.remove(mDataList.get(0));
					}
					mDataList.add(item);
			        imagesAdapter.setData(mDataList);
					imagesAdapter.notifyDataSetChanged();
					
					showNums.setText("( "+getDataSize()+"/9 )");
					
					/**
					 * 压缩图片
					 */
					new CompressImages().execute();

				}
			}
		} else if (requestCode == SEL_ALBUM_REQUEST_CODE){
			// Album results replace mDataList wholesale with the chooser's list rather than
			// merging into it. They are taken whenever data is present, whatever the result code.
			if (data != null) {
				mDataList = (List<ImageItem>) data.getSerializableExtra("mDataList");
				imagesAdapter.setData(mDataList);
				imagesAdapter.notifyDataSetChanged();
				showNums.setText("( "+getDataSize()+"/9 )");
				
				/**
				 * 压缩图片
				 */
				new CompressImages().execute();

			}
		} else if (requestCode == PREVIEW_PIC_REQUEST_CODE) {
			// Preview results also replace the list, but then build upload streams instead of
			// compressed copies.
			if (data != null) {
				mDataList = (List<ImageItem>) data.getSerializableExtra("mDataList");
				imagesAdapter.setData(mDataList);
				imagesAdapter.notifyDataSetChanged();
				showNums.setText("( "+getDataSize()+"/9 )");
				
				/**
				 * 压缩图片
				 */
				new CompressPicture().execute();
			}
		}else if(requestCode == CLOSE_ACTIVITY_MESSAGE){
			// A result for request code 2, the value of CLOSE_ACTIVITY_MESSAGE, closes this
			// screen.
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the camera cell. Every other position opens the preview at its image, one
		// before the grid position.
		if (position == 0) {
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// If building the output Uri throws NullPointerException, the catch below treats
				// it as missing external storage and shows a prompt instead of opening the camera.
				fileUri = FileUtils.getOutputMediaFileUri();
				intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent,
						CAPTURE_IMG_REQUEST_CODE);
			} catch (NullPointerException e) {
				e.printStackTrace();
				PromptManager.showToast(
						getApplicationContext(),
						"请插入内存卡!", 1000);
			}
		} else {
			Intent intent = new Intent(this, ImageZoomActivity.class);
			intent.putExtra("image_list", (Serializable) mDataList);
			// Grid position 3, for example, opens the preview at list index 2.
			intent.putExtra("current_img_position", position - 1);
			intent.putExtra("mDataList", (Serializable) mDataList);
			startActivityForResult(intent, PREVIEW_PIC_REQUEST_CODE);
		}
	}
	
	private int getDataSize() {
		// Null-safe count used for the "( n/9 )" label.
		return mDataList == null ? 0 : mDataList.size();
	}
	
	private int getAvailableSize() {
		// Clamped at zero: 7 images give 2, and a list of more than 9 gives 0 rather than a
		// negative count.
		int availSize = 9 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}
	public List<ImageItem> mDataList = new ArrayList<ImageItem>();

	private Map<String, InputStream> mImgContainer;
	
	/**
	 * 压缩图片
	 */
	private void compressedImages(String[] paths){
		for (int i = 0; i < paths.length; i++) {
			// Each image is scaled through OperateUtils against contentLayout and saved under a
			// fixed prefix plus its index, so index 0 always writes the same file and a later run
			// overwrites the earlier copy. If saving fails, the original path stays in the array.
			Bitmap resizeBmp = operateUtils.compressionFiller(paths[i], contentLayout);
			String camera_path = SaveBitmap(resizeBmp, "55bbs_edit"+i);
			if (camera_path != null) {
				paths[i] = camera_path;
			}
		}
	}
	
	/**
	 * 保存bitmap
	 * @param bitmap
	 * @param name
	 * @return
	 */
	public String SaveBitmap(Bitmap bitmap,String name) // 保存图片至sdcard
	{
		String pathName = null;
		// Returns null without a path when external storage is not mounted, when JPEG compression
		// reports failure, or when an IOException occurs.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File appDir = new File(FileUtils.getStorageDirectory());
			// 如果目录不存在，创建这个目录
			if (!appDir.exists()) {
				// mkdir creates only the last directory level.
				appDir.mkdir();
			}
			// The name is appended directly to the storage directory string, so that string must
			// end with a path separator; the bitmap is written as JPEG at quality 90.
			File file = new File(FileUtils.getStorageDirectory() + name + ".jpg");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
					fos.flush();
					fos.close();
					pathName = file.getAbsolutePath();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return pathName;
	}
	
	/**
	 * 压缩图片的异步任务
	 */
	class CompressImages extends AsyncTask<Object, Object, Object> {

		/**
		 * Built on the main thread when the task is constructed. It is a new list holding the same
		 * ImageItem objects, so later changes to mDataList's membership don't shift its indexes,
		 * while path updates still reach the items shown in the grid.
		 */
		private final List<ImageItem> items = mDataList == null ? new ArrayList<ImageItem>() : new ArrayList<ImageItem>(mDataList);
		private final String[] paths = new String[items.size()];

		@Override
		protected void onPreExecute() {
			for (int i = 0; i < paths.length; i++) {
				// Paths are read on the main thread before doInBackground overwrites these entries
				// in place.
				paths[i] = items.get(i).getSourcePath();
			}
		}

		/**
		 * Runs off the main thread on a snapshot of the source paths; the items are updated
		 * on the main thread afterwards.
		 */
		protected Object doInBackground(Object... params) {
			compressedImages(paths);
			return items;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			for (int i = 0; i < paths.length; i++) {
				// Writes each compressed path, or the unchanged original, back into the shared
				// ImageItem on the main thread.
				items.get(i).setSourcePath(paths[i]);
			}
		}
	}
	
	
	/**
	 * 压缩图片的异步任务
	 */
	class CompressPicture extends AsyncTask<Object, Object, Object> {

		protected Object doInBackground(Object... params) {
			// Rebuilt from scratch on each run: item i is decoded to fit within 800 by 800 and
			// stored under the key "data" + i, so the first image is stored under "data0".
			mImgContainer.clear();
			// 将图片进行处理
			for (int i = 0; i < mDataList.size(); i++) {
				InputStream ivs = ImageUtils.decodeBitmap2Upload(mDataList.get(i).getSourcePath(), 800, 800);
				mImgContainer.put("data" + i, ivs);
			}
			return mImgContainer;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
		}
	}
	
}

/*
 * Lets the user decorate the images passed in through the intent's "mDataList" extra before
 * publishing them. Once the window first has focus and the preview area has a size, each image is
 * decoded, shrunk and wrapped in its own OperateView, and the views are held in operates in the
 * same order as dataList. Only the displayed view, kept in operateView, receives stickers, labels
 * and removals. Sticker lists are fetched on a worker thread and passed to mHandler, which fills
 * the grid. Label results from SingleLabelActivity are drawn into a small layout and added as
 * items. On completion savePic renders every view to a JPEG, collects label points and passes both
 * to PublishDynamicActivity.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.DecorateSortMenuAdapter;
import com.elveza.www.adapter.EditImageLogoAdapter;
import com.elveza.www.adapter.PasterTagGridViewAdapter;
import com.elveza.www.domain.ImageItem;
import com.elveza.www.editImage.photosdk.operate.ImageObject;
import com.elveza.www.editImage.photosdk.operate.Label;
import com.elveza.www.editImage.photosdk.operate.OperateUtils;
import com.elveza.www.editImage.photosdk.operate.OperateView;
import com.elveza.www.editImage.photosdk.operate.ViewPoint;
import com.elveza.www.engine.EachSortTotalEngine;
import com.elveza.www.engine.impl.EachSortTotalEngineImpl;
import com.elveza.www.http.NetUtils;
import com.elveza.www.util.PromptManager;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.ForumGroupGridView;
import com.elveza.www.view.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.output.ByteArrayOutputStream;

/**
 * 编辑选中图片页面
 * 可以为选中的图片添加各种修饰.
 */
@SuppressLint({ "HandlerLeak","InflateParams" })
public class EditImagesActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OperateView.MyListener {

	private final String TAG = EditImagesActivity.class.getSimpleName();
	/** 返回上一页 */
	private TextView goBack;
	/** 保存 并跳转发布页 */
	private TextView complete;
	/** 图片预览栏目 */
	private LinearLayout showImageLayout;
	/** 切换待编辑图片列表 */
	private HorizontalListView logoListView;
	/** 准备编辑的图片数组集合 */
	private List<ImageItem> dataList;
	/** 切换图片数据的适配器 */
	private EditImageLogoAdapter logoAdapter;
	/** 是否加黑底 */
	private boolean isBlack;
	/** 显示的图片布局的宽 */
	private int layoutWidth;
	/** 显示的图片布局的高 */
	private int layoutHeight;
	/** 转换要编辑的图片及贴纸等数据为可编辑封装对象集合 */
	private List<Operate> operates;
	/** 当前要编辑的图片 */
	private OperateView operateView;
	/** 每张图片上标签的坐标点集合 */
	private List<List<ViewPoint>> viewPoints;
	/** 是否显示 贴纸面板 */
	private LinearLayout showStikerLayout;
	/** 贴纸库 贴纸小标签(多个贴纸合为一组)的显示网格 */
	private ForumGroupGridView tagsGridView;
	/** 从网络动态加载到的贴纸分类标签对应的小标签(多个贴纸合为一组) */
	private List<String> pasterTagList;
	/** 显示 贴纸小标签(多个贴纸合为一组)数据的适配器 */
	private PasterTagGridViewAdapter tagsGridViewAdapter;
	/** 贴纸库 装饰栏的分类标签菜单 */
	private ListView sortMenuListView;
	/** 贴纸库  分类菜单标签   “装饰”分类标签 */
	private TextView decorateMenu;
	/** 贴纸库  分类菜单标签    “文字”分类标签 */
	private TextView textMenu;
	/** 取消 贴纸库显示 */
	private TextView cancel;
	/** 生成可编辑贴图对象的工具类 */
	private OperateUtils operateUtils;
	/** 贴纸库“装饰”、‘文字”父级标签对应的子标签集合 */
	private List<String> decorateSortMenuList;
	/** 显示”装饰标签“菜单的适配器 */
	private DecorateSortMenuAdapter decorateSortMenuAdapter;
	/** 解析网络请求引擎 */
	private EachSortTotalEngine mEngine;
	/** 圈子名称 */
	private String circleName;
	/** 装饰的一级标签 */
	private int xid;
	/** 装饰的二级标签 */
	private int yid;
	/** 装饰标签的起始位置 */
	private int start;
	/** 装饰的标签总数 */
	private int len = 20;
	/** 加载标签小布局 */
	private LayoutInflater inflater;
	/** 请求成功标志值 */
	protected final int REQUEST_SUCCESS = 1;
	/** 请求失败标志值 */
	protected final int REQUEST_FAILED = -1;
	/** 裁剪完图片返回 */
	private final int CROP_OK = 55;
	/** 跳转到单选标签页的标志位 */
	protected static final int GO_SINGLE = 2;
	
	/**
	 * 初始化UI布局元素
	 */
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_edit_images);
		goBack = (TextView) findViewById(R.id.edit_images_goback);
		logoListView = (HorizontalListView) findViewById(R.id.edit_images_logo_listview);
		complete = (TextView) findViewById(R.id.edit_images_ok);
		showImageLayout = (LinearLayout) findViewById(R.id.edit_images_show_layout);
		// These three menu buttons are only registered for clicks and not kept as fields, because
		// onClick dispatches on the view id.
		findViewById(R.id.edit_images_menu_clip).setOnClickListener(this);
		findViewById(R.id.edit_images_menu_clip2).setOnClickListener(this);
		findViewById(R.id.edit_images_menu_paster).setOnClickListener(this);
		showStikerLayout = (LinearLayout) findViewById(R.id.sticker_library_layout);
		cancel = (TextView) findViewById(R.id.sticker_library_cancel);
		decorateMenu = (TextView) findViewById(R.id.sticker_library_decorate);
		textMenu = (TextView) findViewById(R.id.sticker_library_text);
		sortMenuListView = (ListView) findViewById(R.id.sticker_sort_menu);
		tagsGridView = (ForumGroupGridView) findViewById(R.id.sticker_sort_menu_content);
		goBack.setOnClickListener(this);
		complete.setOnClickListener(this);
		cancel.setOnClickListener(this);
		decorateMenu.setOnClickListener(this);
		textMenu.setOnClickListener(this);
		// Tapping the preview area toggles its background between black and white.
		showImageLayout.setOnClickListener(this);
	}
	
	// initView must have run first, because tagsGridView, logoListView and sortMenuListView are
	// used here.
	@Override
	/**
	 * 初始化数据
	 * 获取Intent跳转过来时携带的选中图片集合,在初始化方法中转发到展示图片布局的适配器中,以供显示
	 */
	protected void initData() {
		inflater = LayoutInflater.from(this);
		viewPoints = new ArrayList<List<ViewPoint>>();
		operates = new ArrayList<Operate>();
		pasterTagList = new ArrayList<String>();
		dataList = new ArrayList<ImageItem>();		
		mEngine = new EachSortTotalEngineImpl();
		decorateSortMenuList = new ArrayList<String>();
		decorateSortMenuAdapter = new DecorateSortMenuAdapter(this);
		tagsGridViewAdapter = new PasterTagGridViewAdapter(this);
		tagsGridView.setAdapter(tagsGridViewAdapter);
		Intent intent = getIntent();
		circleName = intent.getStringExtra("circleName");
		operateUtils = new OperateUtils(this);
		// Replaces the empty list created above with the intent's list; every later loop over
		// dataList.size() relies on this extra being present.
		dataList = (List<ImageItem>) intent.getSerializableExtra("mDataList");
		
		logoAdapter = new EditImageLogoAdapter(this);
		logoAdapter.setData(dataList);
		// The first thumbnail starts selected, to match showOperateView(0) in
		// onWindowFocusChanged.
		logoAdapter.setSelectPosition(0);
		logoListView.setAdapter(logoAdapter);
		logoListView.setSelection(0);
		logoListView.setVisibility(View.VISIBLE);
		
		// Each entry's index in this list becomes yid when its row is tapped.
		String[] decorateSortMenuArray = getResources().getStringArray(R.array.paster_library_decorate_sort);
		if (decorateSortMenuArray != null) {
			for (int i = 0; i < decorateSortMenuArray.length; i++) {
				decorateSortMenuList.add(decorateSortMenuArray[i]);
			}
		}
		decorateSortMenuAdapter.setData(decorateSortMenuList);
		decorateSortMenuAdapter.setSelectPosition(0);
		sortMenuListView.setAdapter(decorateSortMenuAdapter);
		decorateSortMenuAdapter.notifyDataSetChanged();
		// All three lists share this activity's onItemClick, which tells them apart by the
		// parent's id.
		logoListView.setOnItemClickListener(this);
		sortMenuListView.setOnItemClickListener(this);
		tagsGridView.setOnItemClickListener(this);
	}
	
	/**
	 * 压缩图片
	 * @param bitMap 需要 压缩的图片
	 * @return 压缩到指定尺寸的图片
	 */
	@SuppressWarnings("resource")
	private Bitmap imageZoom(Bitmap bitMap) {  
	    //图像大于1024Kb时,进行压缩  
	    double maxSize =1024.00;  
	    //将bitmap放至数组中，意在bitmap的大小（与实际读取的原文件要大）  
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();  
	    // The bitmap is encoded at quality 100 only to measure its JPEG size; b.length/1024 is
	    // integer division, so any part of a KB is dropped.
	    bitMap.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
	    byte[] b = baos.toByteArray();  
	    //将字节换成Kb  
	    double mid = b.length/1024;  
	    //判断bitmap占用空间是否大于允许最大空间  如果大于则压缩 小于则不压缩  
	    if (mid > maxSize) {  
	    //获取bitmap大小 是允许最大大小的多少倍  
	        double i = mid / maxSize;  
	    //开始压缩  此处用到平方根 将宽带和高度压缩掉对应的平方根倍 （1.保持刻度和高度和原bitmap比率一致，压缩后也达到了最大大小占用空间的大小）  
	        bitMap = zoomImage(bitMap, bitMap.getWidth() / Math.sqrt(i), bitMap.getHeight() / Math.sqrt(i));
	    }
	    return bitMap;  
	} 
	
	 /** 
     * 按照固定大小缩放  
     *  
     * @param bitMap 
     * @param newWidth 
     * @param newHeight 
     * @return 
     */  
    private Bitmap zoomImage(Bitmap bitMap, double newWidth, double newHeight) {  
        // 获取这个图片的宽和高  
        float width = bitMap.getWidth();  
        float height = bitMap.getHeight();  
        // 创建操作图片用的matrix对象  
        Matrix matrix = new Matrix();  
        // 计算宽高缩放率  
        float scaleWidth = ((float) newWidth) / width;  
        // The two factors are independent, so the target size may change the aspect ratio. For
        // example, 2000 over 4000 gives 0.5.
        float scaleHeight = ((float) newHeight) / height;  
        // 缩放图片动作  
        matrix.postScale(scaleWidth, scaleHeight);  
        // Creating the bitmap from the whole source with the scale matrix, with filtering turned
        // on, gives a new bitmap at the scaled size.
        Bitmap bitmap = Bitmap.createBitmap(bitMap, 0, 0, (int) width,  
                (int) height, matrix, true);  
        return bitmap;  
    }  
	
	/**
	 * 添加装饰标签小图
	 * @param url 小标签地址
	 */
	private void addTagPicsByURL(String url) {
		try {
			// Asks the loader to decode at about 300x300, so sticker bitmaps stay small.
			ImageSize mImageSize = new ImageSize(300, 300); // 指定视图尺寸
			// loadImage loads in the background and delivers the result on the main thread.
			ImageLoader.getInstance().loadImage(url, mImageSize, new SimpleImageLoadingListener() { // 设置视图尺寸
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					if(bitmap != null){
						// operateView is read when the load completes. If the user switches images
						// before then, the sticker is added to the image shown at that moment. A
						// null bitmap adds nothing.
						ImageObject imgObject =  operateUtils.getImageObject(bitmap,operateView,5,150,100);
						operateView.addItem(imgObject);
					}
				}
			});
		} catch (Exception e) {
			// Exceptions thrown while starting the load are only printed; the user sees no
			// sticker.
			e.printStackTrace();
		}
	}
	
	// Holds the bitmap from the last successful getBitMBitmap call, so a failed fetch returns that
	// older bitmap, or null if none was ever decoded.
	Bitmap map = null;
	
	/**
	 * 通过网络的url 返回 bitmp 图，如果有问题 返回上次的结果
	 * 
	 * @param urlpath
	 * @return
	 */
	public Bitmap getBitMBitmap(String urlpath) {
		// Opens and reads the connection on the calling thread, so on Android this has to run off
		// the main thread.
		try {
			URL url = new URL(urlpath);
			URLConnection conn = url.openConnection();
			conn.connect();
			InputStream in;
			in = conn.getInputStream();
			map = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}
	
	/** 
     * 从SD卡 或 网络中加载图片    
     *    
    */  
    public static Bitmap GetLocalOrNetBitmap(String url)   
    {  
        Bitmap bmp = null;    
        try   
        {  
            URL myFileUrl = null;    
            myFileUrl = new URL(url);  
             // Reads the whole stream into memory through 2 KB buffers before decoding. An
             // IOException yields null, and decodeByteArray also returns null when the bytes are
             // not an image.
             InputStream in = new BufferedInputStream(myFileUrl.openStream(), 2*1024);  
    
             final ByteArrayOutputStream dataStream = new ByteArrayOutputStream();  
                BufferedOutputStream out = new BufferedOutputStream(dataStream, 2*1024);  
                copy(in, out);  
                out.flush();  
      
                byte[] data = dataStream.toByteArray();  
                bmp = BitmapFactory.decodeByteArray(data, 0, data.length);  
        }   
        catch(IOException e)   
        {  
            e.printStackTrace();    
            bmp = null;
        }    
        return bmp;    
    }
	
	   /** 
     * copy 读写流  
     * @param in  
     * @param out  
     * @throws IOException  
     */  
    private static void copy(InputStream in, OutputStream out)throws IOException   
    {  
        byte[] b = new byte[2*1024];  
        int read;  
        // Copies until read returns -1; neither stream is flushed or closed here, so the caller
        // flushes out.
        while ((read = in.read(b)) != -1)   
        {  
        out.write(b, 0, read);  
        }  
    }  
    
    /**
     * 截取控件生成图片
     * @param v 要截取的View对象
     * @return 截图 生成的位图
     */
	public Bitmap getBitmapByView(View v) {
		// The view must already have a non-zero size, because Bitmap.createBitmap rejects a zero
		// width or height.
		Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	
	/**
	 * 通过Bitmap 保存编辑后的图片到本地55STYLE相册下
	 * @param bitmap 编辑后的图片
	 * @param name  图片名
	 * @return 图片 绝对路径
	 */
	public String saveBitmap(Bitmap bitmap, String name) {
		// The folder sits under the external storage root. If mkdir fails, the FileOutputStream
		// below throws FileNotFoundException and the method returns null.
		File appDir = new File(Environment.getExternalStorageDirectory(), "55STYLE");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = name + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			// A false result from compress also yields null, so callers keep the old source path.
			boolean ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			if (!ok) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// file is never null here.
		return file != null ? file.getAbsolutePath() : null;
	}
	
	/**
	 * 设置所有图片不被选中
	 */
	private void setAllImagesNoSelected(){
		// Clears the selection flag on every item before a new thumbnail is chosen.
		for (int j = 0; j < dataList.size(); j++) {
			dataList.get(j).setSelected(false);
		}
	}
	
	/**
	 * 保存上次编辑状态 防止切换中 或 裁剪 丢失上次编辑内容
	 */
	private void saveLastEditPhoto(){
		// Renders operateView, the displayed view, once for each item flagged as selected, and
		// points that item at the new JPEG. This way ClipImagesActivity receives the edited image
		// instead of the original.
		for (int j = 0; j < dataList.size(); j++) {
			if(dataList.get(j).isSelected){//保存上一张被选中的 图片编辑状态
				operateView.save();
				Bitmap bmp = getBitmapByView(operateView);
				if (bmp != null) {
					// The millisecond timestamp in the name keeps successive saves from
					// overwriting each other.
					String path = saveBitmap(bmp, "55bbs_edit" + System.currentTimeMillis());
					if (path != null) {
						dataList.get(j).setSourcePath(path);
					}
				}
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.edit_images_goback:	//返回上一页
			finish();
			break;
			
		case R.id.edit_images_ok:		//保存 发布
			// savePic must run first, because it replaces every source path with the rendered file
			// that is collected below.
			savePic();
			Intent intent = new Intent(this, PublishDynamicActivity.class);	
			List<String> strList = new ArrayList<String>();
			if(dataList != null){
				for (int i = 0; i < dataList.size(); i++) {
					strList.add(dataList.get(i).getSourcePath());
				}
				intent.putExtra("mDataList", (Serializable)strList);
				// viewPoints holds one list of points per image, in the same order as the paths in
				// strList.
				intent.putExtra("points", (Serializable)viewPoints);
			}
			if(!TextUtils.isEmpty(circleName)){
				intent.putExtra("circleName", circleName);
			}
			// The result is set before finish so the activity that started this one receives
			// RESULT_OK.
			setResult(RESULT_OK);
			startActivity(intent);
			finish();
			break;
			
		case R.id.edit_images_show_layout:	//黑白版切换
			isBlack = !isBlack ? true : false;
			showImageLayout.setBackgroundColor(isBlack ? Color.BLACK : Color.WHITE);
			break;
			
		case R.id.edit_images_menu_clip:	//裁剪  
			// The sticker panel is hidden so it is not left open when the crop screen returns.
			if (showStikerLayout.isShown()) {
				showStikerLayout.setVisibility(View.GONE);
			}
			//* 1.保存上次编辑状态 防止切换中 或 裁剪 丢失上次编辑内容
			saveLastEditPhoto();
			//* 2.将要裁剪的图片 加入裁剪布局
			Intent intentClip = new Intent(this,ClipImagesActivity.class);
			Bundle bundle = new Bundle();
			// The whole list, selection flags included, goes to the crop screen; the changed list
			// comes back as "resultList".
			bundle.putSerializable("allDatas", (Serializable)dataList);
			intentClip.putExtras(bundle);
			startActivityForResult(intentClip, CROP_OK); 
			break;
			
		case R.id.edit_images_menu_paster:	//显示贴纸库   (显示活动贴纸)
			// The request is asynchronous, so the panel opens at once and the grid fills when
			// mHandler receives the result.
			initPasterTags();
			showStikerLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.edit_images_menu_clip2:	//单标签
			startActivityForResult(new Intent(this,SingleLabelActivity.class), GO_SINGLE);
			overridePendingTransition(R.anim.activity_open_down, 0);
			break;
			
		case R.id.sticker_library_cancel:	//取消 贴纸库显示
			showStikerLayout.setVisibility(View.GONE);
			break;
			
		case R.id.sticker_library_decorate:	//切换 ‘装饰’ 分类标签
			sortMenuListView.setVisibility(View.VISIBLE);
			// Decorate tab: category 0, sub-menu visible and reset to its first row, grid in 3
			// columns.
			xid = 0;
			yid = 0;
			tagsGridView.setNumColumns(3);
			decorateMenu.setTextColor(getResources().getColor(R.color.edit_images_content_bg));
			decorateMenu.setBackgroundColor(getResources().getColor(R.color.white));
			textMenu.setTextColor(getResources().getColor(R.color.white));
			textMenu.setBackgroundColor(getResources().getColor(R.color.edit_images_content_bg));
			decorateSortMenuAdapter.setSelectPosition(0);
			sortMenuListView.setAdapter(decorateSortMenuAdapter);
			decorateSortMenuAdapter.notifyDataSetChanged();
			initPasterTags();
			break;
			
		case R.id.sticker_library_text:		//切换 ‘文字’分类标签
			sortMenuListView.setVisibility(View.GONE);
			// Text tab: category 1, no sub-menu, grid in 4 columns.
			xid = 1;
			yid = 0; 
			tagsGridView.setNumColumns(4);
			decorateMenu.setTextColor(getResources().getColor(R.color.white));
			decorateMenu.setBackgroundColor(getResources().getColor(R.color.edit_images_content_bg));
			textMenu.setTextColor(getResources().getColor(R.color.edit_images_content_bg));
			textMenu.setBackgroundColor(getResources().getColor(R.color.white));
			initPasterTags();
			break;

			
		default:
			break;
		}
	}
	
	private Bitmap getViewBitmap(View view){
        // UNSPECIFIED specs let the inflated, parentless view take its natural size. It is then
        // laid out at the origin so the drawing cache has content.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // getDrawingCache can return null, for example when the measured size is zero, which is
        // why the caller checks the result.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
	}
	
	private void initPasterTags(){
		if (NetUtils.checkNetWork(this)) {
			ThreadManager.execute(new Runnable() {
				
				@Override
				public void run() {
					// xid, yid, start and len are read on the worker thread when it runs, so a
					// quick second tap can change them before the request is built.
					Map<String, Object> map = mEngine.parsePasterSortTags(UrlUtils.initStickerLibrarySorts(xid,yid,start,len));
					String code = (String) map.get("code");
					String msg = (String) map.get("msg");
					// Only a code of "1" counts as success; any other value posts the server's msg
					// to be shown as a toast.
					if ("1".equals(code)) {
						Message.obtain(mHandler, REQUEST_SUCCESS, map.get("tagsListArr")).sendToTarget();
					} else {
						Message.obtain(mHandler, REQUEST_FAILED, msg).sendToTarget();
					}
				}
			});
		} else {
			// No request is made without a network; only a toast is shown.
			PromptManager.showToast(getApplicationContext(), "网络不给力!", 1000);
		}
	}
	
	/**
	* 处理图片列表、装饰分类菜单及贴纸网格的点击事件
	* @param parent		发生点击事件的父类 适配器
	* @param view		在父适配器中发生点击事件的item 
	* @param position	点击 item 的 下标 
	* @param id			item的 标志id
	*/
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
		case R.id.edit_images_logo_listview:
			setAllImagesNoSelected();
			logoAdapter.setSelectPosition(position);
			// Each image keeps its edits in its own OperateView, so switching only swaps which
			// view is attached.
			showOperateView(position);
			break;
			
		case R.id.sticker_sort_menu:	//切换左边的装饰小标签
			decorateSortMenuAdapter.setSelectPosition(position);
			// The tapped row index is used directly as the second-level category for the next
			// request.
			yid = position;
			initPasterTags();
			break;

		case R.id.sticker_sort_menu_content:	//点击贴纸 添加贴纸到编辑区域
			// position indexes pasterTagList, the list mHandler last handed to the grid adapter.
			// The panel closes at once, and the sticker appears when its download finishes.
			addTagPicsByURL(pasterTagList.get(position));//添加到界面
			showStikerLayout.setVisibility(View.GONE);	
			break;
			
		default:
			break;
		}
	}
	
	// Created during construction on the main thread, so handleMessage runs there and can touch
	// the views.
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_SUCCESS:		//数据请求成功
				pasterTagList = (List<String>) msg.obj;
				if (pasterTagList != null) {
					if (tagsGridViewAdapter != null && tagsGridViewAdapter.getData() != null) {
						// The adapter's previous list is emptied before the new list replaces it.
						tagsGridViewAdapter.getData().clear();
					}
					tagsGridViewAdapter.setData(pasterTagList);
					tagsGridViewAdapter.notifyDataSetChanged();
				}
				break;
			case REQUEST_FAILED:		//数据请求失败
				// On failure the grid is emptied so stickers from the last category are not left
				// showing.
				if (tagsGridViewAdapter != null && tagsGridViewAdapter.getData() != null) {
					tagsGridViewAdapter.getData().clear();
					tagsGridViewAdapter.notifyDataSetChanged();
				}
				PromptManager.showToast(EditImagesActivity.this, (String) msg.obj, 1000);
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	/**
	 * 请求码与数据相对应,确定后,对数据进行数据更新,或切换视图
	 * @param requestCode 请求码
	 * @param resultCode 返回码
	 * @param data Intent中携带的的 bundle 或 String 数据 
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == CROP_OK){		//裁剪返回刷新数据
			// The crop screen must answer with CROP_OK itself as the result code, not RESULT_OK.
			if(data != null && resultCode == CROP_OK){
				 
				if(dataList != null){
					dataList.clear();
				}
				dataList = (List<ImageItem>) data.getSerializableExtra("resultList");
				for (int i = 0; i < dataList.size(); i++) {
					if(dataList.get(i).isSelected){
						// The selected image gets a fresh Operate built from its cropped file. The
						// label items of the old view at the same index are carried over, which
						// relies on operates and dataList keeping the same order.
						Operate operate = getOperate(dataList.get(i).getSourcePath());
						List<ImageObject> list = operates.get(i).operateView.getLabelList();
						operate.operateView.setLabelList(list);
						operates.remove(i);
						operates.add(i,operate);
						showOperateView(i);
					}
				}
				if(logoAdapter != null){
					logoAdapter.setData(dataList);
					logoAdapter.notifyDataSetChanged();
				}
			}
		}else if(requestCode == GO_SINGLE && resultCode == RESULT_OK){		// 去单标签编辑页
			// One label name is wrapped in a single Label and drawn with the one-label layout.
			String name = data.getStringExtra("label");
			List<Label> labels = new ArrayList<Label>();
			labels.add(new Label(name, 5));
			addMoreLabel(1, labels);
		}else if (requestCode == GO_SINGLE && resultCode == 1) { // 去多标签编辑页
			int num = data.getIntExtra("num", 0);
			String brand = data.getStringExtra("brand");
			String name = data.getStringExtra("name");
			String price = data.getStringExtra("price");
			String city = data.getStringExtra("city");
			String content = data.getStringExtra("content");
			List<Label> labels = new ArrayList<Label>();
			// Labels are built in a fixed order: brand and name, then price, city and content,
			// each only when not empty. For example, brand "A" with an empty name gives the label
			// "A ".
			if (!TextUtil.isEmpty(brand) || !TextUtil.isEmpty(name))
				labels.add(new Label(brand + " " + name, 1));
			if (!TextUtil.isEmpty(price))
				labels.add(new Label(price, 3));
			if (!TextUtil.isEmpty(city))
				labels.add(new Label(city, 2));
			if (!TextUtil.isEmpty(content))
				labels.add(new Label(content, 5));
			// addMoreLabel reads the first num labels, so num is expected to be at most the number
			// of labels built here.
			if (num > 0)
				addMoreLabel(num, labels);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	private void addMoreLabel(int num,List<Label> labels){
		View view = null;
		// num picks the layout: 4 or more uses the four-label layout, then 3, 2 and 1. num must be
		// at least 1, or view stays null.
		if (num >= 4 ) {
			view = inflater.inflate(R.layout.more_label_four, null);
		}else if (num >= 3) {
			view = inflater.inflate(R.layout.more_label_three, null);
		}else if(num >= 2){
			view = inflater.inflate(R.layout.more_label_two, null);
		}else if(num >= 1){
			view = inflater.inflate(R.layout.more_label_one, null);
		}
		if(num > 0) {
			TextView tv1 = (TextView)view.findViewById(R.id.label_name1);
			tv1.setText(labels.get(0).name);
		}
		if(num > 1) {
			TextView tv2 = (TextView)view.findViewById(R.id.label_name2);
			tv2.setText(labels.get(1).name);
		}
		if(num > 2) {
			TextView tv3 = (TextView)view.findViewById(R.id.label_name3);
			tv3.setText(labels.get(2).name);
		}
		if(num > 3) {
			TextView tv4 = (TextView)view.findViewById(R.id.label_name4);
			tv4.setText(labels.get(3).name);
		}
		// The filled layout becomes a bitmap item marked as a text object that carries its labels,
		// which is how savePic later finds them.
		Bitmap bitmap = getViewBitmap(view);
		if (bitmap != null) {
			ImageObject imgObject = operateUtils
					.getImageObject(bitmap, operateView, 5, 150, 100);
			imgObject.setTextObject(true);
			imgObject.setLabeles(labels);
			operateView.addItem(imgObject);
		}
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The preview area's size is known only after layout, so the per-image views are built
		// here rather than in initData.
		layoutWidth = showImageLayout.getWidth();
		layoutHeight = showImageLayout.getHeight();
		// The empty check means the views are built only once, although this callback runs on
		// every focus change.
		if(operates.size() == 0){
			for (int i = 0; i < dataList.size(); i++) {
				operates.add(getOperate(dataList.get(i).getSourcePath()));
			}
			showOperateView(0);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the sticker panel first and leaves only when the panel is already hidden; a
		// repeat count of 0 ignores the key's auto-repeat.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(showStikerLayout.isShown()){
				showStikerLayout.setVisibility(View.GONE);
			}else{
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * 将图片、标签、自由贴图层取出结合
	 */
	private void savePic(){
		for (int i = 0; i < operates.size(); i++) {
			OperateView v = operates.get(i).operateView;
			// Each image's edits are committed before its labels and pixels are read.
			v.save();
			List<ImageObject> list = v.getLabelList();
			List<ViewPoint> points = new ArrayList<ViewPoint>();
			for (ImageObject imageObject : list) {
				List<Label> labels = imageObject.getLabels();
				if (labels != null) {
					// A single label is placed at its item's top-left corner.
					if (labels.size() == 1) {
						Label label = labels.get(0);
						points.add(new ViewPoint(label.name,
								(int) imageObject.getPointLeftTop().x,
								(int) imageObject.getPointLeftTop().y,
								label.type));
					} else {
						int x = 0;
						int y = 0;
						if (labels.size() == 2) {
							String str1 = labels.get(0).name;
							String str2 = labels.get(1).name;
							int length1 = str2.length();
							int length2 = str1.length();
							int width = imageObject.getWidth();
							int height = imageObject.getHeight();
							// With several labels, x splits the item's width minus 52 by the ratio
							// of text lengths and adds 25, and y is the rounded vertical middle.
							// For two labels "ab" and "abcd", a width of 252, a height of 60 and a
							// top-left of (10, 20), raw is 4/6, xx is about 133.3, x is 168 and y
							// is 50.
							int length = width - 52;
							float raw = 1.0f * length1 / (length1 + length2);
							float xx = raw * length;
							x = (int) (imageObject.getPointLeftTop().x + xx + 25f);
							y = (int) (imageObject.getPointLeftTop().y + 1.0f * height
									/ 2f + 0.5f);
						} else if (labels.size() == 3) {
							String str1 = labels.get(0).name;
							String str2 = labels.get(1).name;
							String str3 = labels.get(2).name;
							int length1 = str3.length();
							int length2 = Math.max(str1.length(), str2.length());
							int width = imageObject.getWidth();
							int height = imageObject.getHeight();
							int length = width - 52;
							float raw = 1.0f * length1 / (length1 + length2);
							float xx = raw * length;
							x = (int) (imageObject.getPointLeftTop().x + xx + 25f);
							y = (int) (imageObject.getPointLeftTop().y + 1.0f * height
									/ 2f + 0.5f);
						} else if (labels.size() == 4) {
							String str1 = labels.get(0).name;
							String str2 = labels.get(1).name;
							String str3 = labels.get(2).name;
							String str4 = labels.get(3).name;
							int length1 = Math.max(str2.length(), str3.length());
							int length2 = Math.max(str1.length(), str4.length());
							int width = imageObject.getWidth();
							int height = imageObject.getHeight();
							int length = width - 52;
							float raw = 1.0f * length1 / (length1 + length2);
							float xx = raw * length;
							x = (int) (imageObject.getPointLeftTop().x + xx + 25f);
							y = (int) (imageObject.getPointLeftTop().y + 1.0f * height
									/ 2f + 0.5f);
						}
						// Every label of the item gets the same point. More than four labels leave
						// x and y at 0.
						for (Label label : labels) {
							points.add(new ViewPoint(label.name, x, y, label.type));
						}
					}
				}
			}
			viewPoints.add(points);
			// The Operate overload is used because views that are not attached may have no size.
			Bitmap bmp = getBitmapByView(operates.get(i));
			if (bmp != null) {
				String path = saveBitmap(bmp, "55bbs_edit" + System.currentTimeMillis());
				if (path != null) {
					dataList.get(i).setSourcePath(path);
				}
			}
		}
	}
	
	private Bitmap getBitmapByView(Operate operate) {
		OperateView v = operate.operateView;
		Bitmap bitmap = null;
		// Falls back to the size stored in Operate only when both the width and the height are
		// non-positive.
		if (v.getWidth() <= 0 && v.getHeight() <= 0){
			bitmap = Bitmap.createBitmap(operate.width, operate.height, Bitmap.Config.ARGB_8888);
		}else{
			bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		}
		Canvas canvas = new Canvas(bitmap);
		v.draw(canvas);
		return bitmap;
	}
	
	private void showOperateView(int position){
		// Only one OperateView is attached at a time, and operateView always points to it.
		showImageLayout.removeAllViews();
		operateView = operates.get(position).operateView;
		showImageLayout.addView(operateView);
	}
	
	private Operate getOperate(String path){
		Bitmap the = BitmapFactory.decodeFile(path);
		// A decoded image is first capped at about 1024 KB of JPEG data by imageZoom.
		Bitmap te = imageZoom(the);
		int width = te.getWidth();
		int height = te.getHeight();
		if(layoutWidth > 0 && layoutHeight > 0){
			float widthScale = layoutWidth * 1.0f / width;
			float heightScale = layoutHeight * 1.0f / height;
			// The smaller ratio fits the whole image inside the preview area. For example, a
			// 2000x1500 image in a 1080x1400 area gives 0.54 and 0.933, so it becomes 1080x810.
			float scale = Math.min(widthScale, heightScale);
			Matrix matrix = new Matrix(); // 创建操作图片用的Matrix对象
			matrix.postScale(scale, scale); // 设置缩放比例
			Bitmap mBitmap = Bitmap.createBitmap(te, 0, 0, // 起始位置
					te.getWidth(), te.getHeight(), // 截取宽高
					matrix, // 操作图片用的Matrix对象
					true);
			OperateView view = new OperateView(this, mBitmap);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mBitmap.getWidth(),mBitmap.getHeight());
			view.setLayoutParams(layoutParams);
			view.setMultiAdd(true);
			Operate operate = new Operate(view, mBitmap.getWidth(), mBitmap.getHeight());
			view.setOnListener(this);
			return operate;
		}else{
			// Before the area is measured, the image is used at the size imageZoom returned.
			OperateView view = new OperateView(this, te);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(te.getWidth(),te.getHeight());
			view.setLayoutParams(layoutParams);
			view.setMultiAdd(true);
			Operate operate = new Operate(view, te.getWidth(), te.getHeight());
			view.setOnListener(this);
			return operate;
		}
	}
	
    // Pairs each view with the bitmap size it was built from, which getBitmapByView uses when the
    // view has no size.
    class Operate{
    	public Operate(OperateView operateView, int width, int height) {
			super();
			this.operateView = operateView;
			this.width = width;
			this.height = height;
		}
		public OperateView operateView;
    	public int width;
    	public int height;
    	
    }

	@Override
	public void onClick(final ImageObject iObject) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("移除标签吗?");
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						operateView.removeLabel(iObject);
					}
				});
		builder.create().show();
	}
}

/*
 * Supplies a list or grid widget with square image cells, one per PicItem, sized so that six cells
 * fit across the screen. The constructor works out the cell side once from the screen width and
 * the center_pic_divder margin. getView then inflates a cell or reuses a recycled one, and only
 * sizes the cell when it is first inflated. It hands each item's image URL to the Universal Image
 * Loader singleton with the shared display options.
 */
package com.elveza.www.center;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.util.ScreenUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CenterAdapter extends BaseAdapter {

	private List<PicItem> centerImg;
	private Context context;
	private int picWidth;//每个图片显示的宽度
	private DisplayImageOptions options;
	public CenterAdapter(Context context, List<PicItem> centerImg, DisplayImageOptions mOptions){
		super();
		this.context = context;
		this.centerImg = centerImg;
		this.options = mOptions;
		
		// The context must be an Activity, or this cast throws ClassCastException. For example,
		// with width 1080 px and a 10 px divider: aa = 1080 - 20 = 1060, bb = 1060 - 100 = 960,
		// and picWidth = 960/6 - 5 = 155.
		int screenWidth = ScreenUtil.getResolution((Activity)context)[0];
		//减去左右两侧的栏间距
		int aa = (int)Math.round(screenWidth - context.getResources().getDimension(R.dimen.center_pic_divder)*2.0);
		//再减去图片之间的栏间距：6 张图片之间有 5 处间隔，每处两个栏间距
		int bb = (int)(aa - context.getResources().getDimension(R.dimen.center_pic_divder)*5*2);
		// bb/6 is integer division, so any fraction is dropped before the 5 px are taken off, and
		// Math.round then receives an int that is already whole.
		this.picWidth = Math.round(bb/6 - 5);//再减去5个像素
	}

	@Override
	public int getCount() {
		return centerImg.size();
	}

	@Override
	public Object getItem(int position) {
		return centerImg.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolderCenter vh_center = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_center, parent, false);
			vh_center = new ViewHolderCenter();
			vh_center.iv_centerImg = (ImageView) convertView.findViewById(R.id.iv_centerImg);
			//要设置每个控件的宽度为 this.picWidth
			ViewGroup.LayoutParams lp = vh_center.iv_centerImg.getLayoutParams();
			// Width and height are both set to picWidth to keep the cell square. A recycled cell
			// keeps these params, so only new inflations need them.
			lp.width = picWidth;
			lp.height = picWidth;
			vh_center.iv_centerImg.setLayoutParams(lp);
			convertView.setTag(vh_center);
		}else{
			vh_center = (ViewHolderCenter) convertView.getTag();
		}
		// This runs for both new and recycled cells, so a reused view is always pointed at its new
		// position's image.
		ImageLoader.getInstance().displayImage(centerImg.get(position).getCircleImg(), vh_center.iv_centerImg, options);
		return convertView;
	}
	
	class ViewHolderCenter{
		ImageView iv_centerImg;
	}

}

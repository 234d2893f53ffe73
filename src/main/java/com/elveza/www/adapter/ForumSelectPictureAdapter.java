/*
 * Shows device pictures for a forum post in a grid. Each entry is a map with a "path" to the image
 * and a "check" flag. The adapter holds the caller's list itself, so marking a picture means
 * changing that map's "check" entry and then refreshing the adapter.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.elveza.www.R;
import com.elveza.www.util.image.ImageDisplayer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 发帖选图：手机里的图片，"path" 是图片路径，"check" 为 "true" 的打勾
 */
public class ForumSelectPictureAdapter extends BaseAdapter {
	private ArrayList<HashMap<String, String>> arrayList;
	private Context context;

	public ForumSelectPictureAdapter(ArrayList<HashMap<String, String>> arrayList, Context context) {
		this.arrayList = arrayList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return arrayList != null ? arrayList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.select_picture_item, null);
			holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.cb_check = (CheckBox) convertView.findViewById(R.id.checkmark);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> picture = arrayList.get(position);
		// Only the source path is given to ImageDisplayer; the thumbnail argument is null.
		ImageDisplayer.getInstance(context).displayBmp(holder.iv_img, null, picture.get("path"));
		// Any value other than the exact string "true", including a missing key, leaves the box
		// unchecked.
		holder.cb_check.setChecked("true".equals(picture.get("check")));
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_img;
		CheckBox cb_check;
	}
}

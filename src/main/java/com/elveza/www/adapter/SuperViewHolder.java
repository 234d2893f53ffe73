/*
 * Generic row holder for list adapters: it inflates a row layout once, attaches itself as the
 * row's tag, and on reuse is recovered from that tag with its position updated. Child views are
 * found by id through getView, which caches each lookup in a SparseArray so findViewById runs once
 * per id per row. Each setter resolves a view through that cache, applies one property or listener
 * and returns the holder so calls can be chained. Position is optional: the overload without it
 * stores -1, and getPosition then throws.
 */
package com.elveza.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SuperViewHolder {

	/**
	 * Maps each view id to the child view found for it inside mConvertView.
	 */
	private SparseArray<View> mViews;
	/**
	 * -1 when the holder was obtained without a position; getPosition rejects that value.
	 */
	private int mPosition;
	private View mConvertView;

	/**
	 * SuperViewHolder构造方法
	 * 
	 * @param context
	 * @param parent
	 * @param layoutId
	 * @param position
	 */
	private SuperViewHolder(Context context, ViewGroup parent, int layoutId,
			int position) {
		mPosition = position;
		mViews = new SparseArray<View>();
		// The inflated row carries this holder as its tag, which is what lets getViewHolder
		// recover it from a recycled view; a convertView tagged with anything else fails the cast
		// there.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent,
				false);
		// setTag
		mConvertView.setTag(this);
	}

	/**
	 * 获取SuperViewHolder实例
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @return
	 */
	public static SuperViewHolder getViewHolder(Context context,
			View convertView, ViewGroup parent, int layoutId) {
		return getViewHolder(context, convertView, parent, layoutId, -1);
	}

	/**
	 * 获取SuperViewHolder实例
	 * 
	 * @param context
	 * @param convertView
	 * @param parent
	 * @param layoutId
	 * @param position
	 * @return
	 */
	public static SuperViewHolder getViewHolder(Context context,
			View convertView, ViewGroup parent, int layoutId, int position) {
		SuperViewHolder holder;
		if (convertView == null) {
			holder = new SuperViewHolder(context, parent, layoutId, position);
		} else {
			// Reuse path: nothing is inflated and the cached child views stay valid, since they
			// belong to this same row view; only the position changes.
			holder = (SuperViewHolder) convertView.getTag();
			holder.mPosition = position;
		}
		return holder;
	}

	/**
	 * 通过viewId获取控件
	 * 
	 * @param viewId
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		// A cache hit skips findViewById. On a miss the result is stored, including null for an id
		// absent from the layout, and such an id is searched again next time because get returns
		// null.
		View view = mViews.get(viewId);

		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}

		// Unchecked cast: if T does not match the real view class, a ClassCastException appears at
		// the caller's assignment, such as the TextView in setText.
		return (T) view;
	}

	/**
	 * 设置控件是否显示
	 * 
	 * @param viewId
	 * @param visible
	 * @param remove 隐藏时是否不占位
	 * @return
	 */
	public SuperViewHolder setVisible(int viewId, boolean visible,
			boolean remove) {
		View view = getView(viewId);
		// remove=true hides with GONE so the view gives up its space; otherwise INVISIBLE keeps
		// the space in the layout.
		if (remove) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		} else {
			view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
		}
		return this;
	}

	/**
	 * 设置背景
	 * 
	 * @param viewId
	 * @param background
	 * @return
	 */
	public SuperViewHolder setBackground(int viewId, int background) {
		View view = getView(viewId);
		view.setBackgroundResource(background);
		return this;
	}

	/**
	 * 设置文字颜色
	 * 
	 * @param viewId
	 * @param textColor
	 * @return
	 */
	public SuperViewHolder setTextColor(int viewId, int textColor) {
		TextView view = getView(viewId);
		view.setTextColor(textColor);
		return this;
	}

	/**
	 * 设置文字
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public SuperViewHolder setText(int viewId, String text) {
		TextView view = getView(viewId);
		view.setText(text);
		return this;
	}

	/**
	 * 设置文字,同时设置响应事件
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public SuperViewHolder setText(int viewId, CharSequence text,
			View.OnClickListener listener) {
		TextView view = getView(viewId);
		view.setText(text);
		// A null listener leaves any existing listener in place, unlike the String overload below,
		// which always sets it.
		if (listener != null) {
			view.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * 
	 * @param viewId
	 * @param text
	 * @param listener
	 * @return
	 */
	public SuperViewHolder setText(int viewId, String text,
			View.OnClickListener listener) {
		TextView view = getView(viewId);
		view.setText(text);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置CheckBox的作用按钮旁边文字
	 * 
	 * @param viewId
	 * @param text
	 * @return
	 */
	public SuperViewHolder setCheckBoxText(int viewId, String text,
			View.OnClickListener listener) {
		CheckBox view = getView(viewId);
		view.setText(text);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置CheckBox的作用按钮旁边文字
	 * 
	 * @param viewId
	 * @param text
	 * @param isChecked
	 * @return
	 */
	public SuperViewHolder setCheckBoxText(int viewId, String text,
			boolean isChecked) {
		CheckBox view = getView(viewId);
		view.setText(text);
		view.setChecked(isChecked);
		return this;
	}
	
	/**
	 * 给LinearLayout添加子View
	 * @param viewId
	 * @param subView
	 */
	public void addViewToLinearLayout(int viewId, View subView) {
		LinearLayout view = getView(viewId);
		view.addView(subView);
	}
	
	public void clearViewInLinearLayout(int viewId) {
		LinearLayout view = getView(viewId);
		// getView yields null when the id is not in the layout, and then nothing is cleared.
		if (view != null) {
			view.removeAllViews();
		}
	}

	/**
	 * 设置图片
	 * 
	 * @param viewId
	 * @param resid
	 * @return
	 */
	public SuperViewHolder setImageResource(int viewId, int resid) {
		ImageView view = getView(viewId);
		view.setImageResource(resid);
		return this;
	}
	
	public SuperViewHolder setImageURL(int viewId, String url) {
		ImageView imageView = getView(viewId);
		// The content description records the last URL loaded into this view, so rebinding the
		// same URL skips the load; an empty or null URL leaves the current image unchanged.
		if(!TextUtils.isEmpty(url) && !url.equals(imageView.getContentDescription())) {
			ImageLoader.getInstance().displayImage(url, imageView);
			imageView.setContentDescription(url);
		}
		return this;
	}
	
	public SuperViewHolder setImageURL(int viewId, String url, View.OnClickListener listener) {
		ImageView imageView = getView(viewId);
		// With an empty URL neither the image nor the click listener is touched.
		if(!TextUtils.isEmpty(url)) {
			if(!url.equals(imageView.getContentDescription())) {
				ImageLoader.getInstance().displayImage(url, imageView);
				imageView.setContentDescription(url);
			}
			imageView.setOnClickListener(listener);
		}
		return this;
	}
	
	public SuperViewHolder setImageURL(int viewId, String url, DisplayImageOptions options, View.OnClickListener listener) {
		ImageView imageView = getView(viewId);
		if(!TextUtils.isEmpty(url)) {
			if(!url.equals(imageView.getContentDescription())) {
				ImageLoader.getInstance().displayImage(url, imageView, options);
				imageView.setContentDescription(url);
			}
			imageView.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * 关联适配器
	 * 
	 * @param viewId
	 * @param adapter
	 * @return
	 */
	public SuperViewHolder setAdapter(int viewId, Adapter adapter) {
		@SuppressWarnings("unchecked")
		AdapterView<Adapter> view = getView(viewId);
		view.setAdapter(adapter);
		return this;
	}

	/**
	 * 设置触摸监听
	 * 
	 * @param viewId
	 * @param listener
	 * @return holder 当前的ViewHolder
	 */
	public SuperViewHolder setOnTouchListener(int viewId,
			View.OnTouchListener listener) {
		View view = getView(viewId);
		view.setOnTouchListener(listener);
		return this;
	}

	/**
	 * 设置点击监听
	 * 
	 * @param viewId
	 * @param listener
	 * @return holder 当前的ViewHolder
	 */
	public SuperViewHolder setOnClickListener(int viewId,
			View.OnClickListener listener) {
		View view = getView(viewId);
		view.setOnClickListener(listener);
		return this;
	}

	/**
	 * 设置长按点击监听
	 * 
	 * @param viewId
	 * @param listener
	 * @return holder 当前的ViewHolder
	 */
	public SuperViewHolder setOnLongClickListener(int viewId,
			View.OnLongClickListener listener) {
		View view = getView(viewId);
		view.setOnLongClickListener(listener);
		return this;
	}

	/**
	 * 获取view
	 * 
	 * @return
	 */
	public View getConvertView() {
		return mConvertView;
	}

	/**
	 * 获取Position
	 * 
	 * @return
	 */
	public int getPosition() {
		// -1 is the marker stored by the getViewHolder overload called without a position.
		if (mPosition == -1) {
			throw new IllegalStateException(
					"Use SuperViewHolder constructor "
							+ "with position if you need to retrieve the position.");
		}
		return mPosition;
	}
	
}

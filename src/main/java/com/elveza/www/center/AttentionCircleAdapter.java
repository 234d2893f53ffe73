/*
 * BaseAdapter that shows each CenterListEntity as one label row holding its circle name. The
 * constructor keeps the list it receives, so changes the caller makes to that list appear after a
 * data-set refresh.
 */
package com.elveza.www.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;

import java.util.List;

public class AttentionCircleAdapter extends BaseAdapter {
	private Context context;
	private List<CenterListEntity> listAttentionCircle;

	public AttentionCircleAdapter(Context context, List<CenterListEntity> listAttentionCircle) {
		this.context = context;
		this.listAttentionCircle = listAttentionCircle;
	}

	@Override
	public int getCount() {
		// The list must not be null, or the count fails.
		return listAttentionCircle.size();
	}

	@Override
	public Object getItem(int position) {
		return listAttentionCircle.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are simply the positions.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		ViewHolderAttentionCircle vh_attentionCircle;
		// A new row is inflated only when nothing is recycled; otherwise the holder stored in its
		// tag is reused, avoiding repeated findViewById.
		if(converView==null){
			converView = LayoutInflater.from(context).inflate(R.layout.lable_item_layout, group,false);
			vh_attentionCircle = new ViewHolderAttentionCircle();
			vh_attentionCircle.lable_tvItem =(TextView) converView.findViewById(R.id.lable_tvItem);
			converView.setTag(vh_attentionCircle);
		}else{
			vh_attentionCircle =(ViewHolderAttentionCircle) converView.getTag();
		}
		vh_attentionCircle.lable_tvItem.setText(listAttentionCircle.get(position).getCircleName());
		return converView;
	}
	class ViewHolderAttentionCircle{
		TextView lable_tvItem;
	}
}

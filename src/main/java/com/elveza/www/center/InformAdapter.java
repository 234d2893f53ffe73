/*
 * Binds a list of system messages to list rows, showing each message's content and a relative time
 * text made by DateUtils.compareDate. setDatas swaps in a new list and asks the list view to
 * redraw. getView reuses recycled rows through a holder stored in the row's tag, so the two
 * findViewById lookups run only when a row is first inflated.
 */
package com.elveza.www.center;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.circle.DateUtils;
import com.elveza.www.domain.SystemMessage;

import java.util.List;

public class InformAdapter extends BaseAdapter {

	private Context context;
	private List<SystemMessage> listInform;
	
	public InformAdapter(Context context){
		this.context = context;
	}
	/**
	 * Keeps the caller's list by reference rather than a copy; until this is called getCount
	 * reports zero rows.
	 */
	public void setDatas(List<SystemMessage> listInform){
		this.listInform = listInform;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return listInform!=null ? listInform.size():0;
	}

	@Override
	public Object getItem(int position) {
		return listInform.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so a message's id changes whenever the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup group) {
		ViewHolderInform vh_inform;
		if (converView == null) {
			converView = LayoutInflater.from(context).inflate(R.layout.item_inform, group,false);
			
			vh_inform = new ViewHolderInform();
			vh_inform.tv_informContent = (TextView) converView.findViewById(R.id.tv_informContent);
			vh_inform.tv_informTime = (TextView) converView.findViewById(R.id.tv_informTime);
			
			// The holder is kept in the tag so that a recycled row skips inflation and lookups in
			// the else branch.
			converView.setTag(vh_inform);
		}else{
			vh_inform = (ViewHolderInform) converView.getTag();
		}
		
		vh_inform.tv_informContent.setText(listInform.get(position).getContent());
		vh_inform.tv_informTime.setText(DateUtils.compareDate(listInform.get(position).getTime()));
		
		return converView;
	}
	
	class ViewHolderInform{
		TextView tv_informContent;
		TextView tv_informTime;
	}

}

/*
 * Reuses InformAdapter for system-message rows; setData just forwards the list to the inherited
 * setDatas.
 */
package com.elveza.www.adapter;

import android.content.Context;

import com.elveza.www.center.InformAdapter;
import com.elveza.www.domain.SystemMessage;

import java.util.List;

/**
 * 系统消息列表：与个人中心的 InformAdapter 相同，只是设数据的方法叫 setData
 */
public class SystemMessageAdapter extends InformAdapter {

	public SystemMessageAdapter(Context context) {
		super(context);
	}

	public void setData(List<SystemMessage> messages) {
		setDatas(messages);
	}
}

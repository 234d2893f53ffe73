/*
 * Single-method callback, so one implementation receives the text, the compressed images and the
 * chosen image items together when sending.
 */
package com.elveza.www.qqkeyboard;

import android.text.Editable;

import com.elveza.www.domain.ImageItem;

import java.util.HashMap;
import java.util.List;

/**
 * 回复栏点"发送": 文字, 压缩好的图片(键 data0, data1...), 选中的图片.
 */
public interface OnSendClickListener {
	void onClickSendButton(Editable text, HashMap<String, Object> imgContainer, List<ImageItem> dataList);
}

/*
 * Converts between emoji codes of the form [smiley_NN] and drawables whose entry names match the
 * text inside the brackets. getCode builds a code from a keyboard index by reading the resource
 * entry name. getSpannable scans text for codes and overlays each known one with an image span,
 * leaving the characters unchanged, so the stored text keeps the codes.
 */
package com.elveza.www.qqkeyboard;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.elveza.www.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情: 文字里的表情代码 [smiley_NN] 与同名图片 R.drawable.smiley_NN 互转.
 * 发出去的是代码, 显示时 getSpannable 把代码换成图片.
 */
public class InputHelper {

	/** 表情图片, 顺序即表情键盘上的顺序 */
	static final int[] SMILEY_IDS = {
			R.drawable.smiley_01, R.drawable.smiley_02, R.drawable.smiley_03, R.drawable.smiley_04, R.drawable.smiley_05,
			R.drawable.smiley_06, R.drawable.smiley_07, R.drawable.smiley_08, R.drawable.smiley_09, R.drawable.smiley_10,
			R.drawable.smiley_11, R.drawable.smiley_12, R.drawable.smiley_13, R.drawable.smiley_14, R.drawable.smiley_15,
			R.drawable.smiley_16, R.drawable.smiley_17, R.drawable.smiley_18, R.drawable.smiley_19, R.drawable.smiley_20,
			R.drawable.smiley_21, R.drawable.smiley_22, R.drawable.smiley_23, R.drawable.smiley_24, R.drawable.smiley_25,
			R.drawable.smiley_26, R.drawable.smiley_27, R.drawable.smiley_28, R.drawable.smiley_30, R.drawable.smiley_31,
			R.drawable.smiley_32, R.drawable.smiley_33, R.drawable.smiley_34, R.drawable.smiley_35, R.drawable.smiley_36 };

	/**
	 * Group 1 holds the two digits used to look up the drawable by name.
	 */
	private static final Pattern CODE = Pattern.compile("\\[smiley_(\\d{2})\\]");

	/** 显示时表情的边长(dp) */
	private static final int SIZE_DP = 20;

	/** 第 index 个表情的代码 */
	static String getCode(Resources res, int index) {
		// The code is the entry name in brackets: index 0 gives [smiley_01].
		return "[" + res.getResourceEntryName(SMILEY_IDS[index]) + "]";
	}

	/**
	 * 把文字中的表情代码显示为图片
	 * @param res 资源
	 * @param text 含表情代码的文字
	 * @return 可直接 setText 的文字, 代码处为表情图片; text 为 null 时为空串
	 */
	public static CharSequence getSpannable(Resources res, String text) {
		if (text == null) {
			return "";
		}
		SpannableString ss = new SpannableString(text);
		// 20 dp in pixels: density 3.0 gives 60 px.
		int size = Math.round(SIZE_DP * res.getDisplayMetrics().density);
		Matcher m = CODE.matcher(text);
		while (m.find()) {
			// Lookup is by name, not through SMILEY_IDS; getIdentifier returns 0 when no drawable
			// has that name.
			int id = res.getIdentifier("smiley_" + m.group(1), "drawable", "com.elveza.www");
			if (id == 0) {
				continue;	// 不认识的代码照原样显示
			}
			Drawable d = res.getDrawable(id);
			// ImageSpan draws the drawable at these bounds, so each emoji appears as a
			// size-by-size square.
			d.setBounds(0, 0, size, size);
			ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ss;
	}
}

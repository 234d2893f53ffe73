/*
 * Shows the stored font size level as a label and a sample text, and opens FontSizeDialog right
 * away and again on each tap of the label. Both dialog buttons post a refresh that runs after the
 * dialog has handled the click, so the screen shows what ends up stored.
 */
package com.elveza.www.activity;

import android.view.View;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.util.SharedPreferencesUtils;
import com.elveza.www.view.FontSizeDialog;

/**
 * 字号设置：选择由 FontSizeDialog 完成并存到 SharedPreferencesUtils 的 fontSize（0 小，1 中，2 大），
 * 帖子详情按它请求内容
 */
public class FontSizeActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = FontSizeActivity.class.getSimpleName();

	/** 各档字号的名字与示例文字大小（sp） */
	private static final int[] SIZE_NAMES = { R.string.rb_font_small, R.string.rb_font_normal, R.string.rb_font_large };
	/**
	 * Sample sizes in sp, indexed like SIZE_NAMES: level 0 shows 14sp, 1 shows 16sp and 2 shows
	 * 20sp.
	 */
	private static final int[] SIZE_SP = { 14, 16, 20 };

	private TextView mFontSize;
	private TextView mSample;

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_font_size);
		mFontSize = (TextView) findViewById(R.id.fontSize_tv);
		mSample = (TextView) findViewById(R.id.tv_font_sample);
		findViewById(R.id.im_goBack).setOnClickListener(this);
		mFontSize.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		showFontSize();
		// The dialog opens on entry, after the current value is already shown.
		showDialog();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			finish();
			break;
		case R.id.fontSize_tv:
			showDialog();
			break;
		default:
			break;
		}
	}

	private void showDialog() {
		View.OnClickListener refresh = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 对话框在这之后才恢复（取消时）原来的字号，所以等它关掉再显示
				mFontSize.post(new Runnable() {
					@Override
					public void run() {
						showFontSize();
					}
				});
			}
		};
		new FontSizeDialog(this).Builder().setNegativeButton(refresh).setPositiveButton(refresh).show();
	}

	/** 显示存着的字号 */
	private void showFontSize() {
		// A stored 5, for example, maps to index 2, which gives the large name and 20sp.
		int fontSize = SharedPreferencesUtils.getFontSize(this);
		// 0、1 以外的值都当作大号，与 FontSizeDialog 一致
		int index = fontSize == 0 || fontSize == 1 ? fontSize : 2;
		mFontSize.setText(SIZE_NAMES[index]);
		mSample.setTextSize(SIZE_SP[index]);
	}
}

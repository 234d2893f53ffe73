/*
 * Builds the emoji panel: a ViewPager of EmojiPagerAdapter pages with one non-clickable radio dot
 * per page that tracks the selected page. Checking the emoji toggle hides the soft keyboard and
 * shows the panel; unchecking hides the panel and shows the keyboard for a focused EditText. A
 * SoftKeyboardStateHelper on the activity's decor view unchecks the toggle whenever the keyboard
 * opens, so panel and keyboard do not show together.
 */
package com.elveza.www.qqkeyboard;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.elveza.www.R;

/**
 * 发帖/回复页内容框下的表情键盘: "表情"开关在软键盘和表情面板间切换, 表情插到内容框.
 * 软键盘弹起时收起表情面板, 两者不同时显示.
 */
public class PublishPostIKeyboard extends Fragment implements CompoundButton.OnCheckedChangeListener,
		SoftKeyboardStateHelper.SoftKeyboardStateListener {

	private CompoundButton mBiaoQing;
	private View mEmojiContent;
	private RadioGroup mDots;
	private SoftKeyboardStateHelper mKeyboardHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.emoji_keyboard, container, false);
		mBiaoQing = (CompoundButton) root.findViewById(R.id.im_biaoqing);
		mEmojiContent = root.findViewById(R.id.emoji_content);
		mDots = (RadioGroup) root.findViewById(R.id.emoji_dots);
		ViewPager pager = (ViewPager) root.findViewById(R.id.emoji_pager);
		// The child fragment manager is used because the page fragments live inside this fragment.
		EmojiPagerAdapter adapter = new EmojiPagerAdapter(getChildFragmentManager());
		pager.setAdapter(adapter);
		// 每页一个圆点
		for (int i = 0; i < adapter.getCount(); i++) {
			RadioButton dot = new RadioButton(getActivity());
			// Page position p maps to dot id p + 1, the mapping used by both check calls.
			dot.setId(i + 1);
			// Dots only show the current page; tapping them does not change it.
			dot.setClickable(false);
			mDots.addView(dot);
		}
		mDots.check(1);
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mDots.check(position + 1);
			}
		});
		mBiaoQing.setOnCheckedChangeListener(this);
		mKeyboardHelper = new SoftKeyboardStateHelper(getActivity().getWindow().getDecorView());
		// The helper already registered itself as a global layout listener in its constructor;
		// this adds the callback it will report to.
		mKeyboardHelper.addSoftKeyboardStateListener(this);
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 每次放上来都会重建视图, 旧的监听要拿掉
		getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(mKeyboardHelper);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		View focus = getActivity().getWindow().getDecorView().findFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (isChecked) {
			// 收起软键盘, 显示表情
			if (focus != null) {
				// Hiding needs the window token of a focused view; with none, the keyboard is left
				// as it is.
				imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
			mEmojiContent.setVisibility(View.VISIBLE);
		} else {
			mEmojiContent.setVisibility(View.GONE);
			if (focus instanceof EditText) {
				imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
			}
		}
	}

	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
		if (mBiaoQing != null) {
			// Unchecking goes through onCheckedChanged, which hides the emoji panel.
			mBiaoQing.setChecked(false);
		}
	}

	@Override
	public void onSoftKeyboardClosed() {
	}
}

/*
 * Splits the emoji set into grid pages of up to PAGE_SIZE icons followed by a delete cell. Each
 * page fragment takes its page number from its arguments and derives its slice of
 * InputHelper.SMILEY_IDS. A tap edits the EditText that holds focus in the activity: an emoji puts
 * its code, shown as an image, in place of the selection; delete removes the selection, a whole
 * code just before the cursor, or one character.
 */
package com.elveza.www.qqkeyboard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Editable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.elveza.www.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情键盘的分页: 每页 PAGE_SIZE 个表情加一个删除键, 点表情把代码插到当前输入框.
 */
public class EmojiPagerAdapter extends FragmentPagerAdapter {

	/** 每页表情数(7 列 3 行, 最后一格是删除) */
	static final int PAGE_SIZE = 20;
	/**
	 * Seven columns give three rows of 21 cells: 20 emojis plus the delete key.
	 */
	static final int COLUMNS = 7;

	public EmojiPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		EmojiPageFragment page = new EmojiPageFragment();
		Bundle args = new Bundle();
		args.putInt(EmojiPageFragment.ARG_PAGE, position);
		page.setArguments(args);
		return page;
	}

	@Override
	public int getCount() {
		// Ceiling division: 35 emojis at 20 per page give (35 + 19) / 20 = 2 pages.
		return (InputHelper.SMILEY_IDS.length + PAGE_SIZE - 1) / PAGE_SIZE;
	}

	/** 一页表情 */
	public static class EmojiPageFragment extends Fragment implements AdapterView.OnItemClickListener {

		static final String ARG_PAGE = "page";
		/** 光标前的最后一个表情代码 */
		private static final Pattern LAST_CODE = Pattern.compile("\\[smiley_\\d{2}\\]$");

		private int first;	// 本页第一个表情的序号
		private int count;	// 本页表情数

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Page 1 starts at index 20 and holds min(20, 35 - 20) = 15 emojis, so the delete cell
			// follows right after the last one.
			first = getArguments().getInt(ARG_PAGE) * PAGE_SIZE;
			count = Math.min(PAGE_SIZE, InputHelper.SMILEY_IDS.length - first);
			GridView grid = new GridView(getActivity());
			grid.setNumColumns(COLUMNS);
			grid.setGravity(Gravity.CENTER);
			grid.setAdapter(new PageAdapter());
			grid.setOnItemClickListener(this);
			return grid;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// 插到有焦点的输入框(发帖/回复的内容框)
			View focus = getActivity() != null ? getActivity().getWindow().getDecorView().findFocus() : null;
			// Taps do nothing when no EditText has focus.
			if (!(focus instanceof EditText)) {
				return;
			}
			EditText et = (EditText) focus;
			Editable text = et.getText();
			// Sorted and clamped at 0, since the selection can be reversed or -1.
			int start = Math.max(0, Math.min(et.getSelectionStart(), et.getSelectionEnd()));
			int end = Math.max(0, Math.max(et.getSelectionStart(), et.getSelectionEnd()));
			// Position count is the delete cell placed after this page's emojis.
			if (position == count) {
				// 删除键: 有选中删选中, 光标前是表情删整个代码, 否则删一个字
				if (start == end && start > 0) {
					// Matches only a code ending right at the cursor: in "hi[smiley_05]" with the
					// cursor at 13, deletion runs from 2 to 13.
					Matcher m = LAST_CODE.matcher(text.subSequence(0, start));
					start = m.find() ? m.start() : start - 1;
				}
				text.delete(start, end);
			} else {
				// first + position turns the page-local cell into an index into the whole emoji
				// set.
				String code = InputHelper.getCode(getResources(), first + position);
				// The inserted text still holds the code characters, with an image span over them.
				text.replace(start, end, InputHelper.getSpannable(getResources(), code));
			}
		}

		private class PageAdapter extends BaseAdapter {
			@Override
			public int getCount() {
				// One more cell than emojis, for the delete key.
				return count + 1;
			}

			@Override
			public Object getItem(int position) {
				return position;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses recycled ImageViews; each cell is a square 36 dp on a side.
				ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getActivity());
				// Example: density 2.0 gives 72 px.
				int size = Math.round(36 * getResources().getDisplayMetrics().density);
				iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
				iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				iv.setImageResource(position == count ? R.drawable.emoji_delete : InputHelper.SMILEY_IDS[first + position]);
				return iv;
			}
		}
	}
}

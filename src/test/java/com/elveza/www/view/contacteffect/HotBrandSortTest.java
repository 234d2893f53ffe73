package com.elveza.www.view.contacteffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 热门品牌: 按拼音首字母排序, 侧边栏按到字母时列表跳到该组 */
@RunWith(RobolectricTestRunner.class)
public class HotBrandSortTest {

	/** 与HotBrandActivity.changeFilledData相同: 首字母不是A-Z的归到"#" */
	private static BrandSort brand(String name) {
		BrandSort sort = new BrandSort();
		sort.setName(name);
		String letter = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		sort.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
		return sort;
	}

	@Test
	public void brandsSortByInitialAndSideBarJumpsToLetter() {
		List<BrandSort> brands = new ArrayList<BrandSort>();
		for (String name : new String[] { "雅诗兰黛", "3M", "兰蔻", "Chanel", "迪奥", "娇兰", "资生堂", "欧莱雅", "百雀羚",
				"佰草集", "美宝莲", "清妃", "妮维雅", "水宝宝", "香奈儿", "碧欧泉", "丸美", "自然堂", "玉兰油", "雪花秀" }) {
			brands.add(brand(name));
		}
		Collections.sort(brands, new PinyinComparator());
		StringBuilder letters = new StringBuilder();
		for (BrandSort b : brands) {
			letters.append(b.getSortLetters());
		}
		assertEquals("BBBCDJLMNOQSWXXYYZZ#", letters.toString());
		// 同一字母内按名字的拼音首字母: bcj, boq, bql
		assertEquals("佰草集 碧欧泉 百雀羚", brands.get(0).getName() + " " + brands.get(1).getName() + " " + brands.get(2).getName());

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		final ListView listView = new ListView(activity);
		SideBar sideBar = new SideBar(activity);
		TextView dialog = new TextView(activity);
		root.addView(listView, new LinearLayout.LayoutParams(0, 400, 1));
		root.addView(sideBar, new LinearLayout.LayoutParams(20, 270));
		root.addView(dialog);
		activity.setContentView(root);
		final SortAdapter adapter = new SortAdapter(activity, brands);
		listView.setAdapter(adapter);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					listView.setSelection(position);
				}
			}
		});
		shadowOf(Looper.getMainLooper()).idle();

		// 每个字母10像素高: "X"是第24个字母
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 235, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("X", dialog.getText().toString());
		assertEquals(adapter.getPositionForSection('X'), listView.getFirstVisiblePosition());
		assertEquals(13, listView.getFirstVisiblePosition());
		// 组的第一项显示字母, 其余不显示
		TextView catalog = (TextView) listView.getChildAt(0).findViewById(com.elveza.www.R.id.contacteffect_catalog);
		assertEquals("X", catalog.getText().toString());
		assertEquals(-1, adapter.getPositionForSection('A'));
	}
}

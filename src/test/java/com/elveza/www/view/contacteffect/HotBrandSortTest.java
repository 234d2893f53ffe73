/*
 * Feeds HotBrandActivity a list of brands through its handler and checks the sorted list and the
 * side-bar jump. Each brand gets an initial from the first letter of its name's pinyin, and a name
 * that does not start with a letter goes into the '#' group at the end. Within one letter, items
 * are ordered by the initials of the whole name. Touching a letter on the side bar shows that
 * letter in the dialog view and scrolls the list to the first item of its group.
 */
package com.elveza.www.view.contacteffect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.HotBrandActivity;
import com.elveza.www.domain.HotBrand;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 热门品牌页: 品牌按拼音首字母排序, 侧边栏按到字母时列表跳到该组 */
@RunWith(RobolectricTestRunner.class)
public class HotBrandSortTest {

	@Test
	public void brandsSortByInitialAndSideBarJumpsToLetter() {
		HotBrandActivity activity = Robolectric.buildActivity(HotBrandActivity.class).setup().get();
		List<HotBrand> brands = new ArrayList<HotBrand>();
		for (String name : new String[] { "雅诗兰黛", "3M", "兰蔻", "Chanel", "迪奥", "娇兰", "资生堂", "欧莱雅", "百雀羚",
				"佰草集", "美宝莲", "清妃", "妮维雅", "水宝宝", "香奈儿", "碧欧泉", "丸美", "自然堂", "玉兰油", "雪花秀" }) {
			HotBrand brand = new HotBrand();
			brand.setTipID("id" + brands.size());
			brand.setTipName(name);
			brands.add(brand);
		}
		// 品牌列表到达时的那条消息
		Message.obtain(activity.mHandler, 1, brands).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();

		ListView listView = (ListView) activity.findViewById(R.id.hot_brand_listview);
		SortAdapter adapter = (SortAdapter) listView.getAdapter();
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++) {
			letters.append(((BrandSort) adapter.getItem(i)).getSortLetters());
		}
		// One letter per item; the name that starts with a digit sorts as '#' and comes last.
		assertEquals("BBBCDJLMNOQSWXXYYZZ#", letters.toString());
		// 同一字母内按名字的拼音首字母: bcj, boq, bql
		assertEquals("佰草集", ((BrandSort) adapter.getItem(0)).getName());
		assertEquals("百雀羚", ((BrandSort) adapter.getItem(2)).getName());
		// A letter with no group gives -1.
		assertEquals(-1, adapter.getPositionForSection('A'));

		// 按到"X"(27个字母中的第24个)
		SideBar sideBar = (SideBar) activity.findViewById(R.id.hot_brand_sidebar);
		// The side bar splits its height into 27 equal slots, so 23.5/27 of the height is the
		// middle of slot index 23.
		float y = sideBar.getHeight() * 23.5f / 27;
		sideBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		TextView dialog = (TextView) activity.findViewById(R.id.hot_brand_dialog);
		assertEquals("X", dialog.getText().toString());
		// 13 items, BBBCDJLMNOQSW, come before the X group, so its first item is at position 13.
		assertEquals(13, listView.getFirstVisiblePosition());
		// 组的第一项显示字母
		TextView catalog = (TextView) listView.getChildAt(0).findViewById(R.id.contacteffect_catalog);
		assertEquals("X", catalog.getText().toString());
	}
}

/*
 * Wires a province wheel and a city wheel the same way the app does, using province names from a
 * string array and cities parsed from a GBK-encoded JSON asset. Changing the province swaps the
 * city adapter for that province's cities and resets the city wheel to 0. That reset also reaches
 * the city listener, which records the chosen index. Drags are synthetic touch sequences, and item
 * height is derived from the province wheel's height over its 5 visible items. A non-cyclic wheel
 * dragged past its first item stops there.
 */
package com.elveza.www.view.wheel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.elveza.www.R;
import com.elveza.www.domain.City;
import com.elveza.www.domain.Province;
import com.elveza.www.domain.ProvinceCity;

import java.io.InputStream;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 省份滚轮换省时, 城市滚轮换成该省的城市(数据来自province_array和GBK编码的city.json) */
@RunWith(RobolectricTestRunner.class)
public class CityWheelTest {

	@Test
	public void cityWheelFollowsChosenProvince() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// 与NewUserPersonDataActivity相同的读法
		String[] names = activity.getResources().getStringArray(R.array.province_array);
		// The array has a fixed 34 slots and only names.length of them are filled; the province
		// count checked below is 34.
		Province[] provinces = new Province[34];
		for (int i = 0; i < names.length; i++) {
			provinces[i] = new Province();
			// Province ids are 1-based strings: index 0 gets "1".
			provinces[i].setProvinceID(i + 1 + "");
			provinces[i].setProvinceName(names[i]);
		}
		InputStream in = activity.getAssets().open("city.json");
		// The asset is stored in GBK, so reading it with any other charset would garble the names.
		final List<ProvinceCity> provinceCitys = JSON.parseArray(IOUtils.toString(in, "GBK"), ProvinceCity.class);
		// The city list must line up with the province names by index, because the change listener
		// looks cities up by the province wheel's index.
		assertEquals(names.length, provinceCitys.size());

		WheelView provinceWheel = new WheelView(activity);
		final WheelView cityWheel = new WheelView(activity);
		LinearLayout root = new LinearLayout(activity);
		// Zero width and weight 1 give each wheel half of the row.
		root.addView(provinceWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		root.addView(cityWheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		activity.setContentView(root);
		// 与SelectCityPopWindow相同的接法
		provinceWheel.setVisibleItems(5);
		provinceWheel.setViewAdapter(new ProvincesWheelAdapter<Province>(activity, provinces));
		cityWheel.setViewAdapter(new CitysWheelAdapter<City>(activity, cities(provinceCitys.get(0))));
		provinceWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityWheel.setViewAdapter(new CitysWheelAdapter<City>(activity, cities(provinceCitys.get(newValue))));
				// Setting the current item to 0 also fires the city wheel's listener, which resets
				// chosenCity.
				cityWheel.setCurrentItem(0);
			}
		});
		// A one-element array lets the anonymous listener write a value the test can read.
		final int[] chosenCity = { 0 };
		cityWheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				chosenCity[0] = newValue;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("北京", provinceWheel.getViewAdapter().getItemText(0));
		assertEquals("东城区", cityWheel.getViewAdapter().getItemText(0));
		assertEquals(34, provinceWheel.getViewAdapter().getItemsCount());

		// 城市滚轮往上拖一项半: 停在第3个城市
		int itemHeight = provinceWheel.getHeight() / 5;
		// A drag of 1.6 item heights snaps to index 2 when released.
		drag(cityWheel, 200, 200 - itemHeight * 1.6f);
		assertEquals(2, cityWheel.getCurrentItem());
		assertEquals(2, chosenCity[0]);

		// 省份滚轮往上拖三项: 重庆, 城市换成上海的, 回到第一个
		drag(provinceWheel, 200, 200 - itemHeight * 2 - itemHeight / 2 - 2);
		assertEquals(3, provinceWheel.getCurrentItem());
		assertEquals("重庆", provinceWheel.getViewAdapter().getItemText(3));
		assertEquals("渝中区", cityWheel.getViewAdapter().getItemText(0));
		assertEquals(3, cityWheel.getViewAdapter().getItemsCount());
		assertEquals(0, cityWheel.getCurrentItem());
		assertEquals(0, chosenCity[0]);

		// 不循环时拖过第一项停在第一项
		drag(provinceWheel, 200, 200 + itemHeight * 10);
		assertEquals(0, provinceWheel.getCurrentItem());
		assertEquals("东城区", cityWheel.getViewAdapter().getItemText(0));
	}

	private static City[] cities(ProvinceCity provinceCity) {
		// The city adapter takes an array, so the province's city list is copied into one.
		return provinceCity.getCityList().toArray(new City[0]);
	}

	/**
	 * Sends down, a move to the midpoint, a move to the end point and up, all at x = 10; only y
	 * changes.
	 */
	private static void drag(WheelView wheel, float fromY, float toY) {
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, fromY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, (fromY + toY) / 2, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, toY, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, toY, 0));
	}
}

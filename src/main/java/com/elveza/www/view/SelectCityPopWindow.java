/*
 * Shows a full-screen popup with two linked wheels, one for provinces and one for the cities of
 * the chosen province, and reports the pick through the OnSelect callback when the OK button is
 * pressed. The constructor fills the city wheel from the first province. After that, the province
 * wheel's change listener rebuilds the city array and adapter, and the city wheel's listener
 * tracks the current city. The selected province index and city are shared fields that the
 * listeners write and onClick reads. A touch released above the title area closes the window
 * without reporting anything.
 */
package com.elveza.www.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.elveza.www.R;
import com.elveza.www.activity.NewUserPersonDataActivity;
import com.elveza.www.domain.City;
import com.elveza.www.domain.Province;
import com.elveza.www.domain.ProvinceCity;
import com.elveza.www.view.wheel.CitysWheelAdapter;
import com.elveza.www.view.wheel.OnWheelChangedListener;
import com.elveza.www.view.wheel.ProvincesWheelAdapter;
import com.elveza.www.view.wheel.WheelView;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectCityPopWindow extends PopupWindow implements View.OnClickListener {
	private RelativeLayout mRelativeLayout;
	private WheelView provinceWheelView, cityWheelView;
	/**
	 * This 34-slot array is replaced by the array passed to the constructor, so its size has no
	 * effect.
	 */
	private Province[] provinces = new Province[34];
	private City[] itemCitys;
	private ProvinceCity[] provinceCities;
	/**
	 * Holds the city reported on OK. The constructor sets it to the first city of the first
	 * province, and each change of either wheel replaces it.
	 */
	private City mCity = new City();
	private NewUserPersonDataActivity.OnSelect mSelect;
	private int selectProvinceIndex, selectCityIndex;

	public SelectCityPopWindow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The same wheel index is used for both mProvinceCitys and mProvinces, so entry i of each must
	 * describe the same province. For example, turning the province wheel to 3 loads the cities of
	 * mProvinceCitys.get(3), and onClick then names provinces[3].
	 */
	public SelectCityPopWindow(final Context context, List<ProvinceCity> mProvinceCitys, Province[] mProvinces,
			NewUserPersonDataActivity.OnSelect onSelect) {
		super(context);
		mSelect = onSelect;
		mRelativeLayout = (RelativeLayout) View.inflate(context, R.layout.select_city_pop, null);
		provinceWheelView = (WheelView) mRelativeLayout.findViewById(R.id.province_wheelview);
		cityWheelView = (WheelView) mRelativeLayout.findViewById(R.id.city_wheelview);
		mRelativeLayout.findViewById(R.id.btn_ok).setOnClickListener(this);
		provinces = mProvinces;
		provinceCities = new ProvinceCity[mProvinceCitys.size()];
		for (int i = 0; i < mProvinceCitys.size(); i++) {
			provinceCities[i] = mProvinceCitys.get(i);
			// Only the first province's cities are copied, so the city wheel opens matching the
			// province wheel's starting position 0.
			if (i == 0) {
				itemCitys = new City[mProvinceCitys.get(0).getCityList().size()];
				for (int j = 0; j < mProvinceCitys.get(0).getCityList().size(); j++) {
					itemCitys[j] = mProvinceCitys.get(0).getCityList().get(j);
					if (j == 0) {
						mCity = mProvinceCitys.get(0).getCityList().get(0);
					}
				}
			}
		}
		provinceWheelView.setVisibleItems(5);
		provinceWheelView.setCyclic(false);
		provinceWheelView.setViewAdapter(new ProvincesWheelAdapter<Province>(context, provinces));

		cityWheelView.setVisibleItems(5);
		cityWheelView.setCyclic(false);
		cityWheelView.setViewAdapter(new CitysWheelAdapter<City>(context, itemCitys));

		/**
		 * 不能放置在改变的监听器中,否则初始屏幕的时候无法获取数据
		 */
		provinceWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectProvinceIndex = newValue;
				// Rebuilds the city list for the new province, selects its first city and moves
				// the city wheel back to 0, so that an index from the old province's list is not
				// carried over.
				itemCitys = new City[mProvinceCitys.get(newValue).getCityList().size()];
				for (int j = 0; j < mProvinceCitys.get(newValue).getCityList().size(); j++) {
					itemCitys[j] = mProvinceCitys.get(newValue).getCityList().get(j);
				}
				mCity = itemCitys[0];
				cityWheelView.setViewAdapter(new CitysWheelAdapter<City>(context, itemCitys));
				cityWheelView.setCurrentItem(0);
			}
		});

		cityWheelView.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				selectCityIndex = newValue;
				// newValue indexes the current itemCitys, which the province listener has already
				// replaced when the province changed.
				mCity = itemCitys[newValue];
			}
		});

		this.setContentView(mRelativeLayout);

		this.setWidth(RelativeLayout.LayoutParams.FILL_PARENT);

		this.setHeight(RelativeLayout.LayoutParams.FILL_PARENT);

		this.setFocusable(true);

		this.setAnimationStyle(R.style.PopupAnimation);

		mRelativeLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			@SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View v, MotionEvent event) {

				// The top of rl_title is the boundary: an ACTION_UP above it dismisses the popup.
				// Returning true consumes every touch on the root layout.
				int height = mRelativeLayout.findViewById(R.id.rl_title).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}

    @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// A blank city name reports only the province name. Otherwise the province and city
			// are joined with a space, for example "P C". The city ID is passed in both cases.
			if (StringUtils.isNotBlank(mCity.getCityName())) {
				mSelect.onSelect(provinces[selectProvinceIndex].getProvinceName() + " " + mCity.getCityName(),
						mCity.getCityID());
			} else {
				mSelect.onSelect(provinces[selectProvinceIndex].getProvinceName(), mCity.getCityID());
			}
			dismiss();
			break;
		default:
			break;
		}
	}

}

/*
 * Lets the user fill five label fields (brand, product name, price, buying country/city and text)
 * through one shared input box, then returns them as result extras. Tapping a field records its
 * type in intpuType, highlights it, raises the keyboard and loads the field's current text into
 * the box. Each edit is cut with TextUtil.getLimitSubstring(…, 40) and copied back into the
 * selected field, which shows its placeholder when empty. In brand mode each non-empty edit also
 * searches brands on a ThreadManager worker. The handler then fills the list on success, or offers
 * "创建品牌:" plus the typed text on failure. Confirm packs the non-placeholder fields into a
 * RESULT_OK intent; cancel only goes back.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.adapter.MoreLableAdapter;
import com.elveza.www.circle.CircleEngine;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.circle.SearchBrand;
import com.elveza.www.util.TextUtil;
import com.elveza.www.util.ThreadManager;
import com.elveza.www.util.UrlUtils;
import com.elveza.www.view.SearchEditText;

import java.util.List;
import java.util.Map;

/**
  * @des 	更多标签
  */
public class MoreLabelActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = MoreLabelActivity.class.getSimpleName();
	
	/**
	 * Values stored in intpuType; its initial 0 matches none, so typing before any field is tapped
	 * updates no field.
	 */
	protected static final int NAME_TYPE = 2;//用作存入功能的区分,表示输入的属性
	protected static final int BRAND_TYPE = 1;
	protected static final int PRICE_TYPE = 3;
	protected static final int CITY_TYPE = 4;
	protected static final int CONTENT_TYPE = 5;
	
	/**
	 * Message codes sent from the searchBrand worker to mHandler.
	 */
	protected static final int SEARCH_SUCCESS = 12;//查找成功
	protected static final int SEARCH_FAILED = -12;//查找失败

	private LinearLayout layout1;
	private LinearLayout layout2;

	private SearchEditText searchCircle;
	private ListView mListView;
	private TextView newLabelTV;

	private TextView brandTV;
	private TextView nameTV;
	private TextView priceTV;
	private TextView cityTV;
	private TextView contentTV;
	private TextView okTV;

	private MoreLableAdapter mAdapter;

	private int intpuType;// 记录点击的类型
	private CircleEngine mEngine;
	private InputMethodManager manager;

	/**
	 * 初始化view
	 */
	@Override
	protected void initView() {
		super.setTag(TAG);
		// ------start搜索布局----
		setContentView(R.layout.activity_more_lable);

		searchCircle = (SearchEditText) findViewById(R.id.circle_search_et);
		layout1 = (LinearLayout) findViewById(R.id.layout_one);
		layout2 = (LinearLayout) findViewById(R.id.layout_two);
		newLabelTV = (TextView) findViewById(R.id.new_label_tv);
		mListView = (ListView) findViewById(R.id.data_lv);

		brandTV = (TextView) findViewById(R.id.brand_tv);
		nameTV = (TextView) findViewById(R.id.name_tv);
		priceTV = (TextView) findViewById(R.id.price_tv);
		cityTV = (TextView) findViewById(R.id.city_tv);
		contentTV = (TextView) findViewById(R.id.content_tv);
		okTV = (TextView) findViewById(R.id.ok_tv);

		findViewById(R.id.cancel_tv).setOnClickListener(this);
		newLabelTV.setOnClickListener(this);

		brandTV.setOnClickListener(this);
		nameTV.setOnClickListener(this);
		priceTV.setOnClickListener(this);
		cityTV.setOnClickListener(this);
		contentTV.setOnClickListener(this);
		okTV.setOnClickListener(this);
		
		okTV.setSelected(true);

		searchCircle.addTextChangedListener(new TextWatcher() {
			// Filled in onTextChanged and read in afterTextChanged, since the latter only gets the
			// Editable.
			String temp;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s.toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// 判断是否到达文本字数限制
				if (!TextUtils.isEmpty(temp)) {
					// setText below fires this watcher again; on that pass the cut text already
					// fits, so newStr equals temp and no further reset happens. The cursor is
					// moved to the end.
					String newStr = TextUtil.getLimitSubstring(temp, 40);
					if (!TextUtils.isEmpty(newStr) && !newStr.equals(temp)) {
						temp = newStr;
						searchCircle.setText(temp);
						searchCircle.setSelection(temp.length());
					}
				}

				// These placeholders must match the strings compared in onClick and parserData, or
				// a placeholder would be returned as a real value.
				switch (intpuType) {
				case BRAND_TYPE:
					brandTV.setText(TextUtil.isEmpty(temp) ? "品牌" : temp);
					// 搜索到资料
					if (!TextUtil.isEmpty(temp)) {
						searchBrand(temp);
					} else {
						newLabelTV.setText("");
					}
					break;
				case NAME_TYPE:
					nameTV.setText(TextUtil.isEmpty(temp) ? "商品名" : temp);
					break;
				case PRICE_TYPE:
					priceTV.setText(TextUtil.isEmpty(temp) ? "价格" : temp);
					break;
				case CITY_TYPE:
					cityTV.setText(TextUtil.isEmpty(temp) ? "购买国家/城市" : temp);
					break;
				case CONTENT_TYPE:
					contentTV.setText(TextUtil.isEmpty(temp) ? "文字" : temp);
					break;
				}
			}
		});

		// Picking a result hides the keyboard, copies the item's circle name into the brand field,
		// swaps back to the field layout and clears the create-brand row; the input box keeps its
		// text.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 结束软键盘
				manager.hideSoftInputFromWindow(searchCircle.getWindowToken(),
						0);
				SearchBrand data = (SearchBrand) parent
						.getItemAtPosition(position);
				brandTV.setText(data.getCircleName());
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
				newLabelTV.setText("");
			}
		});

	}

	/**
	 * 初始化數據
	 */
	@Override
	protected void initData() {
		// manager is used by every field tap and by confirm, so clicks depend on this having run.
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);//获取系统输入法管理器
		mEngine = new CircleEngineImpl();
		mAdapter = new MoreLableAdapter(this);
		mListView.setAdapter(mAdapter);
	}
	
	// 创建handler
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SEARCH_FAILED:
				newLabelTV.setVisibility(View.VISIBLE);
				if (TextUtil.isEmpty(searchCircle.getText().toString())) {
					newLabelTV.setText("");
				} else {
					newLabelTV.setText("创建品牌:"
							+ searchCircle.getText().toString());
				}
				mAdapter.setDatas(null);
				break;
			case SEARCH_SUCCESS:
				newLabelTV.setVisibility(View.GONE);
				@SuppressWarnings("unchecked")
				List<SearchBrand> arr = (List<SearchBrand>) ((Map<String, Object>) msg.obj)
						.get("searchArr");
				mAdapter.setDatas(arr);
				break;
			}
		}
	};

	/**
	 * 搜索品牌
	 */
	private void searchBrand(final String key) {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> map = mEngine
						.getShareBrandList(UrlUtils.initShareBrandList(key));
				String code = (String) map.get("code");
				String msg = (String) map.get("msg");
				if ("1".equals(code)) {
					Message.obtain(mHandler, SEARCH_SUCCESS, map).sendToTarget();
				} else {
					Message.obtain(mHandler, SEARCH_FAILED, msg).sendToTarget();
				}
			}
		});
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 确定
		case R.id.ok_tv:
			// 结束软键盘
			manager.hideSoftInputFromWindow(searchCircle.getWindowToken(), 0);
			// setResult has to happen before the activity goes away, so parserData runs first.
			parserData();
			onBackPressed();
			break;
		// 取消
		case R.id.cancel_tv:
			onBackPressed();
			break;
		// 创建品牌
		case R.id.new_label_tv:
			// Strips the 5-character "创建品牌:" prefix added by the handler. Example: "创建品牌:ABC" has
			// length 8, and substring(5) yields "ABC" as the new brand. Text shorter than 5 sets
			// nothing, and the row is cleared either way.
			String brandStr = newLabelTV.getText().toString();
			if (!TextUtil.isEmpty(brandStr) && brandStr.length() >= 5) {
				String newBrand = brandStr.substring(5, brandStr.length());
				brandTV.setText(newBrand);
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.VISIBLE);
			}
			newLabelTV.setText("");
			break;
		// 品牌
		case R.id.brand_tv:
			setBackgroud(BRAND_TYPE);
			if ("品牌".equals(brandTV.getText())) {
				searchCircle.setText("");
				searchCircle.setHint("请输入品牌...");
			} else {
				searchCircle.setText(brandTV.getText());
				searchCircle.setSelection(searchCircle.getText().length());
			}
			// Only the brand field shows the search list layout; the other fields leave the
			// layouts as they are.
			layout1.setVisibility(View.VISIBLE);
			layout2.setVisibility(View.GONE);
			break;
		// 商品名
		case R.id.name_tv:
			setBackgroud(NAME_TYPE);
			if ("商品名".equals(nameTV.getText())) {
				searchCircle.setText("");
				searchCircle.setHint("请输入商品名...");
			} else {
				searchCircle.setText(nameTV.getText());
				searchCircle.setSelection(searchCircle.getText().length());
			}
			break;
		// 价格
		case R.id.price_tv:
			setBackgroud(PRICE_TYPE);
			if ("价格".equals(priceTV.getText())) {
				searchCircle.setText("");
				searchCircle.setHint("请输入价格...");
			} else {
				searchCircle.setText(priceTV.getText());
				searchCircle.setSelection(searchCircle.getText().length());
			}
			break;
		// 购买国家/城市
		case R.id.city_tv:
			setBackgroud(CITY_TYPE);
			if ("购买国家/城市".equals(cityTV.getText())) {
				searchCircle.setText("");
				searchCircle.setHint("请输入购买国家/城市...");
			} else {
				searchCircle.setText(cityTV.getText());
				searchCircle.setSelection(searchCircle.getText().length());
			}
			break;
		// 文字
		case R.id.content_tv:
			setBackgroud(CONTENT_TYPE);
			if ("文字".equals(contentTV.getText())) {
				searchCircle.setText("");
				searchCircle.setHint("请输入文字内容...");
			} else {
				searchCircle.setText(contentTV.getText());
				searchCircle.setSelection(searchCircle.getText().length());
			}
			break;
		}
	}

	/**
	 * 设置选中
	 */
	private void setBackgroud(int type) {
		intpuType = type;
		searchCircle.setFocusable(true);
		searchCircle.setFocusableInTouchMode(true);
		searchCircle.requestFocus();
		manager.showSoftInput(searchCircle, 2);//弹出软键盘
		brandTV.setBackgroundResource(type == BRAND_TYPE ? R.drawable.label_bg_02
				: R.drawable.label_bg_01);
		nameTV.setBackgroundResource(type == NAME_TYPE ? R.drawable.label_bg_02
				: R.drawable.label_bg_01);
		priceTV.setBackgroundResource(type == PRICE_TYPE ? R.drawable.label_bg_02
				: R.drawable.label_bg_01);
		cityTV.setBackgroundResource(type == CITY_TYPE ? R.drawable.label_bg_02
				: R.drawable.label_bg_01);
		contentTV.setBackgroundResource(type == CONTENT_TYPE ? R.drawable.label_bg_02
				: R.drawable.label_bg_01);
	}

	/**
	 * 解析数据:brand name price city content
	 */
	private void parserData() {
		Intent it = new Intent();
		it.putExtra("brand", "品牌".equals(brandTV.getText()) ? "" : brandTV
				.getText());
		it.putExtra("name", "商品名".equals(nameTV.getText()) ? "" : nameTV
				.getText());
		it.putExtra("price", "价格".equals(priceTV.getText()) ? "" : priceTV
				.getText());
		it.putExtra("city", "购买国家/城市".equals(cityTV.getText()) ? ""
				: cityTV.getText());
		it.putExtra("content", "文字".equals(contentTV.getText()) ? ""
				: contentTV.getText());
		
		setResult(RESULT_OK, it);
	}
}

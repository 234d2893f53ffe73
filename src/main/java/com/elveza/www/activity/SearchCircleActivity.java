/*
 * Searches circles or users through two fragments that share one text box, with the `current` tab
 * index deciding which fragment receives each search. Typing runs a search on every non-empty
 * change with a false flag, while the keyboard search action runs a trimmed search with a true
 * flag. Switching tabs moves the underline, swaps the visible fragment and re-runs the last
 * keyword on the newly shown tab. Taps on a circle result open that circle, and the circle
 * fragment's create callback opens the image selector with the typed name.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.elveza.www.R;
import com.elveza.www.album.MultiImageSelectorActivity;
import com.elveza.www.circle.CircleActivity;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.fragment.SearchCircleFragment;
import com.elveza.www.fragment.SearchCircleFragment.CreateCircleListener;
import com.elveza.www.fragment.SearchUserFragment;
import com.elveza.www.util.SoftKeyBoardUtils;
import com.elveza.www.util.TextUtil;
import com.elveza.www.view.dialog.PerfectDialog;

/**
 * 搜索圈子和用户
 */
@SuppressLint("HandlerLeak")
public class SearchCircleActivity extends BaseActivity implements OnClickListener,OnItemClickListener,CreateCircleListener{

	private static final String TAG = SearchCircleActivity.class.getSimpleName();
	
	private static final int SHOWCIRCLE = 0;
	private static final int SHOWUSER = 1;
	private TextView circleTV;
	private TextView userTV;
	/**
	 * Holds `SHOWCIRCLE` (0) or `SHOWUSER` (1); it must be set before `showContent` runs, because
	 * the underline offset and tab selection are computed from it.
	 */
	private int current;
	private EditText mEditText;
	private FragmentManager manger;
	private Fragment mContent;
	private SearchCircleFragment circleFragment;
	private SearchUserFragment userFragment;
	private String keyWord;// 搜索关键字
	private int width;// 滑动条宽度
	private View line;
	
	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_search_circle);
		// 进入页面时显示软键盘
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		mEditText = (EditText) findViewById(R.id.search_circle_edittext);
		findViewById(R.id.search_circle_search).setOnClickListener(this);
		circleTV = (TextView) findViewById(R.id.search_circle);
		userTV = (TextView) findViewById(R.id.search_user);
		line = findViewById(R.id.underline);
		circleTV.setOnClickListener(this);
		userTV.setOnClickListener(this);
		mEditText.addTextChangedListener(new SearchTextWatcher());
		// Returns true only for the search action, so other editor actions keep their default
		// handling. An empty trimmed keyword shows a toast instead of searching.
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean ret = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 隐藏软键盘
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
					}
					keyWord = mEditText.getText().toString().trim();
					if (!TextUtil.isEmpty(keyWord)) {
						if(current == SHOWCIRCLE){
							circleFragment.doSearch(keyWord,true);
						}else if(current == SHOWUSER){
							userFragment.doSearch(keyWord,true);
						}
					}else{
						Toast.makeText(getApplicationContext(), "搜索内容不能为空", Toast.LENGTH_SHORT).show();
					}
					ret = true;
				}
				return ret;
			}
		});
		
	}

	@Override
	protected void initData() {
		Resources resources = getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		// Each tab takes half the screen, so the underline is made half the screen width; on a
		// 1080 px wide screen, `width` is 540.
		width = dm.widthPixels / 2;
		ViewGroup.LayoutParams lp = line.getLayoutParams();
		lp.width = width;
		circleFragment = new SearchCircleFragment();
		userFragment = new SearchUserFragment();
		manger =getSupportFragmentManager();
		// `current` is still 0 here, so the circle tab starts selected.
		showContent(circleFragment);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		//是否隐藏软键盘
		SoftKeyBoardUtils.hideSoftKeyBoard(getApplicationContext(), mEditText);
		switch (id) {
		case R.id.search_circle_search:
			onBackPressed();
			break;
		case R.id.search_circle:
			current = SHOWCIRCLE;
			showContent(circleFragment);
			break;
		case R.id.search_user:
			current = SHOWUSER;
			showContent(userFragment);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 切换fragment
	 * @param content
	 */
	private void showContent(Fragment content){
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) line.getLayoutParams();
		// The left margin is `current × width`: for the user tab on a 1080 px screen, 1 × 540 puts
		// the underline under the right half, and the circle tab puts it back at 0.
		params.setMargins(current * width, 0, 0, 0);
		circleTV.setSelected(current == SHOWCIRCLE);
		userTV.setSelected(current == SHOWUSER);
		//切换fragment
		FragmentTransaction transaction = manger.beginTransaction();
		// A fragment is added the first time it is shown and only hidden or shown afterwards, so
		// each instance keeps its results between tab switches. `commitAllowingStateLoss` avoids
		// the exception a plain commit throws after state has been saved.
		if(!content.isAdded()){
			if(mContent != null){
				transaction.hide(mContent).add(R.id.search_content, content).commitAllowingStateLoss();
			}else{
				transaction.add(R.id.search_content, content).commitAllowingStateLoss();
			}
		}else{
			if(mContent != null){
				transaction.hide(mContent).show(content).commitAllowingStateLoss();
			}else{
				transaction.show(content).commitAllowingStateLoss();
			}
		}
		mContent = content;
		
		// Re-runs the last keyword on the newly shown tab so both tabs reflect the same query.
		if (!TextUtil.isEmpty(keyWord)) {
			if(current == SHOWCIRCLE){
				circleFragment.doSearch(keyWord,false);
			}else if(current == SHOWUSER){
				userFragment.doSearch(keyWord,false);
			}
		}
	}
	
	class SearchTextWatcher implements TextWatcher{
		String temp;
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			temp = s.toString();
			// Clearing the box does not reset `keyWord`, so a later tab switch still searches the
			// last non-empty text.
			if (!TextUtil.isEmpty(temp)) {
				keyWord = temp;
				if(current == SHOWCIRCLE){
					circleFragment.doSearch(temp,false);
				}else if(current == SHOWUSER){
					userFragment.doSearch(temp,false);
				}
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
			// When `TextUtil.getLimitSubstring` with limit 36 returns something other than the
			// text, the box is replaced with the shortened text, the cursor moves to its end and a
			// dialog is shown. The replacement text passes through this watcher again.
			if(!TextUtils.isEmpty(temp)){
				String substring = TextUtil.getLimitSubstring(temp, 36);
				if(!TextUtils.isEmpty(substring) && !substring.equals(temp)){
					mEditText.setText(substring);
					mEditText.setSelection(substring.length());
					new PerfectDialog(SearchCircleActivity.this).setTitleText("搜索字数超出限制范围").show();
				}
			}
		}
		
	}
	
	/**
	 * 每个条目的点击监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		// 搜索到的圈子列表
		case R.id.search_circle_listview:
			SearchCircle result = (SearchCircle) parent.getItemAtPosition(position);
			Intent intent = new Intent(getApplicationContext(), CircleActivity.class);
			intent.putExtra("circleID",result.getCircleListID());
			intent.putExtra("circleName", result.getResultContent());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void createClick() {
		// The circle name comes from the current box contents, trimmed, rather than from
		// `keyWord`.
		Intent intent1=new Intent(this, MultiImageSelectorActivity.class);
		// whether show camera
		intent1.putExtra("show_camera", true);

		intent1.putExtra("select_count_mode", 1);

		intent1.putExtra("max_select_count", 9);
		intent1.putExtra("goDirectly", 1);
		intent1.putExtra("circleName", mEditText.getText().toString().trim());
		startActivity(intent1);
	}

}

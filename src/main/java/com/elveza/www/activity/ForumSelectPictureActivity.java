/*
 * Lets the user pick up to nine images from the device's external media store in a grid, then
 * returns their file paths to the caller. initData takes any paths passed in as the "pathList"
 * extra and queries MediaStore for each image's id and path. It builds one map per image and marks
 * the images whose path is already chosen. onItemClick toggles an image's "check" flag and adds or
 * removes its path in pathList, which holds the selection. The OK button returns pathList with
 * RESULT_OK, while back and cancel finish without setting a result.
 */
package com.elveza.www.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.elveza.www.R;
import com.elveza.www.adapter.ForumSelectPictureAdapter;
import com.elveza.www.util.PromptManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ForumSelectPictureActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private static final String TAG = ForumSelectPictureActivity.class.getSimpleName();

	private ImageButton mGoBack;
	private Button mCancel;
	private Button mSelectOK;
	private GridView mGridView;

	/**
	 * Grid rows, each a map with "id" and "path" plus a "check" value of "true" or "false" once
	 * preselected or tapped; the list goes to the adapter at construction, and every change is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<HashMap<String, String>> arrayList;
	private ForumSelectPictureAdapter mAdapter;

	private Map<Integer, String> localPicMap;

	private int selectNum;

	private ArrayList<String> idList = new ArrayList<String>();
	/**
	 * Chosen file paths in the order they were picked; it is replaced by the caller's list when
	 * one is passed in, and it is sent back on OK.
	 */
	private ArrayList<String> pathList = new ArrayList<String>();

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_forum_select_picture);

		mGoBack = (ImageButton) findViewById(R.id.im_goBack);
		mCancel = (Button) findViewById(R.id.btn_cancel);
		mSelectOK = (Button) findViewById(R.id.btn_ok);
		mGridView = (GridView) findViewById(R.id.gridview);

		mGoBack.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mSelectOK.setOnClickListener(this);
	}

	@SuppressLint("UseSparseArrays")
	@Override
	protected void initData() {
		Intent intent = getIntent();
		// showOk relies on mSelectOK, which initView has already assigned, so the label count
		// appears before the grid is filled.
		if (intent.getStringArrayListExtra("pathList") != null) {
			pathList = intent.getStringArrayListExtra("pathList");
			selectNum = pathList.size();
			showOk();
		}
		localPicMap = new HashMap<Integer, String>();

		arrayList = new ArrayList<HashMap<String, String>>();
		mAdapter = new ForumSelectPictureAdapter(arrayList, this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);

		ContentResolver testcr = getContentResolver();
		String[] projection = { MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID };
		// Null selection and sort order return every external image in the provider's default
		// order.
		Cursor cur = testcr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);

		cur.moveToFirst();
		while (!cur.isAfterLast()) {
			int _idColumn = cur.getColumnIndex(MediaStore.Images.Media._ID);
			int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);
			int _id = cur.getInt(_idColumn);
			String image_path = cur.getString(dataColumn);
			localPicMap.put(cur.getPosition(), image_path);
			HashMap<String, String> picture = new HashMap<String, String>();
			picture.put("id", String.valueOf(_id));
			picture.put("path", image_path);
			// Inserting at index 0 reverses the cursor order, so rows A, B, C become grid
			// positions C, B, A.
			arrayList.add(0, picture);
			cur.moveToNext();
		}
		cur.close();

		// Marks preselected images by exact path match; a passed-in path with no matching image
		// stays in pathList but marks nothing.
		for (int i = 0; i < pathList.size(); i++) {
			for (int j = 0; j < arrayList.size(); j++) {
				if (pathList.get(i).equals(arrayList.get(j).get("path"))) {
					arrayList.get(j).put("check", "true");
				}
			}
		}

		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.im_goBack:
			finish();
			break;

		case R.id.btn_cancel:
			finish();
			break;

		case R.id.btn_ok:

			Intent intent = new Intent();
			intent.putStringArrayListExtra("pathList", pathList);
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> hashMap = arrayList.get(position);
		// 10 marks "not found"; at most 9 paths are ever selected
		int tag = 10;
		if ((hashMap.get("check") != null) && hashMap.get("check").equals("true")) {
			hashMap.put("check", "false");

			// Keeps the last matching index; tag stays 10 when the path is not in pathList, so
			// nothing is removed.
			for (int i = 0; i < pathList.size(); i++) {
				if (pathList.get(i).equals(arrayList.get(position).get("path"))) {
					tag = i;
				}
			}
			if (tag < 10) {
				pathList.remove(tag);
			}
		} else {
			// The limit applies only when adding, so with nine chosen a tap on an unchecked image
			// shows a toast and returns before any change, while unchecking still works.
			if (pathList.size() >= 9) {
				PromptManager.showToast(this, "最多选择9张照片", 1000);
				return;
			}
			hashMap.put("check", "true");
			pathList.add(arrayList.get(position).get("path"));
		}
		arrayList.set(position, hashMap);

		mAdapter.notifyDataSetChanged();
		showOk();
	}

	/**
	 * For example, three chosen paths give the label "确定 (3)", and none gives the bare label.
	 */
	private void showOk() {
		if (pathList.size() > 0) {
			mSelectOK.setText("确定" + " (" + pathList.size() + ")");
		} else {
			mSelectOK.setText("确定");
		}
	}
}

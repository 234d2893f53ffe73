/*
 * Shows a circle's name and the description passed in the intent, and lists its related circles as
 * tappable tags. Tapping a tag opens CircleActivity for the circle at the same position, which
 * works because the tags are built one per circle in list order.
 */
package com.elveza.www.circle;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.activity.BaseActivity;
import com.elveza.www.view.TagCloudView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子描述页面
 */
public class CircleDescriptionActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = CircleDescriptionActivity.class.getSimpleName();

	private TextView title, description;// 标题，描述
	private TagCloudView cirlceTag;// 关联的圈子
	private List<Circle> circles;// 关联的圈子

	@Override
	protected void initView() {
		super.setTag(TAG);
		setContentView(R.layout.activity_circle_description);

		findViewById(R.id.circle_close).setOnClickListener(this);

		title = (TextView) findViewById(R.id.circle_title);
		description = (TextView) findViewById(R.id.circle_description);
		cirlceTag = (TagCloudView) findViewById(R.id.circle_list);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();

		// Expects a serializable "circleTop" extra; its circle array drives both the tag texts and
		// the click lookup.
		CircleTop circleTop = (CircleTop) intent.getSerializableExtra("circleTop");
		String circleName = intent.getStringExtra("circleName");

		title.setText("#" + circleName);
		description.setText(circleTop.getCircleContent());

		circles = circleTop.getCircleArray();
		List<String> tags = new ArrayList<String>();
		for (int i = 0; i < circles.size(); i++) {
			tags.add("#" + circles.get(i).getCircleName());
		}
		cirlceTag.setTags(tags);
		cirlceTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {

			// 标签被点击的时候
			@Override
			public void onTagClick(int position) {
				// position indexes circles directly because the tags were added one per circle in
				// the same order.
				Circle circle = circles.get(position);
				Intent intent = new Intent(CircleDescriptionActivity.this, CircleActivity.class);
				intent.putExtra("circleID", circle.getCircleListID());
				intent.putExtra("circleName", circle.getCircleName());
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.circle_close:// 关闭
			// The close button acts like the back key.
			onBackPressed();
			break;
		default:
			break;
		}
	}

}

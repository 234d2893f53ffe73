/*
 * Shows one notification's full text on a screen without the system title bar, under the fixed
 * title "通知", with a back row that simply finishes the activity. The text is read once from the
 * "informContent" extra of the starting intent.
 */
package com.elveza.www.center;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.www.R;

/*
 * 通知详情
 */
public class InformDetailActivity extends Activity {

	private LinearLayout ll_bbsTitleBack;
	private TextView tv_bbsTitle;
	private TextView tv_informDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_inform_detail);
		
		ll_bbsTitleBack = (LinearLayout) findViewById(R.id.ll_bbsTitleBack);
		tv_bbsTitle = (TextView) findViewById(R.id.tv_bbsTitle);
		tv_bbsTitle.setText("通知");
		tv_informDetail = (TextView) findViewById(R.id.tv_informDetail);
		
		ll_bbsTitleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		Intent intent_detail = getIntent();
		// If the extra is absent, getStringExtra returns null and the view shows no text.
		tv_informDetail.setText(intent_detail.getStringExtra("informContent"));
	}

}

/*
 * Bottom share sheet that posts to one of five social platforms through the Umeng share service.
 * The constructor builds the view. Each platform has an icon and a label, and onClick routes both
 * to the same SHARE_MEDIA constant. A close button, or a release above the panel, dismisses the
 * sheet. performShare hands the platform to the shared UMSocialService. Its completion callback
 * shows a toast describing the outcome and then closes the sheet.
 */
package com.elveza.www.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.elveza.www.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class CustomShareBoard extends PopupWindow implements
		View.OnClickListener {
	private View rootView;
	private Context mContext;
	/**
	 * The service is looked up by this descriptor. This class sets no share content itself and
	 * only triggers the post.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public CustomShareBoard(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	@SuppressLint("InflateParams")
	private void initView(Context context) {
		rootView = LayoutInflater.from(context).inflate(R.layout.custom_board,
				null);
		rootView.findViewById(R.id.sina_iv).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_iv).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle_iv).setOnClickListener(this);
		rootView.findViewById(R.id.qq_iv).setOnClickListener(this);
		rootView.findViewById(R.id.qzone_iv).setOnClickListener(this);

		rootView.findViewById(R.id.sina_tv).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_tv).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle_tv).setOnClickListener(this);
		rootView.findViewById(R.id.qq_tv).setOnClickListener(this);
		rootView.findViewById(R.id.qzone_tv).setOnClickListener(this);

		rootView.findViewById(R.id.close).setOnClickListener(this);

		setContentView(rootView);
		setWidth(LayoutParams.FILL_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		rootView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top edge of pop_layout is the boundary. A release above it, over the dimmed
				// area, dismisses the sheet, and every touch reaching the root is consumed.
				int height = rootView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setTouchable(true);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.close:
			dismiss();
			break;
		// The label and icon cases fall through together, so tapping either part of an entry
		// shares to the same platform.
		case R.id.sina_tv:
		case R.id.sina_iv:
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.wechat_tv:
		case R.id.wechat_iv:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.wechat_circle_tv:
		case R.id.wechat_circle_iv:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.qq_tv:
		case R.id.qq_iv:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.qzone_tv:
		case R.id.qzone_iv:
			performShare(SHARE_MEDIA.QZONE);
			break;
		}
	}

	/**
	 * The board stays open while the post runs. It closes only in onComplete, whatever the result
	 * code.
	 */
	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(mContext, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// The text starts as the platform enum's name. On 200, or on any code other than
				// 40000, a fixed suffix is appended (for example WEIXIN plus the success suffix).
				// On 40000 a cancel message replaces the text entirely.
				String showText = platform.toString();
				// 200: success, 40000: cancelled by the user
				if (eCode == 200) {
					showText += "\u5e73\u53f0\u5206\u4eab\u6210\u529f";
				} else if (eCode == 40000) {
					showText = "\u53d6\u6d88\u5206\u4eab";
				} else {
					showText += "\u5e73\u53f0\u5206\u4eab\u5931\u8d25";
				}
				Toast.makeText(mContext, showText, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
	}
}

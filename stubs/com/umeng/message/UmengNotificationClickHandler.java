// Stand-in for the UMeng push SDK: a click on a push notification opens the app (no messages arrive here).
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** 打开应用的启动页 */
	public void launchApp(Context context, UMessage msg) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(
				context.getPackageName());
		if (intent != null) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** 自定义动作：默认不做任何事 */
	public void dealWithCustomAction(Context context, UMessage msg) {
	}
}

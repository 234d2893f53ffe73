// Stand-in for the UMeng social SDK: holder of the share and sign-in listeners.
package com.umeng.socialize.controller.listener;

import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

	/** 分享开始与结束（eCode 200 为成功） */
	public interface SnsPostListener {
		void onStart();

		void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
	}

	/** 第三方授权结束：value 里有 uid、access_token、screen_name */
	public interface UMAuthListener {
		void onComplete(Bundle value, SHARE_MEDIA platform);
	}
}

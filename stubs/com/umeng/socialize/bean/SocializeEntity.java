// Stand-in for the UMeng social SDK: the share service entity handed to share callbacks.
package com.umeng.socialize.bean;

public class SocializeEntity {
	/** 分享服务的描述符 */
	public final String mDescriptor;

	public SocializeEntity(String descriptor) {
		mDescriptor = descriptor;
	}
}

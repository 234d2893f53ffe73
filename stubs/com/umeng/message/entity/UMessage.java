// Stand-in for the UMeng push SDK: the fields of a push message (none arrive here).
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public String title;
	public String text;
	/** 自定义消息内容 */
	public String custom;
	/** 通知样式编号，默认 0 */
	public int builder_id;
	/** 附加的键值对 */
	public Map<String, String> extra = new HashMap<String, String>();
}

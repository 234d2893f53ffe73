/*
 * Registers the settings routes and answers them from the Store: feedback keeps the trimmed
 * message under the store lock, newversion compares dotted versions numerically and returns a
 * download address only when the stored newest is higher, apprecommend renders the apps list as
 * escaped HTML, and every ad route reports failure or isGoogle false.
 */
package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 后台替身（stand-in backend）：设置——意见反馈、检查更新（更新包由 files/ 提供）、应用推荐页，
 * 以及广告接口：广告不重做，一律回答“没有广告”。
 */
public class SettingApi {

	static void register(BackendServer.Routes r) {
		r.add("feedback", "feedback", SettingApi::feedback);
		r.add("newversion", SettingApi::newVersion);
		r.add("apprecommend", SettingApi::appRecommend);
		// 广告：code 不是 "1" 时引擎不显示广告；admob 两个接口读 isGoogle，false 即 "close"
		r.add("setupads", (q, s) -> Reply.fail("没有广告"));
		r.add("newad", (q, s) -> Reply.fail("没有广告"));
		r.add("adv_posts", (q, s) -> Reply.fail("没有广告"));
		r.add("adv_article", (q, s) -> Reply.fail("没有广告"));
		r.add("group_googleadmob", (q, s) -> Reply.ok(Reply.obj("isGoogle", false)));
		r.add("article_googleadmob", (q, s) -> Reply.ok(Reply.obj("isGoogle", false)));
	}

	static Reply feedback(Req q, Store s) {
		String message = q.get("message", "").trim();
		if (message.isEmpty()) {
			return Reply.fail("反馈内容不能为空");
		}
		synchronized (s) {
			s.list("feedback").add(Reply.obj("uid", q.uid(), "userName", q.get("userName", ""), "message", message,
					"client", q.get("client", ""), "date", s.now()));
		}
		return Reply.ok("感谢你的反馈", "");
	}

	/** a.b.c 逐段按数字比较 */
	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length ? parse(x[i]) : 0, r = i < y.length ? parse(y[i]) : 0;
			if (p != r) {
				return Integer.compare(p, r);
			}
		}
		return 0;
	}

	static int parse(String v) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 发来的 version 比最新的旧时回下载地址，否则回“已是最新版本”（code 0） */
	static Reply newVersion(Req q, Store s) {
		JSONObject v = s.version;
		if (compare(v.getString("newest"), q.get("version", "0")) <= 0) {
			return Reply.fail("已是最新版本");
		}
		return Reply.ok("发现新版本 " + v.getString("newest"), Reply.obj("downloadUrl", s.url(v.getString("file")),
				"isForce", v.getString("isForce"), "message", v.getString("message")));
	}

	/** 应用推荐：一张列出 data.json 里 apps 的页面 */
	static Reply appRecommend(Req q, Store s) {
		StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>应用推荐</title></head><body><h3>应用推荐</h3><ul>");
		for (JSONObject a : s.list("apps")) {
			b.append("<li><b>").append(esc(a.getString("name"))).append("</b> ").append(esc(a.getString("intro"))).append("</li>");
		}
		return Reply.html(b.append("</ul></body></html>").toString());
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

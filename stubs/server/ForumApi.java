package server;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 后台替身（stand-in backend）：论坛——版块、主题列表、帖子页与回复、发帖、搜索、精华、帖子图集、活动、
 * 头条文章、图集、视频。 <br>
 * 列表按 start/len 从数据里分页；帖子页、文章页、活动页是 HTML（按请求的字号与图片宽度）。
 */
public class ForumApi {

	static void register(BackendServer.Routes r) {
		r.add("forumgroup", ForumApi::boards);
		r.add("forum_group_remmend", ForumApi::recommend);
		r.add("forum_group_others_posts", ForumApi::threadList);
		r.add("bbsthreadslist", ForumApi::threadList);
		r.add("postdetail", ForumApi::postDetail);
		r.add("replyposts", "addPosts", ForumApi::reply);
		r.add("publishposts", "addThreads", ForumApi::publish);
		r.add("search", ForumApi::search);
		r.add("digestmenu", ForumApi::digestMenu);
		r.add("digestlist", ForumApi::digestList);
		r.add("grouppicture", ForumApi::groupPicture);
		r.add("event_list", ForumApi::eventList);
		r.add("has_forum_posts_events", ForumApi::eventPosts);
		r.add("no_forum_posts_events", ForumApi::eventPage);
		r.add("forumarticle", (q, s) -> menu(s, "articleMenu"));
		r.add("articlelist", ForumApi::articleList);
		r.add("articledetail", ForumApi::articleDetail);
		r.add("picturemenu", (q, s) -> menu(s, "pictureMenu"));
		r.add("picturelist", ForumApi::pictureList);
		r.add("picturedetail", ForumApi::pictureDetail);
		r.add("video", ForumApi::video);
		r.add("get_video_list", ForumApi::videoList);
	}

	static String n(Object o) {
		return String.valueOf(o);
	}

	/** ForumGroupCustom：默认展示的版块（defaultSectionArr）、其余版块（sectionArr）与分类（cateInfo） */
	static Reply boards(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> def = new ArrayList<JSONObject>(), other = new ArrayList<JSONObject>();
			Set<String> cates = new LinkedHashSet<String>();
			for (JSONObject b : s.list("boards")) {
				int[] c = Content.counts(s, b.getString("sectionId"));
				JSONObject o = Reply.obj("sectionId", b.getString("sectionId"), "sectionTitle", b.getString("sectionTitle"),
						"sectionType", b.getString("sectionType"), "content", b.getString("content"), "topicCounts", n(c[0]),
						"articleCounts", n(c[0] + c[1]), "formatCounts", n(c[2]));
				(b.getBooleanValue("isDefault") ? def : other).add(o);
				cates.add(b.getString("sectionType"));
			}
			List<JSONObject> cateInfo = new ArrayList<JSONObject>();
			for (String c : cates) {
				cateInfo.add(Reply.obj("title", c));
			}
			return Reply.ok(Reply.obj("cateInfo", cateInfo, "defaultSectionArr", def, "sectionArr", other));
		}
	}

	/** 推荐：热门话题（浏览最多、有图的三个主题），全部版块的主题按最新回复分页；没有广告 */
	static Reply recommend(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> all = Content.threads(s, null, "post");
			List<JSONObject> hot = new ArrayList<JSONObject>();
			for (JSONObject t : all) {
				if (!Content.strings(t, "imgs").isEmpty()) {
					hot.add(t);
				}
			}
			hot.sort((a, b) -> b.getIntValue("pageViews") - a.getIntValue("pageViews"));
			List<JSONObject> topics = new ArrayList<JSONObject>();
			for (JSONObject t : Reply.page(hot, 0, 3)) {
				topics.add(Reply.obj("articleId", t.getString("articleId"), "title", t.getString("title"),
						"imgUrl", s.url(Content.strings(t, "imgs").get(0)), "isInfo", "0", "topicUrl", ""));
			}
			JSONObject c = Content.threadPage(s, null, all, q.num("start", 0), q.num("len", 20));
			c.put("articleAdArr", new ArrayList<Object>());
			c.put("hotTopicArr", topics);
			return Reply.ok(c);
		}
	}

	/** 版块的主题列表：fid, start, len, extend（post 最新回复 / thread 最新发帖 / digest 只看精华） */
	static Reply threadList(Req q, Store s) {
		synchronized (s) {
			String fid = q.get("fid", "");
			if (s.find("boards", "sectionId", fid) == null) {
				return Reply.fail("版块不存在");
			}
			List<JSONObject> l = Content.threads(s, fid, q.get("extend", "post"));
			return Reply.ok(Content.threadPage(s, fid, l, q.num("start", 0), q.num("len", 20)));
		}
	}

	/** 帖子页（HTML）：主题与回复（start/len 分页，authorid 只看这个人），字号 fontSize（应用的 0/1/2 设置），图宽 myWidth，跳到 anchor */
	static Reply postDetail(Req q, Store s) {
		synchronized (s) {
			JSONObject t = s.find("threads", "articleId", q.get("tid", ""));
			if (t == null) {
				return Reply.html(Content.page("帖子不存在", q.num("fontSize", 1), 0, "<p>帖子不存在或已删除</p>"));
			}
			t.put("pageViews", t.getIntValue("pageViews") + 1);
			int width = q.num("myWidth", 0);
			long only = q.id("authorid");
			StringBuilder b = new StringBuilder("<h3>").append(Content.esc(t.getString("title"))).append("</h3>");
			b.append("<div class=\"info\">浏览 ").append(t.getIntValue("pageViews")).append(" · 回复 ").append(t.getIntValue("replyCounts")).append("</div>");
			if (only == 0 || only == t.getLongValue("authorId")) {
				floor(b, s, "p0", 1, t.getLongValue("authorId"), t.getString("date"), t.getString("content"), Content.strings(t, "imgs"), t.getString("articleId"),
						t.getString("sectionId"));
			}
			List<JSONObject> replies = Content.repliesOf(s, t.getString("articleId"));
			List<Object[]> shown = new ArrayList<Object[]>();
			for (int i = 0; i < replies.size(); i++) {
				if (only == 0 || only == replies.get(i).getLongValue("uid")) {
					shown.add(new Object[] {i + 2, replies.get(i)});
				}
			}
			for (Object[] f : Reply.page(shown, q.num("start", 0), q.num("len", 20))) {
				JSONObject r = (JSONObject) f[1];
				floor(b, s, "p" + r.getString("pid"), (Integer) f[0], r.getLongValue("uid"), r.getString("date"), r.getString("content"),
						Content.strings(r, "imgs"), t.getString("articleId"), t.getString("sectionId"));
			}
			String anchor = q.get("anchor", "");
			if (!anchor.isEmpty()) {
				b.append("<script>location.hash='").append(anchor.replaceAll("[^\\w-]", "")).append("';</script>");
			}
			return Reply.html(Content.page(t.getString("title"), q.num("fontSize", 1), width, b.toString()));
		}
	}

	static void floor(StringBuilder b, Store s, String id, int no, long uid, String date, String text, List<String> imgs, String tid, String fid) {
		Store.User u = s.user(uid);
		String name = u == null ? "" : u.userName;
		// 应用接管的两个链接：作者 http://gousercenter?uid=N，回复 http://reply?userName=名字&tid=..&fid=..（名字 URL 编码，应用里解码）
		b.append("<div class=\"floor\" id=\"").append(id).append("\"><div class=\"info\">").append(no == 1 ? "楼主" : no + "楼")
				.append(" <a href=\"http://gousercenter?uid=").append(uid).append("\">").append(Content.esc(name)).append("</a> ").append(date)
				.append(" <a href=\"http://reply?userName=").append(URLEncoder.encode(name, StandardCharsets.UTF_8)).append("&amp;tid=").append(tid)
				.append("&amp;fid=").append(fid).append("\">回复</a></div><p>").append(Content.esc(text)).append("</p>");
		for (String i : imgs) {
			b.append("<img src=\"").append(s.url(i)).append("\">");
		}
		b.append("</div>");
	}

	/** 回复：uid（签名）；fid, tid, content, pagesize, authorid[, aid]；附图 data0.. 存下。回 pageNum 与 anchor */
	static Reply reply(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null) {
				return Reply.fail("请先登录");
			}
			JSONObject t = s.find("threads", "articleId", q.get("tid", ""));
			if (t == null) {
				return Reply.fail("帖子不存在");
			}
			String text = q.get("content", "").trim();
			if (text.isEmpty() && q.files.isEmpty()) {
				return Reply.fail("回复内容不能为空");
			}
			String pid = n(s.newId());
			s.list("replies").add(Reply.obj("pid", pid, "tid", t.getString("articleId"), "uid", u.userId, "content", text,
					"date", s.now(), "imgs", Content.saveFiles(q, s, "reply")));
			t.put("replyCounts", t.getIntValue("replyCounts") + 1);
			int size = q.num("pagesize", 20) > 0 ? q.num("pagesize", 20) : 20;
			int index = Content.repliesOf(s, t.getString("articleId")).size() - 1;
			return Reply.ok("回复成功", Reply.obj("pageNum", n(index / size + 1), "anchor", "p" + pid));
		}
	}

	/** 发帖：uid（签名）；fid, subject, content[, aId]；附图 data0.. 存下。回 articleId */
	static Reply publish(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null) {
				return Reply.fail("请先登录");
			}
			String fid = q.get("fid", "");
			JSONObject ev = s.find("events", "aId", q.get("aId", ""));
			if (fid.isEmpty() && ev != null) {
				fid = ev.getString("sectionId");
			}
			if (s.find("boards", "sectionId", fid) == null) {
				return Reply.fail("请选择版块");
			}
			String title = q.get("subject", "").trim(), text = q.get("content", "").trim();
			if (title.isEmpty() || text.isEmpty()) {
				return Reply.fail("标题和内容不能为空");
			}
			String id = n(s.newId());
			JSONObject t = Reply.obj("articleId", id, "sectionId", fid, "title", title, "content", text, "authorId", u.userId,
					"date", s.now(), "pageViews", 0, "replyCounts", 0, "isPerfect", "0", "imgs", Content.saveFiles(q, s, "post"));
			if (ev != null) {
				t.put("aid", ev.getString("aId"));
			}
			s.list("threads").add(t);
			return Reply.ok("发帖成功", Reply.obj("articleId", id));
		}
	}

	/** 搜帖子：标题里含有 keyword 的，新的在前；page 从 0 起，每页 10 条；一条也没有时失败 */
	static Reply search(Req q, Store s) {
		synchronized (s) {
			String key = q.get("keyword", "").trim().toLowerCase();
			if (key.isEmpty()) {
				return Reply.fail("请输入关键字");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : Content.threads(s, null, "thread")) {
				if (t.getString("title").toLowerCase().contains(key)) {
					l.add(Reply.obj("articleId", t.getString("articleId"), "title", t.getString("title")));
				}
			}
			if (l.isEmpty()) {// 找不到时页面显示“暂无内容”的图
				return Reply.fail("没有找到相关的帖子");
			}
			int page = Math.max(0, q.num("page", 0));
			return Reply.ok(Reply.obj("searchArr", Reply.page(l, page * 10, 10)));
		}
	}

	/** titleArray 形式的菜单（精华、头条、图集） */
	static Reply menu(Store s, String key) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject m : s.list(key)) {
				JSONObject o = Reply.obj("title", m.getString("title"), "titleId", m.getIntValue("titleId"));
				if (m.containsKey("type")) {
					o.put("type", m.getIntValue("type"));
				}
				l.add(o);
			}
			return Reply.ok(Reply.obj("titleArray", l));
		}
	}

	static Reply digestMenu(Req q, Store s) {
		return menu(s, "digestMenu");
	}

	/** 精华：moduleId 的版块里的精华帖（“全部”里还有精华视频，adType 5），新的在前；热门话题是帖子里浏览最多、有图的三个 */
	static Reply digestList(Req q, Store s) {
		synchronized (s) {
			JSONObject m = s.find("digestMenu", "titleId", q.get("moduleId", ""));
			if (m == null) {
				return Reply.fail("没有这个分类");
			}
			List<String> sections = Content.strings(m, "sections");
			List<JSONObject> l = new ArrayList<JSONObject>(), hot = new ArrayList<JSONObject>();
			for (JSONObject t : Content.threads(s, null, "digest")) {
				if (sections.isEmpty() || sections.contains(t.getString("sectionId"))) {
					List<String> imgs = Content.strings(t, "imgs");
					JSONObject o = Reply.obj("articleId", t.getString("articleId"), "title", t.getString("title"),
							"imgUrl", imgs.isEmpty() ? "" : s.url(imgs.get(0)), "adType", "0", "adUrl", "", "pageViews", t.getIntValue("pageViews"), "date", t.getString("date"));
					l.add(o);
					if (!imgs.isEmpty()) {
						hot.add((JSONObject) o.clone());
					}
				}
			}
			for (JSONObject v : sections.isEmpty() ? s.list("videos") : new ArrayList<JSONObject>()) {
				if ("1".equals(v.getString("isPerfect"))) {
					l.add(Reply.obj("articleId", v.getString("vid"), "title", v.getString("title"), "imgUrl", s.url(v.getString("pic_src")),
							"adType", "5", "adUrl", "", "pageViews", 0, "date", v.getString("pubdate")));
				}
			}
			l.sort(Content.newest("date", "articleId"));
			hot.sort((a, b) -> b.getIntValue("pageViews") - a.getIntValue("pageViews"));
			return Reply.ok(Reply.obj("hotTopicArr", Reply.page(hot, 0, 3), "articleArr", Reply.page(l, q.num("start", 0), q.num("len", 20))));
		}
	}

	/** 帖子的图集：主题与回复里的图，每张带所在楼的文字 */
	static Reply groupPicture(Req q, Store s) {
		synchronized (s) {
			JSONObject t = s.find("threads", "articleId", q.get("tid", ""));
			if (t == null) {
				return Reply.fail("帖子不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String i : Content.strings(t, "imgs")) {
				l.add(Reply.obj("title", t.getString("title"), "content", t.getString("content"), "imgUrl", s.url(i), "locationArr", new ArrayList<Object>()));
			}
			for (JSONObject r : Content.repliesOf(s, t.getString("articleId"))) {
				for (String i : Content.strings(r, "imgs")) {
					l.add(Reply.obj("title", t.getString("title"), "content", r.getString("content"), "imgUrl", s.url(i), "locationArr", new ArrayList<Object>()));
				}
			}
			return Reply.ok(Reply.obj("imgArr", l));
		}
	}

	/** 活动里发过言的人数 */
	static int members(Store s, JSONObject ev) {
		Set<Long> m = new LinkedHashSet<Long>();
		for (JSONObject t : s.list("threads")) {
			if (ev.getString("aId").equals(t.getString("aid"))) {
				m.add(t.getLongValue("authorId"));
			}
		}
		if (ev.containsKey("tid")) {
			for (JSONObject r : Content.repliesOf(s, ev.getString("tid"))) {
				m.add(r.getLongValue("uid"));
			}
		}
		return m.size();
	}

	/** ForumEvent：date 是离结束还有几天 */
	static JSONObject event(Store s, JSONObject ev) {
		int days = 0;
		try {
			long end = new SimpleDateFormat("yyyy-MM-dd").parse(ev.getString("end")).getTime();
			days = (int) Math.max(0, (end - System.currentTimeMillis()) / 86400000L);
		} catch (Exception e) {
			// 没有结束日期
		}
		return Reply.obj("aId", ev.getString("aId"), "aType", ev.getString("aType"), "title", ev.getString("title"),
				"imgUrl", s.url(ev.getString("imgUrl")), "memberNum", n(members(s, ev)), "date", days);
	}

	/** 活动列表：topModel 是参加人数最多的一个，otherArray 是全部（分页） */
	static Reply eventList(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> all = new ArrayList<JSONObject>();
			for (JSONObject ev : s.list("events")) {
				all.add(event(s, ev));
			}
			List<JSONObject> top = new ArrayList<JSONObject>();
			for (JSONObject ev : s.list("events")) {
				top.add(event(s, ev));
			}
			top.sort((a, b) -> b.getIntValue("memberNum") - a.getIntValue("memberNum"));
			return Reply.ok(Reply.obj("topModel", Reply.page(top, 0, 1), "otherArray", Reply.page(all, q.num("start", 0), q.num("len", 20))));
		}
	}

	/** 有版块的活动：topModel 是活动本身，otherArray 是参加活动的帖子（status 同 extend） */
	static Reply eventPosts(Req q, Store s) {
		synchronized (s) {
			JSONObject ev = s.find("events", "aId", q.get("aId", ""));
			if (ev == null) {
				return Reply.fail("活动不存在");
			}
			JSONObject b = s.find("boards", "sectionId", ev.getString("sectionId"));
			JSONObject theme = Reply.obj("actid", ev.getString("aId"), "tipId", ev.getString("tipId"), "sectionId", ev.getString("sectionId"),
					"sectionName", b == null ? "" : b.getString("sectionTitle"), "content", ev.getString("content"), "imgUrl", s.url(ev.getString("imgUrl")));
			List<JSONObject> items = new ArrayList<JSONObject>();
			for (JSONObject t : Content.threads(s, null, q.get("status", "post"))) {
				if (ev.getString("aId").equals(t.getString("aid"))) {
					items.add(t);
				}
			}
			List<JSONObject> page = new ArrayList<JSONObject>();
			for (JSONObject t : Reply.page(items, q.num("start", 0), q.num("len", 20))) {
				page.add(Content.threadItem(s, t));
			}
			List<JSONObject> top = new ArrayList<JSONObject>();
			top.add(theme);
			return Reply.ok(Reply.obj("topModel", top, "otherArray", page));
		}
	}

	/** 没有版块的活动（HTML）：说明与它那个帖子里的回复，图宽 myWidth */
	static Reply eventPage(Req q, Store s) {
		synchronized (s) {
			JSONObject ev = s.find("events", "aId", q.get("aId", ""));
			if (ev == null) {
				return Reply.html(Content.page("活动不存在", 1, 0, "<p>活动不存在</p>"));
			}
			StringBuilder b = new StringBuilder("<h3>").append(Content.esc(ev.getString("title"))).append("</h3>")
					.append("<img src=\"").append(s.url(ev.getString("imgUrl"))).append("\"><p>").append(Content.esc(ev.getString("content")))
					.append("</p><div class=\"info\">截止 ").append(ev.getString("end")).append(" · ").append(members(s, ev)).append(" 人参加</div>");
			if (ev.containsKey("tid")) {
				// 参加：回它那个帖子（ForumPostsEventsNoForumActivity 把 http://reply=tid&fid=.. 交给回帖页）
				b.append("<p><a href=\"http://reply=").append(ev.getString("tid")).append("&fid=").append(ev.getString("sectionId")).append("\">我要参加</a></p>");
				List<JSONObject> replies = Content.repliesOf(s, ev.getString("tid"));
				for (int i = 0; i < replies.size(); i++) {
					JSONObject r = replies.get(i);
					floor(b, s, "p" + r.getString("pid"), i + 2, r.getLongValue("uid"), r.getString("date"), r.getString("content"), Content.strings(r, "imgs"),
							ev.getString("tid"), ev.getString("sectionId"));
				}
			}
			return Reply.html(Content.page(ev.getString("title"), 1, q.num("myWidth", 0), b.toString()));
		}
	}

	/** 头条文章列表：classId 的文章，新的在前 */
	static Reply articleList(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject a : s.list("articles")) {
				if (a.getString("classId").equals(q.get("classId", ""))) {
					l.add(Reply.obj("articleId", a.getString("articleId"), "title", a.getString("title"), "summary", a.getString("summary"),
							"imgUrl", s.url(a.getString("imgUrl")), "date", a.getString("date"), "adType", "1",
							"articleUrl", s.base + "api?action=articledetail&param=articleId=" + a.getString("articleId")));
				}
			}
			l.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
			return Reply.ok(Reply.obj("infoArr", Reply.page(l, q.num("start", 0), q.num("len", 20))));
		}
	}

	/** 文章页（HTML），字号 fontSize */
	static Reply articleDetail(Req q, Store s) {
		synchronized (s) {
			JSONObject a = s.find("articles", "articleId", q.get("articleId", ""));
			if (a == null) {
				return Reply.html(Content.page("文章不存在", q.num("fontSize", 1), 0, "<p>文章不存在</p>"));
			}
			String body = "<h3>" + Content.esc(a.getString("title")) + "</h3><div class=\"info\">" + a.getString("date") + "</div>"
					+ "<img src=\"" + s.url(a.getString("imgUrl")) + "\"><p>" + Content.esc(a.getString("content")) + "</p>"
					// 收藏与分享读的两个节点（ForumArticleDetailActivity.parseHtml）
					+ "<div id=\"getCache\" data-subcontent=\"" + Content.esc(a.getString("summary")) + "\" data-imgurl=\"" + s.url(a.getString("imgUrl")) + "\"></div>"
					+ "<div id=\"getShare\" data-sharetitle=\"" + Content.esc(a.getString("title")) + "\"></div>";
			return Reply.html(Content.page(a.getString("title"), q.num("fontSize", 1), 0, body));
		}
	}

	/** 图集列表：board_id 是图集分类 */
	static Reply pictureList(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject g : s.list("galleries")) {
				if (g.getString("menu").equals(q.get("board_id", ""))) {
					List<JSONObject> imgs = new ArrayList<JSONObject>();
					for (Object p : g.getJSONArray("pics")) {
						imgs.add(Reply.obj("feedid", g.getIntValue("board_id"), "imgsrc", s.url(((JSONObject) p).getString("imgsrc"))));
					}
					l.add(Reply.obj("board_id", g.getIntValue("board_id"), "imgNum", imgs.size(), "title", g.getString("title"),
							"description", g.getString("description"), "imgUrl", imgs));
				}
			}
			return Reply.ok(Reply.obj("imgArr", Reply.page(l, q.num("start", 0), q.num("len", 20))));
		}
	}

	/** 一个图集的图：board_id 是图集 */
	static Reply pictureDetail(Req q, Store s) {
		synchronized (s) {
			JSONObject g = s.find("galleries", "board_id", q.get("board_id", ""));
			if (g == null) {
				return Reply.fail("图集不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object o : g.getJSONArray("pics")) {
				JSONObject p = (JSONObject) o;
				l.add(Reply.obj("title", g.getString("title"), "content", p.getString("content"), "imgUrl", s.url(p.getString("imgsrc")),
						"locationArr", new ArrayList<Object>()));
			}
			return Reply.ok(Reply.obj("imgArr", l));
		}
	}

	/** ForumVideo：视频地址是服务器上的 video{vid}.mp4 */
	static JSONObject videoOf(Store s, JSONObject v) {
		String vid = v.getString("vid");
		return Reply.obj("vid", vid, "title", v.getString("title"), "digest", v.getString("digest"), "pic_src", s.url(v.getString("pic_src")),
				"pubdate", v.getString("pubdate"), "videoUrl", s.url("video" + vid + ".mp4"),
				"shareUrl", s.base + "api?action=video&param=videoId=" + vid);
	}

	static Reply video(Req q, Store s) {
		synchronized (s) {
			JSONObject v = s.find("videos", "vid", q.get("videoId", ""));
			return v == null ? Reply.fail("视频不存在") : Reply.ok(videoOf(s, v));
		}
	}

	/** Video：title, imgUrl, tvAddress（播放地址），新的在前 */
	static Reply videoList(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject v : s.list("videos")) {
				JSONObject o = videoOf(s, v);
				l.add(0, Reply.obj("title", o.getString("title"), "imgUrl", o.getString("pic_src"), "tvAddress", o.getString("videoUrl")));
			}
			return Reply.ok(Reply.page(l, q.num("start", 0), q.num("len", 20)));
		}
	}
}

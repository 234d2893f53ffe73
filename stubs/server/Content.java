package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 后台替身（stand-in backend）：版块、帖子、圈子、分享共用的数据操作（ForumApi、CircleApi、SquareApi 用）。 <br>
 * 数据仍在 Store 的列表里：boards, threads, replies, circles, shares, lauds, shareComments ...；
 * data.json 里以 + 开头的键在启动时并到同名列表（+users 并到用户）。
 */
public class Content {

	/** 启动时调用一次：把 "+名字" 的列表并进 "名字" */
	static void merge(Store s) {
		synchronized (s) {
			for (String key : new ArrayList<String>(s.lists.keySet())) {
				if (!key.startsWith("+")) {
					continue;
				}
				List<JSONObject> more = s.lists.remove(key);
				if (key.equals("+users")) {
					for (JSONObject o : more) {
						Store.User u = o.toJavaObject(Store.User.class);
						s.users.put(u.userId, u);
					}
				} else {
					s.list(key.substring(1)).addAll(more);
				}
			}
		}
	}

	static String n(Object o) {
		return String.valueOf(o);
	}

	/** 字符串数组字段（没有时为空） */
	static List<String> strings(JSONObject o, String key) {
		List<String> l = new ArrayList<String>();
		JSONArray a = o.getJSONArray(key);
		if (a != null) {
			for (Object x : a) {
				l.add(n(x));
			}
		}
		return l;
	}

	/** 新的在前：先比 date 字段，同一分钟的再比 id（id 递增） */
	static Comparator<JSONObject> newest(final String dateKey, final String idKey) {
		return (a, b) -> {
			int c = b.getString(dateKey).compareTo(a.getString(dateKey));
			return c != 0 ? c : Long.compare(b.getLongValue(idKey), a.getLongValue(idKey));
		};
	}

	/** 上传的文件按字段名（data0, data1 ...）的顺序存下，返回文件名 */
	static List<String> saveFiles(Req q, Store s, String prefix) {
		List<String> keys = new ArrayList<String>(q.files.keySet());
		keys.sort(Comparator.comparingInt(String::length).thenComparing(Comparator.naturalOrder()));
		List<String> names = new ArrayList<String>();
		for (String k : keys) {
			byte[] b = q.files.get(k);
			if (b != null && b.length > 0) {
				names.add(s.saveFile(prefix, b));
			}
		}
		return names;
	}

	static String esc(String t) {
		return t == null ? "" : t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** 一页 HTML：字号 fontSize 是应用的设置（0 小，1 中，其余大），图片宽 width（<= 0 时 100%） */
	static String page(String title, int fontSize, int width, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + esc(title) + "</title><style>body{font-size:" + (fontSize == 0 ? "small" : fontSize == 1 ? "medium" : "large") + ";margin:8px}"
				+ "img{width:" + (width > 0 ? width + "px" : "100%") + ";display:block;margin:4px 0}.floor{border-bottom:1px solid #ccc;padding:6px 0}"
				+ ".info{color:#666;font-size:0.8em}</style></head><body>" + body + "</body></html>";
	}

	// ---- 帖子 ----

	/** 帖子最后一次有人发言的时间（主题或最新的回复） */
	static String lastActive(Store s, JSONObject t) {
		String last = t.getString("date");
		for (JSONObject r : s.list("replies")) {
			if (t.getString("articleId").equals(r.getString("tid")) && r.getString("date").compareTo(last) > 0) {
				last = r.getString("date");
			}
		}
		return last;
	}

	static List<JSONObject> repliesOf(Store s, String tid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : s.list("replies")) {
			if (tid.equals(r.getString("tid"))) {
				l.add(r);
			}
		}
		return l;
	}

	/**
	 * 排序后的主题：extend = thread 按发帖时间，digest 只要精华，其余（post）按最新回复。 <br>
	 * fid 为空时是全部版块。
	 */
	static List<JSONObject> threads(Store s, String fid, String extend) {
		final List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject t : s.list("threads")) {
			if ((fid == null || fid.equals(t.getString("sectionId"))) && (!"digest".equals(extend) || "1".equals(t.getString("isPerfect")))) {
				l.add(t);
			}
		}
		if ("thread".equals(extend) || "digest".equals(extend)) {
			l.sort(newest("date", "articleId"));
		} else {
			final Map<JSONObject, String> last = new java.util.IdentityHashMap<JSONObject, String>();
			for (JSONObject t : l) {
				last.put(t, lastActive(s, t));
			}
			l.sort((a, b) -> {
				int c = last.get(b).compareTo(last.get(a));
				return c != 0 ? c : Long.compare(b.getLongValue("articleId"), a.getLongValue("articleId"));
			});
		}
		return l;
	}

	/** ForumGroupOthersItems：列表里的一个主题；imgUrl 是 [{imgsrc}] */
	static JSONObject threadItem(Store s, JSONObject t) {
		Store.User a = s.user(t.getLongValue("authorId"));
		List<JSONObject> imgs = new ArrayList<JSONObject>();
		for (String i : strings(t, "imgs")) {
			imgs.add(Reply.obj("imgsrc", s.url(i)));
		}
		String text = t.getString("content");
		return Reply.obj("articleId", t.getString("articleId"), "sectionId", t.getString("sectionId"), "title", t.getString("title"),
				"subContent", text.length() > 60 ? text.substring(0, 60) : text, "author", a == null ? "" : a.userName,
				"userId", n(t.getLongValue("authorId")), "headImg", a == null ? "" : s.url(a.headImg), "time", t.getString("date"),
				"isPerfect", "1".equals(t.getString("isPerfect")) ? "1" : "0", "pageViews", n(t.getIntValue("pageViews")),
				"replyCounts", n(t.getIntValue("replyCounts")), "picTotal", n(imgs.size()), "imgUrl", imgs);
	}

	/** 列表的 content：articleCounts（帖子数，含回复）、topicCounts（主题数）、articleArr（分页） */
	static JSONObject threadPage(Store s, String fid, List<JSONObject> sorted, int start, int len) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject t : Reply.page(sorted, start, len)) {
			items.add(threadItem(s, t));
		}
		int[] c = counts(s, fid);
		return Reply.obj("topicCounts", n(c[0]), "articleCounts", n(c[0] + c[1]), "articleArr", items);
	}

	/** 版块（fid 为空时全部）的 {主题数, 回复数, 今日发言数} */
	static int[] counts(Store s, String fid) {
		int[] c = new int[3];
		String today = s.now().substring(0, 10);
		for (JSONObject t : s.list("threads")) {
			if (fid == null || fid.equals(t.getString("sectionId"))) {
				c[0]++;
				c[2] += t.getString("date").startsWith(today) ? 1 : 0;
				for (JSONObject r : repliesOf(s, t.getString("articleId"))) {
					c[1]++;
					c[2] += r.getString("date").startsWith(today) ? 1 : 0;
				}
			}
		}
		return c;
	}

	// ---- 圈子与分享 ----

	static JSONObject circle(Store s, String id) {
		return s.find("circles", "circleID", id);
	}

	static boolean isBrand(JSONObject c) {
		return "brand".equals(c.getString("kind"));
	}

	/** circle.Circle：circleName, circleListID, circleId */
	static JSONObject circleRef(JSONObject c) {
		String id = c.getString("circleID");
		return Reply.obj("circleName", c.getString("circleTitle"), "circleListID", id, "circleId", id);
	}

	static List<JSONObject> sharesIn(Store s, String cid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject sh : s.list("shares")) {
			if (strings(sh, "circleIds").contains(cid)) {
				l.add(sh);
			}
		}
		return l;
	}

	/** 圈子的热度：分享数 + 关注人数 */
	static int heat(Store s, JSONObject c) {
		int n = sharesIn(s, c.getString("circleID")).size();
		for (Store.User u : s.users.values()) {
			n += u.circles.contains(c.getString("circleID")) ? 1 : 0;
		}
		return n;
	}

	/** 这条分享的赞；day 不为空时只算那一天的 */
	static int lauds(Store s, String shareId, String day) {
		int n = 0;
		for (JSONObject l : s.list("lauds")) {
			if (shareId.equals(l.getString("shareId")) && (day == null || l.getString("date").startsWith(day))) {
				n++;
			}
		}
		return n;
	}

	/** circle.CircleItem：在 PeopleApi.shareItem 之上补上每张图的标签（tips）和圈子的 circleListID */
	static JSONObject shareItem(Store s, JSONObject sh, long viewer) {
		JSONObject it = PeopleApi.shareItem(s, sh, viewer);
		JSONArray tips = sh.getJSONArray("tips");
		List<?> pics = (List<?>) it.get("contentPicArray");
		for (int i = 0; tips != null && i < pics.size() && i < tips.size(); i++) {
			((JSONObject) pics.get(i)).put("tipArray", tips.get(i));
		}
		for (Object c : (List<?>) it.get("circleArray")) {
			JSONObject o = (JSONObject) c;
			o.put("circleListID", o.getString("circleId"));
		}
		return it;
	}

	static List<JSONObject> shareItems(Store s, List<JSONObject> shares, long viewer) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject sh : shares) {
			l.add(shareItem(s, sh, viewer));
		}
		return l;
	}

	static String firstPic(Store s, JSONObject sh) {
		List<String> imgs = strings(sh, "imgUrl");
		return imgs.isEmpty() ? "" : s.url(imgs.get(0));
	}
}

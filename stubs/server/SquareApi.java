/*
 * Builds the square responses purely from Store data, each handler holding the store lock while it
 * reads. "Today" is the latest date found in lauds, and shares and users are ranked by laud counts
 * from Content and PeopleApi. New members come from users ordered by creation time, each
 * contributing their newest share. Brands are grouped by the upper-cased first letter in a
 * TreeMap, so keys come out sorted and names not starting with A to Z are dropped.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 后台替身（stand-in backend）：广场——热门标签（圈子）、达人、今日最赞、新成员、热门品牌，都由数据算出。 <br>
 * “今日”是最近一个有人点赞的日子（有人今天点过赞时就是今天）。
 */
public class SquareApi {

	static void register(BackendServer.Routes r) {
		r.add("homepage_hot_square", SquareApi::square);
		r.add("hot_label", SquareApi::hotLabels);
		r.add("super_circle", SquareApi::superCircles);
		r.add("today_nice", "getTodayNice", (q, s) -> circleModel(s, true));
		r.add("new_member", "getNewMember", (q, s) -> circleModel(s, false));
		r.add("brand_info", SquareApi::brandInfo);
	}

	static String n(Object o) {
		return String.valueOf(o);
	}

	/** 最近一个有人点赞的日子 yyyy-MM-dd */
	static String niceDay(Store s) {
		String day = "";
		for (JSONObject l : s.list("lauds")) {
			String d = l.getString("date").substring(0, 10);
			day = d.compareTo(day) > 0 ? d : day;
		}
		return day;
	}

	/** 那一天得赞最多的分享 */
	static List<JSONObject> todayNice(Store s) {
		final String day = niceDay(s);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject sh : s.list("shares")) {
			if (Content.lauds(s, sh.getString("sharedDetailID"), day) > 0) {
				l.add(sh);
			}
		}
		l.sort((a, b) -> Content.lauds(s, b.getString("sharedDetailID"), day) - Content.lauds(s, a.getString("sharedDetailID"), day));
		return l;
	}

	/** 最新注册、发过分享的人，各取最新的一条分享 */
	static List<JSONObject> newMembers(Store s) {
		List<Store.User> users = new ArrayList<Store.User>(s.users.values());
		users.sort((a, b) -> b.created.compareTo(a.created));
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (Store.User u : users) {
			List<JSONObject> mine = PeopleApi.sharesOf(s, u.userId);
			if (!mine.isEmpty()) {
				mine.sort(Content.newest("date", "sharedDetailID"));
				l.add(mine.get(0));
			}
		}
		return Reply.page(l, 0, 20);
	}

	/** 今日最赞或新成员的分享（CircleItem） */
	static Reply circleModel(Store s, boolean nice) {
		synchronized (s) {
			return Reply.ok(Reply.obj("circleModel", Content.shareItems(s, nice ? todayNice(s) : newMembers(s), 0)));
		}
	}

	/** 得赞最多、发过分享的人 */
	static List<Store.User> stars(Store s) {
		List<Store.User> l = new ArrayList<Store.User>();
		for (Store.User u : s.users.values()) {
			if (!PeopleApi.sharesOf(s, u.userId).isEmpty()) {
				l.add(u);
			}
		}
		l.sort((a, b) -> PeopleApi.laudsOn(s, b.userId) - PeopleApi.laudsOn(s, a.userId));
		return l;
	}

	/** 广场首页：横幅、热门标签、达人（每个标签得赞最多的人）、今日最赞、新成员、热门品牌 */
	static Reply square(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> top = new ArrayList<JSONObject>();
			for (JSONObject b : s.list("squareBanners")) {
				top.add(Reply.obj("type", b.getString("type"), "detail", b.getString("detail"), "imgUrl", s.url(b.getString("imgUrl")),
						"statue", b.getString("statue")));
			}
			List<JSONObject> labels = new ArrayList<JSONObject>();
			for (JSONObject c : Reply.page(CircleApi.hot(s, false), 0, 8)) {
				labels.add(Reply.obj("tipID", c.getString("circleID"), "tipName", c.getString("circleTitle")));
			}
			List<JSONObject> supers = new ArrayList<JSONObject>();
			for (JSONObject t : s.list("tags")) {
				List<Store.User> us = CircleApi.usersTagged(s, t.getString("tipID"));
				if (!us.isEmpty()) {
					supers.add(Reply.obj("tipID", t.getString("tipID"), "tipName", t.getString("tipTitle"), "userID", n(us.get(0).userId),
							"userImgUrl", s.url(us.get(0).headImg)));
				}
			}
			String day = niceDay(s);
			List<JSONObject> nice = new ArrayList<JSONObject>();
			for (JSONObject sh : Reply.page(todayNice(s), 0, 6)) {
				nice.add(Reply.obj("num", n(Content.lauds(s, sh.getString("sharedDetailID"), day)), "shareDetailID", sh.getString("sharedDetailID"),
						"imgUrl", Content.firstPic(s, sh)));
			}
			List<JSONObject> members = new ArrayList<JSONObject>();
			for (JSONObject sh : Reply.page(newMembers(s), 0, 6)) {
				members.add(Reply.obj("shareDetailID", sh.getString("sharedDetailID"), "name", s.user(sh.getLongValue("userID")).userName,
						"imgUrl", Content.firstPic(s, sh)));
			}
			List<JSONObject> brands = new ArrayList<JSONObject>();
			for (JSONObject c : Reply.page(CircleApi.hot(s, true), 0, 6)) {
				brands.add(Reply.obj("brandID", c.getString("circleID"), "brandName", c.getString("circleTitle"),
						"brandImg", s.url("brand" + c.getString("circleID") + ".png")));
			}
			return Reply.ok(Reply.obj("topArray", top, "hotTipArray", labels, "superCircleArray", Reply.page(supers, 0, 6),
					"todayNiceArray", nice, "memberNewArray", members, "hotBrandArray", brands));
		}
	}

	/** 热门标签：HotLabel（tipID = 圈子 id, tipTitle） */
	static Reply hotLabels(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : CircleApi.hot(s, false)) {
				l.add(Reply.obj("tipID", c.getString("circleID"), "tipTitle", c.getString("circleTitle")));
			}
			return Reply.ok(Reply.obj("hotTipArray", l));
		}
	}

	/** 达人：SuperCircle（userID, userImg, name, sharedNum, niceNum, sharedDetailID 最新分享, tipArray 他的标签） */
	static Reply superCircles(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Store.User u : stars(s)) {
				List<JSONObject> mine = PeopleApi.sharesOf(s, u.userId);
				mine.sort(Content.newest("date", "sharedDetailID"));
				l.add(Reply.obj("userID", n(u.userId), "userImg", s.url(u.headImg), "name", u.userName, "sharedNum", n(mine.size()),
						"niceNum", n(PeopleApi.laudsOn(s, u.userId)), "sharedDetailID", mine.get(0).getString("sharedDetailID"),
						"tipArray", PeopleApi.tags(s, u)));
			}
			return Reply.ok(l);
		}
	}

	/** 品牌的首字母：数据里的 initial，没有时取名字的第一个字母 */
	static String initial(JSONObject c) {
		String i = c.getString("initial");
		if (i == null || i.isEmpty()) {
			i = c.getString("circleTitle").substring(0, 1);
		}
		i = i.toUpperCase();
		return i.charAt(0) >= 'A' && i.charAt(0) <= 'Z' ? i.substring(0, 1) : "#";
	}

	/** 品牌按首字母分组：content 的键 A..Z，每组 HotBrand（tipID = 圈子 id, tipName），组内按名字排 */
	static Reply brandInfo(Req q, Store s) {
		synchronized (s) {
			Map<String, List<JSONObject>> m = new TreeMap<String, List<JSONObject>>();
			for (JSONObject c : s.list("circles")) {
				if (Content.isBrand(c) && !"#".equals(initial(c))) {
					m.computeIfAbsent(initial(c), k -> new ArrayList<JSONObject>())
							.add(Reply.obj("tipID", c.getString("circleID"), "tipName", c.getString("circleTitle")));
				}
			}
			JSONObject content = new JSONObject(true);
			for (Map.Entry<String, List<JSONObject>> e : m.entrySet()) {
				e.getValue().sort((a, b) -> a.getString("tipName").compareTo(b.getString("tipName")));
				content.put(e.getKey(), e.getValue());
			}
			return Reply.ok(content);
		}
	}
}

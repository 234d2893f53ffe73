package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 后台替身（stand-in backend）：人——个人资料与个人中心、头像背景简介、标签、关注与粉丝、
 * 我的帖子与动态、收藏、找人、通讯录、黑名单列表。 <br>
 * 列表都按 start/len 从数据里分页；uid 是请求者（签名的那个），被看的人在 param 里。
 */
public class PeopleApi {

	static void register(BackendServer.Routes r) {
		r.add("userinfo", PeopleApi::personalInfo);
		r.add("usercenterdetail", "userCenterDetail", PeopleApi::centerDetail);
		r.add("update_head", "headImg", (q, s) -> upload(q, s, true));
		r.add("update_background", "myBackground", (q, s) -> upload(q, s, false));
		r.add("updateintroduction", "myIntroduction", PeopleApi::introduction);
		r.add("taglist", "myTags", PeopleApi::tagList);
		r.add("addtag", "addTag", PeopleApi::addTag);
		r.add("deltag", "delTag", PeopleApi::delTag);
		r.add("addfollowing", "addFollowing", PeopleApi::follow);
		r.add("delfollowing", "delFollowing", PeopleApi::unfollow);
		r.add("isfollowing", PeopleApi::isFollowing);
		r.add("getfollowinglist", (q, s) -> fansList(q, s, true));
		r.add("getfollowerlist", (q, s) -> fansList(q, s, false));
		r.add("myfollowers", "myFollowers", PeopleApi::newFollowers);
		r.add("mythreads", (q, s) -> dynamics(q, s, false));
		r.add("owndynamic", (q, s) -> dynamics(q, s, true));
		r.add("mycenterlist", "myCenterList", PeopleApi::centerList);
		r.add("mycircle", "myCircle", PeopleApi::myCircles);
		r.add("sync_phone_book", "getMyTelphones", PeopleApi::phoneBook);
		r.add("findusername", "findUserName", (q, s) -> findUser(q, s, true));
		r.add("findlikeusername", "findLikeUserName", (q, s) -> findUser(q, s, false));
		r.add("getfavoritethreads", PeopleApi::favorites);
		r.add("addfavoritethread", PeopleApi::addFavorite);
		r.add("delfavoritethreads", PeopleApi::delFavorite);
		r.add("banuserlist", "banUserList", PeopleApi::banList);
	}

	static String n(Object o) {
		return String.valueOf(o);
	}

	/** 被看的人：param 里的 uid 或 followerUid，没有时为请求者 */
	static Store.User target(Req q, Store s, String key) {
		long id = q.id(key);
		return s.user(id != 0 ? id : q.uid());
	}

	static List<JSONObject> sharesOf(Store s, long uid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list("shares")) {
			if (o.getLongValue("userID") == uid) {
				l.add(o);
			}
		}
		Collections.reverse(l);
		return l;
	}

	static int laudsOn(Store s, long uid) {
		int n = 0;
		for (JSONObject o : s.list("lauds")) {
			JSONObject sh = s.find("shares", "sharedDetailID", o.getString("shareId"));
			if (sh != null && sh.getLongValue("userID") == uid) {
				n++;
			}
		}
		return n;
	}

	/** HotLabel：tipID, tipTitle */
	static List<JSONObject> tags(Store s, Store.User u) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String id : u.tags) {
			JSONObject t = s.find("tags", "tipID", id);
			if (t != null) {
				l.add(Reply.obj("tipID", id, "tipTitle", t.getString("tipTitle")));
			}
		}
		return l;
	}

	/** circle.CircleItem：一条分享，按看的人算 isLaud / isFollowing */
	static JSONObject shareItem(Store s, JSONObject sh, long viewer) {
		String id = sh.getString("sharedDetailID");
		Store.User u = s.user(sh.getLongValue("userID"));
		List<JSONObject> pics = new ArrayList<JSONObject>();
		for (Object img : sh.getJSONArray("imgUrl")) {
			pics.add(Reply.obj("imgUrl", s.url(n(img)), "tipArray", new JSONArray()));
		}
		List<JSONObject> circles = new ArrayList<JSONObject>();
		for (Object cid : sh.getJSONArray("circleIds")) {
			JSONObject c = s.find("circles", "circleID", n(cid));
			if (c != null) {
				circles.add(Reply.obj("circleId", c.getString("circleID"), "circleName", c.getString("circleTitle")));
			}
		}
		List<JSONObject> niced = new ArrayList<JSONObject>();
		boolean lauded = false;
		for (JSONObject l : s.list("lauds")) {
			if (id.equals(l.getString("shareId"))) {
				Store.User x = s.user(l.getLongValue("uid"));
				niced.add(Reply.obj("userId", n(x.userId), "userImg", s.url(x.headImg)));
				lauded |= x.userId == viewer;
			}
		}
		int comments = 0;
		for (JSONObject c : s.list("shareComments")) {
			if (id.equals(c.getString("shareId"))) {
				comments++;
			}
		}
		return Reply.obj("circleDetailID", id, "userID", n(u.userId), "userName", u.userName, "userImgUrl", s.url(u.headImg),
				"contentText", sh.getString("contentText"), "date", Store.secs(sh.getString("date")), "location", sh.getString("location"),
				"contentPicArray", pics, "circleArray", circles, "nicedMemberArray", niced, "niceNum", n(niced.size()),
				"commentNum", n(comments), "isLaud", lauded ? "1" : "0", "isFollowing", s.isFollowing(viewer, u.userId) ? "1" : "0",
				"status", "1");
	}

	/** PersonalInfo：userName, headImg, isVip, level, points, prestige */
	static Reply personalInfo(Req q, Store s) {
		synchronized (s) {
			Store.User u = target(q, s, "uid");
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			return Reply.ok(Reply.obj("userName", u.userName, "headImg", s.url(u.headImg), "isVip", u.isVip,
					"level", n(u.level), "points", n(u.points), "prestige", n(u.prestige)));
		}
	}

	/** 个人中心：userInfo（CenterUserInfo）与 shareArray（Center，modelType 1 = circleModel） */
	static Reply centerDetail(Req q, Store s) {
		synchronized (s) {
			Store.User u = target(q, s, "uid");
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			long me = q.uid();
			String status = me == u.userId ? "" : s.isFollowing(me, u.userId) ? "1" : "0";
			JSONObject info = Reply.obj("userName", u.userName, "headImg", s.url(u.headImg), "background", s.url(u.background),
					"fansNum", n(s.followersOf(u.userId).size()), "friendsNum", n(s.followingOf(u.userId).size()),
					"status", status, "tipArray", tags(s, u));
			List<JSONObject> shares = new ArrayList<JSONObject>();
			for (JSONObject sh : Reply.page(sharesOf(s, u.userId), q.num("start", 0), q.num("len", 10))) {
				shares.add(Reply.obj("modelType", "1", "circleModel", Content.shareItem(s, sh, me)));
			}
			return Reply.ok(Reply.obj("userInfo", info, "shareArray", shares));
		}
	}

	/** 上传头像或背景：第一个文件存下来，回 headImg 地址 */
	static Reply upload(Req q, Store s, boolean head) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			byte[] data = q.firstFile();
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			if (data == null || data.length == 0) {
				return Reply.fail("没有收到图片");
			}
			String name = s.saveFile(head ? "head" : "bg", data);
			if (head) {
				u.headImg = name;
			} else {
				u.background = name;
			}
			return Reply.ok(Reply.obj(head ? "headImg" : "background", s.url(name)));
		}
	}

	static Reply introduction(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			u.introduction = q.get("content", "");
			return Reply.ok(AccountApi.user(s, u));
		}
	}

	/** havedTipArray：他的标签；addedTipArray：自己还可以加的标签名 */
	static Reply tagList(Req q, Store s) {
		synchronized (s) {
			Store.User u = target(q, s, "uid");
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			List<String> more = new ArrayList<String>();
			for (JSONObject t : s.list("tags")) {
				if (!u.tags.contains(t.getString("tipID"))) {
					more.add(t.getString("tipTitle"));
				}
			}
			return Reply.ok(Reply.obj("havedTipArray", tags(s, u), "addedTipArray", more));
		}
	}

	/** 按名字加标签，没有这个标签就新建一个 */
	static Reply addTag(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			String title = q.get("tag", "").trim();
			if (u == null || title.isEmpty()) {
				return Reply.fail("标签不能为空");
			}
			JSONObject t = s.find("tags", "tipTitle", title);
			if (t == null) {
				t = Reply.obj("tipID", n(s.newId()), "tipTitle", title);
				s.list("tags").add(t);
			}
			if (u.tags.contains(t.getString("tipID"))) {
				return Reply.fail("已经有这个标签了");
			}
			u.tags.add(t.getString("tipID"));
			return Reply.success();
		}
	}

	static Reply delTag(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null || !u.tags.remove(q.get("tagId", ""))) {
				return Reply.fail("没有这个标签");
			}
			return Reply.success();
		}
	}

	static Reply follow(Req q, Store s) {
		synchronized (s) {
			long me = q.uid(), other = q.id("otherUid");
			if (s.user(me) == null || s.user(other) == null || me == other) {
				return Reply.fail("不能关注");
			}
			if (s.isFollowing(me, other)) {
				return Reply.fail("已经关注了");
			}
			s.follow(me, other);
			return Reply.ok("关注成功", Reply.obj("isSuccess", "1"));
		}
	}

	static Reply unfollow(Req q, Store s) {
		synchronized (s) {
			if (!s.unfollow(q.uid(), q.id("otherUid"))) {
				return Reply.fail("还没有关注");
			}
			return Reply.ok("已取消关注", Reply.obj("isSuccess", "1"));
		}
	}

	static Reply isFollowing(Req q, Store s) {
		return Reply.ok(Reply.obj("hasFollow", s.isFollowing(q.id("uid"), q.id("otherUid")) ? "1" : "0"));
	}

	/** Fans：userId, userName, headUrl, hasFollow（请求者是否关注他） */
	static Reply fansList(Req q, Store s, boolean following) {
		synchronized (s) {
			Store.User u = target(q, s, "followerUid");
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			long me = q.id("uid");
			List<Long> ids = following ? s.followingOf(u.userId) : s.followersOf(u.userId);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Long id : Reply.page(ids, q.num("start", 0), q.num("len", 20))) {
				Store.User x = s.user(id);
				l.add(Reply.obj("userId", n(x.userId), "userName", x.userName, "headUrl", s.url(x.headImg),
						"hasFollow", s.isFollowing(me, x.userId) ? "1" : "0"));
			}
			return Reply.ok(Reply.obj("attentionArr", l));
		}
	}

	/** NewsFollower：关注我的人，新的在前（uid, userName, userPic, date） */
	static Reply newFollowers(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Map.Entry<Long, Map<Long, String>> e : s.follows.entrySet()) {
				String date = e.getValue().get(me);
				Store.User x = s.user(e.getKey());
				if (date != null && x != null) {
					l.add(Reply.obj("uid", n(x.userId), "userName", x.userName, "userPic", s.url(x.headImg), "date", Store.secs(date)));
				}
			}
			l.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
			return Reply.ok(Reply.page(l, q.num("start", 0), q.num("len", 20)));
		}
	}

	/** OwnDynamic：他的主题（动态里还有他的回复），新的在前 */
	static Reply dynamics(Req q, Store s, boolean withReplies) {
		synchronized (s) {
			Store.User u = target(q, s, "uid");
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject t : s.list("threads")) {
				if (t.getLongValue("authorId") == u.userId) {
					l.add(dynamic(s, t, u, t.getString("content"), t.getString("date")));
				}
			}
			if (withReplies) {
				for (JSONObject r : s.list("replies")) {
					JSONObject t = s.find("threads", "articleId", r.getString("tid"));
					if (r.getLongValue("uid") == u.userId && t != null) {
						l.add(dynamic(s, t, u, r.getString("content"), r.getString("date")));
					}
				}
			}
			l.sort((a, b) -> b.getString("date").compareTo(a.getString("date")));
			return Reply.ok(Reply.page(l, q.num("start", 0), q.num("len", 20)));
		}
	}

	static JSONObject dynamic(Store s, JSONObject t, Store.User u, String text, String date) {
		return Reply.obj("articleId", t.getString("articleId"), "authorId", t.getString("authorId"), "title", t.getString("title"),
				"newsContent", text, "date", date, "userName", u.userName, "headImg", s.url(u.headImg),
				"pageViews", t.getString("pageViews"), "replyCounts", t.getString("replyCounts"));
	}

	/** CenterUser：我的页面的计数、图片与圈子 */
	static Reply centerList(Req q, Store s) {
		synchronized (s) {
			Store.User u = target(q, s, "uid");
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			List<JSONObject> pics = new ArrayList<JSONObject>();
			List<JSONObject> shares = sharesOf(s, u.userId);
			for (JSONObject sh : shares) {
				JSONArray imgs = sh.getJSONArray("imgUrl");
				if (!imgs.isEmpty()) {
					pics.add(Reply.obj("circleID", sh.getString("sharedDetailID"), "circleImg", s.url(imgs.getString(0))));
				}
			}
			int unread = 0;
			for (Store.Pm p : s.pms) {
				if (p.to == u.userId && !p.read) {
					unread++;
				}
			}
			return Reply.ok(Reply.obj("userId", n(u.userId), "userName", u.userName, "headImg", s.url(u.headImg),
					"detailInfo", u.introduction, "fansNum", n(s.followersOf(u.userId).size()),
					"friendsNum", n(s.followingOf(u.userId).size()), "myNewFriends", n(s.followersOf(u.userId).size()),
					"myNewsNum", n(unread), "niceNum", n(laudsOn(s, u.userId)), "sharedNum", n(shares.size()),
					"picArray", pics, "circleArray", circles(s, u)));
		}
	}

	/** CenterCircle：circleID, circleTitle */
	static List<JSONObject> circles(Store s, Store.User u) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String id : u.circles) {
			JSONObject c = s.find("circles", "circleID", id);
			if (c != null) {
				l.add(Reply.obj("circleID", id, "circleTitle", c.getString("circleTitle")));
			}
		}
		return l;
	}

	static Reply myCircles(Req q, Store s) {
		synchronized (s) {
			Store.User u = target(q, s, "uid");
			return u == null ? Reply.fail("用户不存在") : Reply.ok(circles(s, u));
		}
	}

	/** 通讯录：phones 是手机号的 JSON 数组或逗号分隔；statue 1 已关注，0 未关注，2 还没注册（邀请） */
	static Reply phoneBook(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			String raw = q.get("phones", q.get("phone", ""));
			List<String> phones = raw.startsWith("[") ? JSON.parseArray(raw, String.class) : java.util.Arrays.asList(raw.split(","));
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String p : phones) {
				p = p.trim();
				Store.User x = s.userByPhone(p);
				if (p.isEmpty() || x != null && x.userId == me) {
					continue;
				}
				l.add(x == null ? Reply.obj("phone", p, "trueName", p, "statue", "2", "userID", "", "userName", "", "userImgUrl", "")
						: Reply.obj("phone", p, "trueName", x.userName, "statue", s.isFollowing(me, x.userId) ? "1" : "0",
								"userID", n(x.userId), "userName", x.userName, "userImgUrl", s.url(x.headImg)));
			}
			return Reply.ok(l);
		}
	}

	/** SearchUser：exact 按名字找一个，否则名字里含有关键字的（分页）；status 1 = 请求者已关注 */
	static Reply findUser(Req q, Store s, boolean exact) {
		synchronized (s) {
			String key = q.get("userName", "").trim().toLowerCase();
			long me = q.uid();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Store.User x : s.users.values()) {
				String name = x.userName.toLowerCase();
				if (!key.isEmpty() && (exact ? name.equals(key) : name.contains(key))) {
					l.add(Reply.obj("userID", n(x.userId), "userName", x.userName, "userImage", s.url(x.headImg),
							"status", s.isFollowing(me, x.userId) ? "1" : "0"));
				}
			}
			if (l.isEmpty()) {// 找不到时页面显示提示
				return Reply.fail("没有找到相关的用户");
			}
			return Reply.ok(exact ? l : Reply.page(l, q.num("start", 0), q.num("len", 20)));
		}
	}

	/** CollectArticle：收藏的帖子，新收藏的在前 */
	static Reply favorites(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Map.Entry<String, String> e : s.favoritesOf(q.id("uid")).entrySet()) {
				JSONObject t = s.find("threads", "articleId", e.getKey());
				if (t != null) {
					Store.User a = s.user(t.getLongValue("authorId"));
					l.add(0, Reply.obj("articleId", e.getKey(), "sectionId", t.getString("sectionId"), "title", t.getString("title"),
							"date", t.getString("date"), "pageViews", t.getIntValue("pageViews"), "replyCounts", t.getIntValue("replyCounts"),
							"userID", n(a.userId), "userName", a.userName));
				}
			}
			return Reply.ok(Reply.page(l, q.num("start", 0), q.num("len", 20)));
		}
	}

	static Reply addFavorite(Req q, Store s) {
		synchronized (s) {
			String tid = q.get("tid", "");
			if (s.user(q.id("uid")) == null || s.find("threads", "articleId", tid) == null) {
				return Reply.fail("帖子不存在");
			}
			Map<String, String> m = s.favoritesOf(q.id("uid"));
			if (m.containsKey(tid)) {
				return Reply.fail("已经收藏过了");
			}
			m.put(tid, s.now());
			return Reply.ok("收藏成功", Reply.obj("isSuccess", "1"));
		}
	}

	static Reply delFavorite(Req q, Store s) {
		synchronized (s) {
			if (s.favoritesOf(q.id("uid")).remove(q.get("tid", "")) == null) {
				return Reply.fail("没有收藏这个帖子");
			}
			return Reply.ok("已取消收藏", Reply.obj("isSuccess", "1"));
		}
	}

	/** BanUser：我拉黑的人（userID, userName, headImg） */
	static Reply banList(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Long id : s.blocksOf(q.id("uid") != 0 ? q.id("uid") : q.uid())) {
				Store.User x = s.user(id);
				l.add(Reply.obj("userID", n(id), "userName", x.userName, "headImg", s.url(x.headImg)));
			}
			return Reply.ok(l);
		}
	}

	/** RecommendUser：userID, userName, userImg, niceNum, shareNum, status（1 已关注）, shareArray（SharedDetail） */
	static JSONObject recommendUser(Store s, Store.User u, boolean follows) {
		List<JSONObject> shares = new ArrayList<JSONObject>();
		for (JSONObject sh : sharesOf(s, u.userId)) {
			JSONArray imgs = sh.getJSONArray("imgUrl");
			shares.add(Reply.obj("sharedDetailID", sh.getString("sharedDetailID"), "imgUrl", imgs.isEmpty() ? "" : s.url(imgs.getString(0))));
		}
		return Reply.obj("userID", n(u.userId), "userName", u.userName, "userImg", s.url(u.headImg),
				"niceNum", n(laudsOn(s, u.userId)), "shareNum", n(shares.size()), "status", follows ? "1" : "0",
				"shareArray", Reply.page(shares, 0, 3));
	}
}

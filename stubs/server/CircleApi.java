package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 后台替身（stand-in backend）：圈子与分享——动态、发分享（图片与标签）、赞、评论、大图、圈子列表与关注、
 * 找圈子、热门圈子、标签达人、品牌、贴纸库。 <br>
 * 签名的接口：请求者是表单里的 uid；赞是开关（再赞一次取消），一个人对一条分享只算一次。
 */
public class CircleApi {

	/** 发分享时标签的键：第几张图 */
	static final String[] ORDINALS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth"};

	static void register(BackendServer.Routes r) {
		r.add("newaction", "newAction", CircleApi::feed);
		r.add("addshare", "addShare", CircleApi::addShare);
		r.add("aftershareinfo", "afterShareInfo", CircleApi::afterShare);
		r.add("dolaud", "doLaud", CircleApi::laud);
		r.add("delshare", "delShare", CircleApi::delShare);
		r.add("shareimages", CircleApi::shareImages);
		r.add("sharedetail", "shareDetail", CircleApi::shareDetail);
		r.add("postsharecomment", "postShareComment", (q, s) -> comment(q, s, false));
		r.add("replysharecomment", "replyShareComment", (q, s) -> comment(q, s, true));
		r.add("delsharecomment", "delShareComment", CircleApi::delComment);
		r.add("sharebigpic", CircleApi::bigPic);
		r.add("circleitemlist", "shareList", CircleApi::circleList);
		r.add("followcircle", "followCircle", CircleApi::follow);
		r.add("findonecircle", CircleApi::findOne);
		r.add("search_circle", (q, s) -> search(q, s, false));
		r.add("search_one_circle", (q, s) -> search(q, s, true));
		r.add("hotcirclelist", CircleApi::hotCircles);
		r.add("tagdetail", CircleApi::tagDetail);
		r.add("sharebrandlist", CircleApi::brands);
		r.add("stickerlibrarysorts", CircleApi::stickers);
	}

	static String n(Object o) {
		return String.valueOf(o);
	}

	/** 动态：我的、我关注的人的、我关注的圈子里的分享，新的在前；什么都没关注时是全部分享 */
	static Reply feed(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			Store.User u = s.user(me);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject sh : s.list("shares")) {
				long owner = sh.getLongValue("userID");
				boolean mine = u != null && (owner == me || s.isFollowing(me, owner));
				for (String c : Content.strings(sh, "circleIds")) {
					mine |= u != null && u.circles.contains(c);
				}
				if (mine) {
					l.add(sh);
				}
			}
			if (l.isEmpty()) {
				l.addAll(s.list("shares"));
			}
			l.sort(Content.newest("date", "sharedDetailID"));
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject sh : Reply.page(l, q.num("start", 0), q.num("len", 20))) {
				out.add(Reply.obj("modelType", "1", "circleModel", Content.shareItem(s, sh, me)));
			}
			return Reply.ok(out);
		}
	}

	/** 名字对应的圈子，没有时新建一个 */
	static JSONObject circleNamed(Store s, String name, long creator) {
		JSONObject c = s.find("circles", "circleTitle", name);
		if (c == null) {
			c = Reply.obj("circleID", n(s.newId()), "circleTitle", name, "circleContent", "", "creator", creator);
			s.list("circles").add(c);
		}
		return c;
	}

	/**
	 * 发分享：uid（签名）；message, location, tipArr（{"first":[{name,x,y,type}],...}）, cirArr（圈子名的 JSON 数组）；
	 * 图片 data0.. 存下。标签的名字是已有圈子（品牌）时带上它的 id。
	 */
	static Reply addShare(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null) {
				return Reply.fail("请先登录");
			}
			String text = q.get("message", "").trim();
			if (q.files.isEmpty()) {
				return Reply.fail("请选择图片");
			}
			List<String> cids = new ArrayList<String>();
			String cirArr = q.get("cirArr", "[]");
			for (String name : cirArr.startsWith("[") ? JSON.parseArray(cirArr, String.class) : new ArrayList<String>()) {
				if (name != null && !name.trim().isEmpty()) {
					cids.add(circleNamed(s, name.trim(), u.userId).getString("circleID"));
				}
			}
			List<String> imgs = Content.saveFiles(q, s, "share");
			List<List<JSONObject>> tips = new ArrayList<List<JSONObject>>();
			JSONObject tipArr = null;
			try {
				tipArr = JSON.parseObject(q.get("tipArr", "").endsWith("}") ? q.get("tipArr", "") : "{}");
			} catch (Exception e) {
				return Reply.fail("标签格式不对");
			}
			for (int i = 0; i < imgs.size(); i++) {
				List<JSONObject> l = new ArrayList<JSONObject>();
				JSONArray points = i < ORDINALS.length ? tipArr.getJSONArray(ORDINALS[i]) : null;
				for (int j = 0; points != null && j < points.size(); j++) {
					JSONObject p = points.getJSONObject(j);
					JSONObject c = s.find("circles", "circleTitle", p.getString("name"));
					l.add(Reply.obj("tipId", c == null ? "" : c.getString("circleID"), "tipText", p.getString("name"),
							"tipX", p.getString("x"), "tipY", p.getString("y"), "type", p.getString("type")));
				}
				tips.add(l);
			}
			String id = n(s.newId());
			s.list("shares").add(Reply.obj("sharedDetailID", id, "userID", u.userId, "contentText", text, "imgUrl", imgs,
					"circleIds", cids, "date", s.now(), "location", q.get("location", ""), "tips", tips));
			return Reply.ok("发布成功", Reply.obj("isSuccess", "1", "shareId", id));
		}
	}

	/** 分享之后推荐：在这些圈子（名字的 JSON 数组）里分享最多的人 */
	static Reply afterShare(Req q, Store s) {
		synchronized (s) {
			String raw = q.get("circles", "[]");
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (String name : raw.startsWith("[") ? JSON.parseArray(raw, String.class) : new ArrayList<String>()) {
				JSONObject c = s.find("circles", "circleTitle", name);
				if (c == null) {
					continue;
				}
				Map<Long, Integer> count = new HashMap<Long, Integer>();
				for (JSONObject sh : Content.sharesIn(s, c.getString("circleID"))) {
					count.merge(sh.getLongValue("userID"), 1, Integer::sum);
				}
				List<Long> ids = new ArrayList<Long>(count.keySet());
				ids.sort((a, b) -> count.get(b) - count.get(a));
				for (Long id : Reply.page(ids, 0, 3)) {
					Store.User x = s.user(id);
					l.add(Reply.obj("circleName", name, "userId", n(id), "userName", x.userName, "userImg", s.url(x.headImg),
							"laudNum", n(PeopleApi.laudsOn(s, id)), "shareNum", n(count.get(id)), "statue", 0));
				}
			}
			return Reply.ok(l);
		}
	}

	/** 赞：没赞过就赞（isSuccess 1），赞过就取消（isSuccess 0） */
	static Reply laud(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			String sid = q.get("share_id", "");
			if (s.user(me) == null) {
				return Reply.fail("请先登录");
			}
			if (s.find("shares", "sharedDetailID", sid) == null) {
				return Reply.fail("分享不存在");
			}
			for (Iterator<JSONObject> it = s.list("lauds").iterator(); it.hasNext();) {
				JSONObject l = it.next();
				if (sid.equals(l.getString("shareId")) && l.getLongValue("uid") == me) {
					it.remove();
					return Reply.ok("已取消", Reply.obj("isSuccess", "0"));
				}
			}
			s.list("lauds").add(Reply.obj("shareId", sid, "uid", me, "date", s.now()));
			return Reply.ok("赞", Reply.obj("isSuccess", "1"));
		}
	}

	/** 删除自己的分享，连同它的赞和评论 */
	static Reply delShare(Req q, Store s) {
		synchronized (s) {
			JSONObject sh = s.find("shares", "sharedDetailID", q.get("sid", ""));
			if (sh == null) {
				return Reply.fail("分享不存在");
			}
			if (sh.getLongValue("userID") != q.uid()) {
				return Reply.fail("只能删除自己的分享");
			}
			String sid = sh.getString("sharedDetailID");
			s.list("shares").remove(sh);
			s.list("lauds").removeIf(l -> sid.equals(l.getString("shareId")));
			s.list("shareComments").removeIf(c -> sid.equals(c.getString("shareId")));
			return Reply.ok("已删除", Reply.obj("isSuccess", "1"));
		}
	}

	/** 分享到外面：images 是分享的第一张图，shareUrl 是它的大图地址 */
	static Reply shareImages(Req q, Store s) {
		synchronized (s) {
			JSONObject sh = s.find("shares", "sharedDetailID", q.get("share_id", ""));
			if (sh == null) {
				return Reply.fail("分享不存在");
			}
			return Reply.ok(Reply.obj("images", Content.firstPic(s, sh),
					"shareUrl", s.base + "api?action=sharebigpic&param=share_id=" + sh.getString("sharedDetailID")));
		}
	}

	/** CircleComment；回复别人的评论时内容前面带上“回复 某人：” */
	static JSONObject commentOf(Store s, JSONObject c) {
		Store.User u = s.user(c.getLongValue("uid"));
		String text = c.getString("content");
		JSONObject to = c.containsKey("rid") ? s.find("shareComments", "id", c.getString("rid")) : null;
		Store.User tu = to == null ? null : s.user(to.getLongValue("uid"));
		if (tu != null) {
			text = "回复 " + tu.userName + "：" + text;
		}
		return Reply.obj("id", c.getString("id"), "userID", n(u.userId), "userName", u.userName, "userImgUrl", s.url(u.headImg),
				"content", text, "date", Store.secs(c.getString("date")));
	}

	/** 分享详情：topModel 是分享，commentArray 是评论（先后顺序，分页） */
	static Reply shareDetail(Req q, Store s) {
		synchronized (s) {
			JSONObject sh = s.find("shares", "sharedDetailID", q.get("sid", ""));
			if (sh == null) {
				return Reply.fail("分享不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : s.list("shareComments")) {
				if (sh.getString("sharedDetailID").equals(c.getString("shareId"))) {
					l.add(commentOf(s, c));
				}
			}
			return Reply.ok(Reply.obj("topModel", Content.shareItem(s, sh, q.uid()), "commentArray", Reply.page(l, q.num("start", 0), q.num("len", 20))));
		}
	}

	/** 评论（reply 时是回复 rid 那条评论） */
	static Reply comment(Req q, Store s, boolean reply) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null) {
				return Reply.fail("请先登录");
			}
			JSONObject sh = s.find("shares", "sharedDetailID", q.get("share_id", ""));
			if (sh == null) {
				return Reply.fail("分享不存在");
			}
			String text = q.get("comment", "").trim();
			if (text.isEmpty()) {
				return Reply.fail("评论不能为空");
			}
			JSONObject c = Reply.obj("id", n(s.newId()), "shareId", sh.getString("sharedDetailID"), "uid", u.userId, "content", text, "date", s.now());
			if (reply) {
				if (s.find("shareComments", "id", q.get("rid", "")) == null) {
					return Reply.fail("评论不存在");
				}
				c.put("rid", q.get("rid"));
			}
			s.list("shareComments").add(c);
			return Reply.ok("评论成功", Reply.obj("isSuccess", "1"));
		}
	}

	/** 删除评论：评论的作者或分享的主人 */
	static Reply delComment(Req q, Store s) {
		synchronized (s) {
			JSONObject c = s.find("shareComments", "id", q.get("cid", ""));
			if (c == null) {
				return Reply.fail("评论不存在");
			}
			JSONObject sh = s.find("shares", "sharedDetailID", c.getString("shareId"));
			long me = q.uid();
			if (c.getLongValue("uid") != me && (sh == null || sh.getLongValue("userID") != me)) {
				return Reply.fail("不能删除别人的评论");
			}
			s.list("shareComments").remove(c);
			return Reply.ok("已删除", Reply.obj("isSuccess", "1"));
		}
	}

	/** 大图：CirclePic（imgUrl 与标签） */
	static Reply bigPic(Req q, Store s) {
		synchronized (s) {
			JSONObject sh = s.find("shares", "sharedDetailID", q.get("share_id", ""));
			if (sh == null) {
				return Reply.fail("分享不存在");
			}
			return Reply.ok(Content.shareItem(s, sh, 0).get("contentPicArray"));
		}
	}

	/** 圈子：topModel（CircleTop）与 otherArray（分享；status 1 按赞数，否则新的在前，分页） */
	static Reply circleList(Req q, Store s) {
		synchronized (s) {
			final JSONObject c = Content.circle(s, q.get("cid", ""));
			if (c == null) {
				return Reply.fail("圈子不存在");
			}
			String cid = c.getString("circleID");
			Store.User me = s.user(q.uid());
			List<JSONObject> shares = Content.sharesIn(s, cid);
			shares.sort(Content.newest("date", "sharedDetailID"));
			if (q.num("status", 0) == 1) {
				shares.sort((a, b) -> Content.lauds(s, b.getString("sharedDetailID"), null) - Content.lauds(s, a.getString("sharedDetailID"), null));
			}
			int start = q.num("start", 0);
			if (start == 0) {
				c.put("readNum", c.getIntValue("readNum") + 1);
			}
			List<String> related = new ArrayList<String>();
			int pics = 0;
			for (JSONObject sh : shares) {
				pics += Content.strings(sh, "imgUrl").size();
				for (String o : Content.strings(sh, "circleIds")) {
					if (!o.equals(cid) && !related.contains(o)) {
						related.add(o);
					}
				}
			}
			List<JSONObject> rel = new ArrayList<JSONObject>();
			for (String o : related) {
				if (Content.circle(s, o) != null) {
					rel.add(Content.circleRef(Content.circle(s, o)));
				}
			}
			int fans = 0;
			for (Store.User u : s.users.values()) {
				fans += u.circles.contains(cid) ? 1 : 0;
			}
			JSONObject top = Reply.obj("circleName", c.getString("circleTitle"), "circleContent", c.containsKey("circleContent") ? c.getString("circleContent") : "",
					"circleArray", rel, "status", me != null && me.circles.contains(cid) ? "1" : "0",
					"backgroundImgUrl", s.url("circle" + cid + ".jpg"), "attentionNum", n(fans), "picNum", n(pics), "readNum", n(c.getIntValue("readNum")));
			return Reply.ok(Reply.obj("topModel", top, "otherArray", Content.shareItems(s, Reply.page(shares, start, q.num("len", 20)), q.uid())));
		}
	}

	/** 关注圈子；已关注时取消 */
	static Reply follow(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			JSONObject c = Content.circle(s, q.get("cid", ""));
			if (u == null) {
				return Reply.fail("请先登录");
			}
			if (c == null) {
				return Reply.fail("圈子不存在");
			}
			if (u.circles.remove(c.getString("circleID"))) {
				return Reply.ok("已取消关注", Reply.obj("isSuccess", "1"));
			}
			u.circles.add(c.getString("circleID"));
			return Reply.ok("关注成功", Reply.obj("isSuccess", "1"));
		}
	}

	/** SearchCircle：resultContent（名字）, sharedNum, circleListID */
	static JSONObject found(Store s, JSONObject c) {
		return Reply.obj("resultContent", c.getString("circleTitle"), "sharedNum", n(Content.sharesIn(s, c.getString("circleID")).size()),
				"circleListID", c.getString("circleID"));
	}

	static Reply findOne(Req q, Store s) {
		synchronized (s) {
			JSONObject c = s.find("circles", "circleTitle", q.get("name", "").trim());
			return c == null ? Reply.fail("没有这个圈子") : Reply.ok(found(s, c));
		}
	}

	/** 找圈子：名字里含有 name 的（不分大小写）；exactFirst 时同名的排最前。page 从 1 起，每页 20 */
	static Reply search(Req q, Store s, boolean exactFirst) {
		synchronized (s) {
			String key = q.get("name", "").trim().toLowerCase();
			if (key.isEmpty()) {
				return Reply.fail("请输入圈子名称");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : s.list("circles")) {
				String name = c.getString("circleTitle").toLowerCase();
				if (name.contains(key)) {
					if (exactFirst && name.equals(key)) {
						l.add(0, found(s, c));
					} else {
						l.add(found(s, c));
					}
				}
			}
			if (l.isEmpty()) {// 找不到时各页面给"创建圈子/标签"一行
				return Reply.fail("没有找到相关的圈子");
			}
			int page = Math.max(1, q.num("page", 1));
			return Reply.ok(Reply.page(l, (page - 1) * 20, 20));
		}
	}

	/** 热门圈子（不含品牌）：分享与关注最多的在前 */
	static List<JSONObject> hot(Store s, boolean brands) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject c : s.list("circles")) {
			if (Content.isBrand(c) == brands) {
				l.add(c);
			}
		}
		final Map<JSONObject, Integer> heat = new java.util.IdentityHashMap<JSONObject, Integer>();
		for (JSONObject c : l) {
			heat.put(c, Content.heat(s, c));
		}
		l.sort((a, b) -> heat.get(b) - heat.get(a));
		return l;
	}

	static Reply hotCircles(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : Reply.page(hot(s, false), 0, 20)) {
				l.add(Content.circleRef(c));
			}
			return Reply.ok(l);
		}
	}

	/** 有这个标签的人，得赞多的在前（TagDetail：name, userID, userImg, niceNum, sharedNum） */
	static List<Store.User> usersTagged(Store s, String tagId) {
		List<Store.User> l = new ArrayList<Store.User>();
		for (Store.User u : s.users.values()) {
			if (u.tags.contains(tagId)) {
				l.add(u);
			}
		}
		l.sort((a, b) -> PeopleApi.laudsOn(s, b.userId) - PeopleApi.laudsOn(s, a.userId));
		return l;
	}

	static Reply tagDetail(Req q, Store s) {
		synchronized (s) {
			String tagId = q.get("tagId", "");
			if (s.find("tags", "tipID", tagId) == null) {
				return Reply.fail("标签不存在");
			}
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Store.User u : Reply.page(usersTagged(s, tagId), q.num("start", 0), q.num("len", 20))) {
				l.add(Reply.obj("name", u.userName, "userID", n(u.userId), "userImg", s.url(u.headImg),
						"niceNum", n(PeopleApi.laudsOn(s, u.userId)), "sharedNum", n(PeopleApi.sharesOf(s, u.userId).size())));
			}
			return Reply.ok(l);
		}
	}

	/** 品牌（SearchBrand：circleName, circleListID）：名字里含有 name 的，name 为空时全部 */
	static Reply brands(Req q, Store s) {
		synchronized (s) {
			String key = q.get("name", "").trim().toLowerCase();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject c : s.list("circles")) {
				if (Content.isBrand(c) && c.getString("circleTitle").toLowerCase().contains(key)) {
					l.add(Reply.obj("circleName", c.getString("circleTitle"), "circleListID", c.getString("circleID")));
				}
			}
			if (l.isEmpty()) {// 找不到时标签页给"创建品牌"一行
				return Reply.fail("没有找到相关的品牌");
			}
			return Reply.ok(l);
		}
	}

	/** 贴纸库：xid 模块、yid 分类下的贴纸图地址（服务器画的纯色占位图），分页 */
	static Reply stickers(Req q, Store s) {
		synchronized (s) {
			int xid = q.num("xid", 0), yid = q.num("yid", 0);
			List<String> l = new ArrayList<String>();
			for (JSONObject g : s.list("stickers")) {
				if (g.getIntValue("xid") == xid && g.getIntValue("yid") == yid) {
					for (int i = 0; i < g.getIntValue("count"); i++) {
						l.add(s.url("sticker_" + xid + "_" + yid + "_" + i + ".png"));
					}
				}
			}
			return Reply.ok(Reply.page(l, q.num("start", 0), q.num("len", 20)));
		}
	}
}

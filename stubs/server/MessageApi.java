package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 后台替身（stand-in backend）：消息——消息中心、赞与评论、私信、拉黑、帖子提醒（评论与@）。
 */
public class MessageApi {

	static void register(BackendServer.Routes r) {
		r.add("news", "news", MessageApi::news);
		r.add("laud", "laud", MessageApi::lauds);
		r.add("sharecomment", "shareComment", MessageApi::shareComments);
		r.add("pm", "pm", MessageApi::pm);
		r.add("pmnew", "pmNew", MessageApi::pmNew);
		r.add("addpm", "addPm", MessageApi::addPm);
		r.add("delpmconversation", "delPmConversation", (q, s) -> hide(q, s, q.id("otherUid")));
		r.add("postdelsecret", "delPm", (q, s) -> hide(q, s, q.id("toUid")));
		r.add("postaddbanuser", "addBanuser", MessageApi::ban);
		r.add("delbanuser", "delBanuser", MessageApi::unban);
		r.add("isnewremind", MessageApi::isNewRemind);
		r.add("getcommentlist", (q, s) -> remindList(q, s, false));
		r.add("getatlist", (q, s) -> remindList(q, s, true));
	}

	static String n(Object o) {
		return String.valueOf(o);
	}

	/** 消息中心：各种计数与会话列表（NewsSecret，responseNum = 未读条数），新会话在前 */
	static Reply news(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			Store.User u = s.user(me);
			if (u == null) {
				return Reply.fail("请先登录");
			}
			Map<Long, Store.Pm> last = new LinkedHashMap<Long, Store.Pm>();
			Map<Long, Integer> unread = new LinkedHashMap<Long, Integer>();
			for (Store.Pm p : s.pms) {
				long other = p.from == me ? p.to : p.from;
				if ((p.from == me || p.to == me) && !p.hiddenFor.contains(me)) {
					last.remove(other);
					last.put(other, p);
					if (p.to == me && !p.read) {
						unread.merge(other, 1, Integer::sum);
					}
				}
			}
			List<JSONObject> convs = new ArrayList<JSONObject>();
			for (Map.Entry<Long, Store.Pm> e : last.entrySet()) {
				Store.User x = s.user(e.getKey());
				convs.add(0, Reply.obj("userID", n(x.userId), "userName", x.userName, "userImgUrl", s.url(x.headImg),
						"content", e.getValue().content, "date", Store.secs(e.getValue().date), "responseNum", unread.getOrDefault(x.userId, 0)));
			}
			return Reply.ok(Reply.obj("niceNum", n(lauds(s, me).size()), "responseNum", n(comments(s, me).size()),
					"attentionNum", n(s.followersOf(me).size()), "sysMessageNum", n(s.list("notices").size()),
					"secretArray", Reply.page(convs, q.num("start", 0), q.num("len", 20))));
		}
	}

	/** 我的分享收到的赞，新的在前 */
	static List<JSONObject> lauds(Store s, long me) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list("lauds")) {
			JSONObject sh = s.find("shares", "sharedDetailID", o.getString("shareId"));
			if (sh != null && sh.getLongValue("userID") == me && o.getLongValue("uid") != me) {
				l.add(0, o);
			}
		}
		return l;
	}

	static List<JSONObject> comments(Store s, long me) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list("shareComments")) {
			JSONObject sh = s.find("shares", "sharedDetailID", o.getString("shareId"));
			if (sh != null && sh.getLongValue("userID") == me && o.getLongValue("uid") != me) {
				l.add(0, o);
			}
		}
		return l;
	}

	static String firstPic(Store s, JSONObject share) {
		return share.getJSONArray("imgUrl").isEmpty() ? "" : s.url(share.getJSONArray("imgUrl").getString(0));
	}

	/** NewsLaud：userName, userID, usermgUrl, date, contentPicUrl, circleDetailID */
	static Reply lauds(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : Reply.page(lauds(s, q.uid()), q.num("start", 0), q.num("len", 20))) {
				Store.User x = s.user(o.getLongValue("uid"));
				JSONObject sh = s.find("shares", "sharedDetailID", o.getString("shareId"));
				l.add(Reply.obj("userName", x.userName, "userID", n(x.userId), "usermgUrl", s.url(x.headImg),
						"date", Store.secs(o.getString("date")), "contentPicUrl", firstPic(s, sh), "circleDetailID", o.getString("shareId")));
			}
			return Reply.ok(l);
		}
	}

	/** NewsComment：userName, userID, userImgUrl, date, responseContent, contentText, contentPic, circleDetailID */
	static Reply shareComments(Req q, Store s) {
		synchronized (s) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject o : Reply.page(comments(s, q.uid()), q.num("start", 0), q.num("len", 20))) {
				Store.User x = s.user(o.getLongValue("uid"));
				JSONObject sh = s.find("shares", "sharedDetailID", o.getString("shareId"));
				l.add(Reply.obj("userName", x.userName, "userID", n(x.userId), "userImgUrl", s.url(x.headImg),
						"date", Store.secs(o.getString("date")), "responseContent", o.getString("content"),
						"contentText", sh.getString("contentText"), "contentPic", firstPic(s, sh), "circleDetailID", o.getString("shareId")));
			}
			return Reply.ok(l);
		}
	}

	/** SecretEntity：type 0 = 对方发的（左），1 = 我发的（右） */
	static JSONObject secret(Store s, Store.Pm p, long me) {
		Store.User from = s.user(p.from);
		return Reply.obj("content", p.content, "date", Store.secs(p.date), "fromAvatar", s.url(from.headImg), "type", p.from == me ? 1 : 0);
	}

	/** 与 fromUid 的私信：第 start 条起往前数 len 条（0 = 最新的），按时间先后；对方发来的记为已读 */
	static Reply pm(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			Store.User other = s.user(q.id("fromUid"));
			if (other == null || s.user(me) == null) {
				return Reply.fail("用户不存在");
			}
			List<Store.Pm> conv = s.conversation(me, other.userId);
			Collections.reverse(conv);
			List<Store.Pm> page = new ArrayList<Store.Pm>(Reply.page(conv, q.num("start", 0), q.num("len", 20)));
			Collections.reverse(page);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Store.Pm p : page) {
				l.add(secret(s, p, me));
			}
			for (Store.Pm p : conv) {
				if (p.to == me) {
					p.read = true;
				}
			}
			JSONObject info = Reply.obj("userId", n(other.userId), "uid", n(other.userId), "username", other.userName,
					"userImg", s.url(other.headImg), "userimg", s.url(other.headImg));
			return Reply.ok(Reply.obj("userinfo", info, "isBan", s.blocksOf(me).contains(other.userId) ? "1" : "0", "pm", l));
		}
	}

	/** fromUid 发给我的、还没取过的私信 */
	static Reply pmNew(Req q, Store s) {
		synchronized (s) {
			long me = q.uid();
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Store.Pm p : s.conversation(me, q.id("fromUid"))) {
				if (p.to == me && !p.read) {
					p.read = true;
					l.add(secret(s, p, me));
				}
			}
			return Reply.ok(l);
		}
	}

	static Reply addPm(Req q, Store s) {
		synchronized (s) {
			long me = q.uid(), to = q.id("toUid");
			String content = q.get("content", "").trim();
			if (s.user(me) == null || s.user(to) == null) {
				return Reply.fail("用户不存在");
			}
			if (content.isEmpty()) {
				return Reply.fail("内容不能为空");
			}
			if (s.blocksOf(to).contains(me)) {
				return Reply.fail("对方已拒收你的私信");
			}
			s.addPm(me, to, content);
			return Reply.success();
		}
	}

	/** 删除与 other 的会话（只对自己隐藏） */
	static Reply hide(Req q, Store s, long other) {
		synchronized (s) {
			long me = q.uid();
			if (me == 0 || other == 0) {
				return Reply.fail("缺少用户");
			}
			for (Store.Pm p : s.conversation(me, other)) {
				p.hiddenFor.add(me);
			}
			return Reply.success();
		}
	}

	static Reply ban(Req q, Store s) {
		synchronized (s) {
			long me = q.uid(), other = q.id("otheruid");
			if (s.user(me) == null || s.user(other) == null || me == other) {
				return Reply.fail("用户不存在");
			}
			s.blocksOf(me).add(other);
			return Reply.success();
		}
	}

	static Reply unban(Req q, Store s) {
		synchronized (s) {
			if (!s.blocksOf(q.uid()).remove(q.id("otheruid"))) {
				return Reply.fail("不在黑名单里");
			}
			return Reply.success();
		}
	}

	/** 别人对我的主题的回复；at 时为提到 @我 的回复。新的在前 */
	static List<JSONObject> reminds(Store s, Store.User me, boolean at) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject r : s.list("replies")) {
			JSONObject t = s.find("threads", "articleId", r.getString("tid"));
			if (t == null || r.getLongValue("uid") == me.userId) {
				continue;
			}
			boolean hit = at ? r.getString("content").contains("@" + me.userName) : t.getLongValue("authorId") == me.userId;
			if (hit) {
				l.add(0, r);
			}
		}
		return l;
	}

	/** remindType：0 没有新提醒，1 有新评论，2 有新@，3 都有 */
	static Reply isNewRemind(Req q, Store s) {
		synchronized (s) {
			Store.User me = s.user(q.id("uid"));
			if (me == null) {
				return Reply.fail("用户不存在");
			}
			long since = q.num("lastViewTime", 0);
			int type = 0;
			for (JSONObject r : reminds(s, me, false)) {
				type |= Store.seconds(r.getString("date")) > since ? 1 : 0;
			}
			for (JSONObject r : reminds(s, me, true)) {
				type |= Store.seconds(r.getString("date")) > since ? 2 : 0;
			}
			return Reply.ok(Reply.obj("remindType", n(type)));
		}
	}

	/** ForumReview：isNew 1 = 上次取这个列表之后的新回复 */
	static Reply remindList(Req q, Store s, boolean at) {
		synchronized (s) {
			Store.User me = s.user(q.id("uid"));
			if (me == null) {
				return Reply.fail("用户不存在");
			}
			String key = (at ? "at" : "comment") + me.userId;
			long seen = s.seen.getOrDefault(key, 0L);
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject r : Reply.page(reminds(s, me, at), q.num("start", 0), q.num("len", 20))) {
				Store.User x = s.user(r.getLongValue("uid"));
				JSONObject t = s.find("threads", "articleId", r.getString("tid"));
				l.add(Reply.obj("articleId", r.getString("tid"), "anchor", r.getString("pid"), "title", t.getString("title"),
						"friendId", n(x.userId), "friendName", x.userName, "headUrl", s.url(x.headImg), "date", r.getString("date"),
						"replyContent", r.getString("content"), "isNew", Store.seconds(r.getString("date")) > seen ? 1 : 0));
			}
			s.seen.put(key, System.currentTimeMillis() / 1000);
			return Reply.ok(Reply.obj("remindArr", l));
		}
	}
}

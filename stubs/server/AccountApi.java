package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 后台替身（stand-in backend）：账号接口——登录登出、手机注册与验证码、找回与重置密码、
 * 绑定手机与第三方账号、性别/兴趣/推荐好友、统计上报。
 */
public class AccountApi {

	static void register(BackendServer.Routes r) {
		r.add("login", "login", AccountApi::login);
		r.add("setlogout", AccountApi::logout);
		r.add("get_register_secoder", "getRegisterSecoder", AccountApi::registerCode);
		r.add("checkphonecode", "checkPhoneCode", AccountApi::checkCode);
		r.add("checkphoneusername", AccountApi::checkName);
		r.add("register_by_phone", "registerByPhone", AccountApi::registerUser);
		r.add("getgender", AccountApi::gender);
		r.add("get_interest_list", AccountApi::interests);
		r.add("add_interest", "addInterest", AccountApi::addInterest);
		r.add("get_recommend_friends", "recommendList", AccountApi::recommend);
		r.add("get_find_secoder", "getFindSecoder", AccountApi::findCode);
		r.add("find_pw_by_phone", "findPwByPhone", AccountApi::findByPhone);
		r.add("reset_pw_by_phone", "resetPwByPhone", AccountApi::resetByPhone);
		r.add("find_password_back", "lostPasswd", AccountApi::findByEmail);
		r.add("get_bind_secoder", "getBindSecoder", AccountApi::bindCode);
		r.add("bind_phone", "bindPhone", AccountApi::bindPhone);
		r.add("checkusername", (q, s) -> checkBound(q, s, q.get("openid") != null ? "qq" : "sina"));
		r.add("checkwechatusername", (q, s) -> checkBound(q, s, "weixin"));
		r.add("bindqquser", "bindQQUser", (q, s) -> bindOther(q, s, "qq"));
		r.add("bindsinauser", "bindSinaUser", (q, s) -> bindOther(q, s, "sina"));
		r.add("bindweixinuser", "bindWeChatUser", (q, s) -> bindOther(q, s, "weixin"));
		r.add("state", (q, s) -> count(s, "state" + q.get("state")));
		r.add("install", (q, s) -> count(s, "install" + q.get("stat")));
	}

	/** domain.User 的字段：userId, userName, userPwd, phone, headImg */
	static JSONObject user(Store s, Store.User u) {
		return Reply.obj("userId", u.userId, "userName", u.userName, "userPwd", u.passwd, "phone", u.phone,
				"headImg", s.url(u.headImg));
	}

	static Reply login(Req q, Store s) {
		synchronized (s) {
			String name = q.get("userName", "");
			Store.User u = s.userByName(name);
			if (u == null) {
				u = s.userByPhone(name);
			}
			if (u == null || !u.passwd.equals(q.get("passwd"))) {
				return Reply.fail("用户名或密码错误");
			}
			s.sessions.put(q.get("token", "user" + u.userId), u.userId);
			return Reply.ok("登录成功", user(s, u));
		}
	}

	static Reply logout(Req q, Store s) {
		synchronized (s) {
			s.sessions.remove(q.get("token", ""));
			return Reply.ok("已退出", "");
		}
	}

	static boolean isPhone(String p) {
		return p != null && p.matches("1\\d{10}");
	}

	static Reply registerCode(Req q, Store s) {
		String phone = q.get("phone");
		if (!isPhone(phone)) {
			return Reply.fail("手机号格式不对");
		}
		if (s.userByPhone(phone) != null) {
			return Reply.fail("该手机号已注册");
		}
		s.newCode(phone);
		return Reply.success();
	}

	static boolean codeOk(Req q, Store s) {
		String c = s.codeFor(q.get("phone", ""));
		return c != null && c.equals(q.get("secoder"));
	}

	static Reply checkCode(Req q, Store s) {
		return codeOk(q, s) ? Reply.success() : Reply.fail("验证码错误");
	}

	static Reply checkName(Req q, Store s) {
		String name = q.get("userName", "");
		if (name.isEmpty()) {
			return Reply.fail("请输入用户名");
		}
		return s.userByName(name) != null ? Reply.fail("用户名已存在") : Reply.ok("用户名可用", "");
	}

	/** 手机注册（phone, secoder, userName, passwd, city, gender, 头像文件）；旧表单为 userName, passwd, email */
	static Reply registerUser(Req q, Store s) {
		synchronized (s) {
			String name = q.get("userName", "");
			String passwd = q.get("passwd", "");
			String phone = q.get("phone");
			if (name.isEmpty() || passwd.isEmpty()) {
				return Reply.fail("用户名和密码不能为空");
			}
			if (s.userByName(name) != null) {
				return Reply.fail("用户名已存在");
			}
			if (phone != null) {
				if (s.userByPhone(phone) != null) {
					return Reply.fail("该手机号已注册");
				}
				if (!codeOk(q, s)) {
					return Reply.fail("验证码错误");
				}
				s.codes.remove(phone);
			} else if (s.userByEmail(q.get("email")) != null) {
				return Reply.fail("邮箱已注册");
			}
			Store.User u = s.addUser(name, passwd);
			u.phone = phone == null ? "" : phone;
			u.email = q.get("email", "");
			u.gender = q.get("gender", "1");
			u.city = q.get("city", "");
			byte[] head = q.firstFile();
			u.headImg = head != null ? s.saveFile("head", head) : "head_default.png";
			return Reply.ok("注册成功", user(s, u));
		}
	}

	/** 男女各有多少用户 */
	static Reply gender(Req q, Store s) {
		int man = 0, woman = 0;
		synchronized (s) {
			for (Store.User u : s.users.values()) {
				if ("2".equals(u.gender)) {
					woman++;
				} else {
					man++;
				}
			}
		}
		return Reply.ok(Reply.obj("man", String.valueOf(man), "woman", String.valueOf(woman)));
	}

	/** domain.Shared：sharedID, sharedName */
	static Reply interests(Req q, Store s) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : s.list("interests")) {
			l.add(Reply.obj("sharedID", o.getString("sharedID"), "sharedName", o.getString("sharedName")));
		}
		return Reply.ok(l);
	}

	/** cids 是 JSON 数组 ["1","2"] */
	static Reply addInterest(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.uid());
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			for (String id : JSON.parseArray(q.get("cids", "[]"), String.class)) {
				if (s.find("interests", "sharedID", id) != null && !u.interests.contains(id)) {
					u.interests.add(id);
				}
			}
			return Reply.success();
		}
	}

	/** hadUArray：已经关注的人；intrestedArray：兴趣相同的其他人（没有时为其余的人） */
	static Reply recommend(Req q, Store s) {
		synchronized (s) {
			Store.User me = s.user(q.uid());
			if (me == null) {
				me = s.userByPhone(q.get("phone"));
			}
			if (me == null) {
				return Reply.fail("请先登录");
			}
			List<JSONObject> had = new ArrayList<JSONObject>();
			List<JSONObject> same = new ArrayList<JSONObject>();
			List<JSONObject> rest = new ArrayList<JSONObject>();
			for (Store.User u : s.users.values()) {
				if (u.userId == me.userId) {
					continue;
				}
				boolean follows = s.isFollowing(me.userId, u.userId);
				JSONObject o = PeopleApi.recommendUser(s, u, follows);
				if (follows) {
					had.add(o);
				} else if (!java.util.Collections.disjoint(u.interests, me.interests)) {
					same.add(o);
				} else {
					rest.add(o);
				}
			}
			return Reply.ok(Reply.obj("hadUArray", had, "intrestedArray", same.isEmpty() ? rest : same));
		}
	}

	static Reply findCode(Req q, Store s) {
		String phone = q.get("phone");
		if (s.userByPhone(phone) == null) {
			return Reply.fail("该手机号没有注册");
		}
		s.newCode(phone);
		return Reply.success();
	}

	/** 验证码对了，回这个手机号的用户（UserResetPasswordActivity 要它的 userId） */
	static Reply findByPhone(Req q, Store s) {
		Store.User u = s.userByPhone(q.get("phone"));
		if (u == null) {
			return Reply.fail("该手机号没有注册");
		}
		if (!codeOk(q, s)) {
			return Reply.fail("验证码错误");
		}
		return Reply.ok(user(s, u));
	}

	static Reply resetByPhone(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.id("uid"));
			String passwd = q.get("passwd", "");
			if (u == null || !u.phone.equals(q.get("phone"))) {
				return Reply.fail("手机号与用户不符");
			}
			if (passwd.isEmpty()) {
				return Reply.fail("密码不能为空");
			}
			u.passwd = passwd;
			s.codes.remove(u.phone);
			return Reply.success();
		}
	}

	/** isExist：这个邮箱有没有注册（有则“已发出”找回邮件；替身不发邮件） */
	static Reply findByEmail(Req q, Store s) {
		return Reply.ok(Reply.obj("isExist", s.userByEmail(q.get("email")) != null ? "1" : "0"));
	}

	static Reply bindCode(Req q, Store s) {
		String phone = q.get("phone");
		if (!isPhone(phone)) {
			return Reply.fail("手机号格式不对");
		}
		if (s.userByPhone(phone) != null) {
			return Reply.fail("该手机号已绑定");
		}
		s.newCode(phone);
		return Reply.success();
	}

	static Reply bindPhone(Req q, Store s) {
		synchronized (s) {
			Store.User u = s.user(q.id("uid"));
			if (u == null) {
				return Reply.fail("用户不存在");
			}
			if (!codeOk(q, s)) {
				return Reply.fail("验证码错误");
			}
			u.phone = q.get("phone");
			s.codes.remove(u.phone);
			return Reply.success();
		}
	}

	static String openid(Req q) {
		return q.get("openid", q.get("oAuthId", ""));
	}

	/** Checkresult：1 = 这个第三方账号已绑定（可直接登录），0 = 还没有 */
	static Reply checkBound(Req q, Store s, String platform) {
		synchronized (s) {
			String id = openid(q);
			for (Store.User u : s.users.values()) {
				if (!id.isEmpty() && id.equals(u.bound.get(platform))) {
					return Reply.ok(Reply.obj("Checkresult", "1", "userId", u.userId, "userName", u.userName));
				}
			}
			return Reply.ok(Reply.obj("Checkresult", "0"));
		}
	}

	/** 绑定第三方账号：已绑定的回原用户，用户名已被别人占用则失败，否则新建；回 BindUser（userId, userName） */
	static Reply bindOther(Req q, Store s, String platform) {
		synchronized (s) {
			String id = openid(q);
			String name = q.get("username", "");
			if (id.isEmpty() || name.isEmpty()) {
				return Reply.fail("缺少第三方账号信息");
			}
			Store.User u = null;
			for (Store.User x : s.users.values()) {
				if (id.equals(x.bound.get(platform))) {
					u = x;
				}
			}
			if (u == null) {
				if (s.userByName(name) != null) {
					return Reply.fail("用户名已存在");
				}
				u = s.addUser(name, Req.md5(id).substring(0, 8));
				u.headImg = "head_default.png";
				u.bound.put(platform, id);
			}
			return Reply.ok("绑定成功", Reply.obj("userId", u.userId, "userName", u.userName));
		}
	}

	static Reply count(Store s, String key) {
		synchronized (s) {
			Integer n = s.stats.get(key);
			s.stats.put(key, n == null ? 1 : n + 1);
		}
		return Reply.ok("");
	}
}

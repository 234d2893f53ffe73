package server;

import com.alibaba.fastjson.JSONObject;

/**
 * 后台替身（stand-in backend）：人——个人资料与个人中心、头像背景简介、标签、关注与粉丝、
 * 我的帖子与动态、收藏、找人、通讯录、黑名单。
 */
public class PeopleApi {

	static void register(BackendServer.Routes r) {
	}

	/** RecommendUser：userID, userName, userImg, niceNum, shareNum, status（1 已关注）, shareArray */
	static JSONObject recommendUser(Store s, Store.User u, boolean follows) {
		return Reply.obj("userID", String.valueOf(u.userId), "userName", u.userName, "userImg", s.url(u.headImg),
				"status", follows ? "1" : "0");
	}
}

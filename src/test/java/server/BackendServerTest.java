/*
 * Runs the app's own user, center, following and settings engines against the in-process backend.
 * Each test starts the server in @Before and stops it in @After. It checks a result two ways:
 * through the maps the engines return, where "code" "1" means success and "0" means refusal, and
 * through the Store that start() hands back. That Store exposes the server's issued codes, users
 * and version settings.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elveza.www.application.MyApplication;
import com.elveza.www.center.CenterEngineImpl;
import com.elveza.www.center.SecretEntity;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.Fans;
import com.elveza.www.domain.User;
import com.elveza.www.engine.impl.ForumFollowingEngineImpl;
import com.elveza.www.engine.impl.ForumSettingEngineImpl;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.engine.impl.UserEngineImpl;
import com.elveza.www.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 后台替身，经由应用自己的引擎：注册登录、拒绝、关注、私信 */
@RunWith(RobolectricTestRunner.class)
public class BackendServerTest {

	private Store store;
	/**
	 * JUnit builds a new test instance for each test method, so these engines are never shared
	 * between tests.
	 */
	private final UserEngineImpl users = new UserEngineImpl();
	private final CenterEngineImpl center = new CenterEngineImpl();
	private final ForumFollowingEngineImpl following = new ForumFollowingEngineImpl();

	@Before
	public void startServer() throws Exception {
		store = BackendServer.start();
	}

	@After
	public void stopServer() {
		BackendServer.stop();
	}

	@Test
	public void registerByPhoneWithServerCodeThenLogIn() {
		String phone = "13912345678";
		// Asks for a register code for the phone. The test then reads the code from the store
		// rather than from this reply, standing in for the message a user would receive.
		Map<String, Object> sent = users.userOperatesSucess(ConstantValue.GET_REGISTER_SECODER, "getRegisterSecoder",
				UrlUtils.initMobileParam(phone, "dev1"));
		assertEquals("1", sent.get("code"));
		String code = store.codeFor(phone);
		assertNotNull(code);

		// Registers with the code the server issued. The reply's "msg" is the assertion message
		// below, so a refusal reports its reason.
		Map<String, Object> reg = users.registUser(UrlUtils.initNewUserRegistParam(phone, code, "newbie", "pw123", "2", "上海",
				new HashMap<String, Object>(), "dev1"));
		assertEquals((String) reg.get("msg"), "1", reg.get("code"));
		User made = (User) reg.get("user");
		assertEquals("newbie", made.getUserName());

		// Logs in by user name, not by phone. It must return the same user id that registration
		// created, and the store must have kept the phone given at registration.
		Map<String, Object> login = users.loginUser(UrlUtils.initLoginParams("newbie", "pw123", "dev1"));
		assertEquals("1", login.get("code"));
		assertEquals(made.getUserId(), ((User) login.get("user")).getUserId());
		assertEquals(phone, store.user(made.getUserId()).phone);
	}

	@Test
	public void wrongCodeWrongPasswordAndWrongSignatureAreRefused() {
		// A real code is requested first, so this registration can fail only because "000000x"
		// does not match the issued code.
		users.userOperatesSucess(ConstantValue.GET_REGISTER_SECODER, "getRegisterSecoder", UrlUtils.initMobileParam("13912345679", "d"));
		Map<String, Object> reg = users.registUser(UrlUtils.initNewUserRegistParam("13912345679", "000000x", "other", "pw", "1", "",
				new HashMap<String, Object>(), "d"));
		assertEquals("0", reg.get("code"));
		// The refused registration must leave no user named "other" on the server.
		assertEquals(null, store.userByName("other"));

		// lily is a user the server already holds; the last assertion of this test shows that
		// lily123 is her password.
		assertEquals("0", users.loginUser(UrlUtils.initLoginParams("lily", "nope", "d")).get("code"));

		// The version code is a static shared by the whole app and enters the login signature.
		// Setting it to a version the server does not accept makes a correct password fail with
		// 签名错误.
		String version = MyApplication.appVersionCode;
		MyApplication.appVersionCode = "9.9.9";
		try {
			Map<String, Object> m = users.loginUser(UrlUtils.initLoginParams("lily", "lily123", "d"));
			assertEquals("0", m.get("code"));
			assertEquals("签名错误", m.get("msg"));
		} finally {
			MyApplication.appVersionCode = version;
		}
		// The same credentials succeed once the version is back, so the refusal above came only
		// from the signature.
		assertEquals("1", users.loginUser(UrlUtils.initLoginParams("lily", "lily123", "d")).get("code"));
	}

	/**
	 * Asserts success, then collects the user ids of the entries under "fans". Both the following
	 * list and the follower list come back under that key as Fans objects.
	 */
	private List<String> ids(Map<String, Object> m) {
		assertEquals("1", m.get("code"));
		List<String> l = new ArrayList<String>();
		for (Object f : (List<?>) m.get("fans")) {
			l.add(((Fans) f).getUserId());
		}
		return l;
	}

	@Test
	public void followThenUnfollowShowsInBothLists() {
		// User 4 follows user 3. The check below reads user 4's following list and user 3's
		// follower list, which both come from getFollowingList with different URL builders.
		Map<String, Object> add = center.addFollowing(UrlUtils.initAddFollowing("4", "3"), "4");
		assertEquals("1", add.get("code"));
		assertTrue(ids(following.getFollowingList(UrlUtils.initGetFollowingList("4", "4", 0, 20))).contains("3"));
		assertTrue(ids(following.getFollowingList(UrlUtils.initGetFollowerList("4", "3", 0, 20))).contains("4"));

		// Unfollowing must remove the link from both lists, not only from user 4's side.
		Map<String, Object> del = center.delFollowing(UrlUtils.initDelFollowing("4", "3"), "4");
		assertEquals("1", del.get("code"));
		assertFalse(ids(following.getFollowingList(UrlUtils.initGetFollowingList("4", "4", 0, 20))).contains("3"));
		assertFalse(ids(following.getFollowingList(UrlUtils.initGetFollowerList("4", "3", 0, 20))).contains("4"));
	}

	@Test
	public void privateMessageAppearsInTheOtherUsersConversation() {
		Map<String, Object> p = new HashMap<String, Object>();
		p.put("uid", "2");
		p.put("toUid", "3");
		p.put("content", "明天见");
		// The private-message endpoints report success under "isSuccess", not "code".
		assertEquals("1", center.addPm(UrlUtils.getPostParams(p), "2").get("isSuccess"));

		Map<String, Object> q = new HashMap<String, Object>();
		q.put("uid", "3");
		q.put("fromUid", "2");
		q.put("toUid", "3");
		q.put("start", 0);
		q.put("len", 20);
		// User 3 reads the conversation with user 2. The test takes the last entry as the message
		// just sent.
		Map<String, Object> m = center.getPm(UrlUtils.getPostParams(q), "3");
		List<?> l = (List<?>) m.get("secretEntities");
		SecretEntity last = (SecretEntity) l.get(l.size() - 1);
		assertEquals("明天见", last.getContent());
		assertEquals(0, last.getType());
		// compareDate yields 刚刚 only for a moment-old date, so the server must stamp the message
		// with the current time.
		assertEquals("刚刚", com.elveza.www.circle.DateUtils.compareDate(last.getDate()));
	}

	@Test
	public void newerVersionIsOfferedWithAPackageTheServerServes() {
		// The server offers a newer version ("code" "1"), and the download URL it gives is served
		// by the same server, whose body names 2.3.0.
		Map<String, Object> m = new ForumSettingEngineImpl().checkVersion(UrlUtils.initCheckVersion());
		assertEquals("1", m.get("code"));
		assertTrue(HttpUtils.get((String) m.get("downloadUrl")).contains("2.3.0"));

		// Once the store's newest version equals the app's own VERSION_CODE, the check reports no
		// update ("0").
		store.version.put("newest", ConstantValue.VERSION_CODE);
		assertEquals("0", new ForumSettingEngineImpl().checkVersion(UrlUtils.initCheckVersion()).get("code"));
	}
}

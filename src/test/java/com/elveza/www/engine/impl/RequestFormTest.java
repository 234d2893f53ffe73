/*
 * Checks the HTTP requests that engine classes send, by running a JDK HttpServer on
 * ConstantValue.SERVER's host and port. The handler records the method, raw query, Content-Type
 * and body of the latest request. It replies 200 with whatever JSON the test put in answer. So
 * each test sets answer, calls one engine method, then inspects the recorded fields and the parsed
 * result. form splits a query or form body into decoded pairs. sign recomputes the expected code
 * from the date the request carried. The tests cover a signed form POST, a POST carrying a uid, a
 * GET list and a multipart upload.
 */
package com.elveza.www.engine.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.BanUser;
import com.elveza.www.domain.OwnDynamic;
import com.elveza.www.domain.User;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.UrlUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 请求的线上格式：签名、GET 参数、POST 键值对、带图片的 multipart。
 * 用本机的小服务器（ConstantValue.SERVER 的端口）记下引擎经 HttpUtils 发出的请求，并回给它 JSON。
 */
@RunWith(RobolectricTestRunner.class)
public class RequestFormTest {

	/**
	 * Written on the server's handler thread and read by the test after the engine call returns.
	 * Each request overwrites them.
	 */
	private HttpServer server;
	private String answer;
	private String method;
	private String rawQuery;
	private String contentType;
	private byte[] body;

	@Before
	public void startServer() throws Exception {
		URI uri = URI.create(ConstantValue.SERVER);
		// A backlog of 0 lets the system choose its default.
		server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		server.createContext("/", exchange -> {
			method = exchange.getRequestMethod();
			rawQuery = exchange.getRequestURI().getRawQuery();
			contentType = exchange.getRequestHeaders().getFirst("Content-Type");
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads the request body to the end before answering.
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			body = out.toByteArray();
			byte[] bytes = answer.getBytes("UTF-8");
			// Declaring the exact length makes the client read a fixed-length body rather than
			// chunks.
			exchange.sendResponseHeaders(200, bytes.length);
			OutputStream os = exchange.getResponseBody();
			os.write(bytes);
			os.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	/** 查询串或表单的键值（URL解码） */
	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		for (String pair : s.split("&")) {
			// Splits each pair at its first '=', so a value such as uid=7^start=20 keeps its inner
			// equals signs.
			int i = pair.indexOf('=');
			map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
		return map;
	}

	private static String sign(String date, String actionAndUid) {
		// The expected code is the MD5 of the date followed by an inner MD5. That inner hash
		// covers the platform, the app version, the action name (plus the uid where used) and a
		// fixed suffix.
		return MD5Utils.getMD5(date + MD5Utils.getMD5("android" + MyApplication.appVersionCode + actionAndUid + "55BBS"));
	}

	@Test
	public void loginPostsParamPairsSignedWithTheSameDate() throws Exception {
		answer = "{\"code\":\"1\",\"msg\":\"ok\",\"content\":{\"userId\":42,\"userName\":\"小美\"}}";
		Map<String, Object> map = new UserEngineImpl().loginUser(UrlUtils.initLoginParams("小美", "pw", "tok"));

		assertEquals("POST", method);
		assertTrue(contentType.startsWith("application/x-www-form-urlencoded"));
		Map<String, String> query = form(rawQuery);
		assertEquals("login", query.get("action"));
		// Pins the app version that sign() mixes into the expected code.
		assertEquals("2.2.0", MyApplication.appVersionCode);
		// The request's own date is used, so the check does not depend on clock timing.
		assertEquals(sign(query.get("date"), "login"), query.get("code"));
		// The parameters travel as one caret-joined param field in the POST body, in the order
		// initLoginParams gives them.
		assertEquals("userName=小美^passwd=pw^token=tok", form(new String(body, "UTF-8")).get("param"));
		assertEquals(42L, ((User) map.get("user")).getUserId());
	}

	@Test
	public void userCallsPostParamAndUidWithTheUidInTheSignature() throws Exception {
		answer = "{\"code\":\"1\",\"msg\":\"ok\",\"content\":[{\"userID\":\"9\"}]}";
		Map<String, Object> map = new ForumPersonalEngineImpl().getBanUserList(UrlUtils.initBanUserList("7"), "7");

		Map<String, String> query = form(rawQuery);
		assertEquals("banuserlist", query.get("action"));
		// The signed string is banUserList followed by the uid 7, while the query's action is the
		// lowercase banuserlist.
		assertEquals(sign(query.get("date"), "banUserList7"), query.get("code"));
		Map<String, String> fields = form(new String(body, "UTF-8"));
		assertEquals("uid=7", fields.get("param"));
		// The uid is sent twice: inside param and as its own field.
		assertEquals("7", fields.get("uid"));
		assertEquals("9", ((List<BanUser>) map.get("banUsers")).get(0).getUserID());
	}

	@Test
	public void listsAreFetchedWithGetAndCaretSeparatedParam() throws Exception {
		answer = "{\"code\":\"1\",\"msg\":\"ok\",\"content\":[{\"articleId\":\"a1\",\"title\":\"帖\"},{\"articleId\":\"a2\"}]}";
		Map<String, Object> map = new ForumPersonalEngineImpl().getMyAction(UrlUtils.initMyAction("7", 20, 10));

		assertEquals("GET", method);
		// A GET carries everything in the query, with each caret percent-encoded as %5E.
		assertEquals("action=owndynamic&param=uid=7%5Estart=20%5Elen=10", rawQuery);
		List<OwnDynamic> list = (List<OwnDynamic>) map.get("ownDynamics");
		assertEquals(2, list.size());
		assertEquals("帖", list.get(0).getTitle());
	}

	@Test
	public void registrationUploadsPicturesAsMultipartAndKeepsThemForARetry() throws Exception {
		answer = "{\"code\":\"1\",\"msg\":\"ok\",\"content\":{\"userId\":5}}";
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9 };
		ByteArrayInputStream picture = new ByteArrayInputStream(jpeg);
		Map<String, Object> data = new HashMap<String, Object>();
		// The key data0 becomes both the part name and the file name data0.jpg.
		data.put("data0", picture);
		Map<String, Object> map = new UserEngineImpl().registUser(
				UrlUtils.initNewUserRegistParam("13800000000", "1234", "小美", "pw", "2", "110", data, "tok"));

		// The boundary is generated, so only the header prefix is checked.
		assertTrue(contentType.startsWith("multipart/form-data; boundary="));
		// ISO-8859-1 maps each byte to one char, so binary parts and UTF-8 text can both be
		// matched as strings. The expected param is re-encoded the same way.
		String text = new String(body, "ISO-8859-1");
		assertTrue(text.contains("name=\"param\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n"
				+ new String("phone=13800000000^secoder=1234^userName=小美^passwd=pw^city=110^gender=2".getBytes("UTF-8"), "ISO-8859-1")
				+ "\r\n"));
		assertTrue(text.contains("name=\"data0\"; filename=\"data0.jpg\"\r\nContent-Type: image/jpeg\r\n\r\n"
				+ new String(jpeg, "ISO-8859-1") + "\r\n"));
		assertEquals(sign(form(rawQuery).get("date"), "registerByPhone"), form(rawQuery).get("code"));
		assertEquals(5L, ((User) map.get("user")).getUserId());
		// All 7 bytes must still be available after the call, so the same stream can be sent again
		// on a retry.
		assertEquals(jpeg.length, picture.available());
	}
}

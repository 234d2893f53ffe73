/*
 * Publishes a forum post with a picture, replies to it, and checks the board list, the served
 * image bytes and the rendered detail page. It also searches posts and pages a board, all through
 * the app's engines against the backend started for each test. Publishing and replying need a
 * signed URL, which signed() appends.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elveza.www.application.MyApplication;
import com.elveza.www.common.ConstantValue;
import com.elveza.www.domain.ForumGroupOthersItems;
import com.elveza.www.domain.ForumGroupOthersPosts;
import com.elveza.www.domain.SearchResult;
import com.elveza.www.engine.impl.ForumGroupOthersEngineImpl;
import com.elveza.www.engine.impl.ForumPostEngineImpl;
import com.elveza.www.engine.impl.SearchEngineImpl;
import com.elveza.www.http.HttpUtils;
import com.elveza.www.util.MD5Utils;
import com.elveza.www.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 论坛接口：经应用自己的引擎与 UrlUtils 请求进程内启动的后台替身。
 */
@RunWith(RobolectricTestRunner.class)
public class ForumEndpointsTest {

	@Before
	public void start() throws Exception {
		BackendServer.start();
	}

	@After
	public void stop() {
		BackendServer.stop();
	}

	/** 发帖与回帖的签名，算法同 ForumPublishPostActivity / ForumReplyPostActivity */
	private static String signed(String url, String action, long uid) {
		// The time is in seconds. The same value goes into the hash and into the date parameter,
		// so the server can recompute the code.
		long date = System.currentTimeMillis() / 1000;
		// code = MD5(date + MD5("android" + version + action + uid + "55BBS")). For example, for
		// action addThreads and uid 2 the inner string is "android", the version code, then
		// "addThreads2" and "55BBS". A wrong version code therefore gives a wrong code.
		return url + "&code=" + MD5Utils.getMD5(date + MD5Utils.getMD5("android" + MyApplication.appVersionCode + action + uid + "55BBS"))
				+ "&date=" + date;
	}

	/**
	 * Fetches one page of board fid starting at item start, with len items, in "post" mode.
	 */
	private static ForumGroupOthersPosts list(String fid, int start, int len) {
		return (ForumGroupOthersPosts) new ForumGroupOthersEngineImpl()
				.getForumGroupOthersPosts(UrlUtils.initFourmPostListUrl(fid, start, len, "post")).get("forumGroupOthersPosts");
	}

	@Test
	public void publishedPostComesFirstInItsBoardAndItsReplyInTheDetailPage() throws Exception {
		// These four bytes are later compared with what the image URL in the list serves.
		byte[] pic = {1, 2, 3, 4};
		Map<String, InputStream> data = new HashMap<String, InputStream>();
		data.put("data0", new ByteArrayInputStream(pic));
		// Publishes to board "3", signed as user 2, the same uid given in the post parameters.
		Map<String, Object> r = new ForumPostEngineImpl().publishForumPosts(signed(ConstantValue.PUBLISHPOSTS_URL, "addThreads", 2),
				UrlUtils.initPublishPostParam("3", "晚霜的用法", "睡前薄涂一层", data, 2), 1);
		assertEquals("1", r.get("code"));
		String tid = (String) r.get("articleId");

		// The new post must head board "3", with author tom, the name the server holds for user 2.
		ForumGroupOthersItems first = list("3", 0, 20).getOthersItemsList().get(0);
		assertEquals(tid, first.getArticleId());
		assertEquals("tom", first.getAuthor());
		String img = first.getPictureImagesList().get(0).getImgsrc();
		// Downloads the listed image address and requires exactly the uploaded bytes.
		assertTrue(java.util.Arrays.equals(pic, IOUtils.toByteArray(new URL(img))));

		// Replies as user 3 with the addPosts action. A pageNum of "1" means the reply lands on
		// the first page of the thread.
		Map<String, Object> reply = new ForumPostEngineImpl().replyForumPosts(signed(ConstantValue.REPLYPOSTS_URL, "addPosts", 3),
				UrlUtils.initReplyPostParam(3, "3", tid, "谢谢分享", "20", "", null), 0);
		assertEquals("1", reply.get("code"));
		assertEquals("1", reply.get("pageNum"));
		String page = HttpUtils.get(UrlUtils.getPostDetailUrl(tid, "", 0, 20, 2, "", "3", 300));
		// The reply appears as floor 2, after the post itself, with a link to user 3's center. The
		// 300 passed to getPostDetailUrl comes back as width:300px in the page style.
		assertTrue(page.contains("睡前薄涂一层") && page.contains("谢谢分享") && page.contains("2楼 <a href=\"http://gousercenter?uid=3\">mei</a>"));
		assertTrue(page.contains("font-size:large") && page.contains("width:300px"));
	}

	@Test
	public void searchFindsAPostByAWordOfItsTitle() {
		@SuppressWarnings("unchecked")
		List<SearchResult> found = (List<SearchResult>) new SearchEngineImpl().doSearch(UrlUtils.initSearchUrl("保湿", "0")).get("searchArr");
		// The title word 保湿 must find only post "101".
		assertEquals(1, found.size());
		assertEquals("101", found.get(0).getArticleId());
	}

	@Test
	public void pagingReturnsTheNextPosts() {
		// Two posts from offset 0 must match the single posts at offsets 0 and 1, so start counts
		// items, not pages.
		List<ForumGroupOthersItems> two = list("5", 0, 2).getOthersItemsList();
		assertEquals(2, two.size());
		assertEquals(two.get(0).getArticleId(), list("5", 0, 1).getOthersItemsList().get(0).getArticleId());
		assertEquals(two.get(1).getArticleId(), list("5", 1, 1).getOthersItemsList().get(0).getArticleId());
	}
}

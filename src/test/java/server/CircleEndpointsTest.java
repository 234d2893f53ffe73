/*
 * Adds a share, likes a share twice, reads a share detail and a profile, and searches circles
 * through the app's engines. The backend is started and stopped around every test. The tests rely
 * on data the server already holds: circle "2", users "1", "3" and "4", and share "201".
 */
package server;

import static org.junit.Assert.assertEquals;

import com.elveza.www.center.Center;
import com.elveza.www.center.CenterEngineImpl;
import com.elveza.www.circle.CircleComment;
import com.elveza.www.circle.CircleEngineImpl;
import com.elveza.www.circle.CircleItem;
import com.elveza.www.circle.DateUtils;
import com.elveza.www.domain.SearchCircle;
import com.elveza.www.util.UrlUtils;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 圈子与分享接口：经应用自己的 CircleEngineImpl / CenterEngineImpl / SearchEngineImpl 请求进程内启动的后台替身。
 */
@RunWith(RobolectricTestRunner.class)
public class CircleEndpointsTest {

	private final CircleEngineImpl engine = new CircleEngineImpl();

	@Before
	public void start() throws Exception {
		// The returned Store is not kept; these tests check results only through what the engines
		// return.
		BackendServer.start();
	}

	@After
	public void stop() {
		BackendServer.stop();
	}

	@SuppressWarnings("unchecked")
	private List<CircleItem> circle(String cid, String uid) {
		return (List<CircleItem>) engine.getCircleList(UrlUtils.initCircleItemList(cid, 0, 20, 0), uid).get("circleItems");
	}

	@Test
	public void shareAddedToACircleShowsInTheFeedAndTheCircle() {
		Map<String, InputStream> data = new HashMap<String, InputStream>();
		// One attachment of two bytes under the key data0; its bytes are not checked here.
		data.put("data0", new ByteArrayInputStream(new byte[] {9, 9}));
		// A single tag placed at x and y 0.5; its text comes back below as the first tip of the
		// first picture.
		String tips = "{\"first\":[{\"name\":\"Zara\",\"x\":0.5,\"y\":0.5,\"type\":1}]}";
		Map<String, Object> r = engine.addShare("4", UrlUtils.initAddShare("新外套", "杭州", tips, "[\"街拍\"]", data, "4"), 1);
		assertEquals("1", r.get("code"));

		@SuppressWarnings("unchecked")
		List<Center> feed = (List<Center>) new CenterEngineImpl().getNewAction("uid=4^start=0^len=10", "4").get("centers");
		assertEquals("新外套", feed.get(0).getCircleModel().getContentText());
		// No circle id is passed to addShare, yet the share must head circle "2".
		CircleItem inCircle = circle("2", "4").get(0);
		assertEquals("新外套", inCircle.getContentText());
		assertEquals("Zara", inCircle.getContentPicArray().get(0).getTipArray().get(0).getTipText());
		// The tips JSON carries no id; the id "7" is assigned by the server.
		assertEquals("7", inCircle.getContentPicArray().get(0).getTipArray().get(0).getTipId());
	}

	@Test
	public void aLikeCountsOncePerUser() {
		String before = circle("2", "3").get(0).getNiceNum();
		// Reads the like count and the share id of the top item of circle "2" as user 3, before
		// liking it.
		String sid = circle("2", "3").get(0).getCircleDetailID();
		assertEquals("1", engine.doLaud(UrlUtils.initDoLaud("3", sid), "3").get("isSuccess"));
		// The first like returns "1" and the count grows by exactly one, for example from 5 to 6.
		assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(circle("2", "3").get(0).getNiceNum()));
		// 再赞一次是取消，不会算两次
		assertEquals("0", engine.doLaud(UrlUtils.initDoLaud("3", sid), "3").get("isSuccess"));
		// After the second like the count string equals the value read before the first like.
		assertEquals(before, circle("2", "3").get(0).getNiceNum());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void shareDatesAreReadByDateUtilsAndProfileSharesKeepTheirLabels() {
		Map<String, Object> d = engine.getShareDetail(UrlUtils.initShareDetail("201", 0, 20), "1");
		CircleComment first = ((List<CircleComment>) d.get("comments")).get(0);
		// Dates far in the past come back from compareDate as a full date, not as a relative word
		// such as 刚刚. This holds for comments and for the share itself.
		assertEquals("2014年12月08日", DateUtils.compareDate(first.getDate()));
		assertEquals("2014年12月08日", DateUtils.compareDate(((CircleItem) d.get("circleItem")).getDate()));

		// User 1's profile shares must keep the tag text of their first picture.
		List<Center> mine = (List<Center>) new CenterEngineImpl().getUserCenterDetail(UrlUtils.initUserCenterDetail("1", 0, 10), "1").get("centers");
		assertEquals("兰蔻", mine.get(0).getCircleModel().getContentPicArray().get(0).getTipArray().get(0).getTipText());
	}

	@Test
	public void searchFindsACircleByName() {
		@SuppressWarnings("unchecked")
		List<SearchCircle> found = (List<SearchCircle>) new com.elveza.www.engine.impl.SearchEngineImpl()
				.searchCircle(UrlUtils.initSearchCircleUrl("街", "1")).get("searchArr");
		assertEquals(1, found.size());
		assertEquals("2", found.get(0).getCircleListID());
	}
}

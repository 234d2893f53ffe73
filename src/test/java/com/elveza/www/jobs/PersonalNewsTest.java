/*
 * Signs in as lily, adds one system message to the local table, then opens the message centre and
 * follows each of its entries. The like and comment counts shown in the centre are read first and
 * used as the expected row counts of those lists, so the checks follow the store without fixed
 * values. The system message list is checked, its row is deleted, and the notice detail is opened
 * directly.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.center.InformDetailActivity;
import com.elveza.www.center.MyNewsActivity;
import com.elveza.www.center.NewsCommentActivity;
import com.elveza.www.center.NewsFollowActivity;
import com.elveza.www.center.NewsLaudActivity;
import com.elveza.www.center.NewsSystemMsgActivity;
import com.elveza.www.dao.SystemMessageDao;
import com.elveza.www.domain.SystemMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 消息中心与它的列表 */
public class PersonalNewsTest extends PersonalJobTest {

	@Test
	public void messageCentreAndItsLists() {
		signIn("lily", "lily123");
		SystemMessage m = new SystemMessage();
		m.setTitle("通知");
		m.setContent("社区公约更新了");
		m.setTime("1418000000");
		m.setAdType(6);
		m.setMarkId("7");
		new SystemMessageDao(org.robolectric.RuntimeEnvironment.getApplication()).insert(m);
		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		View root = root(news);
		ListView convs = pullList(root, R.id.mylv_infomation);
		awaitRows(convs, 2);
		assertEquals("mei", rowText(convs, 0, R.id.tv_informationName));
		// The follower badge must equal the number of user 1's followers in the store.
		assertEquals(String.valueOf(store.followersOf(1).size()), text(root, R.id.news_attentionnum));
		int lauds = Integer.parseInt(text(root, R.id.news_nicenum));
		int comments = Integer.parseInt(text(root, R.id.news_responsenum));

		news.findViewById(R.id.news_nice).performClick();
		NewsLaudActivity laud = follow(news, NewsLaudActivity.class);
		awaitRows(pullList(root(laud), R.id.mylv_parise), lauds);
		news.findViewById(R.id.news_response).performClick();
		NewsCommentActivity comment = follow(news, NewsCommentActivity.class);
		awaitRows(pullList(root(comment), R.id.mylv_parise), comments);
		news.findViewById(R.id.news_attention).performClick();
		NewsFollowActivity fans = follow(news, NewsFollowActivity.class);
		ListView fansList = pullList(root(fans), R.id.mylv_parise);
		awaitRows(fansList, 3);
		news.findViewById(R.id.news_sysMessage).performClick();
		NewsSystemMsgActivity sys = follow(news, NewsSystemMsgActivity.class);
		ListView sysList = (ListView) sys.findViewById(R.id.listView);
		assertEquals(1, rows(sysList).getCount());
		assertEquals("社区公约更新了", rowText(sysList, 0, R.id.tv_informContent));
		// 左滑删除
		clickText(sysList.getAdapter().getView(0, null, sysList), "删除");
		assertEquals(0, new SystemMessageDao(sys).queryAll().size());
		// 通知详情（没有页面打开它：按它读的 extra 打开）
		InformDetailActivity detail = Robolectric.buildActivity(InformDetailActivity.class,
				new Intent().putExtra("informContent", "社区公约更新了")).setup().get();
		assertEquals("社区公约更新了", text(root(detail), R.id.tv_informDetail));
	}
}

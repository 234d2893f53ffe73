/*
 * Tests two kinds of notices: system messages delivered by push, and comment and mention reminders
 * fetched for the signed-in user. push() finds the message handler the application registered on
 * the push agent and feeds it a message, so the app's own handling decides what is stored. The
 * system message test then goes through the own page's settings to the message list and deletes
 * the stored entry.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.ForumOtherPersonalActivity;
import com.elveza.www.activity.ForumSystemMessageActivity;
import com.elveza.www.activity.PersonalRemindActivity;
import com.elveza.www.dao.SystemMessageDao;
import com.elveza.www.fragment.ForumPersonalFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 推送来的系统消息；评论与@我的提醒 */
public class PersonalRemindTest extends PersonalJobTest {

	/** 推送到达：交给应用登记在推送（替身）上的消息处理器 */
	private void push(String title, String text, String adType, String sysid) throws Exception {
		// The handler is a private field of the push agent, so it is read by reflection.
		Field f = PushAgent.class.getDeclaredField("mMessageHandler");
		f.setAccessible(true);
		UmengMessageHandler handler = (UmengMessageHandler) f.get(PushAgent.getInstance(RuntimeEnvironment.getApplication()));
		UMessage m = new UMessage();
		m.title = title;
		m.text = text;
		m.extra.put("adType", adType);
		m.extra.put("sysid", sysid);
		// The message carries adType and sysid in its extras, as the handler receives them.
		handler.getNotification(RuntimeEnvironment.getApplication(), m);
	}

	@Test
	public void systemMessagesKeptFromPush() throws Exception {
		push("通知", "今晚服务器维护", "6", "31");
		// Only the first push is kept: the list below holds one row, so the adType "0" message is
		// not stored.
		push("活动", "只弹通知不存", "0", "32");
		ForumPersonalFragment page = openOwnPage("lily", "lily123");
		page.getView().findViewById(R.id.iv_setting).performClick();
		settle(100);
		Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.main_content);
		settings.getView().findViewById(R.id.ll_hotpush).performClick();
		ForumSystemMessageActivity sys = follow(main, ForumSystemMessageActivity.class);
		ListView list = (ListView) sys.findViewById(R.id.lv_systemmessage);
		assertEquals(1, rows(list).getCount());
		assertEquals("今晚服务器维护", rowText(list, 0, R.id.tv_informContent));
		// A real row view is passed this time, unlike other long clicks in these tests.
		list.getOnItemLongClickListener().onItemLongClick(list, rows(list).getView(0, null, list), 0, 0);
		confirm();
		settle(600);
		assertEquals(0, rows(list).getCount());
		// The deletion reaches the local database as well as the adapter.
		assertEquals(0, new SystemMessageDao(sys).queryAll().size());
	}

	@Test
	public void remindersOfCommentsAndMentions() {
		signIn("lily", "lily123");
		PersonalRemindActivity remind = Robolectric.buildActivity(PersonalRemindActivity.class,
				new Intent().putExtra("isPush", "1").putExtra("pushType", "comment")).setup().get();
		ListView comments = pullList(root(remind), R.id.pullToRefreshView);
		awaitRows(comments, 2);
		assertEquals("@lily 干皮适合吗？", rowText(comments, 0, R.id.tv_replyContent));
		remind.findViewById(R.id.iv_at).performClick();
		settle(100);
		// The list is looked up again after switching to the @ tab.
		ListView ats = pullList(root(remind), R.id.pullToRefreshView);
		awaitRows(ats, 1);
		assertEquals("mei", rowText(ats, 0, R.id.tv_friendname));
		// 点他的名字：旧的个人页
		rows(ats).getView(0, null, ats).findViewById(R.id.tv_friendname).performClick();
		ForumOtherPersonalActivity other = follow(remind, ForumOtherPersonalActivity.class);
		await(() -> text(root(other), R.id.tv_username).equals("mei"));
	}
}

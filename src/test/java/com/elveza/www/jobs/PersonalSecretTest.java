/*
 * Tests private messages: the conversation list, sending and polling in a chat, blocking and
 * clearing from the partner screen, deleting conversations, and unblocking from the blacklist.
 * Deleted or cleared conversations stay in the store and are checked through hidden(), which reads
 * each message's hiddenFor set. The chat sends only while the input method is reported active, so
 * the chat test installs ShadowActiveInput.
 */
package com.elveza.www.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.elveza.www.R;
import com.elveza.www.activity.BanUsersActivity;
import com.elveza.www.activity.SettingActivity;
import com.elveza.www.center.BlackActivity;
import com.elveza.www.center.DelFromSecretActivity;
import com.elveza.www.center.MyNewsActivity;
import com.elveza.www.center.SecretContentActivity;
import com.elveza.www.center.SendSecretActivity;
import com.elveza.www.util.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowToast;

import server.Store;

/** 私信：发、轮询收、拉黑、清空会话；黑名单与解除 */
public class PersonalSecretTest extends PersonalJobTest {

	/**
	 * Returns true when every message between the two users lists me in hiddenFor; an empty
	 * conversation also counts as hidden.
	 */
	private boolean hidden(long me, long other) {
		for (Store.Pm p : store.conversation(me, other)) {
			if (!p.hiddenFor.contains(me)) {
				return false;
			}
		}
		return true;
	}

	/** Robolectric 的输入法总说没在用：聊天页只在输入法在用时发送 */
	@Implements(InputMethodManager.class)
	public static class ShadowActiveInput extends ShadowInputMethodManager {
		@Implementation
		@Override
		protected boolean isActive() {
			// Always reporting active lets the chat handle IME_ACTION_SEND.
			return true;
		}
	}

	@Test
	@Config(shadows = ShadowActiveInput.class)
	public void sendReceiveBlockAndClear() {
		signIn("lily", "lily123");
		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		ListView convs = pullList(root(news), R.id.mylv_infomation);
		awaitRows(convs, 2);
		assertEquals("tom", rowText(convs, 1, R.id.tv_informationName));
		// Item positions include header rows, so the header count is added to reach data row 1,
		// tom.
		convs.performItemClick(null, 1 + convs.getHeaderViewsCount(), 0);
		SendSecretActivity chat = follow(news, SendSecretActivity.class);
		// finish runs in finally, so the chat activity does not outlive the test even if an
		// assertion fails.
		try {
			ListView msgs = pullList(root(chat), R.id.mylv_secret);
			awaitRows(msgs, 3);
			EditText input = (EditText) chat.findViewById(R.id.comment_et);
			input.setText("好的，到时见");
			input.onEditorAction(EditorInfo.IME_ACTION_SEND);
			awaitRows(msgs, 4);
			// Index 3 is the fourth message between users 1 and 2, the one just sent.
			assertEquals("好的，到时见", store.conversation(1, 2).get(3).content);
			// tom 发来一条：5 秒一次的轮询取到它
			store.addPm(2, 1, "别迟到");
			awaitRows(msgs, 5);
			// 点对方头像：拉黑，清空记录
			chat.findViewById(R.id.head_iv).performClick();
			// The partner screen was started for result, and its intent is used here to build that
			// screen directly.
			Intent open = shadowOf(chat).getNextStartedActivityForResult().intent;
			BlackActivity black = Robolectric.buildActivity(BlackActivity.class, open).setup().get();
			((CheckBox) black.findViewById(R.id.ch_ckBox)).performClick();
			// Ticking the box blocks uid 2 for user 1.
			await(() -> store.blocksOf(1).contains(2L));
			black.findViewById(R.id.clear_tv).performClick();
			// sheet chooses the action sheet entry by its label.
			sheet("清空私信记录");
			await(() -> "记录已清空".equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(hidden(1, 2));
			black.onBackPressed();
			// Delivering the partner screen's result to the chat is what empties the message list.
			shadowOf(chat).receiveResult(open, shadowOf(black).getResultCode(), shadowOf(black).getResultIntent());
			assertEquals(0, rows(msgs).getCount());
		} finally {
			chat.finish();
		}
	}

	@Test
	public void deleteConversations() {
		signIn("lily", "lily123");
		MyNewsActivity news = Robolectric.buildActivity(MyNewsActivity.class).setup().get();
		ListView convs = pullList(root(news), R.id.mylv_infomation);
		awaitRows(convs, 2);
		// Long-click positions also count header rows.
		convs.getOnItemLongClickListener().onItemLongClick(convs, null, 1 + convs.getHeaderViewsCount(), 0);
		sheet("删除此条记录");
		await(() -> hidden(1, 2));
		awaitRows(convs, 1);
		// 清空私信的对话框页（没有页面打开它：对方的 id 按它读的设置存好）
		SharedPreferencesUtils.saveFriendUserId(RuntimeEnvironment.getApplication(), "3");
		DelFromSecretActivity del = Robolectric.buildActivity(DelFromSecretActivity.class).setup().get();
		// Called directly with a null view; afterwards the conversation with uid 3 is hidden and
		// the delete flag is set.
		del.exitbutton0(null);
		await(() -> hidden(1, 3));
		await(() -> SharedPreferencesUtils.getIsDel(del));
		// The activity is only built after the flag is set; no assertion follows.
		Robolectric.buildActivity(SecretContentActivity.class).setup();
	}

	@Test
	public void blockedListAndUnblocking() {
		signIn("lily", "lily123");
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		settings.findViewById(R.id.banuser_tv).performClick();
		BanUsersActivity ban = follow(settings, BanUsersActivity.class);
		ListView list = (ListView) ban.findViewById(R.id.listView);
		awaitRows(list, 1);
		// clickText finds the row's control by its label.
		clickText(list.getAdapter().getView(0, null, list), "移除黑名单");
		confirm();
		await(() -> store.blocksOf(1).isEmpty());
		awaitRows(list, 0);
	}
}

/*
 * Exercises the board DAOs and the search-history and system-message DAOs on the Robolectric
 * application's database. ForumGroupCustomDao keeps the first insert for a section id together
 * with its custom flag. ForumGroupCustomOtherDao reports false for a second board with the same
 * title under a new id. ForumGroupAllsDao gives each board a default sort title that
 * updateTitleType replaces. History and system messages each ignore repeats and list the newest
 * distinct entry first.
 */
package com.elveza.www.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.HistoryRecord;
import com.elveza.www.domain.SystemMessage;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 版块表（自定义、其他、全部）、搜索历史与系统消息：经各自的 DAO 写入再读出
 */
@RunWith(RobolectricTestRunner.class)
public class ForumGroupAndMessageDaoTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private static ForumGroupCustom group(String id, String title, String type) {
		ForumGroupCustom g = new ForumGroupCustom();
		g.setSectionId(id);
		g.setSectionTitle(title);
		g.setSectionType(type);
		g.setContent("c" + id);
		g.setTopicCounts("3");
		g.setArticleCounts("4");
		g.setFormatCounts("5");
		return g;
	}

	@Test
	public void customBoardKeepsItsKindAndSortTitle() {
		ForumGroupCustomDao dao = new ForumGroupCustomDao(context);
		// The second argument is stored as the custom flag that queryIsCustom reads back.
		dao.insert(group("7", "彩妆", "2"), "1");
		dao.insert(group("7", "彩妆二", "2"), "0");
		// The second insert for id 7 changes neither the flag nor the title: the flag stays "1"
		// and the first title remains.
		assertEquals("1", dao.queryIsCustom("7"));
		assertEquals("彩妆", dao.queryForumGroupCustom("7").getSectionTitle());
		dao.updateTitleType(group("7", "彩妆", "2"), "最新发表");
		assertEquals("最新发表", dao.queryTitleType("7"));
		dao.delete("7");
		assertEquals(0, dao.queryAll().size());
	}

	@Test
	public void otherAndAllBoardsAreQueriedBySectionType() {
		ForumGroupCustomOtherDao other = new ForumGroupCustomOtherDao(context);
		assertTrue(other.isInsert(group("1", "美发", "A"), "0"));
		assertFalse(other.isInsert(group("2", "美发", "A"), "0"));
		other.insert(group("3", "香水", "B"), "0");
		// Filtering by type B returns only board 3. The two type-A boards are excluded.
		assertEquals(1, other.queryAllBySectionType("B").size());
		assertEquals("美发", other.queryNotCustom("1").getSectionTitle());

		ForumGroupAllsDao alls = new ForumGroupAllsDao(context);
		alls.insert(group("4", "身体", "A"));
		alls.insert(group("5", "美甲", "A"));
		// A board inserted without a sort title reads back the default "最新回复" until it is updated.
		assertEquals("最新回复", alls.queryTitleType("4"));
		alls.updateTitleType(group("4", "身体", "A"), "精华");
		assertEquals("精华", alls.queryTitleType("4"));
		assertEquals(2, alls.queryAllBySectionType("A").size());
		// queryAllCustoms looks the board up by id. group() sets content to "c" plus the id, hence
		// "c5".
		assertEquals("c5", alls.queryAllCustoms("5").getContent());
	}

	@Test
	public void searchHistoryIsUniqueNewestFirstAndSearchable() {
		HistoryRecordDao dao = new HistoryRecordDao(context);
		dao.insert(new HistoryRecord(0, "面膜"));
		dao.insert(new HistoryRecord(0, "口红"));
		dao.insert(new HistoryRecord(0, "面膜"));
		List<HistoryRecord> all = dao.queryAllPage(0, 10);
		assertEquals(2, all.size());
		// The repeated "面膜" is not stored again and does not move forward, so "口红", the later
		// distinct entry, stays first.
		assertEquals("口红", all.get(0).getName());
		// The search term is only part of the stored name, yet the entry is still found.
		assertEquals("面膜", dao.queryLikePage("膜", 0, 10).get(0).getName());
		dao.deleteAll();
		assertEquals(0, dao.queryAllPage(0, 10).size());
	}

	@Test
	public void systemMessagesAreStoredOncePerMarkId() {
		SystemMessageDao dao = new SystemMessageDao(context);
		// s1 is inserted twice. Two messages result with s2 first, so the duplicate neither adds a
		// row nor moves s1 forward.
		for (String id : new String[] { "s1", "s2", "s1" }) {
			SystemMessage m = new SystemMessage();
			m.setMarkId(id);
			m.setAdType(6);
			m.setTitle("标题" + id);
			m.setContent("内容");
			m.setTime("1700000000");
			dao.insert(m);
		}
		List<SystemMessage> list = dao.queryAll();
		assertEquals(2, list.size());
		assertEquals("s2", list.get(0).getMarkId());
		assertEquals(6, list.get(0).getAdType());
		// delete takes the mark id and removes only that message.
		dao.delete("s2");
		assertEquals(1, dao.queryAll().size());
	}
}

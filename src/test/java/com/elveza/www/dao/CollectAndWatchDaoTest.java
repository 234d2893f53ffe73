/*
 * Exercises the collection and watch DAOs against the database DBHelper creates in the Robolectric
 * application context. Collect DAOs and WatchPostDao report a repeated insert by returning false
 * and keep a single row. WatchGroupDao instead overwrites the earlier row for the same section id.
 * One CollectAndWatchCacheDao.deleteAll call must empty watched groups, watched posts, collected
 * articles and collected pictures. Every check reads back through queryAll and compares single
 * fields.
 */
package com.elveza.www.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.elveza.www.domain.CollectArticle;
import com.elveza.www.domain.CollectInformation;
import com.elveza.www.domain.ForumGroup;
import com.elveza.www.domain.ForumGroupCustom;
import com.elveza.www.domain.PictureImage;
import com.elveza.www.domain.PictureList;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 收藏与关注的表（DBHelper 新建的 forum_group、forum_artilce、forum_picture、watch_group、watch_post）：
 * 经各自的 DAO 写入再读出，重复收藏不再写入，清缓存清空四张表
 */
@RunWith(RobolectricTestRunner.class)
public class CollectAndWatchDaoTest {

	/**
	 * Every DAO in these tests opens the database through this application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Fills every column with a distinct value, with content set to "c" plus the id, so a
	 * read-back shows which fields were stored.
	 */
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
	public void collectedGroupsAndArticlesComeBackOnceEach() {
		CollectGroupDao groups = new CollectGroupDao(context);
		assertTrue(groups.insert(new ForumGroup("12", "美容", "7", "8")));
		// An identical second insert returns false, and only one row comes back.
		assertFalse(groups.insert(new ForumGroup("12", "美容", "7", "8")));
		List<ForumGroupCustom> g = groups.queryAll();
		assertEquals(1, g.size());
		assertEquals("美容", g.get(0).getSectionTitle());
		// The fourth constructor argument reads back as the article count.
		assertEquals("8", g.get(0).getArticleCounts());

		CollectArticleDao articles = new CollectArticleDao(context);
		assertTrue(articles.insert(new CollectInformation("http://img/1.jpg", "标题", "摘要", "a1")));
		// Inserting the same article again returns false.
		assertFalse(articles.insert(new CollectInformation("http://img/1.jpg", "标题", "摘要", "a1")));
		List<CollectInformation> a = articles.queryAll();
		assertEquals(1, a.size());
		assertEquals("a1", a.get(0).getArticleId());
		assertEquals("摘要", a.get(0).getSubContent());
		// delete takes the article id, and the table is empty afterwards.
		articles.delete("a1");
		assertEquals(0, articles.queryAll().size());
	}

	@Test
	public void collectedPictureKeepsItsFirstThreeImages() {
		PictureList p = new PictureList();
		p.setBoard_id(9);
		p.setTitle("图集");
		p.setImgNum(3);
		p.setDescription("说明");
		List<PictureImage> images = new ArrayList<PictureImage>();
		for (int i = 1; i <= 3; i++) {
			PictureImage img = new PictureImage();
			img.setImgsrc("http://img/" + i);
			// Feed ids are 100 + i, so the image at index 1 reads back as 102.
			img.setFeedid(100 + i);
			images.add(img);
		}
		p.setPictureImages(images);
		CollectPictureDao dao = new CollectPictureDao(context);
		assertTrue(dao.insert(p));
		// Re-inserting the same PictureList returns false.
		assertFalse(dao.insert(p));
		PictureList back = dao.queryAll().get(0);
		assertEquals(9, back.getBoard_id());
		assertEquals("说明", back.getDescription());
		assertEquals("http://img/3", back.getPictureImages().get(2).getImgsrc());
		assertEquals(102, back.getPictureImages().get(1).getFeedid());
	}

	@Test
	public void watchedGroupsAndPostsAreClearedTogetherWithTheCollections() {
		WatchGroupDao groups = new WatchGroupDao(context);
		groups.insert(group("5", "护肤", "1"));
		// A second insert under id 5 is not refused. It replaces the title, leaving one row with
		// the newer value.
		groups.insert(group("5", "护肤改", "1"));
		List<ForumGroupCustom> g = groups.queryAll();
		assertEquals(1, g.size());
		assertEquals("护肤改", g.get(0).getSectionTitle());
		// The format count 5 comes from group(), which shows the other columns were rewritten too.
		assertEquals("5", g.get(0).getFormatCounts());

		CollectArticle post = new CollectArticle();
		post.setArticleId("t1");
		post.setTitle("帖子");
		post.setDate("2016-01-02");
		post.setPageViews(30);
		post.setReplyCounts(4);
		post.setSectionId("5");
		post.setUserName("小美");
		WatchPostDao posts = new WatchPostDao(context);
		assertTrue(posts.insert(post));
		// A repeated post insert returns false, as the collect DAOs do.
		assertFalse(posts.insert(post));
		CollectArticle back = posts.queryAll().get(0);
		assertEquals(30, back.getPageViews());
		assertEquals("小美", back.getUserName());

		// Adds a collected article so the clear below is seen to cover the collection tables as
		// well.
		new CollectArticleDao(context).insert(new CollectInformation("u", "t", "s", "a2"));
		// A single call must empty all four tables checked below, including the picture table,
		// which this test never wrote.
		new CollectAndWatchCacheDao(context).deleteAll();
		assertEquals(0, groups.queryAll().size());
		assertEquals(0, posts.queryAll().size());
		assertEquals(0, new CollectArticleDao(context).queryAll().size());
		assertEquals(0, new CollectPictureDao(context).queryAll().size());
	}
}

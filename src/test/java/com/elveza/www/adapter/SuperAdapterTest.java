/*
 * Checks MyInformationAdapter with two items. getView binds a row from the item_infomation layout
 * and turns an emoticon token in the content into an image span. It must reuse a passed-in
 * convertView for another position. removeData must shrink the data and fire exactly one data-set
 * change to a registered observer.
 */
package com.elveza.www.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.www.R;
import com.elveza.www.center.MyInformationAdapter;
import com.elveza.www.center.NewsSecret;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperAdapterTest {

	/**
	 * Every item shares the same fixed date string, so only the name and content differ between
	 * rows.
	 */
	private static NewsSecret news(String name, String content) {
		NewsSecret n = new NewsSecret();
		n.setUserName(name);
		n.setContent(content);
		n.setDate("1500000000");
		return n;
	}

	/** 私信会话列表: 行由 convert 填(表情显示为图片), 复用的行换上新数据; 删一行后列表刷新 */
	@Test
	public void rowsAreBoundReusedAndRemoveDataRefreshes() {
		Context context = RuntimeEnvironment.getApplication();
		List<NewsSecret> list = new ArrayList<NewsSecret>();
		list.add(news("amy", "hi[smiley_01]"));
		list.add(news("bob", "yo"));
		MyInformationAdapter adapter = new MyInformationAdapter(context, list, R.layout.item_infomation);
		ListView parent = new ListView(context);

		View row = adapter.getView(0, null, parent);
		Spanned content = (Spanned) ((TextView) row.findViewById(R.id.tv_informationContent)).getText();
		// The content "hi[smiley_01]" must yield exactly one ImageSpan, for the bracketed token.
		assertEquals(1, content.getSpans(0, content.length(), ImageSpan.class).length);
		// Passing the first row back as convertView must return that same view, rebound to the
		// second item's name.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("bob", ((TextView) row.findViewById(R.id.tv_informationName)).getText().toString());

		final int[] changed = { 0 };
		adapter.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changed[0]++;
			}
		});
		// Removing position 0 leaves only the second item and must notify the observer once.
		adapter.removeData(Integer.valueOf(0));
		assertEquals(1, adapter.getCount());
		assertEquals("bob", adapter.getDatas().get(0).getUserName());
		assertEquals(1, changed[0]);
	}
}

/*
 * Hosts PublishPostIKeyboard in a bare activity below an EditText and checks emoji input. Opening
 * the emoji panel shows a two-page pager of grids. Clicking an emoji inserts its text code into
 * the focused EditText and shows it as an image span. The grid cell after the emoji slots deletes
 * a whole code at once. InputHelper.getSpannable is also checked to turn only codes it knows into
 * images.
 */
package com.elveza.www.qqkeyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.elveza.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishPostIKeyboardTest {

	/** 打开表情, 点第一个表情: 内容框里是它的代码并显示成图片; 删除键整个删掉代码; 不认识的代码照原样 */
	@Test
	public void emojiGoesIntoFocusedEditTextAsCodeShownAsImage() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		EditText content = new EditText(activity);
		FrameLayout container = new FrameLayout(activity);
		// The container needs an id so the fragment transaction can replace into it.
		container.setId(View.generateViewId());
		root.addView(content);
		root.addView(container);
		activity.setContentView(root);
		// The keyboard writes into whichever EditText has focus, so the content box is focused
		// before the keyboard is added.
		content.requestFocus();
		// commitNow adds the fragment synchronously, so its views can be found right away.
		activity.getSupportFragmentManager().beginTransaction().replace(container.getId(), new PublishPostIKeyboard()).commitNow();

		((CompoundButton) container.findViewById(R.id.im_biaoqing)).setChecked(true);
		assertEquals(View.VISIBLE, container.findViewById(R.id.emoji_content).getVisibility());
		// Idling lets the pager lay out its pages, so child 0 exists.
		shadowOf(Looper.getMainLooper()).idle();
		ViewPager pager = (ViewPager) container.findViewById(R.id.emoji_pager);
		assertEquals(2, pager.getAdapter().getCount());
		GridView page = (GridView) pager.getChildAt(0);
		// Position 0 on page 0 is the first emoji.
		page.performItemClick(null, 0, 0);

		assertEquals("[smiley_01]", content.getText().toString());
		assertEquals(1, content.getText().getSpans(0, content.length(), ImageSpan.class).length);
		// Position PAGE_SIZE, one past the last emoji slot, is the delete key; it removes the
		// whole code, leaving an empty box rather than a partial code.
		page.performItemClick(null, EmojiPagerAdapter.PAGE_SIZE, 0);
		assertEquals("", content.getText().toString());

		Spanned shown = (Spanned) InputHelper.getSpannable(activity.getResources(), "好[smiley_36]看[smiley_29]");
		ImageSpan[] spans = shown.getSpans(0, shown.length(), ImageSpan.class);
		assertEquals(1, spans.length);
		// The span starts at index 1, right after the first character, and the second code is left
		// as literal text.
		assertEquals(1, shown.getSpanStart(spans[0]));
		assertTrue(shown.toString().endsWith("[smiley_29]"));
	}
}

/*
 * Robolectric tests for the comment screen, reached either through an article's menu item 4 or by
 * starting CommentActivity directly with a link extra. Comments load asynchronously, so commentsOf
 * waits until the list has an adapter or the empty-state text view is visible. shown flattens
 * every row's text into one string, letting assertions match name, age and text in order. Posting
 * goes through the input dialog's publish button, and the outcome is read from the dialog's
 * visibility and the latest toast.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.click;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.mainListed;
import static com.welnoren.android.TestSupport.openArticle;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.welnoren.android.ui.CommentActivity;
import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentTest {

	private MainActivity main;

	@Before
	public void loggedInWithTheTodayList() {
		main = mainListed();
	}

	/**
	 * position is a row of main's list. Its article is opened and menu item 4 leads to
	 * CommentActivity.
	 */
	private CommentActivity commentsOf(int position) {
		DetailActivity detail = openArticle(main, position);
		shadowOf(detail).clickMenuItem(4);
		CommentActivity comments = follow(detail, CommentActivity.class);
		ListView list = (ListView) comments.findViewById(R.id.listview);
		// Either condition ends the wait: an article with comments gets an adapter, and one
		// without shows R.id.textView instead.
		waitUntil(() -> list.getAdapter() != null || comments.findViewById(R.id.textView).getVisibility() == View.VISIBLE);
		return comments;
	}

	/**
	 * Builds each row with getView and no recycled view, in adapter order. It needs an adapter to
	 * be set, so call it only after commentsOf or an explicit wait.
	 */
	private static String shown(CommentActivity comments) {
		ListView list = (ListView) comments.findViewById(R.id.listview);
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows.append(textOf(list.getAdapter().getView(i, null, list)));
		}
		return rows.toString();
	}

	@Test
	public void anArticleListsItsCommentsAndAPostedOneJoinsThem() {
		CommentActivity comments = commentsOf(0);
		String rows = shown(comments);
		assertTrue(rows, rows.startsWith("读者甲\n") && rows.contains("降息来得正是时候。\n读者乙\n"));
		// Older comments show their age counted in days.
		assertTrue(rows, rows.contains("天前\n"));

		click(comments, R.id.input);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.publishcomment_dialog_input)).setText("期待进一步宽松。");
		input.findViewById(R.id.publishcomment_dialog_publish2).performClick();
		// The dialog closes only after a successful post, so waiting for it puts the toast check
		// after the server reply.
		waitUntil(() -> !input.isShowing());
		assertEquals("发表成功,我们会尽快审核您的评论!", ShadowToast.getTextOfLatestToast());

		// Opening the screen again reloads the list, so the posted comment must appear as the last
		// row.
		String again = shown(commentsOf(0));
		// The new comment's age: none within its first second, then in seconds.
		assertTrue(again, again.matches("(?s).*reader@mail\\.example\n(\\d+秒前)?\n期待进一步宽松。\n"));
	}

	@Test
	public void aPostThatTheServerRefusesSaysSoAndKeepsTheText() {
		// A link the server has no article for: the empty state shows first, and the post is then
		// refused.
		Intent gone = new Intent().putExtra("link", "http://cn.news.example.com/gb/20261201/gone999.asp");
		CommentActivity comments = start(CommentActivity.class, gone);
		waitUntil(() -> comments.findViewById(R.id.textView).getVisibility() == View.VISIBLE);
		click(comments, R.id.input);
		Dialog input = ShadowDialog.getLatestDialog();
		EditText text = (EditText) input.findViewById(R.id.publishcomment_dialog_input);
		text.setText("还在吗?");
		input.findViewById(R.id.publishcomment_dialog_publish2).performClick();
		waitUntil(() -> "发表失败,请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
		// A failed post leaves the dialog open with the typed text intact, so it can be sent
		// again.
		assertTrue(input.isShowing());
		assertEquals("还在吗?", text.getText().toString());
	}

	@Test
	public void aCommentWithoutTextIsListedWithItsName() {
		// This article's only comment has no text, yet its row still starts with the commenter's
		// name.
		CommentActivity comments = start(CommentActivity.class, new Intent().putExtra("link", "http://cn.news.example.com/gb/20261213/chn103.asp"));
		waitUntil(() -> ((ListView) comments.findViewById(R.id.listview)).getAdapter() != null);
		assertTrue(shown(comments), shown(comments).startsWith("读者丙\n"));
	}

	@Test
	public void anArticleWithoutCommentsSaysSoAndAnEmptyPostIsRefused() {
		CommentActivity comments = commentsOf(1);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.textView).getVisibility());
		assertEquals("没有评论", ShadowToast.getTextOfLatestToast());

		click(comments, R.id.input);
		Dialog input = ShadowDialog.getLatestDialog();
		// An empty post is refused locally: the toast is already there right after the click, with
		// no wait, and the dialog stays open.
		input.findViewById(R.id.publishcomment_dialog_publish2).performClick();
		assertEquals("请输入评论内容!", ShadowToast.getTextOfLatestToast());
		assertTrue(input.isShowing());
	}
}

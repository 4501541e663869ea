/*
 * Robolectric tests for the article detail screen, opened from row 0 of a loaded main list. They
 * cover the font size choice and how it is kept, sharing to the WXAPI log tag and by email intent,
 * previous/next paging, and view tracking. Every test starts from the state the @Before method
 * builds: main is the listed main screen and detail is the article screen for its first row.
 * Results are read from Robolectric shadows rather than from the screen: the last HTML given to
 * the WebView, log entries, the next started intent and the latest toast.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.chooseInDialog;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.mainListed;
import static com.welnoren.android.TestSupport.openArticle;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	/**
	 * Row 0's article link. The share assertions expect it right after the title in the
	 * description, with no separator, and again after " url=".
	 */
	private static final String LINK = "http://cn.news.example.com/gb/20261214/bus101.asp";
	private MainActivity main;
	private DetailActivity detail;

	/** The first article of main's list, open. */
	@Before
	public void openFirstArticle() {
		main = mainListed();
		detail = openArticle(main, 0);
	}

	/**
	 * Reads the HTML most recently passed to loadDataWithBaseURL, as the WebView shadow records
	 * it. Only the latest load is kept, so call this after the action that reloads the body.
	 */
	private String shownBody() {
		WebView webView = (WebView) detail.findViewById(R.id.webView);
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theChosenFontSizeWrapsTheBodyAndIsKept() {
		assertTrue(shownBody().startsWith("<font size=3>"));
		// Menu item 1 opens the font dialog. Picking entry 4 and pressing OK stores "5", and the
		// body is reloaded with size 5 in place of the default 3.
		shadowOf(detail).clickMenuItem(1);
		chooseInDialog(4);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("5", SpUtil.readFontSize(context()));
		assertTrue(shownBody().startsWith("<font size=5>"));

		// Opening row 1 afterwards shows that the stored size reaches a new detail screen, not
		// only the screen that made the choice.
		DetailActivity next = openArticle(main, 1);
		String body = shadowOf((WebView) next.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.startsWith("<font size=5>") && body.contains("三大股指周一全线收高"));
		// OK without a tap keeps the size that the dialog shows checked
		shadowOf(next).clickMenuItem(1);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("5", SpUtil.readFontSize(context()));
	}

	@Test
	public void weChatSharesReachTheClientWithTitleLinkAndScene() {
		ShadowLog.clear();
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(0);
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(1);
		// Log items keep their send order: index 0 is the session share from dialog entry 0, and
		// index 1 is the timeline share from entry 1.
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
		assertTrue(sent.get(0).msg, sent.get(0).msg.startsWith("sendReq scene=session title=央行宣布降息 description=央行宣布降息" + LINK + " url=" + LINK + " thumb="));
		assertTrue(sent.get(1).msg, sent.get(1).msg.startsWith("sendReq scene=timeline title=央行宣布降息"));
	}

	/**
	 * Chooses share entry 5 and returns the intent the detail screen started.
	 * getNextStartedActivity consumes that intent, so each email check needs a fresh share.
	 */
	private Intent emailShare() {
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(5);
		return shadowOf(detail).getNextStartedActivity();
	}

	@Test
	public void theEmailShareCarriesTitleDescriptionLinkAndOnlyThisArticlesPicture() {
		// Polls the screen's private hasImg flag by reflection before sharing, because the stream
		// assertion below needs the article's picture to be ready.
		waitUntil(() -> ReflectionHelpers.<Boolean>getField(detail, "hasImg"));
		Intent email = emailShare();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - 央行宣布降息"));
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("基准利率下调25个基点。") && text.contains(LINK));
		assertTrue(String.valueOf(email.getParcelableExtra(Intent.EXTRA_STREAM)).endsWith("/picsn101a.jpg"));

		// After moving to the next article, the share must not carry the first article's picture,
		// so its stream extra is null.
		TestSupport.click(detail, R.id.next);
		assertEquals(null, emailShare().getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void previousAndNextStopAtTheEndsOfTheList() {
		// At 1/2, pre stays on the first article. Next goes to 2/2, and a second next shows the
		// last-page toast instead of moving.
		TestSupport.click(detail, R.id.pre);
		assertEquals("1/2", ((android.widget.TextView) detail.findViewById(R.id.curr_page)).getText().toString());
		TestSupport.click(detail, R.id.next);
		assertEquals("2/2", ((android.widget.TextView) detail.findViewById(R.id.curr_page)).getText().toString());
		assertTrue(shownBody().contains("三大股指周一全线收高"));
		TestSupport.click(detail, R.id.next);
		assertEquals("已经是最后一页了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theArticleViewIsTrackedOverSsl() {
		// The ADMS tracking entry is logged when @Before opens the article, so no action is taken
		// here. At least one trackAppState entry must contain ssl=true.
		List<ShadowLog.LogItem> tracked = ShadowLog.getLogsForTag("ADMS");
		assertTrue(tracked.stream().anyMatch(item -> item.msg.startsWith("trackAppState") && item.msg.contains("ssl=true")));
	}
}

package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.chooseInDialog;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.pressDialogButton;
import static com.welnoren.android.TestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;

import com.welnoren.android.net.ParseManger;
import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
	private DetailActivity detail;

	/** The list that MainActivity holds after reading a feed, and its first article open. */
	@Before
	public void openFirstArticle() throws Exception {
		appStarted(true);
		MainActivity._arrayList = ParseManger.getTodayList(feed()).getArrayList();
		detail = start(DetailActivity.class, new Intent().putExtra("postion", 0));
	}

	static String feed() {
		InputStream in = ArticleTest.class.getResourceAsStream("/feed.json");
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private String shownBody() {
		WebView webView = (WebView) detail.findViewById(R.id.webView);
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void theChosenFontSizeWrapsTheBodyAndIsKept() {
		assertTrue(shownBody().startsWith("<font size=3>"));
		shadowOf(detail).clickMenuItem(1);
		chooseInDialog(4);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("5", SpUtil.read(context()));
		assertTrue(shownBody().startsWith("<font size=5>"));

		DetailActivity next = start(DetailActivity.class, new Intent().putExtra("postion", 1));
		String body = shadowOf((WebView) next.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertEquals("<font size=5>三大股指全线上涨。</font>", body);
	}

	@Test
	public void weChatSharesReachTheClientWithTitleLinkAndScene() {
		ShadowLog.clear();
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(0);
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(1);
		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("WXAPI");
		String link = "http://cn.news.example.com/gb/20261214/bus001.asp";
		assertTrue(sent.get(0).msg, sent.get(0).msg.startsWith("sendReq scene=session title=央行宣布降息 description=央行宣布降息" + link + " url=" + link + " thumb="));
		assertTrue(sent.get(1).msg, sent.get(1).msg.startsWith("sendReq scene=timeline title=央行宣布降息"));
	}

	@Test
	public void theEmailShareCarriesTitleDescriptionAndLink() {
		shadowOf(detail).clickMenuItem(2);
		chooseInDialog(5);
		Intent email = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - 央行宣布降息"));
		String text = email.getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
		assertTrue(text, text.contains("基准利率下调25个基点。") && text.contains("http://cn.news.example.com/gb/20261214/bus001.asp"));
	}

	@Test
	public void previousAndNextStopAtTheEndsOfTheList() {
		TestSupport.click(detail, R.id.pre);
		assertEquals("1/2", ((android.widget.TextView) detail.findViewById(R.id.curr_page)).getText().toString());
		TestSupport.click(detail, R.id.next);
		assertEquals("2/2", ((android.widget.TextView) detail.findViewById(R.id.curr_page)).getText().toString());
		assertTrue(shownBody().contains("三大股指全线上涨。"));
		TestSupport.click(detail, R.id.next);
		assertEquals("已经是最后一页了", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}

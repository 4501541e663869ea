/*
 * Robolectric tests for the main news list. They cover switching among its twelve category tabs,
 * the cached lists and stock line shown offline, the colours in the stock line, the article HTML
 * built around images, video and GIF links, and the slideshow a leisure row opens. @Before loads
 * main with the first category and keeps its ListView, and titles reads every row's title view for
 * comparison. Loads are asynchronous, so tests poll with waitUntil before asserting. The race test
 * reads main's private handler to catch the moment a reply has arrived but is not yet shown.
 */
package com.welnoren.android;

import static com.welnoren.android.TestSupport.click;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.mainListed;
import static com.welnoren.android.TestSupport.openArticle;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.welnoren.android.ui.DetailActivity;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.ui.PicDetailActivity;
import com.welnoren.android.ui.VideoPlayer2Activity;
import com.welnoren.android.util.SpUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private MainActivity main;
	private ListView list;

	@Before
	public void openMainWithTheFirstCategoryLoaded() {
		main = mainListed();
		list = (ListView) main.findViewById(R.id.listview);
	}

	/**
	 * Returns an empty list while there is no adapter. The guard is checked on every pass, so an
	 * adapter that disappears mid-loop also stops it.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_item_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void eachOfTheTwelveTabsListsItsOwnNewsAndKeepsTheReply() {
		assertEquals(List.of("央行宣布降息", "股市收高"), titles());
		click(main, R.id.china_news);
		waitUntil(() -> titles().contains("出口数据好于预期"));
		assertEquals(List.of("央行宣布降息", "出口数据好于预期"), titles());
		// The selected tab's label turns red.
		assertEquals(main.getResources().getColor(R.color.red), ((TextView) main.findViewById(R.id.china_news)).getCurrentTextColor());
		// The reply is cached under "mainchina", and the offline test relies on cached lists like
		// this one.
		assertTrue(SpUtil.readCache(context(), "mainchina").contains("出口数据好于预期"));

		int[] others = { R.id.article_type, R.id.addition_news, R.id.jr_news, R.id.zx_news, R.id.ss_news, R.id.bk_news,
				R.id.sh_news, R.id.tz_news, R.id.kj_news, R.id.zc_news, R.id.today_news };
		// Each click must produce a non-empty list that differs from the one captured just before
		// it. The loop ends on today_news, which returns to the first category.
		for (int tab : others) {
			List<String> before = titles();
			click(main, tab);
			waitUntil(() -> !titles().isEmpty() && !titles().equals(before));
		}
	}

	@Test
	public void aRowTappedWhileTheNextTabLoadsOpensTheArticleOfTheListShown() throws Exception {
		main.findViewById(R.id.sh_news).performClick();
		// The private handler is read by reflection. The loop polls every 20 ms, for at most 15000
		// ms, until message 1 is pending, which is when the new list has arrived but not yet been
		// applied.
		Handler handler = ReflectionHelpers.getField(main, "handler");
		for (long end = System.currentTimeMillis() + 15000; !handler.hasMessages(1) && System.currentTimeMillis() < end;) {
			Thread.sleep(20);
		}
		// The leisure list is in, not yet shown: row 0 is still today's first article, not a slideshow.
		clickRow(list, 0);
		// row 0 must still open DetailActivity for the article on screen, not the slideshow that
		// the pending list's row 0 would open.
		assertEquals(DetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineAStartShowsTheCachedListsAndStockLine() {
		// The leisure tab and the stock line are loaded while online first, so that both are in
		// the cache.
		click(main, R.id.sh_news);
		waitUntil(() -> titles().contains("腕表展开幕"));
		waitUntil(() -> ((TextView) main.findViewById(R.id.name)).getText().length() > 0);

		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		// With no active network info, the new MainActivity finds no connection, shows the
		// no-network toast and fills its list and stock line from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		main = start(MainActivity.class, new Intent());
		list = (ListView) main.findViewById(R.id.listview);
		assertEquals("没有网络,请您连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("央行宣布降息", "股市收高"), titles());
		String line = ((TextView) main.findViewById(R.id.name)).getText().toString();
		assertTrue(line, line.startsWith("道琼斯指数 48,100.25 +120.50 +0.25% ▲"));
		// Offline, the tab switch reads the cache immediately, so titles are checked without
		// waiting.
		click(main, R.id.sh_news);
		assertEquals(List.of("冬季旅行好去处", "腕表展开幕"), titles());
	}

	@Test
	public void theStockLineShowsBothIndexesRisingGreenAndFallingRed() {
		TextView line = (TextView) main.findViewById(R.id.name);
		waitUntil(() -> line.getText().length() > 0);
		String text = line.getText().toString();
		assertTrue(text, text.startsWith("道琼斯指数 48,100.25 +120.50 +0.25% ▲") && text.contains("恒生指数 25,300.10 -80.20 -0.32% ▲"));
		// The spans come back in text order. The first is green and covers exactly the rising
		// change "+120.50 +0.25% ▲", and the second, red, covers the falling index.
		ForegroundColorSpan[] spans = ((Spanned) line.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(Color.GREEN, spans[0].getForegroundColor());
		assertEquals("+120.50 +0.25% ▲", text.substring(((Spanned) line.getText()).getSpanStart(spans[0]), ((Spanned) line.getText()).getSpanEnd(spans[0])));
		assertEquals(Color.RED, spans[1].getForegroundColor());
	}

	@Test
	public void anArticleShowsItsImagesInPlaceAndItsVideoAndGifLinksOpenTheirScreens() {
		DetailActivity detail = openArticle(main, 0);
		WebView webView = (WebView) detail.findViewById(R.id.webView);
		String body = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		// The body is wrapped in the default size 3, and a grey category line follows.
		assertTrue(body, body.startsWith("<font size=3><font Color=#707070 size=2>今日要闻 | "));
		assertTrue(body, body.contains("<a href=\"http://video.news.example/v/n101.mp4\"><img src=\"http://img.news.example/pics/n101v.jpg\""));
		// Images are placed at their positions in the text. A slideshow div follows "基点。", a plain
		// img tag comes next, and the GIF is wrapped in a link, with two line breaks after the
		// div.
		assertTrue(body, body.contains("基点。<div style=\"background:url(http://img.news.example/pics/s101a.jpg)"));
		assertTrue(body, body.contains("<img src=\"http://img.news.example/pics/n101a.jpg\""));
		assertTrue(body, body.contains("成本。<div") && body.contains("<a href=\"http://img.news.example/pics/n101chart.gif\">"));
		assertTrue(body, body.contains("</div><br><br>分析人士认为"));

		// Calling the WebViewClient's shouldOverrideUrlLoading directly stands for a tap on the
		// link. An .mp4 opens VideoPlayer2Activity with that path.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://video.news.example/v/n101.mp4");
		VideoPlayer2Activity player = follow(detail, VideoPlayer2Activity.class);
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
		assertEquals("http://video.news.example/v/n101.mp4", video.getVideoPath());

		// The GIF link opens PicDetailActivity at the first of two pictures, with its caption.
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://img.news.example/pics/n101chart.gif");
		PicDetailActivity slides = follow(detail, PicDetailActivity.class);
		assertEquals("1/2", ((TextView) slides.findViewById(R.id.curr_page)).getText().toString());
		assertEquals("央行发布会", ((TextView) slides.findViewById(R.id.desc)).getText().toString());
	}

	@Test
	public void aLeisureSlideshowOpensThePictures() {
		click(main, R.id.sh_news);
		waitUntil(() -> titles().contains("冬季旅行好去处"));
		clickRow(list, 0);
		PicDetailActivity slides = follow(main, PicDetailActivity.class);
		// The leisure row holds a three-picture slideshow, so it opens PicDetailActivity at 1/3
		// instead of an article.
		assertEquals("1/3", ((TextView) slides.findViewById(R.id.curr_page)).getText().toString());
		assertTrue(textOf(slides.getWindow().getDecorView()).contains("冬季旅行好去处"));
	}
}

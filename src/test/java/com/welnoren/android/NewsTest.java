package com.welnoren.android;

import static com.welnoren.android.TestSupport.appStarted;
import static com.welnoren.android.TestSupport.click;
import static com.welnoren.android.TestSupport.clickRow;
import static com.welnoren.android.TestSupport.context;
import static com.welnoren.android.TestSupport.follow;
import static com.welnoren.android.TestSupport.start;
import static com.welnoren.android.TestSupport.textOf;
import static com.welnoren.android.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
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

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {
	private MainActivity main;
	private ListView list;

	@Before
	public void openMainWithTheFirstCategoryLoaded() {
		appStarted(true);
		main = start(MainActivity.class, new Intent());
		list = (ListView) main.findViewById(R.id.listview);
		waitUntil(() -> titles().contains("股市收高"));
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.news_item_title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void eachCategoryListsItsOwnNewsAndKeepsTheReply() {
		assertEquals(List.of("央行宣布降息", "股市收高"), titles());
		click(main, R.id.china_news);
		waitUntil(() -> titles().contains("出口数据好于预期"));
		assertEquals(List.of("央行宣布降息", "出口数据好于预期"), titles());
		assertEquals(main.getResources().getColor(R.color.red), ((TextView) main.findViewById(R.id.china_news)).getCurrentTextColor());
		assertTrue(SpUtil.readCache(context(), "mainchina").contains("出口数据好于预期"));
	}

	@Test
	public void offlineTheCategoryShowsItsCachedList() {
		click(main, R.id.sh_news);
		waitUntil(() -> titles().contains("腕表展开幕"));
		click(main, R.id.today_news);
		waitUntil(() -> titles().contains("股市收高"));

		ConnectivityManager cm = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		click(main, R.id.sh_news);
		assertEquals("没有网络,请您连接网络", ShadowToast.getTextOfLatestToast());
		assertEquals(List.of("冬季旅行好去处", "腕表展开幕"), titles());
	}

	@Test
	public void theStockLineShowsBothIndexesRisingGreenAndFallingRed() {
		TextView line = (TextView) main.findViewById(R.id.name);
		waitUntil(() -> line.getText().length() > 0);
		String text = line.getText().toString();
		assertTrue(text, text.startsWith("道琼斯指数 48,100.25 +120.50 +0.25% ▲") && text.contains("恒生指数 25,300.10 -80.20 -0.32% ▲"));
		ForegroundColorSpan[] spans = ((Spanned) line.getText()).getSpans(0, text.length(), ForegroundColorSpan.class);
		assertEquals(Color.GREEN, spans[0].getForegroundColor());
		assertEquals("+120.50 +0.25% ▲", text.substring(((Spanned) line.getText()).getSpanStart(spans[0]), ((Spanned) line.getText()).getSpanEnd(spans[0])));
		assertEquals(Color.RED, spans[1].getForegroundColor());
	}

	@Test
	public void anArticleShowsItsImagesInPlaceAndItsVideoAndGifLinksOpenTheirScreens() {
		clickRow(list, 0);
		DetailActivity detail = follow(main, DetailActivity.class);
		WebView webView = (WebView) detail.findViewById(R.id.webView);
		String body = shadowOf(webView).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.startsWith("<font size=3><font Color=#707070 size=2>今日要闻 | "));
		assertTrue(body, body.contains("<a href=\"http://video.news.example/v/n101.mp4\"><img src=\"http://img.news.example/pics/n101v.jpg\""));
		assertTrue(body, body.contains("基点。<div style=\"background:url(http://img.news.example/pics/s101a.jpg)"));
		assertTrue(body, body.contains("<img src=\"http://img.news.example/pics/n101a.jpg\""));
		assertTrue(body, body.contains("成本。<div") && body.contains("<a href=\"http://img.news.example/pics/n101chart.gif\">"));
		assertTrue(body, body.contains("</div><br><br>分析人士认为"));

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://video.news.example/v/n101.mp4");
		VideoPlayer2Activity player = follow(detail, VideoPlayer2Activity.class);
		ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.videoView));
		assertEquals("http://video.news.example/v/n101.mp4", video.getVideoPath());

		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://img.news.example/pics/n101chart.gif");
		PicDetailActivity slides = follow(detail, PicDetailActivity.class);
		assertEquals("1/2", ((TextView) slides.findViewById(R.id.curr_page)).getText().toString());
		assertEquals("央行发布会", ((TextView) slides.findViewById(R.id.desc)).getText().toString());
	}

	@Test
	public void nextAndPreviousWalkTheCategoryAndALeisureSlideshowOpensThePictures() {
		clickRow(list, 0);
		DetailActivity detail = follow(main, DetailActivity.class);
		click(detail, R.id.next);
		assertEquals("2/2", ((TextView) detail.findViewById(R.id.curr_page)).getText().toString());
		String body = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
		assertTrue(body, body.contains("股市收高") && body.contains("三大股指周一全线收高"));
		click(detail, R.id.pre);
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.curr_page)).getText().toString());

		click(main, R.id.sh_news);
		waitUntil(() -> titles().contains("冬季旅行好去处"));
		clickRow(list, 0);
		PicDetailActivity slides = follow(main, PicDetailActivity.class);
		assertEquals("1/3", ((TextView) slides.findViewById(R.id.curr_page)).getText().toString());
		assertTrue(textOf(slides.getWindow().getDecorView()).contains("冬季旅行好去处"));
	}
}

/*
 * Robolectric tests that start MainActivity, build a News by hand, run convertNews on it and read
 * getBodytext of the result. One test checks where each image's block lands in the body; the other
 * checks the header, video prompt and description when there is no body.
 */
package com.welnoren.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.welnoren.android.TestSupport;
import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The rules of MainActivity.convertNews, which builds an article's HTML from its feed item. */
@RunWith(RobolectricTestRunner.class)
public class ConvertNewsTest {
	private MainActivity main;

	@Before
	public void openMain() {
		TestSupport.appStarted(true);
		main = TestSupport.start(MainActivity.class, new Intent());
	}

	/**
	 * Alt and title carry the position, so an assertion can tell which image's block it sees, e.g.
	 * alt-4 and title-4 for offset 4.
	 */
	private static Image image(String src, int position) {
		Image image = new Image();
		image.setSrc(src);
		image.setAlt("alt-" + position);
		image.setTitle("title-" + position);
		image.setPosition(position);
		return image;
	}

	/**
	 * Cuts everything up to and including the first "</font></br></br>", which closes the header,
	 * so only the converted body remains.
	 */
	private static String body(News news) {
		return news.getBodytext().substring(news.getBodytext().indexOf("</font></br></br>") + "</font></br></br>".length());
	}

	@Test
	public void imagesGoAtTheirOffsetsInTheOriginalTextAndOnePastTheEndIsDropped() {
		News news = new News();
		news.setTitle("标题");
		news.setBodytext("AAAA BBBB\n\nCCCC");
		ArrayList<Image> images = new ArrayList<Image>();
		images.add(image("http://img.example/one.jpg", 4));
		images.add(image("http://img.example/two.gif", 8));
		images.add(image("http://img.example/far.jpg", 14));
		news.setImages(images);

		String body = body(main.convertNews(news));
		// The first space is dropped, so the text is "AAAABBBB\n\nCCCC", 14 characters long.
		assertTrue(body, body.startsWith("AAAA<div"));
		// An image block ends with its alt text and then a styled div of its title, and the text
		// resumes straight after it.
		assertTrue(body, body.contains("alt-4</div><div style=\"font-size:14px;color:#000000;margin:10px 0 10px 0;\">title-4</div>BBBB<div"));
		assertTrue(body, body.contains("<a href=\"http://img.example/two.gif\">"));
		// The blank line "\n\n" comes out as <br><br>, after the second image's block.
		assertTrue(body, body.endsWith("title-8</div><br><br>CCCC"));
		assertTrue(body, !body.contains("far.jpg"));
	}

	@Test
	public void withoutBodyTheDescriptionIsShownAfterTheVideoAndWithoutEitherTheHeaderAlone() {
		News news = new News();
		news.setTitle("视频新闻");
		news.setTime("12月14日");
		news.setDescription("只有摘要");
		news.setVideoMp4Url("http://video.example/a.mp4");
		news.setVideoThumUrl("http://img.example/a.jpg");

		String html = main.convertNews(news).getBodytext();
		assertTrue(html, html.startsWith("<font Color=#707070 size=2>今日要闻 | 12月14日</font></br><font Color=#000000 size=5>视频新闻</font></br></br>点击图片可以播放视频:"));
		assertTrue(html, html.endsWith("<div style = \"padding-top: 200px;\">只有摘要"));
		// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every occurrence,
		// even one at the very end.
		assertEquals(1, html.split("http://video.example/a.mp4", -1).length - 1);

		News bare = new News();
		bare.setTitle("只有标题");
		// With no body, description or video, the HTML stops right after the title line of the
		// header.
		assertTrue(main.convertNews(bare).getBodytext().endsWith("只有标题</font></br></br>"));
	}
}

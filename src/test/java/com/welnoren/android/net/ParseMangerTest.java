package com.welnoren.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.bean.Bond;
import com.welnoren.android.bean.News;
import com.welnoren.android.util.DateUtils;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;

public class ParseMangerTest {

	@Test
	public void aFeedItemKeepsItsShownAndRawDatesImagesAndVideo() throws Exception {
		String json = "{\"items\":[{\"id\":\"n1\",\"title\":\"标题\",\"pubDate\":\"Tue, 15 Dec 2026 09:00:00 +0800\","
				+ "\"image\":\"http://img.example/a.jpg\",\"innovator\":\"innovator\",\"videoMp4\":\"http://v.example/a.mp4\","
				+ "\"videoThumb\":\"http://v.example/a.jpg\",\"images\":[{\"src\":\"http://img.example/1.jpg\",\"alt\":\"甲\",\"position\":7},"
				+ "{\"src\":\"http://img.example/2.jpg\",\"position\":30}],\"images2\":[{\"src\":\"http://img.example/s.jpg\",\"position\":1}]},"
				+ "{\"id\":\"n2\",\"title\":\"视频\",\"mp4\":\"http://v.example/b.mp4\"}]}";
		ArrayList<News> items = ParseManger.getTodayList(json).getArrayList();
		assertEquals(2, items.size());
		News first = items.get(0);
		assertEquals("Tue, 15 Dec 2026 09:00:00 +0800", first.getPublishTime());
		assertEquals(DateUtils.getTime("Tue, 15 Dec 2026 09:00:00 +0800"), first.getTime());
		assertEquals("innovator", first.innovator);
		assertEquals("http://v.example/a.mp4", first.getVideoMp4Url());
		assertEquals(7, first.getImages().get(0).getPosition());
		assertEquals("", first.getImages().get(1).getAlt());
		assertEquals("http://img.example/s.jpg", first.getImages2().get(0).getSrc());
		assertNull(first.getBodytext());
		assertNull(first.getMp4Url());

		News video = ParseManger.getVideoList(json).getArrayList().get(1);
		assertEquals("http://v.example/b.mp4", video.getMp4Url());
		assertNull(video.getTime());
		assertNull(video.getImages());
		assertEquals("", video.innovator);
	}

	@Test
	public void emptyOrUnparsableRepliesThrow() {
		assertThrows(JSONException.class, () -> ParseManger.getTodayList(""));
		assertThrows(JSONException.class, () -> ParseManger.getTodayList("<html>404</html>"));
		assertThrows(JSONException.class, () -> ParseManger.getBond("{\"stocks\":[{\"name\":\"道琼斯指数\"}]}"));
		assertThrows(Exception.class, () -> ParseManger.getTodayList(null));
		assertThrows(IllegalArgumentException.class,
				() -> ParseManger.getTodayList("{\"items\":[{\"title\":\"x\",\"pubDate\":\"not a date\"}]}"));
	}

	@Test
	public void theStockLineKeepsItsIndexesInOrder() throws Exception {
		ArrayList<Bond> bonds = ParseManger.getBond("{\"stocks\":[{\"name\":\"道琼斯指数\",\"value\":\"48,100.25\",\"extent\":\"+120.50\","
				+ "\"percent\":\"+0.25%\"},{\"name\":\"恒生指数\",\"value\":\"25,300.10\",\"extent\":\"-80.20\",\"percent\":\"-0.32%\"}]}");
		assertEquals("道琼斯指数", bonds.get(0).getName());
		assertEquals("+0.25%", bonds.get(0).getPercent());
		assertEquals("-80.20", bonds.get(1).getExtent());
	}

	@Test
	public void anUpdateIsOfferedOnlyForANewerVersionComparedNumberByNumber() throws Exception {
		APIContants.CURR_VERSION = "1.9";
		String url = "http://203.0.113.19/android/news.apk";
		assertEquals(url, ParseManger.getUpdate("{\"version\":\"1.10\",\"url\":\"" + url + "\"}"));
		assertEquals(url, ParseManger.getUpdate("{\"version\":\"1.9.1\",\"url\":\"" + url + "\"}"));
		assertNull(ParseManger.getUpdate("{\"version\":\"1.9\",\"url\":\"" + url + "\"}"));
		assertNull(ParseManger.getUpdate("{\"version\":\"1.8.9\",\"url\":\"" + url + "\"}"));
	}
}

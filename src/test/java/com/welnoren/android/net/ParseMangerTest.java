/*
 * Plain JUnit tests of ParseManger that need no Robolectric. A feed item keeps both its raw and
 * its parsed date, and members missing from the JSON get defaults. Empty or malformed replies
 * throw, and an update URL is returned only for a version newer than APIContants.CURR_VERSION.
 */
package com.welnoren.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.bean.News;
import com.welnoren.android.util.DateUtils;

import org.json.JSONException;
import org.junit.Test;

import java.util.ArrayList;

public class ParseMangerTest {

	@Test
	public void aFeedItemKeepsItsRawDateBesideTheShownOneAndLeavesMissingMembersOut() throws Exception {
		String json = "{\"items\":[{\"id\":\"n1\",\"title\":\"标题\",\"pubDate\":\"Tue, 15 Dec 2026 09:00:00 +0800\","
				+ "\"innovator\":\"innovator\",\"images\":[{\"src\":\"http://img.example/2.jpg\",\"position\":30}]},"
				+ "{\"id\":\"n2\",\"title\":\"视频\"}]}";
		ArrayList<News> items = ParseManger.getTodayList(json).getArrayList();
		News first = items.get(0);
		// getPublishTime keeps the raw pubDate, while getTime holds the value DateUtils.getTime
		// makes of it.
		assertEquals("Tue, 15 Dec 2026 09:00:00 +0800", first.getPublishTime());
		assertEquals(DateUtils.getTime("Tue, 15 Dec 2026 09:00:00 +0800"), first.getTime());
		assertEquals("innovator", first.innovator);
		// An image without alt gets an empty string, and the missing bodytext stays null.
		assertEquals("", first.getImages().get(0).getAlt());
		assertNull(first.getBodytext());

		News second = items.get(1);
		// An item without pubDate or images gets null for both, while innovator defaults to an
		// empty string.
		assertNull(second.getTime());
		assertNull(second.getImages());
		assertEquals("", second.innovator);
	}

	@Test
	public void emptyOrUnparsableRepliesThrow() {
		assertThrows(JSONException.class, () -> ParseManger.getTodayList(""));
		assertThrows(JSONException.class, () -> ParseManger.getTodayList("<html>404</html>"));
		assertThrows(JSONException.class, () -> ParseManger.getBond("{\"stocks\":[{\"name\":\"道琼斯指数\"}]}"));
		// For null, the test only requires that some exception is thrown.
		assertThrows(Exception.class, () -> ParseManger.getTodayList(null));
		// A pubDate that cannot be parsed raises IllegalArgumentException rather than
		// JSONException.
		assertThrows(IllegalArgumentException.class,
				() -> ParseManger.getTodayList("{\"items\":[{\"title\":\"x\",\"pubDate\":\"not a date\"}]}"));
	}

	@Test
	public void anUpdateIsOfferedOnlyForANewerVersionComparedNumberByNumber() throws Exception {
		// Versions are compared number by number. 1.10 is newer because 10 > 9, although "1.10"
		// sorts before "1.9" as text. 1.9.1 is newer than 1.9 because of its extra part, while 1.9
		// and 1.8.9 return null.
		APIContants.CURR_VERSION = "1.9";
		String url = "http://203.0.113.19/android/news.apk";
		assertEquals(url, ParseManger.getUpdate("{\"version\":\"1.10\",\"url\":\"" + url + "\"}"));
		assertEquals(url, ParseManger.getUpdate("{\"version\":\"1.9.1\",\"url\":\"" + url + "\"}"));
		assertNull(ParseManger.getUpdate("{\"version\":\"1.9\",\"url\":\"" + url + "\"}"));
		assertNull(ParseManger.getUpdate("{\"version\":\"1.8.9\",\"url\":\"" + url + "\"}"));
	}
}

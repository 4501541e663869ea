/*
 * Turns a feed reply into a ResultData of News, the ticker reply into Bonds and the update reply
 * into a download address or null. getTodayList walks the items in order and passes each image
 * array to getImages; getVideoList reuses it unchanged. A JSONException from the org.json readers
 * is the only failure signal, and a bad member anywhere aborts the whole list rather than skipping
 * one item.
 */
package com.welnoren.android.net;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.bean.Bond;
import com.welnoren.android.bean.Image;
import com.welnoren.android.bean.News;
import com.welnoren.android.bean.ResultData;
import com.welnoren.android.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reads the JSON replies of the feed servers. An empty or unparsable reply throws, and the callers
 * treat that as no data.
 *
 * A feed is {"items":[item, ...]}; an item holds id, title, description, pubDate (a date that
 * new Date(String) parses), bodytext, image (the small picture), link, author, innovator,
 * onlyslideshow ("1" for a photo set without article), mp4 (a video item's video), videoMp4 and
 * videoThumb (the video of an article), images and images2 (the slideshow), each image holding
 * src, alt, credit, title and position. Members that an item leaves out stay null.
 */
public class ParseManger {

	public static ResultData<News> getTodayList(String json) throws JSONException {
		// A missing "items" array throws, while an empty one gives an empty list.
		JSONArray items = new JSONObject(json).getJSONArray("items");
		ArrayList<News> arrayList = new ArrayList<News>();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			News news = new News();
			// optString with a null fallback keeps absent members null rather than turning them
			// into empty strings.
			news.setId(item.optString("id", null));
			news.setTitle(item.optString("title", null));
			news.setDescription(item.optString("description", null));
			// The "" fallback lets one check cover both a missing and an empty date.
			String pubDate = item.optString("pubDate", "");
			// As in the push feed: the shown time, and the raw date for the tracking calls.
			if (!"".equals(pubDate)) {
				news.setTime(DateUtils.getTime(pubDate));
				news.setPublishTime(pubDate);
			}
			news.setBodytext(item.optString("bodytext", null));
			news.setImage_small(item.optString("image", null));
			news.setLink(item.optString("link", null));
			news.setAuthor(item.optString("author", null));
			// innovator falls back to "" rather than null, matching the default in News.
			news.innovator = item.optString("innovator", "");
			news.setOnlyslideshow(item.optString("onlyslideshow", null));
			news.setMp4Url(item.optString("mp4", null));
			news.setVideoMp4Url(item.optString("videoMp4", null));
			news.setVideoThumUrl(item.optString("videoThumb", null));
			// A missing images or images2 member gives a null list, not an empty one.
			news.setImages(getImages(item.optJSONArray("images")));
			news.setImages2(getImages(item.optJSONArray("images2")));
			arrayList.add(news);
		}
		return new ResultData<News>(arrayList);
	}

	/** The video feed has the items of the other feeds, each with its mp4. */
	public static ResultData<News> getVideoList(String json) throws JSONException {
		return getTodayList(json);
	}

	private static ArrayList<Image> getImages(JSONArray array) throws JSONException {
		if (array == null) {
			return null;
		}
		ArrayList<Image> images = new ArrayList<Image>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Image image = new Image();
			// src and position are required: without them, or with a position that is not a
			// number, getString or getInt throws and the whole feed fails; a numeric string such
			// as "3" is still read as 3.
			image.setSrc(object.getString("src"));
			image.setAlt(object.optString("alt", ""));
			image.setCredit(object.optString("credit", ""));
			image.setTitle(object.optString("title", ""));
			image.setPosition(object.getInt("position"));
			images.add(image);
		}
		return images;
	}

	/** {"stocks":[{"name", "value", "extent", "percent"}, ...]}: the indexes of the ticker, in order. */
	public static ArrayList<Bond> getBond(String json) throws JSONException {
		JSONArray stocks = new JSONObject(json).getJSONArray("stocks");
		ArrayList<Bond> bonds = new ArrayList<Bond>();
		for (int i = 0; i < stocks.length(); i++) {
			JSONObject stock = stocks.getJSONObject(i);
			// Unlike in the feed, every stock member is required, and a missing one throws instead
			// of defaulting.
			Bond bond = new Bond(stock.getString("name"), stock.getString("value"));
			bond.setExtent(stock.getString("extent"));
			bond.setPercent(stock.getString("percent"));
			bonds.add(bond);
		}
		return bonds;
	}

	/**
	 * {"version":"1.2","url":...}: the download address when the served version is newer than the
	 * installed one (APIContants.CURR_VERSION), compared number by number; else null.
	 */
	public static String getUpdate(String json) throws JSONException {
		JSONObject update = new JSONObject(json);
		// The dot is escaped because split takes a regular expression; an unescaped "." matches
		// every character and leaves no parts.
		String[] served = update.getString("version").split("\\.");
		String[] installed = APIContants.CURR_VERSION.split("\\.");
		// The shorter version is padded with 0: served "1.2" against installed "1.1.9" compares 1
		// with 1, then 2 with 1, and returns url; "1.2" against "1.2.0" is equal at every step and
		// gives null.
		for (int i = 0; i < Math.max(served.length, installed.length); i++) {
			// A part that is not a number, as in "1.2b", makes parseInt throw
			// NumberFormatException, which is not a JSONException and so reaches the caller
			// unchecked; a null CURR_VERSION throws NullPointerException at the split above.
			int s = i < served.length ? Integer.parseInt(served[i]) : 0;
			int c = i < installed.length ? Integer.parseInt(installed[i]) : 0;
			if (s != c) {
				return s > c ? update.getString("url") : null;
			}
		}
		return null;
	}
}

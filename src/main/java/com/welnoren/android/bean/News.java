/*
 * A mutable bag of feed fields, filled by ParseManger.getTodayList and read by the screens that
 * show an item. Every String member starts null, and parsing leaves one null when the item lacks
 * it. innovator differs: it is a public field, assigned directly rather than through a setter, and
 * starts as the empty string.
 */
package com.welnoren.android.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One item of a feed: an article, a photo set or a video. It travels between screens as an Intent
 * extra, so it stays Serializable. time is the date as shown; publishTime is the raw date of the
 * feed, which new Date(String) parses.
 */
public class News implements Serializable {
	/**
	 * A fixed id lets a News written into an Intent read back even after the class is rebuilt, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String title;
	private String description;
	/**
	 * time is what DateUtils.getTime makes of pubDate; both time and publishTime stay null when
	 * the feed gives no date.
	 */
	private String time;
	private String publishTime;
	private String bodytext;
	/**
	 * Filled from the feed member "image", not from a member named image_small.
	 */
	private String image_small;
	private String type;
	/**
	 * Filled from the feed member "mp4"; videoMp4Url and videoThumUrl come from "videoMp4" and
	 * "videoThumb".
	 */
	private String mp4Url;
	private String link;
	private String author;
	/**
	 * Both lists stay null when the feed leaves the member out, and an empty JSON array gives an
	 * empty list, so readers must handle both.
	 */
	private ArrayList<Image> images;
	private ArrayList<Image> images2;
	private String itemId;
	/**
	 * Kept as the raw string of the feed rather than as a boolean.
	 */
	private String onlyslideshow;
	private String videoMp4Url;
	private String videoThumUrl;
	/** "innovator" for the items of the innovator section, else empty. */
	public String innovator = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getBodytext() {
		return bodytext;
	}

	public void setBodytext(String bodytext) {
		this.bodytext = bodytext;
	}

	public String getImage_small() {
		return image_small;
	}

	public void setImage_small(String image_small) {
		this.image_small = image_small;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMp4Url() {
		return mp4Url;
	}

	public void setMp4Url(String mp4Url) {
		this.mp4Url = mp4Url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public ArrayList<Image> getImages2() {
		return images2;
	}

	public void setImages2(ArrayList<Image> images2) {
		this.images2 = images2;
	}

	public String getItemId() {
		return itemId;
	}

	public void setItemId(String itemId) {
		this.itemId = itemId;
	}

	public String getOnlyslideshow() {
		return onlyslideshow;
	}

	public void setOnlyslideshow(String onlyslideshow) {
		this.onlyslideshow = onlyslideshow;
	}

	public String getVideoMp4Url() {
		return videoMp4Url;
	}

	public void setVideoMp4Url(String videoMp4Url) {
		this.videoMp4Url = videoMp4Url;
	}

	public String getVideoThumUrl() {
		return videoThumUrl;
	}

	public void setVideoThumUrl(String videoThumUrl) {
		this.videoThumUrl = videoThumUrl;
	}
}

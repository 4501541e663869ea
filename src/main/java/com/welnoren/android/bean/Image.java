/*
 * A mutable holder filled by ParseManger.getImages, where src and position are required and alt,
 * credit and title fall back to empty strings.
 */
package com.welnoren.android.bean;

import java.io.Serializable;

/**
 * An image of a feed item. In an article body, position is the character offset where the image
 * goes; in a photo set it is the image's number, counted from 1.
 */
public class Image implements Serializable {
	/**
	 * Image travels inside the Serializable News, so it must be Serializable too; the fixed id
	 * keeps serialized images readable after recompiles that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String src;
	private String alt;
	private String credit;
	private String title;
	private int position;

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getAlt() {
		return alt;
	}

	public void setAlt(String alt) {
		this.alt = alt;
	}

	public String getCredit() {
		return credit;
	}

	public void setCredit(String credit) {
		this.credit = credit;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

/*
 * A mutable holder whose three strings start null and are filled by setters; datetime is kept as
 * text and never parsed here.
 */
package com.welnoren.android.bean;

/**
 * One reader comment of an article's comment feed; datetime reads "yyyy.MM.dd HH:mm:ss".
 */
public class Comment {
	private String datetime;
	private String author;
	private String msg;

	public String getDatetime() {
		return datetime;
	}

	public void setDatetime(String datetime) {
		this.datetime = datetime;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}

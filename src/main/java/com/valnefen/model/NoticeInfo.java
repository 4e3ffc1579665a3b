/*
 * Holds one notice's title, content, date, author and a count as a serializable BaseModel
 * subclass. Unlike most models here, its getters return fields unchanged, so unset strings come
 * back as null and count comes back as 0.
 */
package com.valnefen.model;

import java.io.Serializable;

public class NoticeInfo extends BaseModel implements Serializable {

	private int count;
	private String title;
	private String content;
	private String date;
	private String author;
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getContent() {
		return content;
	}
	
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}

/*
 * Serializable category entry holding id, name, description, url, sort order and level; only name
 * and description have getters.
 */
package com.valnefen.card.view.model;

import java.io.Serializable;

public class CardCategory implements Serializable{
	private String id;
	
	private String name;
	
	private String description;
	
	private String url;
	
	private int sortOrder;
	
	private int level;

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}

	/**
	 * AddCardIndexActivity.showCardInfo shows this value either as text or appended to a fixed
	 * base URL as an image path.
	 */
	public String getDescription() {
		return description;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}

package com.vallelor.ms.utils;

/**
 * A tab of the history screen: its title and its history type id.
 */
public class Category {
	/**
	 * 0 until setId is called; title stays null until setTitle.
	 */
	private int id;
	private String title;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}

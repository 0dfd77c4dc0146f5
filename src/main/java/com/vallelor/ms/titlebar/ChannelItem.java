/*
 * Value for one channel row: its id, display name, position in the order and a selected flag that
 * the shown code sets to 0 or 1.
 */
package com.vallelor.ms.titlebar;

/**
 * 频道：id为-1的是本地（城市）频道
 */
public class ChannelItem {
	int id;
	String name;
	int orderId;
	int selected;

	public ChannelItem(int id, String name, int orderId, int selected) {
		this.id = id;
		this.name = name;
		this.orderId = orderId;
		this.selected = selected;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}

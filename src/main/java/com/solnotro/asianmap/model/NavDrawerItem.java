/*
 * One drawer row: a title and an icon resource ID, both fixed at construction.
 */
package com.solnotro.asianmap.model;

public class NavDrawerItem {
	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}

package com.arrow.menu;

/**
 * An entry of a QuickAction: its title and the id that a choice reports.
 */
public class ActionItem {

	final int actionId;
	final String title;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}
}

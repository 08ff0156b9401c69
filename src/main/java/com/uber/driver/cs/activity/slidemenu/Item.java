/*
 * Item pairs a menu title with an icon resource id; the constructor leaves homeSet null.
 */
package com.uber.driver.cs.activity.slidemenu;

import com.uber.driver.cs.model.HomeSet;

public class Item {

	String mTitle;
	HomeSet homeSet;
	int mIconRes;

	Item(String title, int iconRes) {
		mTitle = title;
		mIconRes = iconRes;
	}
}

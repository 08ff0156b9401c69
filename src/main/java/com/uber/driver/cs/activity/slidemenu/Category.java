/*
 * Category is a HomeSet that also carries a title, set once through its package-private
 * constructor.
 */
package com.uber.driver.cs.activity.slidemenu;

import com.uber.driver.cs.model.HomeSet;

public class Category extends HomeSet {

	String mTitle;

	Category(String title) {
		mTitle = title;
	}

}

/*
 * Stateless helpers that test a phone number's shape and turn a date into text.
 */
package com.uber.driver.cs.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TextUtility {

	/**
	 * 11 digits starting with 1.
	 */
	public static boolean isMobilePhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	public static String dateToStrYMDHMS(Date date) {
		// A new formatter is built on each call, using the default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}

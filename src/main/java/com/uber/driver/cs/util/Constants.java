/*
 * Shared constants for backend calls, web pages, password encryption and photo storage, plus a log
 * helper that writes only in debug builds.
 */
package com.uber.driver.cs.util;

import android.os.Environment;
import android.util.Log;

import com.uber.driver.cs.BuildConfig;

import java.io.File;

public class Constants {

	/**
	 * Salt sent with the cloud functions that take one.
	 */
	public static final String SALT = "SALT_PLACEHOLDER";

	/**
	 * Base of the web pages; the real host is not known here, so it points at this machine.
	 */
	public static final String DEFAULT_URL = "http://localhost:8080/";

	/**
	 * Key of the saved password's encryption (AES, 16 bytes).
	 */
	public static final String PASSWORD_KEY = "UberDriverCs2015";

	/**
	 * Folder for the photos of a question.
	 */
	public static final String FILE_STORE_BASE_PATH = Environment.getExternalStorageDirectory()
			+ File.separator + "UberDriverCs" + File.separator;

	public static void log(String tag, String msg) {
		// BuildConfig.DEBUG is fixed at build time, so release builds never call Log.d.
		if (BuildConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}

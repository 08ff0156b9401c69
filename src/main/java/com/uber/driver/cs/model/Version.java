/*
 * Version record parsed by Gson, so the JSON keys must match the field names version, url and
 * remark. A missing version key leaves 0. Storing it as an int allows direct comparison with the
 * installed versionCode from AppUtil.
 */
package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;

/**
 * A VersionInfo record: the newest version code, its APK url and the update note.
 */
public class Version {
	private int version;
	private String url;
	private String remark;

	public int getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getRemark() {
		return remark;
	}

	/**
	 * Returns null for null or empty input.
	 */
	public static Version getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		return new Gson().fromJson(jb, Version.class);
	}
}

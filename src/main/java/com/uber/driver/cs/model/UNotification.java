/*
 * Push payload parsed by Gson from JSON whose alert and type keys match the field names. It is
 * Serializable so it can travel as an Intent extra, as MessageReceiver sends it.
 */
package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * A push: its alert text and its type ("msg", "reply").
 */
public class UNotification implements Serializable {
	private static final long serialVersionUID = 1L;
	private String alert;
	private String type;

	public String getAlert() {
		return alert;
	}

	public String getType() {
		return type;
	}

	/**
	 * Returns null for null or empty input.
	 */
	public static UNotification getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		return new Gson().fromJson(jb, UNotification.class);
	}
}

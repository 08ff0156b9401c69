/*
 * Serializable advertisement model holding an image URL, an open-state string, and inner and
 * external URLs, converted to and from JSON by Gson.
 */
package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;

public class Advertising implements Serializable {

	private static final long serialVersionUID = 8324731007635809851L;
	private String advImgUrl;
	private String interiorOpenState;
    private String innerUrl;
    private String externalUrl;
    
	public String getInnerUrl() {
		return innerUrl;
	}

	public void setInnerUrl(String innerUrl) {
		this.innerUrl = innerUrl;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public String getAdvImgUrl() {
		return advImgUrl;
	}

	public void setAdvImgUrl(String advImgUrl) {
		this.advImgUrl = advImgUrl;
	}

	public String getInteriorOpenState() {
		return interiorOpenState;
	}

	public void setInteriorOpenState(String interiorOpenState) {
		this.interiorOpenState = interiorOpenState;
	}

	/**
	 * Returns null for null or empty input without calling Gson. Otherwise Gson maps JSON keys
	 * onto the private fields by exact name, and keys that are absent leave their fields null.
	 */
	public static Advertising getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		Gson gson = new Gson();
		Advertising model = gson.fromJson(jb, Advertising.class);
		return model;
	}

	/**
	 * Output can be read back by getInstanceFromJSON. By default Gson leaves null fields out of
	 * the JSON.
	 */
	public String toJSONString() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
	
	
}

/*
 * Node in a tree of problem types. Each node has an objectId, a display name, its parent's id and
 * a list of child nodes, and converts to and from JSON with Gson.
 */
package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SuggestionType {
	private String objectId;
	private String problemTypeName;
	private String parentId;
	/**
	 * Starts empty, so a node made with new has an empty list rather than null. setChilds replaces
	 * the list object itself.
	 */
	private List<SuggestionType> childs = new ArrayList<SuggestionType>();

	public List<SuggestionType> getChilds() {
		return childs;
	}

	public void setChilds(List<SuggestionType> childs) {
		this.childs = childs;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getProblemTypeName() {
		return problemTypeName;
	}

	public void setProblemTypeName(String problemTypeName) {
		this.problemTypeName = problemTypeName;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	/**
	 * Gson fills a nested "childs" array recursively as SuggestionType objects. Null or empty
	 * input returns null.
	 */
	public static SuggestionType getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		Gson gson = new Gson();
		SuggestionType st = gson.fromJson(jb, SuggestionType.class);
		return st;
	}

	public String toJSONString() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}

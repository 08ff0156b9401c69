/*
 * Plain holder for one message: its backend objectId, title, send time and an isTop flag kept as a
 * string. It only has getters and setters, so its callers decide how values are filled and
 * compared.
 */
package com.uber.driver.cs.model;

/**
 * One row of the message list.
 */
public class Message {
	private String objectId;
	private String title;
	private String isTop;
	private String sendTime;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIsTop() {
		return isTop;
	}

	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}

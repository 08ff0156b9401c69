package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * Fields map to "Comment" table columns. acceptRate is stored under the column
 * "publiacceptRatecKey", so queries must use that name.
 */
@Table(name = "Comment")
public class Comment {
	@Column(column = "username")
	String username;
	@Column(column = "phone")
	String phone;
	@Column(column = "publiacceptRatecKey")
	Double acceptRate;
	@Column(column = "completeRate")
	Double completeRate;
	@Column(column = "rating")
	Double rating;

	/**
	 * @return the username
	 */
	public String getUsername() {
		return username;
	}

	/**
	 * @param username
	 *            the username to set
	 */
	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * @return the phone
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * @param phone
	 *            the phone to set
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * @return the acceptRate
	 */
	public Double getAcceptRate() {
		return acceptRate;
	}

	/**
	 * @param acceptRate
	 *            the acceptRate to set
	 */
	public void setAcceptRate(Double acceptRate) {
		this.acceptRate = acceptRate;
	}

	/**
	 * @return the completeRate
	 */
	public Double getCompleteRate() {
		return completeRate;
	}

	/**
	 * @param completeRate
	 *            the completeRate to set
	 */
	public void setCompleteRate(Double completeRate) {
		this.completeRate = completeRate;
	}

	/**
	 * @return the rating
	 */
	public Double getRating() {
		return rating;
	}

	/**
	 * @param rating
	 *            the rating to set
	 */
	public void setRating(Double rating) {
		this.rating = rating;
	}

	/**
	 * Returns null for null or empty input. JSON keys must match the field names, not the column
	 * names.
	 */
	public static Comment getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		Gson gson = new Gson();
		Comment cm = gson.fromJson(jb, Comment.class);
		return cm;
	}

	/**
	 * A plain Gson instance leaves out null fields, so unset values are absent from the output.
	 */
	public String toJSONString() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

	/**
	 * Gives zero for all three rates so they can be shown without null checks. username and phone
	 * stay null.
	 */
	public static Comment getNullInstance() {
		Comment cm = new Comment();
		cm.setAcceptRate(0.00);
		cm.setCompleteRate(0.00);
		cm.setRating(0.00);
		return cm;
	}

}

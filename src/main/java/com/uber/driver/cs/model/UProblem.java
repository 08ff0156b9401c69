package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable for passing between screens. Changing serialVersionUID stops older serialized
 * instances from being read.
 */
public class UProblem implements Serializable{

	private static final long serialVersionUID = -8358129949051467600L;
	private String objectId;
	private String problemObjectId;
	/**
	 * Parsed by a plain new Gson(), so the JSON date string must match Gson's default date format,
	 * or parsing fails.
	 */
	private Date operaterTime;
	private String uberCard;
	private String content;


	/**
	* @return  the objectId
	*/
	public String getObjectId() {
	
		return objectId;
	}

	/**
	* @param objectId the objectId to set
	*/
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}
	
	/**
	* @return  the problemObjectId
	*/
	public String getProblemObjectId() {
	
		return problemObjectId;
	}

	/**
	* @param problemObjectId the problemObjectId to set
	*/
	public void setProblemObjectId(String problemObjectId) {
		this.problemObjectId = problemObjectId;
	}
	
	/**
	* @return  the operaterTime
	*/
	public Date getOperaterTime() {
	
		return operaterTime;
	}

	/**
	* @param operaterTime the operaterTime to set
	*/
	public void setOperaterTime(Date operaterTime) {
		this.operaterTime = operaterTime;
	}
	
	/**
	* @return  the uberCard
	*/
	public String getUberCard() {
	
		return uberCard;
	}

	/**
	* @param uberCard the uberCard to set
	*/
	public void setUberCard(String uberCard) {
		this.uberCard = uberCard;
	}
	
	/**
	* @return  the content
	*/
	public String getContent() {
	
		return content;
	}

	/**
	* @param content the content to set
	*/
	public void setContent(String content) {
		this.content = content;
	}
	
	/**
	 * Returns null for null or empty input. JSON keys must match the field names.
	 */
	public static UProblem getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		Gson gson = new Gson();
		UProblem problem = gson.fromJson(jb, UProblem.class);
		return problem;
	}

	public String toJSONString() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}

}

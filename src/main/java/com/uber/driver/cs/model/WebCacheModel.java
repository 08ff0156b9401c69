/*
 * Database row for the xUtils table "webcache". Each row is keyed by url and holds a page's
 * content and the time it was last refreshed.
 */
package com.uber.driver.cs.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.uber.driver.cs.util.TextUtility;

import java.util.Date;

@Table(name = "webcache")
public class WebCacheModel {
	@Id
	String url;
	@Column(column = "content")
	String content;
	@Column(column = "reflashTime")
	Date reflashTime;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getReflashTime() {
		return reflashTime;
	}

	public void setReflashTime(Date reflashTime) {
		this.reflashTime = reflashTime;
	}

	/**
	 * Prints url and content, with content labelled "string". reflashTime is appended, formatted
	 * by TextUtility.dateToStrYMDHMS, only when it is non-null.
	 */
	@Override
	public String toString() {
		StringBuffer sbf = new StringBuffer();
		sbf.append("url=").append(this.url);
		sbf.append(", ").append("string=").append(this.content);
		if (null != this.reflashTime) {
			sbf.append(", ").append("reflashTime=")
					.append(TextUtility.dateToStrYMDHMS(this.reflashTime));
		}
		return sbf.toString();
	}
}

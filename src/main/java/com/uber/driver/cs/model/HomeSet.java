/*
 * Model for a home-page setting stored in the xUtils table "HomeSet" and keyed by homeUrl. The
 * class also holds setting names and page-name fragments that callers match against URLs with
 * contains. getInstanceFromJSON parses a setting with Gson and then overrides inorOut for two
 * kinds of URL, and toJSONString writes the setting back out.
 */
package com.uber.driver.cs.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 保存跳出、进入首页设置的model
 */
@Table(name = "HomeSet")
public class HomeSet {
	public static final String OP_IN = "in";
	public static final String OP_OUT = "out";

	/**
	 * 用于表示软件进入首页的设置
	 */
	public static final String FIRST_HOME_SET = "first";

	/**
	 * 用于表示软件跳出首页的设置
	 */
	public static final String QUIT_HOME_SET = "quit";

	/**
	 * 通过密码找回密码登录后进入首页的设置
	 */
	public static final String RESET_PASSWORD_HOME_SET = "reset_password";

	/**
	 * 底部菜单进入个人中心的设置
	 */
	public static final String USER_CENTER = "user_center";

	/**
	 * URL constants are matched as substrings, so any URL containing "querydata.html" counts,
	 * wherever it appears. WebFunctionFragment routes taps using four of these constants.
	 */
	public static final String URL_QUERY_DATA = "querydata.html";

	/**
	 * This is the inorOut value that getInstanceFromJSON assigns to query-data pages.
	 */
	public static final String QUERY_DATA_HOME_SET = "query_data";

    public static final String URL_QUESTION_ADD = "questionAdd.html";
    
    public static final String URL_QUESTION_LIST = "questionLists.html";
    
    public static final String URL_QUESTION_LOOK = "questionLook.html";
    
    public static final String URL_CONTINUE_REPLY = "continuereply.html";
    
    public static final String URL_NEW_REPLY = "showquestion.html";
    
    public static final String URL_NEW_MSG = "showmsg.html";
    
    public static final String URL_UBER_STORY = "ubercd.sojump.com/m/5365709.aspx";
    
    
    public static final String SHARE_URL = "share.html";
	/**
	 * 软件进入或者跳出首页的地址
	 */
	@Id
	String homeUrl;
	/**
	 * 表示进入首页或者跳出首页的打开的地址,值为HomeSet.OP_IN、HomeSet.OP_OUT等
	 */
	@Column(column = "inorOut")
	String inorOut;
	/**
	 * 表示进入首页或者跳出首页的名称
	 */
	@Column(column = "homeName")
	String homeName;

	public String getHomeUrl() {
		return homeUrl;
	}

	public void setHomeUrl(String homeUrl) {
		this.homeUrl = homeUrl;
	}

	/**
	 * @return the inorOut
	 */
	public String getInorOut() {
		return inorOut;
	}

	/**
	 * @param inorOut
	 *            the inorOut to set
	 */
	public void setInorOut(String inorOut) {
		this.inorOut = inorOut;
	}

	/**
	 * @return the homeName
	 */
	public String getHomeName() {
		return homeName;
	}

	/**
	 * @param homeName
	 *            the homeName to set
	 */
	public void setHomeName(String homeName) {
		this.homeName = homeName;
	}

	/**
	 * Returns null for empty input. After parsing, a homeUrl containing URL_QUERY_DATA sets
	 * inorOut to QUERY_DATA_HOME_SET, and otherwise one containing "msglist.html" sets inorOut to
	 * "msglist.html"; either case overwrites the JSON value. For example,
	 * {"homeUrl":"a/querydata.html","inorOut":"in"} yields inorOut "query_data".
	 */
	public static HomeSet getInstanceFromJSON(String jb) {
		if (TextUtils.isEmpty(jb)) {
			return null;
		}
		Gson gson = new Gson();
		HomeSet homeSet = gson.fromJson(jb, HomeSet.class);
		if (!TextUtils.isEmpty(homeSet.getHomeUrl()) && homeSet.getHomeUrl().contains(URL_QUERY_DATA)) {
			homeSet.setInorOut(QUERY_DATA_HOME_SET);
		} else if (!TextUtils.isEmpty(homeSet.getHomeUrl()) && homeSet.getHomeUrl().contains("msglist.html")) {
            homeSet.setInorOut("msglist.html");
        }
		return homeSet;
	}

	public String toJSONString() {
		Gson gson = new Gson();
		String json = gson.toJson(this);
		return json;
	}
}

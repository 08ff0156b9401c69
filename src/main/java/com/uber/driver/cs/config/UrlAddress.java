package com.uber.driver.cs.config;

/**
 * app含有网址信息的网站
 * 
 */
public class UrlAddress {
	
	/**
	 * Paths are relative. Callers prefix Constants.DEFAULT_URL, as MessageFragment does for
	 * NEW_MSG_DETAIL. Values ending in "=" expect the parameter value to be appended directly.
	 */
	public static final String MESSAGE = "showmsg.html";//消息列表网址
	public static final String NEWS = "msglist.html";//消息列表网址

	public static final String RED_PACKET = "redpacket/hongbaolst.html?sessionTocken=";// 红包列表
	public static final String DRIVER_REWARDS_RANKLIST = "driver_rewards_ranklist.html?sessionTocken=";// 司机荣耀榜

	public static final String UBER_HOME = "https://login.uber.com.cn/login";
	public static final String UBER_PREMIUM_CAL = "cale.html";  // 计价器
	
	public static final String QUESTION_LISTS = "questionLists.html";//在线疑难解答列表
	public static final String NEW_REPLY = "showquestion.html?username=";//最新回复网址
	public static final String NEW_MSG = "msglist.html?username=";//消息列表网址（问答入口）
	public static final String NEW_MSG_DETAIL = "msgdetail.html?v=3&msgid=";//消息詳情网址
	
	public static final String INDEX = "index.html";  // app 首页面
	
	
	/**
	 * 参数正则字符串模板
	 */
	public static String PARAMS_REG = "?username={username}";
	
}

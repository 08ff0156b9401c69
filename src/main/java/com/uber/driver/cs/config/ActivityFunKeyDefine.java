package com.uber.driver.cs.config;

/**
 * Function keyword for Activity
 */
public class ActivityFunKeyDefine {

}

/*
 * Immutable pair of a saved phone and its password exactly as stored. The password is encrypted if
 * LoginCacheUtil was asked to encrypt it.
 */
package com.uber.driver.cs.model;

/**
 * Saved login: the phone and the encrypted password.
 */
public class LoginInfo {
	private String phone;
	private String password;

	public LoginInfo(String phone, String password) {
		this.phone = phone;
		this.password = password;
	}

	public String getPhone() {
		return phone;
	}

	public String getPassword() {
		return password;
	}
}

package com.uber.driver.cs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.LogInCallback;

/**
 * Test helpers: run what the main looper holds, and sign in as the data file's driver.
 */
class Backend {
	static final String PHONE = "13800138000";

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void login() {
		AVUser.loginByMobilePhoneNumberInBackground(PHONE, "123456", new LogInCallback<AVUser>() {
			public void done(AVUser user, AVException e) {
				AVUser.changeCurrentUser(user, true);
			}
		});
		idle();
	}
}

/*
 * Helpers shared by the tests. Each one ends by idling the Robolectric main looper, so callbacks
 * queued there have run before it returns. login and find rely on this to hand back results
 * synchronously.
 */
package com.uber.driver.cs;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FindCallback;
import com.avos.avoscloud.LogInCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helpers: run what the main looper holds, sign in as the data file's driver, and query the store.
 */
class Backend {
	/**
	 * The driver's phone, used for signing in and in other tests' assertions.
	 */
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

	/** the records of a class, all of them when key is null */
	static List<AVObject> find(String cls, String key, Object v) {
		final List<AVObject> r = new ArrayList<AVObject>();
		AVQuery<AVObject> q = new AVQuery<AVObject>(cls);
		if (key != null) q.whereEqualTo(key, v);
		q.findInBackground(new FindCallback<AVObject>() {
			public void done(List<AVObject> l, AVException e) {
				// Runs during idle() below; if the callback has not run by then, the list comes
				// back empty.
				r.addAll(l);
			}
		});
		idle();
		return r;
	}
}

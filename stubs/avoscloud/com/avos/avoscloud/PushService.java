// Stand-in for the LeanCloud SDK (not served here): push setup; the default activity is remembered only.
package com.avos.avoscloud;

import android.content.Context;

public class PushService {
	static Class<?> defaultCallback;

	public static void setDefaultPushCallback(Context context, Class<?> activity) {
		defaultCallback = activity;
	}
}

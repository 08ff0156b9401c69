// Stand-in for the LeanCloud SDK (not served here): analytics calls, recorded and logged only.
package com.avos.avoscloud;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class AVAnalytics {
	static String channel;
	static boolean enabled;
	static final List<String> events = new ArrayList<String>();

	public static void setAppChannel(String appChannel) {
		channel = appChannel;
		Log.i("AVAnalytics", "channel " + appChannel);
	}

	public static void setAnalyticsEnabled(boolean on) {
		enabled = on;
		Log.i("AVAnalytics", "enabled " + on);
	}

	/**
	 * The LeanCloud SDK reports the event to its analytics service, but this stub only adds it to
	 * a list and logs it.
	 */
	public static void onEvent(Context context, String event) {
		events.add(event);
		Log.i("AVAnalytics", "event " + event);
	}
}

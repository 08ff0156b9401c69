/*
 * Broadcast receiver for AVOSCloud pushes. For every broadcast, it parses the extra's JSON into a
 * UNotification and starts MessageNotificationActivity with it.
 */
package com.uber.driver.cs.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.uber.driver.cs.activity.MessageNotificationActivity;
import com.uber.driver.cs.model.UNotification;

/**
 * Push receiver: shows the push's JSON (extra "com.avos.avoscloud.Data") over the lock screen.
 */
public class MessageReceiver extends BroadcastReceiver {
	public static final String TAG = "MessageReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		UNotification notification = UNotification.getInstanceFromJSON(intent
				.getStringExtra("com.avos.avoscloud.Data"));
		Intent i = new Intent(context, MessageNotificationActivity.class);
		// NEW_TASK is needed because a receiver's context is not an activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A missing or empty extra gives a null notification, which is still passed on, so the
		// started activity receives null.
		i.putExtra(MessageNotificationActivity.INTENT_MESSAGE, notification);
		context.startActivity(i);
	}
}

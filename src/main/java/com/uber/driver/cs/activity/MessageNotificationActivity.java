/*
 * Shows push notifications on top of the lock screen and turns the screen on. The first
 * notification comes from the launching intent; any delivered through onNewIntent are appended to
 * the same list, which the adapter displays. Tapping a row or the exit button twice within one
 * second clears all notifications, dismisses the keyguard and opens LeftDrawerActvity with the
 * newest notification's type; the close button only finishes.
 */
package com.uber.driver.cs.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.model.UNotification;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MessageNotificationActivity extends BaseActivity {
	public static final String INTENT_MESSAGE = "message";
	public static final String TAG = "MessageNotificationActivity";
	@ViewInject(R.id.message_list_container)
	ListView messageList;

	MNAdapter adapter;
	/**
	 * Passed to the adapter, which reads this same list, so adding to it and calling
	 * notifyDataSetChanged shows the new row.
	 */
	List<UNotification> notifications;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the content is shown so the window appears over the keyguard and wakes the
		// screen.
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_message_lockscreen);// 点亮屏幕
		ViewUtils.inject(this);
		initData();
		// Resource 0 is never used, since getView inflates its own layout.
		adapter = new MNAdapter(this, 0, notifications);
		messageList.setAdapter(adapter);
		messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				// A row tap counts as one press of the exit button.
				exitBy2Click(v);
			}
		});
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Intents without a notification extra are ignored.
		if (intent == null || !intent.hasExtra(INTENT_MESSAGE)) {
			return;
		} else {
			try {
				// A wrong extra type throws ClassCastException, which the catch below handles.
				UNotification notification = (UNotification) intent
						.getSerializableExtra(INTENT_MESSAGE);
				if (notification == null) {
					return;
				}
				notifications.add(notification);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void initData() {
		// Created even with no extra, so the adapter always gets a non-null list.
		notifications = new ArrayList<UNotification>();
		if (getIntent() == null || !getIntent().hasExtra(INTENT_MESSAGE)) {
			return;
		} else {
			try {
				UNotification notification = (UNotification) getIntent()
						.getSerializableExtra(INTENT_MESSAGE);
				if (notification != null) {
					notifications.add(notification);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	class MNAdapter extends ArrayAdapter<UNotification> {

		public MNAdapter(Context context, int resource,
				List<UNotification> objects) {
			super(context, resource, objects);
		}

		@Override
		public boolean isEnabled(int position) {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			UNotification notification = getItem(position);
			ViewHolder holder = null;
			// New rows inflate the layout and cache their TextView; recycled rows reuse the cached
			// holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_notification, null);
				holder = new ViewHolder();
				holder.textview1 = (TextView) convertView.findViewById(R.id.text1);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textview1.setText(notification.getAlert());
			return convertView;
		}

	}

	static class ViewHolder {
		TextView textview1;
	}
	

	/**
	 * Reset from the Timer thread, hence volatile.
	 */
	private volatile Boolean isExit = false;
	@OnClick(R.id.exit_button)
	public void exitBy2Click(View v) {
		// First press arms the flag for 1000 ms. Example: presses at 0 s and 0.6 s unlock; a press
		// at 1.2 s is treated as a first press again.
		if (!isExit) {
			isExit = true;
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消标志
				}
			}, 1000); // 1秒内按两次则退出
		} else {
			isExit = false;
			unLockScreen();
		}
	}
	
	private void unLockScreen() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll();// 清空通知栏所有通知
		PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
		//解锁屏幕

		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired, and ON_AFTER_RELEASE keeps it
		// on for a while after the immediate release.
		PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
				| PowerManager.ACQUIRE_CAUSES_WAKEUP
				| PowerManager.ON_AFTER_RELEASE, TAG);
		wakeLock.acquire();
		wakeLock.release();
		Intent intent = new Intent(this, LeftDrawerActvity.class);
		// Newer notifications are appended, so the last one sets the type.
		if(notifications!=null&&notifications.size()>0){
			intent.putExtra("type",notifications.get(notifications.size()-1).getType());
		}
		// Needed because the screen may be shown from outside the app's normal task flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);

		finish();
	}

	@OnClick(R.id.close_button)
	public void closeClick(View v) {
		finish();
	}
}

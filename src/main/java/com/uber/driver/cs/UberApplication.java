/*
 * Holds the state that all screens share. onCreate initialises the AVOSCloud SDK once per process.
 * BaseActivity adds each activity to the list when it is created and removes it when it is
 * destroyed, so exit can finish every open screen. It also carries a boolean refreshMyHome flag
 * that other code sets and reads.
 */
package com.uber.driver.cs;

import android.app.Activity;
import android.app.Application;

import com.avos.avoscloud.AVOSCloud;

import java.util.ArrayList;
import java.util.List;

public class UberApplication extends Application {

	/**
	 * Open activities, each added in BaseActivity.onCreate and removed in onDestroy.
	 */
	private List<Activity> activities = new ArrayList<Activity>();

	private boolean refreshMyHome = false;

	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs before any activity starts, so the SDK is ready for every
		// later query.
		AVOSCloud.initialize(this, "YOUR_AVOS_APP_ID", "YOUR_AVOS_APP_KEY");
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Finishes every open activity.
	 */
	public void exit() {
		// Iterates over a copy, so removals that finishing may trigger cannot change the list
		// being walked.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}

	public boolean isRefreshMyHome() {
		return refreshMyHome;
	}

	public void setRefreshMyHome(boolean refreshMyHome) {
		this.refreshMyHome = refreshMyHome;
	}
}

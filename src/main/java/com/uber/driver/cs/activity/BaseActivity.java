/*
 * Base for the app's activities. Each activity registers with UberApplication on create and
 * unregisters on destroy, which keeps that class's list correct for exit. It also gives subclasses
 * helpers for toasts, hiding the soft keyboard and opening LoginActivity.
 */
package com.uber.driver.cs.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.uber.driver.cs.UberApplication;
import com.uber.driver.cs.util.XUtil;

public class BaseActivity extends FragmentActivity {

	public XUtil mXUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before a subclass's own onCreate body runs, since subclasses call super.onCreate
		// first.
		mXUtil = XUtil.getInstance(this);
		((UberApplication) getApplication()).addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((UberApplication) getApplication()).removeActivity(this);
	}

	/**
	 * Quick methods for showing message
	 */
	public void showMessage(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 关闭输入键盘
	 */
	public void closeInputKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard only when the input method manager reports it is active. A null view
		// is caught and printed instead of crashing.
		if (imm.isActive()) {
			try {
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Starts LoginActivity as a new task, clearing the old one.
	 */
	public void goLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK with CLEAR_TASK makes the login screen the only activity in a fresh task.
		// NEW_TASK also lets a non-activity context start it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
}

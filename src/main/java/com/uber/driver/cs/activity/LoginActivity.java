/*
 * Runs the login screen: it fetches cover-page settings from a cloud function, may show a cached
 * cover image, then tries to log in automatically with stored credentials. Depending on pageUrl,
 * publishState and the cover URL cached last time, initData either shows the downloaded cover and
 * delays auto-login by showTime seconds (timer → task → handler → initAutoLogin), or starts
 * downloading the new cover and auto-logs in at once. Both a manual click and auto-login go
 * through loginBtnClick. That method checks the inputs and queries VersionInfo; getVersion,
 * registered with updateUtil as its version listener, logs in by phone only when no newer version
 * is reported. On success the credentials are cached and LeftDrawerActvity is opened with the
 * incoming "type" extra.
 */
package com.uber.driver.cs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.LogInCallback;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uber.driver.cs.R;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.fragment.ParsecProgressDialog;
import com.uber.driver.cs.model.LoginInfo;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.util.UpdateUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity {
	public static final String TAG = "LoginActivity";

	@ViewInject(R.id.user_name_edittext)
	EditText userNameTextView;

	@ViewInject(R.id.password_edittext)
	EditText passwordTextView;

	@ViewInject(R.id.login_button)
	Button loginButton;

	@ViewInject(R.id.cover)
	ImageView cover;

	LoginCacheUtil loginCacheUtil;
	UpdateUtil updateUtil;
	/**
	 * Made non-cancelable in onCreate, so only code dismisses it: getVersion does so after a login
	 * reply or when a new version is found.
	 */
	ParsecProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);
		loginCacheUtil = new LoginCacheUtil(this);
		updateUtil = new UpdateUtil(this, getSupportFragmentManager());
		// getVersion is a field initialiser, so it is already set before onCreate runs.
		updateUtil.setOnGetVersion(getVersion);
		// 版本提示
		progressDialog = new ParsecProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		// The cloud call is asynchronous; cover display and auto-login both happen later in its
		// callback.
		initData();
		AVAnalytics.setAppChannel("weixin");
		AVAnalytics.setAnalyticsEnabled(true);
		AVAnalytics.onEvent(getApplicationContext(), "openapp-event");
	}

	/**
	 * Handed to the cover-download timer task through these fields, which are set just before that
	 * task is scheduled.
	 */
	String url = "";
	String imgPath = "";
	/**
	 * Runs the single delayed auto-login after a cover is shown; cancelled in onDestroy.
	 */
	Timer timer = new Timer();
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				initAutoLogin();
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Runs on the Timer's background thread and only posts message 1 to the handler.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	};

	private void initData() {
			// On a failed call the map may be null, and reading it throws into the outer catch,
			// which clears the cached cover and auto-logs in.
			AVCloud.callFunctionInBackground("takeOutTitlePage", null,
					new FunctionCallback<Map<String, Object>>() {

						@Override
						public void done(Map<String, Object> map,
								AVException error) {

							try {
								String showCover = LoginCacheUtil
										.getShowCover(LoginActivity.this);
								// Seconds: a showTime of "3" becomes a 3000 ms delay below.
								Integer time = Integer.parseInt(map.get(
										"showTime").toString());
								String publishState = map.get("publishState")
										.toString();
								String pageUrl = map.get("pageUrl").toString();
								// An empty pageUrl means there is no cover, so login proceeds at
								// once.
								if (pageUrl.equals("")) {
									initAutoLogin();
								} else {
									// Appends "cover" plus the text after the last dot; "a.jpg"
									// gives getFilesDir() followed by "coverjpg". With no dot,
									// lastIndexOf is -1 and the whole URL is appended.
									String path = getFilesDir() + "cover"
											+ pageUrl.substring(pageUrl.lastIndexOf(".")+1, pageUrl.length());
									// showCover holds the cover URL stored last time; a match
									// means this cover was already fetched or requested.
									if(pageUrl.equals(showCover)){
										if (publishState.equals("1")) {

											try {
												File f = new File(path);
												// The file can be missing if a download failed (its
												// file is deleted) or never finished.
												if (f.exists()) {
													Bitmap bitmap = getLocalBitmap(path);
													cover.setImageBitmap(bitmap);
													// The cover stays visible until initAutoLogin hides
													// it after the delay.
													cover.setScaleType(ImageView.ScaleType.FIT_XY);
													timer.schedule(task,
															time * 1000);
												} else {
													url = pageUrl;
													imgPath = path;
													// The URL is stored before the download, so on a
													// later launch a completed file matches and is
													// shown.
													loginCacheUtil
															.saveShowCover(pageUrl);
													// Starts the download after 500 ms on a one-shot
													// timer, which cancels itself once the download is
													// started.
													Timer downloadTimer = new Timer();
													downloadTimer.schedule(
															new TimerTask() {
																@Override
																public void run() {
																	mXUtil.getHttpUtils()
																			.download(
																					url,
																					imgPath,
																					new RequestCallBack<File>() {

																						@Override
																						public void onSuccess(
																								ResponseInfo<File> responseInfo) {

																						}

																						@Override
																						public void onFailure(
																								HttpException error,
																								String msg) {

																							File f = new File(
																									imgPath);
																							// Removes any partial file so the exists check above
																							// fails next time and the download is retried.
																							f.delete();
																						}
																					});
																	downloadTimer.cancel();
																}
															}, 500);
													// Login does not wait for the download; a new cover
													// is only shown on a later launch.
													initAutoLogin();
												}
											} catch (Exception e) {

												// Clearing the cached URL makes the next launch
												// treat the cover as new and download it again.
												loginCacheUtil
														.saveShowCover("");
												initAutoLogin();
											}
										} else {
											initAutoLogin();
										}
									}else{

										// A different cover URL: record and fetch it, but do not
										// show it on this launch.
										url = pageUrl;
										imgPath = path;
										loginCacheUtil.saveShowCover(pageUrl);
										Timer downloadTimer = new Timer();
										downloadTimer.schedule(
												new TimerTask() {
													@Override
													public void run() {
														mXUtil.getHttpUtils()
																.download(
																		url,
																		imgPath,
																		new RequestCallBack<File>() {

																			@Override
																			public void onSuccess(
																					ResponseInfo<File> responseInfo) {

																			}

																			@Override
																			public void onFailure(
																					HttpException error,
																					String msg) {

																				File f = new File(
																						imgPath);
																				f.delete();
																			}
																		});
														downloadTimer.cancel();
													}
												}, 500);
										initAutoLogin();
									
									
									}

								}
							} catch (Exception e) {
								e.printStackTrace();
								loginCacheUtil.saveShowCover("");
								initAutoLogin();
							}
						}
					});
	}

	/**
	 * Proceeds only when auto-login is enabled and the cached info has both a phone and a
	 * password. If decryption fails, the password field is left unchanged and the click still
	 * fires, so verifyInput reports an empty field.
	 */
	private void initAutoLogin() {
		cover.setVisibility(View.GONE);
		if (loginCacheUtil.isAutoLogin()) {
			LoginInfo info = loginCacheUtil.getCurrentUser();
			if (info != null) {
				String userName = info.getPhone();
				if (!TextUtils.isEmpty(userName)) {
					userNameTextView.setText(userName);
					if (!TextUtils.isEmpty(info.getPassword())) {
						String password = null;
						try {
							password = loginCacheUtil.decryptPassword(info
									.getPassword());
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (!TextUtils.isEmpty(password)) {
							passwordTextView.setText(password);
						}
						loginBtnClick(loginButton);
					}
				}
			}
		}

	}

	/**
	 * Returns null when the file cannot be opened or decoded; the stream is closed either way.
	 */
	public static Bitmap getLocalBitmap(String url) {
		Bitmap bitmap = null;
		try (FileInputStream fis = new FileInputStream(url)) {
			bitmap = BitmapFactory.decodeStream(fis); // 把流转化为Bitmap图片

		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The user name is checked first, so at most one message is shown.
	 */
	private boolean verifyInput() {
		boolean result = false;
		if (TextUtils.isEmpty(userNameTextView.getText().toString())) {
			showMessage("用户名不能为空", LoginActivity.this);
		} else if (TextUtils.isEmpty(passwordTextView.getText().toString())) {
			showMessage("密码不能为空", LoginActivity.this);
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Also called directly by initAutoLogin. Login waits until the VersionInfo query with type
	 * "android" is answered through updateUtil.callBack.
	 */
	@OnClick(R.id.login_button)
	public void loginBtnClick(View v) {
		if (verifyInput()) {
			progressDialog.show();
			AVQuery<AVObject> query = new AVQuery<AVObject>("VersionInfo");
			query.whereEqualTo("type", "android");
			query.getFirstInBackground(updateUtil.callBack);
		}
	}
	
	@OnClick(R.id.get_pw_button)
	public void getPWClick(View v) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		startActivity(intent);
	}

	/**
	 * Reads both fields when the version reply arrives, not when the button was pressed.
	 */
	private UpdateUtil.OnGetVersion getVersion = new UpdateUtil.OnGetVersion() {

		@Override
		public void onUpdate(boolean hasNewVersion) {
			if (!hasNewVersion) {
				final String userName = userNameTextView.getText().toString();
				final String password = passwordTextView.getText().toString();
				AVUser.loginByMobilePhoneNumberInBackground(userName, password,
						new LogInCallback<AVUser>() {
							public void done(AVUser user, AVException e) {

								// The activity may be finishing when the reply arrives; return
								// before touching the dialog or views.
								if (LoginActivity.this == null
										|| isFinishing()) {
									return;
								}
								progressDialog.dismiss();
								if (user != null) {
									// 记住登录信息
									loginCacheUtil.saveAutoLogin(true, true);
									AVUser.changeCurrentUser(user, true);
									try {
										loginCacheUtil.savePhoneAndPassword(
												userName, password, true);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									closeInputKeyboard(getCurrentFocus());

									Intent intent = new Intent(
											LoginActivity.this,
											LeftDrawerActvity.class);
									// Passes on the "type" extra this screen was started with,
									// e.g. from a notification.
									intent.putExtra("type", getIntent().getStringExtra("type"));
									startActivity(intent);
									finish();

								} else if (e.getCode() == 210
										|| e.getCode() == 211) {
									showMessage(e.getMessage(),
											LoginActivity.this);
								} else {
									showMessage("登录失败", LoginActivity.this);
								}
							}
						});
			} else {
				// A new version stops the login here; only the dialog is closed.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		updateUtil.registerDownload();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The cover delay ends with the screen, so auto-login never runs on it afterwards.
		timer.cancel();
		// Also drops an auto-login message the timer may already have posted.
		handler.removeMessages(1);
		// Paired with registerDownload in onResume.
		updateUtil.unRegisterDownload();
	}
}

/*
 * Runs the main screen: a start-side menu drawer whose HomeSet entries switch the content frame
 * between fragments, open links in another app, or log the user out. On create it sends a user who
 * is not logged in to LoginActivity, passing on the push "type" extra. Otherwise it shows the user
 * center, builds the query string for embedded pages, and in the background registers the
 * installation's push channels and links the installation to the user. Each resume handles a
 * pending push "type" from the current intent and then clears it. An open drawer is closed by
 * back; otherwise two back presses within two seconds exit.
 */
package com.uber.driver.cs.activity.slidemenu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVCloud;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.AVRelation;
import com.avos.avoscloud.AVUser;
import com.avos.avoscloud.FunctionCallback;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.uber.driver.cs.R;
import com.uber.driver.cs.UberApplication;
import com.uber.driver.cs.activity.LoginActivity;
import com.uber.driver.cs.activity.MessageActivity;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.config.UrlAddress;
import com.uber.driver.cs.fragment.MessageFragment;
import com.uber.driver.cs.fragment.QueryDataFragment;
import com.uber.driver.cs.fragment.ResetPasswordFragment;
import com.uber.driver.cs.fragment.UserCenterFragment;
import com.uber.driver.cs.fragment.WebFunctionFragment;
import com.uber.driver.cs.model.HomeSet;
import com.uber.driver.cs.util.Constants;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.util.UpdateUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public class LeftDrawerActvity extends BaseListSample {
	/**
	 * Bundle key under which mContentText is saved in onSaveInstanceState and read back in
	 * onCreate.
	 */
	private static final String STATE_CONTENT_TEXT = "net.simonvt.menudrawer.samples.LeftDrawerSample.contentText";
    public static final String TAG = "LeftDrawerActvity";
	private String mContentText;
	AVUser mUser;
	WebView mWebView;
	Fragment webFunctionFragment;
	/**
	 * True while webFunctionFragment is the fragment in the content frame; "in" entries then only
	 * load a new URL into it, and every other fragment switch resets it to false.
	 */
	boolean isHomeFragment = false;

	/**
	 * Query string built by setRequestParams, either substituted for UrlAddress.PARAMS_REG or
	 * appended to embedded menu URLs.
	 */
	String requestParam;
	UpdateUtil updateUtil;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle inState) {
		super.onCreate(inState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mUser = AVUser.getCurrentUser();
		// The return skips all setup below, so updateUtil stays null; this is why onDestroy checks
		// it for null before unregistering.
		if (mUser == null) {
			// 未登录（如退出后从推送打开）：先登录，登录后再带着推送类型回到这里
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("type", getIntent().getStringExtra("type"));
			startActivity(intent);
			finish();
			return;
		}

		// One instance is created per activity and reused for every "in" entry; its url argument
		// is set when it is added to the frame.
		webFunctionFragment = new WebFunctionFragment();
		Fragment indexFragment = new UserCenterFragment();
		// The user center is the first content shown, under the same tag that the "user_center"
		// entry later looks up.
		addFragment(indexFragment, "UserCenterFragment");

		// Must come after the null-user check, because it reads the current user's phone number,
		// objectId and session token.
		setRequestParams();
		updateUtil = new UpdateUtil(this, getSupportFragmentManager());

		if (inState != null) {
			mContentText = inState.getString(STATE_CONTENT_TEXT);
		}

		// 开启 app 使用数据分析
		AVAnalytics.setAppChannel("weixin");
		AVAnalytics.setAnalyticsEnabled(true);
		AVAnalytics.onEvent(getApplicationContext(), "logins-event");

		// Push notifications opened without their own target start this activity, whose onResume
		// then reads their "type" extra.
		PushService.setDefaultPushCallback(this, LeftDrawerActvity.class);

		// Chain of background steps: save the installation, then call the cloud function for
		// channel names, then save those as channels, then add the installation to the user's
		// relation and save the user; each step runs only if the one before succeeded.
		AVInstallation.getCurrentInstallation().saveInBackground(
				new SaveCallback() {
					@Override
					public void done(AVException e) {
						if (e == null) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("objectId", mUser.getObjectId());
							params.put("salt", Constants.SALT);
							AVCloud.callFunctionInBackground("getNewDriverInGroup",
									params, new FunctionCallback<List<String>>() {
												@Override
												public void done(List<String> group,
														AVException e) {
													if (e == null) {
														final AVInstallation org = AVInstallation
																.getCurrentInstallation();
														// A null result becomes an empty list, so the
														// channels are cleared instead of left unchanged and
														// saveGroupAndTag always receives a list.
														if (group == null) {
															group = new ArrayList<String>();
														}
														org.put("channels", group);
														LoginCacheUtil loginCacheUtil = new LoginCacheUtil(
														        getApplicationContext());
														loginCacheUtil.saveGroupAndTag(group);
														org.put("phoneType", "android");
														// Without an objectId the channels and phone type
														// are only set locally; neither the installation nor
														// the user relation is saved.
														if (!TextUtils
																.isEmpty(org.getObjectId())) {
															org.saveInBackground(new SaveCallback() {
															    @Override
																public void done(
																		AVException e) {
																	if (e != null) {
																		Constants.log(TAG,
																				"code:"
																							+ e.getCode()
																							+ ", msg:" +
																							e.getMessage());
																	} else {
																		AVUser currUser = AVUser
																				.getCurrentUser();
																		// The relation change is only stored on the server
																		// once currUser is saved below; failures are logged,
																		// not retried.
																		AVRelation<AVInstallation> relation = currUser
																				.getRelation("installation");
																		relation.add(org);

																		currUser.saveInBackground(new SaveCallback() {
                                                                            @Override
                                                                            public void done(AVException e) {
                                                                                if (e != null) {
                                                                                    Constants.log(TAG,
                                                                                            "code:"
                                                                                                    + e.getCode()
                                                                                                    + ", msg:" +
                                                                                                    e.getMessage());
                                                                                }
                                                                            }
                                                                        });
																	}
																}
															});
														}
													}
												}
											});
						}
					}
				});
		
		mMenuDrawer.setContentView(R.layout.activity_contentsample);
		// Bezel mode opens the drawer only by a drag that starts at the screen edge.
		mMenuDrawer.setTouchMode(MenuDrawer.TOUCH_MODE_BEZEL);
		// With the indicator off, the action bar home button (android.R.id.home) is what toggles
		// the drawer.
		mMenuDrawer.setDrawerIndicatorEnabled(false);

		// 3.0 及以上设置 ActionBar 标题并显示返回按钮
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setTitle(R.string.main_menu);
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}

		// Returning true for a SeekBar leaves horizontal drags on seek bars to the bar instead of
		// moving the drawer.
		mMenuDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
			@Override
			public boolean isViewDraggable(View v, int dx, int x, int y) {
				return v instanceof SeekBar;
			}
		});
	}
	
	/**
	 * Handles a push "type" extra: "reply" opens the question page in WebViewActivity, "msg" opens
	 * MessageActivity, and any other value does nothing. The extra is then set to an empty string
	 * and the intent stored again, so a later onResume on the same intent does not reopen the
	 * page.
	 */
	private void processData(Intent intent) {
		if (intent != null) {
			String type = intent.getStringExtra("type");
			if (!TextUtils.isEmpty(type)) {
				String mUrl = "";
				if (type.equals("reply")) {
					//打开问题详情页面，将参数传入后台
					mUrl = Constants.DEFAULT_URL
							+ "showquestion.html"
							+ "?username="+AVUser.getCurrentUser().getMobilePhoneNumber()
							+"&state=1";
					
				}else if(type.equals("msg")){
					//系统消息
					Intent msgintent = new Intent(this, MessageActivity.class);
					startActivity(msgintent);
				}
				
				// mUrl is only filled in the "reply" branch, so this starts WebViewActivity only
				// for replies.
				if(!TextUtils.isEmpty(mUrl)&&type.equals("reply")){
					Intent msgintent = new Intent(this, WebViewActivity.class);
					msgintent.putExtra("url",mUrl);
					Constants.log(TAG, "start WebViewActivity:" + mUrl);
					startActivity(msgintent);
				}
			}
			
			//清除 type，避免重复处理
			intent.putExtra("type", "");
			setIntent(intent);
		}
	}

	/**
	 * Replaces whatever fragment is in content_framelayout and tags it so later menu clicks can
	 * find it with findFragmentByTag; the commit runs asynchronously.
	 */
	private void addFragment(Fragment fragment, String tag) {
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.content_framelayout, fragment, tag);
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.commit();
	}

	/**
	 * 模拟点击“查询数据”菜单项
	 */
	public void clickQueryDataMenu() {
		// Every entry whose type is "query_data" is clicked in turn, so duplicate entries would
		// each switch the frame.
		for (int i = 0; i < homeSets.size(); i++) {
			if (!TextUtils.isEmpty(homeSets.get(i).getInorOut())
					&& homeSets.get(i).getInorOut().equals("query_data")) {
				onMenuItemClicked(i, homeSets.get(i));
			}
		}
	}

	/**
	 * Dispatches on getInorOut; an empty or unknown value changes nothing except closing the
	 * drawer.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onMenuItemClicked(int position, HomeSet item) {
		// 在内置界面切换时 关闭菜单栏
		mMenuDrawer.closeMenu();

		if (!TextUtils.isEmpty(item.getInorOut())) {
			if (item.getInorOut().equals("out")) {// 外链
				Intent intent_Menu = new Intent("android.intent.action.VIEW",
						Uri.parse(item.getHomeUrl()));
				// If no app can handle the URL, the exception is caught and a toast naming the
				// entry is shown instead.
				try {
					startActivity(intent_Menu);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(),
							"打开" + item.getHomeName() + "出错", Toast.LENGTH_SHORT)
							.show();
				}
			} else if (item.getInorOut().equals("in")) {// 内嵌
				if (!TextUtils.isEmpty(item.getHomeUrl())) {
					String destUrl;
					// 是非带参数地址 加上参数；
					if (item.getHomeUrl().contains(UrlAddress.PARAMS_REG)) {
						destUrl = item.getHomeUrl().replace(
								UrlAddress.PARAMS_REG, requestParam);
					} else {
						destUrl = item.getHomeUrl() + requestParam;
					}
					// The first "in" click after another fragment adds webFunctionFragment with
					// the URL as its argument; further clicks while it is showing call loadUrl on
					// it directly.
					if (!isHomeFragment) {
						Bundle args = new Bundle();
						args.putString("url", destUrl);
						webFunctionFragment.setArguments(args);
						addFragment(webFunctionFragment, "WebFunctionFragment");
						isHomeFragment = true;
					} else {
						((WebFunctionFragment) webFunctionFragment)
								.loadUrl(destUrl);
					}
				}
			} else if (item.getInorOut().equals("reset_password")) {
				// An instance still held by the fragment manager under this tag is reused;
				// otherwise a new one is made. The same pattern applies to the branches below.
				Fragment reFragment = getSupportFragmentManager()
						.findFragmentByTag("ResetPasswordFragment");
				if (reFragment == null) {
					reFragment = new ResetPasswordFragment();
				}
				addFragment(reFragment, "ResetPasswordFragment");
				isHomeFragment = false;
			} else if (item.getInorOut().equals("query_data")) {
				Fragment queryDataFragment = getSupportFragmentManager()
						.findFragmentByTag("QueryDataFragment");
				if (queryDataFragment == null) {
					queryDataFragment = new QueryDataFragment();
				}
				addFragment(queryDataFragment, "QueryDataFragment");
				isHomeFragment = false;
			} else if (item.getInorOut().equals("quit")) {
					// Logs out of AVUser, clears the cached login status and returns to
					// LoginActivity.
					this.finish();
					AVUser.logOut();
					LoginCacheUtil loginUtil = new LoginCacheUtil(this);
					loginUtil.clearCurrentLoginStatus();
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
					finish();
			} else if (item.getInorOut().equals("user_center")) {
				Fragment userCenterFragment = getSupportFragmentManager()
                        .findFragmentByTag("UserCenterFragment");
				if(userCenterFragment == null){
                    userCenterFragment = new UserCenterFragment();
                }
				addFragment(userCenterFragment, "UserCenterFragment");
				isHomeFragment = false;
			} else if(item.getInorOut().equals("msglist.html")){
				//消息提醒
				Fragment messageFragment = getSupportFragmentManager()
						.findFragmentByTag("MessageFragment");
				if (messageFragment == null) {
					messageFragment = new MessageFragment();
				}
				addFragment(messageFragment, "MessageFragment");
				isHomeFragment = false;
			}
		}

	}

	@Override
	protected int getDragMode() {
		// The whole window slides with the drawer rather than only the content.
		return MenuDrawer.MENU_DRAG_WINDOW;
	}

	@Override
	protected Position getDrawerPosition() {
		return Position.START;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(STATE_CONTENT_TEXT, mContentText);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			mMenuDrawer.toggleMenu();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		final int drawerState = mMenuDrawer.getDrawerState();
		// An opening drawer counts as open, so back during the animation closes it instead of
		// leaving.
		if (drawerState == MenuDrawer.STATE_OPEN
				|| drawerState == MenuDrawer.STATE_OPENING) {
			mMenuDrawer.closeMenu();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Constants.log(TAG, "onNewIntent");
		// Only stores the new intent; processData reads it in the onResume that follows.
		setIntent(intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		Constants.log(TAG, "onResume");
		processData(getIntent());

		// Registered on every resume; onDestroy unregisters it.
		updateUtil.registerDownload();

		//检测Android版本号更新
		AVQuery<AVObject> query = new AVQuery<AVObject>("VersionInfo");
		query.whereEqualTo("type", "android");
		query.getFirstInBackground(updateUtil.callBack);
	}

	/**
	 * Built once in onCreate, so it holds the phone number, objectId and session token of the user
	 * who was logged in then.
	 */
	private void setRequestParams() {
		requestParam = "?username="
				+ AVUser.getCurrentUser().getMobilePhoneNumber() + "&version=1"
				+ "&state=1"
				+ "&objectId=" + AVUser.getCurrentUser().getObjectId()
				+ "&sessionToken="+AVUser.getCurrentUser().getSessionToken();
	}

	/**
	 * 监听按键
	 */
	private volatile Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// Closing the drawer also clears a pending first press, so the next back press starts
			// the two-press exit again.
			if (mMenuDrawer.isMenuVisible()) {
				mMenuDrawer.closeMenu();
				isExit = false;
			} else {
				exitBy2Click();
			}
		}
		// Returns false for every key, back included.
		return false;
	}

	/**
	 * 注销
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (updateUtil != null) {
			updateUtil.unRegisterDownload();
		}
	}

	/**
	 * The first press sets isExit, shows a toast and schedules a reset after 2000 ms; a second
	 * press before the reset calls the application's exit.
	 */
	private void exitBy2Click() {
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再次点击退出程序", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
				}
			}, 2000);
		} else {
			((UberApplication) getApplication()).exit();
		}
	}
}

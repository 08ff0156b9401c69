/*
 * Tests the web-based screens: the home page in a web view inside the drawer or on its own, the
 * single web page activity, the own-data and password screens, sharing from a page, and the
 * fragment factory. Fragments are hosted in a bare FragmentActivity, and link taps are simulated
 * by calling the web view client's shouldOverrideUrlLoading directly. Results are read from the
 * shadows: the last url a web view loaded, the next activity started and the latest toast. Every
 * test starts logged in, and idle runs after each action before the asserts.
 */
package com.uber.driver.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.uber.driver.cs.Backend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import com.uber.driver.cs.activity.QuestionAddActivity;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.fragment.FragmentFactory;
import com.uber.driver.cs.fragment.QueryDataFragment;
import com.uber.driver.cs.fragment.WebFunctionFragment;
import com.uber.driver.cs.model.HomeSet;
import com.uber.driver.cs.model.LoginInfo;
import com.uber.driver.cs.model.UProblem;
import com.uber.driver.cs.util.LoginCacheUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Web home and pages, WeChat share, own data, password change and FragmentFactory. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
	static final String BASE = "http://localhost:8080/";
	/**
	 * C is the web view in the fragment screens, W the one in the page activity.
	 */
	static final int C = R.id.content_webview, W = R.id.activity_webview;

	@Before
	public void login() {
		Backend.login();
	}

	static ActivityController<FragmentActivity> host(Fragment f) {
		ActivityController<FragmentActivity> c = Robolectric.buildActivity(FragmentActivity.class).setup();
		// executePendingTransactions makes the add happen now, so the fragment's views exist when
		// the caller looks them up.
		c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		c.get().getSupportFragmentManager().executePendingTransactions();
		idle();
		return c;
	}

	/** the fragment is removed before the main looper runs what the backend answered */
	static void leave(Fragment f) {
		FragmentActivity a = f.getActivity();
		a.getSupportFragmentManager().beginTransaction().remove(f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		idle();
	}

	/** the drawer, after a click on its menu row of that kind */
	static LeftDrawerActvity drawer(String inorOut) {
		LeftDrawerActvity a = Robolectric.buildActivity(LeftDrawerActvity.class).setup().get();
		idle();
		ListView menu = (ListView) a.findViewById(R.id.menu_list);
		for (int i = 0; i < menu.getCount(); i++)
			if (inorOut.equals(((HomeSet) menu.getItemAtPosition(i)).getInorOut())) menu.performItemClick(null, i, i);
		idle();
		return a;
	}

	static ActivityController<WebViewActivity> page(String url) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
		return Robolectric.buildActivity(WebViewActivity.class, i).setup();
	}

	static String loaded(Activity a, int id) {
		return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
	}

	/** the page's link tapped: the WebViewClient decides */
	static boolean tap(Activity a, int id, String url) {
		WebView w = (WebView) a.findViewById(id);
		// True means the app handled the link itself, false that the web view should load it.
		boolean r = shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
		idle();
		return r;
	}

	static Intent started(Activity a, Class<?> cls, String url) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// A null url skips the url check, for screens started without one.
		if (url != null) assertEquals(url, i.getStringExtra("url"));
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void webHomeInDrawerRoutesLinks() {
		LeftDrawerActvity a = drawer("in");
		// Drops whatever setup started, so the checks below see only what the taps start.
		shadowOf(a).clearNextStartedActivities();
		assertTrue(loaded(a, C).startsWith(BASE + "index.html?username=13800138000&"));
		assertTrue(tap(a, C, BASE + "questionAdd.html?t=1"));
		started(a, QuestionAddActivity.class, BASE + "questionAdd.html?t=1");
		// The question list stays in this web view: true is returned, the view loads it, and no
		// activity starts.
		assertTrue(tap(a, C, BASE + "questionLists.html"));
		assertEquals(BASE + "questionLists.html", loaded(a, C));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(tap(a, C, BASE + "news.html"));
		started(a, WebViewActivity.class, BASE + "news.html");
		// querydata swaps the drawer's content to QueryDataFragment, whose score view then exists.
		tap(a, C, BASE + "querydata.html");
		assertNotNull(a.getSupportFragmentManager().findFragmentByTag("QueryDataFragment"));
		assertNotNull(a.findViewById(R.id.score_textview));
	}

	@Test
	public void webHomeAloneLoadsIndexAndReloadsWhenFlagged() {
		ActivityController<FragmentActivity> c = host(new WebFunctionFragment());
		FragmentActivity a = c.get();
		// On its own, the home url ends with version=1&state=1; in the drawer only its start is
		// checked.
		String home = BASE + "index.html?username=13800138000&version=1&state=1";
		assertEquals(home, loaded(a, C));
		tap(a, C, BASE + "questionLists.html");
		UberApplication app = (UberApplication) a.getApplication();
		c.pause().resume();
		idle();
		assertEquals(BASE + "questionLists.html", loaded(a, C));
		// Even with the flag set, resume leaves the page where it was and only clears the flag.
		app.setRefreshMyHome(true);
		c.pause().resume();
		idle();
		assertEquals(BASE + "questionLists.html", loaded(a, C));
		assertFalse(app.isRefreshMyHome());
	}

	@Test
	public void unknownUserGetsBackendMessages() {
		// A user with a phone other than the logged-in one is made current; the question link then
		// gives the no-user toast and the data screen the network error.
		AVUser u = new AVUser();
		u.put("mobilePhoneNumber", "13900000000");
		u.saveInBackground();
		AVUser.changeCurrentUser(u, true);
		FragmentActivity a = host(new WebFunctionFragment()).get();
		tap(a, C, BASE + "questionAdd.html");
		assertEquals("用户不存在，暂时不能提问", toast());
		assertNull(shadowOf(a).getNextStartedActivity());
		QueryDataFragment q = new QueryDataFragment();
		host(q);
		assertEquals("网络异常", toast());

		// both screens are left before the backend answers: nothing is opened or shown, and no dialog stays
		ShadowToast.reset();
		WebView w = (WebView) a.findViewById(C);
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, BASE + "questionAdd.html");
		leave(a.getSupportFragmentManager().findFragmentById(android.R.id.content));
		// The latest dialog is closed once its fragment is removed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		q.getCloudData();
		leave(q);
		assertEquals(0, ShadowToast.shownToastCount());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void ownDataShowsRatesRatingAndTip() {
		LeftDrawerActvity a = drawer("query_data");
		assertEquals("张师傅", text(a, R.id.user_name_textview));
		assertEquals("13800138000", text(a, R.id.phone_textview));
		// Rates show with two decimals and a percent sign, the rating with its unit after it.
		assertEquals("95.12%", text(a, R.id.order_rate_textview));
		assertEquals("90.00%", text(a, R.id.real_rate_textview));
		assertEquals("4.9分", text(a, R.id.score_textview));
		assertEquals("数据每周一更新", text(a, R.id.tips_textview));
		assertTrue(a.findViewById(R.id.tips_textview).isShown());
	}

	@Test
	public void webPageLoadsUrlRoutesLinksAndStoresReadTime() {
		AVObject p = new AVObject("Problem");
		// A Problem with a known uberCard, so the reply screen can be checked to carry it.
		p.put("uberCard", "UC9");
		p.saveInBackground();
		ActivityController<WebViewActivity> c = page(BASE + "showmsg.html?username=13800138000");
		WebViewActivity a = c.get();
		assertEquals(BASE + "showmsg.html?username=13800138000", loaded(a, W));
		// continuereply with that objectId opens the question form with a UProblem built from the
		// saved Problem under reply_id.
		tap(a, W, BASE + "continuereply.html?replyId=" + p.getObjectId() + "&t=1");
		UProblem up = (UProblem) started(a, QuestionAddActivity.class, null).getSerializableExtra("reply_id");
		assertEquals(p.getObjectId(), up.getObjectId());
		assertEquals("UC9", up.getUberCard());
		// These two outside pages load in the same view instead of a new screen.
		for (String u : new String[] { "http://lightapp.baidu.com/a", "http://www.sojump.com/m/5951785.aspx" }) {
			tap(a, W, u);
			assertEquals(u, loaded(a, W));
		}
		assertNull(shadowOf(a).getNextStartedActivity());
		tap(a, W, BASE + "other.html");
		started(a, WebViewActivity.class, BASE + "other.html");
		assertNull(AVUser.getCurrentUser().getDate("readTime"));
		// readTime is stored only when the page stops; proReadTime stays unset for this page.
		c.pause().stop();
		assertNotNull(AVUser.getCurrentUser().getDate("readTime"));
		assertNull(AVUser.getCurrentUser().getDate("proReadTime"));

		// Without a url extra the page shows the network error toast.
		Robolectric.buildActivity(WebViewActivity.class).setup();
		assertEquals("网络异常", toast());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareReachesWeChatOnlyWhenInstalledAndRecentEnough() {
		WebViewActivity a = page(BASE + "news.html").get();
		tap(a, W, BASE + "share.html?id=1");
		// With the share app not installed, the share link only shows a toast.
		assertEquals(a.getString(R.string.weixin_not_install), toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		// installed, but too old for the share request
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// versionCode 399 is one below the lowest accepted; 400 passes below.
		wx.versionCode = 399;
		shadowOf(a.getPackageManager()).installPackage(wx);
		tap(a, W, BASE + "share.html?id=1");
		assertEquals(a.getString(R.string.weixin_not_support), toast());
		assertNull(shadowOf(a).getNextStartedActivity());

		wx.versionCode = 400;
		shadowOf(a.getPackageManager()).installPackage(wx);
		// The title param arrives percent-decoded and WXSceneTimeline=1 selects scene 1; with
		// neither, id=2 gets the default title and scene 0.
		tap(a, W, BASE + "share.html?title=%E5%A5%BD%E6%B6%88%E6%81%AF&WXSceneTimeline=1");
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals("com.tencent.mm", i.getPackage());
		assertEquals("好消息", i.getStringExtra("title"));
		assertEquals(1, i.getIntExtra("scene", -1));
		byte[] thumb = i.getByteArrayExtra("thumbData");
		Bitmap b = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
		// The thumbnail is sent as the bytes of a 150 by 150 bitmap.
		assertEquals(150, b.getWidth());
		assertEquals(150, b.getHeight());
		tap(a, W, BASE + "share.html?id=2");
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("车主之家最新分享", i.getStringExtra("title"));
		assertEquals(0, i.getIntExtra("scene", -1));
	}

	@Test
	public void passwordChangeChecksInputAndUpdatesSavedLogin() throws Exception {
		LeftDrawerActvity a = drawer("reset_password");
		assertEquals("13800138000", text(a, R.id.phone_textview));
		// Cases run in order as old, new, repeated new and expected toast: empty old, short new,
		// mismatch, unchanged, wrong old, then success.
		String[][] cases = { { "", "", "", "请输入原来的密码" }, { "123456", "12345", "12345", "新密码至少6位" },
				{ "123456", "654321", "654320", "两次输入新密码不相同" }, { "123456", "123456", "123456", "旧密码不能和新密码相同" },
				{ "000000", "654321", "654321", "原密码错误" }, { "123456", "654321", "654321", "密码修改成功" } };
		LoginCacheUtil cache = new LoginCacheUtil(a);
		for (String[] k : cases) {
			// No login is saved until the last case succeeds, so each failed case leaves the cache
			// empty.
			assertNull(cache.getCurrentUser());
			((TextView) a.findViewById(R.id.old_pw_edittext)).setText(k[0]);
			((TextView) a.findViewById(R.id.new_pw_edittext)).setText(k[1]);
			((TextView) a.findViewById(R.id.renew_pw_edittext)).setText(k[2]);
			a.findViewById(R.id.save_button).performClick();
			idle();
			assertEquals(k[3], toast());
		}
		LoginInfo saved = cache.getCurrentUser();
		assertEquals("13800138000", saved.getPhone());
		// The saved login holds the new password encrypted, and decryptPassword gets it back.
		assertEquals("654321", cache.decryptPassword(saved.getPassword()));
	}

	@Test
	public void factoryGivesEachScreen() {
		// Index 1 has no screen.
		assertNull(FragmentFactory.getInstanceByIndex(1));
		// Index 2 loads cale.html as a bare relative url, with no base.
		assertEquals("cale.html", loaded(host(FragmentFactory.getInstanceByIndex(2)).get(), C));
		FragmentActivity a = host(FragmentFactory.getInstanceByIndex(3)).get();
		// Index 3 loads a home url with state=1 but no version, and its links open new page
		// activities.
		assertEquals("index.html?username=13800138000&state=1", loaded(a, C));
		assertTrue(tap(a, C, BASE + "n1.html"));
		started(a, WebViewActivity.class, BASE + "n1.html");
		a = host(FragmentFactory.getInstanceByIndex(8)).get();
		// Index 8 is the password screen, found by its save button.
		assertTrue(a.findViewById(R.id.save_button).isShown());
		// Indexes 0 and 5 both give the web home.
		for (int k : new int[] { 0, 5 }) {
			Fragment f = FragmentFactory.getInstanceByIndex(k);
			assertTrue(f instanceof WebFunctionFragment);
			assertTrue(loaded(host(f).get(), C).contains("index.html?username=13800138000"));
		}
	}
}

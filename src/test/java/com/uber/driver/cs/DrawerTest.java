/*
 * Robolectric tests of the drawer activity a signed-in driver lands on. Each test signs in first,
 * starts LeftDrawerActvity with an optional type extra, taps rows of its menu list, and checks
 * which fragment is shown or which intent was started. start keeps the controller in ctl so a test
 * can drive later lifecycle steps. Expected URLs and record values come from the backend's data
 * file, so changes there move these assertions.
 */
package com.uber.driver.cs;

import static org.junit.Assert.*;
import static com.uber.driver.cs.Backend.PHONE;
import static com.uber.driver.cs.Backend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.*;
import com.uber.driver.cs.activity.LoginActivity;
import com.uber.driver.cs.activity.MessageActivity;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.fragment.UserCenterFragment;
import com.uber.driver.cs.model.Advertising;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.view.MyAdvertising;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
	LeftDrawerActvity act;
	ActivityController<LeftDrawerActvity> ctl;

	@Before
	public void login() {
		Backend.login();
	}

	LeftDrawerActvity start(String type) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LeftDrawerActvity.class);
		if (type != null) i.putExtra("type", type);
		// setup runs create, start and resume in one step; idling afterwards lets the backend
		// queries made on startup answer.
		act = (ctl = Robolectric.buildActivity(LeftDrawerActvity.class, i)).setup().get();
		idle();
		return act;
	}

	/** taps the menu row at that position, returns the row's text */
	String tap(int pos) {
		ListView list = (ListView) act.findViewById(R.id.menu_list);
		// The row is built fresh from the adapter, so the click works even for rows that are not
		// laid out; the cast assumes every row is a TextView.
		View row = list.getAdapter().getView(pos, null, list);
		list.performItemClick(row, pos, pos);
		idle();
		return ((TextView) row).getText().toString();
	}

	/**
	 * The fragment now in the content frame, identified by its tag.
	 */
	String shownTag() {
		return act.getSupportFragmentManager().findFragmentById(R.id.content_framelayout).getTag();
	}

	/**
	 * Each call takes the intent off the shadow's queue, so consecutive calls see consecutive
	 * starts.
	 */
	Intent next() {
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void menuInAndOut() {
		// An extra "in" HomeSet record adds a menu row; tapping it below at position 8 must load
		// its URL in the same web view.
		AVObject extra = new AVObject("HomeSet");
		extra.put("homeName", "B");
		extra.put("inorOut", "in");
		extra.put("homeUrl", "http://localhost:8080/b.html");
		extra.saveInBackground();
		start(null);
		AVUser u = AVUser.getCurrentUser();
		// Query string the web pages get, built from the signed-in user's id and session token.
		String params = "?username=" + PHONE + "&version=1&state=1&objectId=" + u.getObjectId()
				+ "&sessionToken=" + u.getSessionToken();

		assertEquals("主菜单", tap(0));
		assertEquals("UserCenterFragment", shownTag());
		assertEquals("首页", tap(1));
		assertEquals("WebFunctionFragment", shownTag());
		View web = act.getSupportFragmentManager().findFragmentByTag("WebFunctionFragment").getView();
		WebView wv = (WebView) web.findViewById(R.id.content_webview);
		assertEquals("http://localhost:8080/index.html" + params, shadowOf(wv).getLastLoadedUrl());
		tap(8);
		// assertSame proves the fragment's view was reused, not recreated.
		assertSame(web, act.getSupportFragmentManager().findFragmentByTag("WebFunctionFragment").getView());
		assertEquals("http://localhost:8080/b.html" + params, shadowOf(wv).getLastLoadedUrl());

		assertEquals("官网", tap(2));
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8080/out.html", view.getDataString());
		// From here on, starting an activity that nothing resolves fails, so the second tap takes
		// the error path and shows a toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		tap(2);
		assertEquals("打开官网出错", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void menuFragmentsAndQuit() throws Exception {
		start(null);
		// Menu rows 3 to 6 map to these fragments in order.
		String[] tags = { "ResetPasswordFragment", "QueryDataFragment", "UserCenterFragment", "MessageFragment" };
		for (int i = 0; i < tags.length; i++) {
			tap(3 + i);
			assertEquals(tags[i], shownTag());
		}
		// a querydata.html link on the web home goes through clickQueryDataMenu
		tap(1);
		WebView wv = (WebView) act.findViewById(R.id.content_webview);
		// Hands the URL straight to the web view client, as if the page had followed the link.
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://localhost:8080/querydata.html");
		idle();
		assertEquals("QueryDataFragment", shownTag());

		LoginCacheUtil cache = new LoginCacheUtil(act);
		// Credentials and auto-login are saved first, so the quit row can be seen clearing them.
		cache.savePhoneAndPassword(PHONE, "123456", true);
		cache.saveAutoLogin(true, true);
		assertEquals("退出", tap(7));
		assertNull(AVUser.getCurrentUser());
		assertFalse(cache.isAutoLogin());
		// No password stays cached after quitting.
		assertNull(cache.getCurrentUser().getPassword());
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(act.isFinishing());
	}

	@Test
	public void deviceRegistration() {
		start(null);
		AVInstallation inst = AVInstallation.getCurrentInstallation();
		// Registration subscribes the installation to the group tag and links it to the user.
		assertEquals(Arrays.asList("chengdu"), inst.get("channels"));
		assertEquals("android", inst.get("phoneType"));
		assertEquals("chengdu", LoginCacheUtil.getGroupAndTag(act));
		assertEquals(Arrays.asList(inst.getObjectId()), AVUser.getCurrentUser().get("installation"));
	}

	@Test
	public void userCentre() throws Exception {
		// Three read-state entries are saved for the phone; the badge below must count 3.
		HashMap<String, String> unread = new HashMap<String, String>();
		for (String id : new String[] { "m1", "m2", "m3" }) unread.put(id, id);
		new LoginCacheUtil(RuntimeEnvironment.getApplication()).saveReadState(PHONE, unread);
		start(null);
		ViewPager pager = (ViewPager) act.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) act.findViewById(R.id.advertising_pts)).getChildCount());
		// The first ad opens in the app's own web view activity, the second in an outside app
		// through ACTION_VIEW.
		pager.getChildAt(0).performClick();
		Intent in = next();
		assertEquals(WebViewActivity.class.getName(), in.getComponent().getClassName());
		assertEquals("http://localhost:8080/adv1.html", in.getStringExtra("url"));
		pager.getChildAt(1).performClick();
		Intent out = next();
		assertEquals(Intent.ACTION_VIEW, out.getAction());
		assertEquals("http://localhost:8080/adv2.html", out.getDataString());

		assertEquals(3, UserCenterFragment.msgNum);
		assertEquals("3", ((TextView) act.findViewById(R.id.unReadMsgTotalTextView)).getText().toString());
		act.findViewById(R.id.unReadMsgButton).performClick();
		assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());

		// new ads for the shown banner: one scroll task, and the pager shows only the new pages
		MyAdvertising banner = (MyAdvertising) ((ViewGroup) act.findViewById(R.id.first_advertising_container)).getChildAt(0);
		// Rebuilds Advertising models from the stored records, the input dataChange takes.
		List<Advertising> ads = new ArrayList<Advertising>();
		for (AVObject o : Backend.find("Advertising", null, null))
			ads.add(Advertising.getInstanceFromJSON(o.toJSONObject().toString()));
		// The current executor is held so the test can check that dataChange shut it down rather
		// than running a second scroll task.
		ScheduledExecutorService scroll = scroll(banner);
		banner.dataChange(ads, act.getSupportFragmentManager(), true);
		assertTrue(scroll.isShutdown());
		// Passing only the second ad replaces the pages, leaving one page that carries that ad as
		// its tag.
		banner.dataChange(ads.subList(1, 2), act.getSupportFragmentManager(), true);
		idle();
		assertEquals(1, pager.getChildCount());
		assertSame(ads.get(1), pager.getChildAt(0).getTag());
		// closing the screen ends the scroll thread
		ctl.pause().stop().destroy();
		// Read again after destroy, since the field may hold a different executor by then.
		assertTrue(scroll(banner).isShutdown());

		// one ad: one page, no dots
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/avoscloud/data.json")), "UTF-8"));
		data.getJSONArray("Advertising").remove(1);
		File f = File.createTempFile("data", ".json");
		Files.write(f.toPath(), data.toString().getBytes("UTF-8"));
		System.setProperty("avoscloud.data", f.getPath());
		AVOSCloud.initialize(RuntimeEnvironment.getApplication(), "", "");
		System.clearProperty("avoscloud.data");
		// The re-initialised backend needs a fresh sign-in before the screen starts again.
		login();
		start(null);
		assertEquals(1, ((ViewPager) act.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals(0, ((ViewGroup) act.findViewById(R.id.advertising_pts)).getChildCount());
	}

	/**
	 * Reads the banner's private executor by reflection; the field name must match MyAdvertising.
	 */
	static ScheduledExecutorService scroll(MyAdvertising banner) throws Exception {
		Field f = MyAdvertising.class.getDeclaredField("scheduledExecutorService");
		f.setAccessible(true);
		return (ScheduledExecutorService) f.get(banner);
	}

	@Test
	public void startTypesAndVersionCheck() {
		// The reply type opens the question page at once and skips the update check.
		start("reply");
		Intent reply = next();
		assertEquals(WebViewActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals("http://localhost:8080/showquestion.html?username=" + PHONE + "&state=1",
				reply.getStringExtra("url"));
		assertNull(act.getSupportFragmentManager().findFragmentByTag("UpdateUtil"));
		start("msg");
		assertEquals(MessageActivity.class.getName(), next().getComponent().getClassName());
		// handled once: resuming again opens nothing
		ctl.pause().resume();
		idle();
		assertNull(next());

		// Raises version on the stored record to 2; the next start then adds the UpdateUtil
		// fragment.
		Backend.find("VersionInfo", null, null).get(0).put("version", 2);
		start(null);
		assertNotNull(act.getSupportFragmentManager().findFragmentByTag("UpdateUtil"));
	}

	@Test
	public void backTwiceExits() {
		// Another open activity, to show that the second back press finishes it too, not just the
		// drawer.
		Activity other = Robolectric.buildActivity(MessageActivity.class).setup().get();
		start(null);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		act.dispatchKeyEvent(back);
		assertEquals("再次点击退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(act.isFinishing());
		act.dispatchKeyEvent(back);
		assertTrue(act.isFinishing());
		assertTrue(other.isFinishing());
	}
}

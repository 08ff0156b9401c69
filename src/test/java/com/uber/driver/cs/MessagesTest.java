/*
 * Drives the message screens end to end: the paged message list with its pinned row, unread marks
 * and pull-to-refresh, the empty-list row and resuming while offline, and the push broadcast that
 * opens the notification screen over the lock screen. Each test logs in (or leaves nobody signed
 * in), seeds or edits backend objects, builds an activity, then calls idle after each action and
 * asserts only after it. The helpers build a fresh row view on every read and send touches
 * straight to the list's onTouchEvent.
 */
package com.uber.driver.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.uber.driver.cs.Backend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVUser;

import com.uber.driver.cs.activity.LoginActivity;
import com.uber.driver.cs.activity.MessageActivity;
import com.uber.driver.cs.activity.MessageNotificationActivity;
import com.uber.driver.cs.activity.WebViewActivity;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.fragment.MessageFragment;
import com.uber.driver.cs.fragment.UserCenterFragment;
import com.uber.driver.cs.util.LoginCacheUtil;
import com.uber.driver.cs.view.XListView;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Asks the adapter for a new view each call, with no view to recycle, so the text follows the
	 * adapter's current data; position 0 is the pull header, so message rows start at 1.
	 */
	static String title(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.msg_title)).getText().toString();
	}

	/**
	 * Down time and event time are both now and x is fixed at 10; the event skips dispatch, so a
	 * DOWN at 0 then a MOVE to 300 reads as a 300-pixel pull.
	 */
	static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
	}

	@Test
	public void messageListPagesMarksAndOpensDetail() {
		Backend.login();
		AVUser user = AVUser.getCurrentUser();
		// The data file holds 3 messages (one pinned, one for group chengdu): 9 more make 12.
		new LoginCacheUtil(app).saveGroupAndTag(Arrays.asList("chengdu"));
		UserCenterFragment.msgNum = 0;
		Date readTime = new Date(1767528000000L); // 2026-01-04 12:00 UTC
		// Rows are marked unread by comparing each sendTime with this stored readTime.
		user.put("readTime", readTime);
		AVObject[] added = new AVObject[9];
		for (int i = 0; i < 9; i++) {
			added[i] = new AVObject("Message");
			added[i].put("title", "消息" + i);
			added[i].put("topNews", "0");
			added[i].put("group", "");
			// 消息0..4 before the read time, 消息5..8 after it
			added[i].put("sendTime", new Date(readTime.getTime() + (i - 4) * 3600000L - 60000));
			// With one hour per step and a minute taken off, 消息4 lands a minute before readTime
			// and 消息5 59 minutes after it, so no sendTime equals readTime.
			added[i].saveInBackground();
		}

		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class,
				new Intent(app, MessageActivity.class)).setup();
		Activity activity = controller.get();
		// idle lets the first page arrive before the list is read.
		idle();
		XListView list = (XListView) activity.findViewById(R.id.message_list);
		ListAdapter adapter = list.getAdapter();
		// header + 10 rows + footer; pinned first, then newest first
		assertEquals(12, adapter.getCount());
		assertEquals("【置顶】平台服务升级通知", title(list, 1));
		assertEquals("• 成都司机奖励政策", title(list, 2));
		// Rows 3 to 6 are 消息8 down to 消息5, sent after readTime, so they carry the bullet; 消息4 to
		// 消息1 at rows 7 to 10 don't, and 消息0 plus the oldest file message wait for page 2.
		assertEquals("• 消息8", title(list, 3));
		assertEquals("• 消息5", title(list, 6));
		assertEquals("消息4", title(list, 7));
		assertEquals("消息1", title(list, 10));
		TextView total = (TextView) activity.findViewById(R.id.un_readmsg_total);
		// Five unread: 消息5 to 消息8 plus the chengdu message, the rows with a bullet; the pinned row
		// is not counted.
		assertEquals("你有5条未读消息哦", total.getText().toString());
		assertEquals(View.VISIBLE, total.getVisibility());
		// Opening the list already stored a later readTime on the user, yet the marks above still
		// follow the old one.
		assertTrue(user.getDate("readTime").after(readTime));

		// tap 消息8: its detail page, and its unread mark goes
		list.performItemClick(null, 3, 3);
		// Position 3 counts the header, so this is the 消息8 row; the started intent is only
		// recorded by the shadow, not launched.
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), detail.getComponent().getClassName());
		String id = added[8].getObjectId();
		// The detail url carries the message's objectId, the signed-in phone and the installation
		// id under sessionToken.
		assertEquals("http://localhost:8080/msgdetail.html?v=3&msgid=" + id + "&username=13800138000&sessionToken="
				+ AVInstallation.getCurrentInstallation().getInstallationId(), detail.getStringExtra("url"));
		assertEquals("消息8", title(list, 3));
		// Reading removes the id both from the per-user read state and from the fragment's static
		// unreadSet, and the bullet leaves row 3.
		assertFalse(LoginCacheUtil.getReadState("13800138000", app).containsKey(id));
		assertFalse(MessageFragment.unreadSet.containsKey(id));

		// tap the footer: page 2 is short, loading ends
		View footer = adapter.getView(adapter.getCount() - 1, null, list);
		assertEquals("查看更多", ((TextView) footer.findViewById(R.id.xlistview_footer_hint_textview)).getText().toString());
		assertTrue(footer.performClick());
		idle();
		// Page 2 holds only the two oldest messages: header, 12 rows and footer give 14, and a
		// page with fewer rows than page 1 ends loading.
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("消息0", title(list, 11));
		assertEquals("春节期间出行提醒", title(list, 12));
		assertEquals(View.GONE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
		// performClick returns false once no click listener is set, so the hidden footer can't
		// start another load.
		assertFalse(footer.performClick());

		// open a message and come back: page 1 again, and load more gives every message once, in order
		list.performItemClick(null, 12, 12);
		// Leaving and coming back reloads page 1 only (count 12), and the load more after it
		// fetches page 2 again rather than paging on past it.
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(12, list.getAdapter().getCount());
		assertTrue(adapter.getView(adapter.getCount() - 1, null, list).performClick());
		idle();
		assertEquals(14, list.getAdapter().getCount());
		// The 12 titles without bullets go into a set, so a row shown twice would leave fewer than
		// 12.
		java.util.Set<String> titles = new java.util.HashSet<String>();
		for (int i = 1; i <= 12; i++) titles.add(title(list, i).replace("• ", ""));
		assertEquals(12, titles.size());
		assertEquals("消息0", title(list, 11));
		assertEquals("春节期间出行提醒", title(list, 12));

		// pull the header down and let go: page 1 again, with the count left after the tap
		TextView hint = (TextView) adapter.getView(0, null, list).findViewById(R.id.xlistview_header_hint_textview);
		// A 300-pixel pull passes the header's release point, so the hint changes while the finger
		// is down; after UP the loading hint stays until idle has delivered page 1.
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		assertEquals("松开刷新数据", hint.getText().toString());
		touch(list, MotionEvent.ACTION_UP, 300);
		assertEquals("正在加载…", hint.getText().toString());
		idle();
		assertEquals("下拉刷新", hint.getText().toString());
		assertEquals(12, list.getAdapter().getCount());
		// 消息7 keeps its bullet, while 消息8, read earlier, no longer counts: the total falls from 5
		// to 4.
		assertEquals("• 消息7", title(list, 4));
		assertEquals("你有4条未读消息哦", total.getText().toString());
		// The refresh shows the footer content again, which the short page 2 had hidden.
		assertEquals(View.VISIBLE, footer.findViewById(R.id.xlistview_footer_content).getVisibility());
	}

	@Test
	public void noDataRowOnlyWhileTheListIsEmpty() {
		Backend.login();
		new LoginCacheUtil(app).saveGroupAndTag(Arrays.asList("chengdu"));
		// Every message is moved to group shanghai, its old group kept to put back later, so none
		// matches the chengdu user and the list starts empty.
		AVObject[] messages = Backend.find("Message", null, null).toArray(new AVObject[0]);
		String[] groups = new String[messages.length];
		for (int i = 0; i < messages.length; i++) {
			groups[i] = (String) messages[i].get("group");
			messages[i].put("group", "shanghai");
		}
		ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
		Activity activity = controller.get();
		idle();
		XListView list = (XListView) activity.findViewById(R.id.message_list);
		// Two header views: the pull header and the no-data row, which sits at position 1.
		assertEquals(2, list.getHeaderViewsCount());
		View noData = list.getAdapter().getView(1, null, list);
		assertEquals("暂无数据", ((TextView) noData.findViewById(R.id.on_data_textview)).getText().toString());

		// a refresh brings the messages: the no-data row goes, and the first row opens the first message
		for (int i = 0; i < messages.length; i++) messages[i].put("group", groups[i]);
		touch(list, MotionEvent.ACTION_DOWN, 0);
		touch(list, MotionEvent.ACTION_MOVE, 300);
		touch(list, MotionEvent.ACTION_UP, 300);
		idle();
		assertEquals(1, list.getHeaderViewsCount());
		// After the refresh the no-data row is gone: 5 is header, the three file messages and
		// footer.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("【置顶】平台服务升级通知", title(list, 1));
		list.performItemClick(null, 1, 1);
		String url = shadowOf(activity).getNextStartedActivity().getStringExtra("url");
		// The trailing & checks the whole objectId matched, not a prefix of a longer one.
		assertTrue(url.contains("msgid=" + messages[0].getObjectId() + "&"));

		// the backend can't be reached: coming back keeps the list and reports both failed calls
		System.setProperty("avoscloud.offline", "true");
		try {
			controller.pause().resume();
			idle();
		} finally {
			System.clearProperty("avoscloud.offline");
		}
		assertEquals(5, list.getAdapter().getCount());
		// One toast per failed call, while the five rows from before stay.
		assertTrue(ShadowToast.showedToast("网络异常"));
		assertTrue(ShadowToast.showedToast("清理请求失败"));
	}

	/**
	 * Sends the push broadcast, limited by setPackage to this app, with the payload as JSON under
	 * the extra the receiver reads, and checks that the receiver started the notification screen
	 * with FLAG_ACTIVITY_NEW_TASK, which Android needs for a start from outside an activity.
	 */
	Intent push(String alert, String type) {
		app.sendBroadcast(new Intent("com.uber.driver.cs.action.MESSAGE").setPackage(app.getPackageName())
				.putExtra("com.avos.avoscloud.Data", "{\"alert\":\"" + alert + "\",\"type\":\"" + type + "\"}"));
		idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MessageNotificationActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		return started;
	}

	@Test
	public void pushShownOverLockScreenAndUnlocked() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posts a notification so the last check can see the exit path cleared it.
		nm.notify(1, new Notification());
		ActivityController<MessageNotificationActivity> controller = Robolectric
				.buildActivity(MessageNotificationActivity.class, push("您有一条新回复", "reply")).setup();
		MessageNotificationActivity activity = controller.get();
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
		ListView list = (ListView) activity.findViewById(R.id.message_list_container);
		// One pushed alert gives one row, and each row is a bare TextView.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("您有一条新回复", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());

		// newIntent hands the second push to the same activity, which appends its alert as row 1
		// rather than replacing the list.
		controller.newIntent(push("您有一条新消息", "msg"));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("您有一条新消息", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		View exit = activity.findViewById(R.id.exit_button);
		// The first exit tap neither opens anything nor finishes; only the second does.
		exit.performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertFalse(activity.isFinishing());
		exit.performClick();
		// The drawer intent carries the latest push's type, msg, not the first push's reply.
		Intent drawer = shadowOf(activity).getNextStartedActivity();
		assertEquals(LeftDrawerActvity.class.getName(), drawer.getComponent().getClassName());
		assertEquals("msg", drawer.getStringExtra("type"));
		assertTrue(activity.isFinishing());
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		// nobody is signed in: the drawer hands the push type on to the login
		ActivityController<LeftDrawerActvity> unsigned = Robolectric.buildActivity(LeftDrawerActvity.class, drawer).create();
		assertTrue(unsigned.get().isFinishing());
		Intent login = shadowOf(unsigned.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("msg", login.getStringExtra("type"));
		unsigned.destroy();

		Activity other = Robolectric.buildActivity(MessageNotificationActivity.class, push("关闭", "msg")).setup().get();
		// The close button finishes the screen without starting the drawer.
		other.findViewById(R.id.close_button).performClick();
		assertTrue(other.isFinishing());
		assertNull(shadowOf(other).getNextStartedActivity());
	}
}

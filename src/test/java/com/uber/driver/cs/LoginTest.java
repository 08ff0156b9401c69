/*
 * Robolectric tests of the login screen, the SMS registration screen and the in-app update. The
 * helpers start an activity and idle the main looper, fill in the phone and password and press
 * login, and read the class name of the next started activity. Several tests change stored records
 * or the cached login state before starting LoginActivity, because the activity reads them on
 * startup. upgrade and complete walk a download through DownloadManager's shadow up to the
 * completion broadcast.
 */
package com.uber.driver.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.uber.driver.cs.Backend.PHONE;
import static com.uber.driver.cs.Backend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.avos.avoscloud.AVObject;
import com.uber.driver.cs.activity.LoginActivity;
import com.uber.driver.cs.activity.RegisterActivity;
import com.uber.driver.cs.activity.slidemenu.LeftDrawerActvity;
import com.uber.driver.cs.util.LoginCacheUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	Context app = RuntimeEnvironment.getApplication();

	/**
	 * First record of a class; throws if the class has none.
	 */
	static AVObject first(String className) {
		return Backend.find(className, null, null).get(0);
	}

	static LoginActivity start(Intent intent) {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static void login(LoginActivity activity, String phone, String password) {
		((EditText) activity.findViewById(R.id.user_name_edittext)).setText(phone);
		((EditText) activity.findViewById(R.id.password_edittext)).setText(password);
		activity.findViewById(R.id.login_button).performClick();
		idle();
	}

	/**
	 * Class name of the next started activity, or null; it is taken off the shadow's queue.
	 */
	static String started(android.app.Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void coverPage() throws Exception {
		AVObject page = first("TitlePage");
		// empty pageUrl: straight to auto-login
		LoginActivity activity = start(new Intent());
		assertEquals(View.GONE, activity.findViewById(R.id.cover).getVisibility());
		// a new pageUrl is cached for the next launch, and login goes on
		page.put("pageUrl", "http://localhost:1/cover.png");
		// A showTime of 1 second; the 1.5 s wait below covers it.
		page.put("showTime", 1);
		activity = start(new Intent());
		assertEquals("http://localhost:1/cover.png", LoginCacheUtil.getShowCover(app));
		assertEquals(View.GONE, activity.findViewById(R.id.cover).getVisibility());
		Thread.sleep(1000); // the download fails (nothing serves it) and removes its file
		idle();
		// cached, published and downloaded: shown, then auto-login after showTime seconds
		try (FileOutputStream out = new FileOutputStream(app.getFilesDir() + "coverpng")) {
			// A 4x4 PNG at the path the cover download writes to, so the cover counts as
			// downloaded.
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Auto-login and credentials, so the cover leads to a login rather than to the form.
		new LoginCacheUtil(app).saveAutoLogin(true, true);
		new LoginCacheUtil(app).savePhoneAndPassword(PHONE, "123456", true);
		activity = start(new Intent());
		ImageView cover = activity.findViewById(R.id.cover);
		assertEquals(View.VISIBLE, cover.getVisibility());
		assertTrue(cover.getDrawable() != null);
		// Nothing starts while the cover is shown.
		assertNull(started(activity));
		// another launch that is left during the cover delay: no auto-login on it afterwards
		ActivityController<LoginActivity> left = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
		idle();
		// Destroyed before its delay ends; the last assertion shows its pending auto-login was
		// dropped.
		left.pause().stop().destroy();
		// Longer than showTime, so the delayed auto-login has fired.
		Thread.sleep(1500);
		idle();
		assertEquals(View.GONE, cover.getVisibility());
		assertEquals(LeftDrawerActvity.class.getName(), started(activity));
		assertNull(started(left.get()));
	}

	@Test
	public void manualLogin() throws Exception {
		LoginActivity activity = start(new Intent());
		// An empty phone is refused before any backend call.
		login(activity, "", "123456");
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		login(activity, PHONE, "wrong");
		assertEquals("The username and password mismatch.", ShadowToast.getTextOfLatestToast());
		assertNull(started(activity));
		login(activity, PHONE, "123456");
		assertEquals(LeftDrawerActvity.class.getName(), started(activity));
		assertTrue(activity.isFinishing());
		LoginCacheUtil cache = new LoginCacheUtil(app);
		assertEquals(PHONE, cache.getCurrentUser().getPhone());
		// The cached password is stored encrypted and decrypts back to the typed one.
		assertNotEquals("123456", cache.getCurrentUser().getPassword());
		assertEquals("123456", cache.decryptPassword(cache.getCurrentUser().getPassword()));
		assertEquals("u1", com.avos.avoscloud.AVUser.getCurrentUser().getObjectId());
	}

	@Test
	public void autoLoginHandsOnThePushType() throws Exception {
		LoginCacheUtil cache = new LoginCacheUtil(app);
		cache.saveAutoLogin(true, true);
		cache.savePhoneAndPassword(PHONE, "123456", true);
		// The push type extra must carry through auto-login into the drawer activity.
		LoginActivity activity = start(new Intent().putExtra("type", "msg"));
		assertEquals(PHONE, ((EditText) activity.findViewById(R.id.user_name_edittext)).getText().toString());
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(LeftDrawerActvity.class.getName(), next.getComponent().getClassName());
		assertEquals("msg", next.getStringExtra("type"));
		// after quitting, no auto-login
		cache.clearCurrentLoginStatus();
		assertNull(started(start(new Intent())));
	}

	@Test
	public void passwordBySmsCode() throws Exception {
		RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		EditText phone = activity.findViewById(R.id.phone_edittext);
		Button getCode = activity.findViewById(R.id.get_security_code_button);
		// Ten digits are refused as a phone number.
		phone.setText("1380013800");
		getCode.performClick();
		idle();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		// A well-formed number with no user in the store is refused with a different message.
		phone.setText("13900000000");
		getCode.performClick();
		idle();
		assertEquals("你的电话：13900000000， 不属于该应用！", ShadowToast.getTextOfLatestToast());
		phone.setText(PHONE);
		getCode.performClick();
		idle();
		assertEquals("验证码已发送，请收到后提交注册", ShadowToast.getTextOfLatestToast());
		// After sending, the button text switches to a waiting label.
		assertTrue(getCode.getText().toString().startsWith("请等待"));
		// The code is read back from the stored user record's smsCode field.
		String code = (String) first("_User").get("smsCode");
		((EditText) activity.findViewById(R.id.security_code_edittext)).setText(code);
		activity.findViewById(R.id.submit_button).performClick();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The dialog message includes the code; its positive button goes back to login.
		assertTrue(shadowOf(dialog).getMessage().toString().contains(code));
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Starting login with that intent signs straight in to the drawer.
		assertEquals(LeftDrawerActvity.class.getName(), started(start(login)));
	}

	/**
	 * Logs in while a newer version is stored, expects the update prompt instead of the drawer,
	 * accepts it and returns the first queued download request.
	 */
	static DownloadManager.Request upgrade(LoginActivity activity, DownloadManager dm) {
		login(activity, PHONE, "123456");
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("修复问题", shadowOf(prompt).getMessage().toString());
		assertNull(started(activity));
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		android.database.Cursor c = dm.query(new DownloadManager.Query());
		c.moveToFirst();
		// Looks up the request by the id in the query's first row.
		DownloadManager.Request request = shadowOf(dm).getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
		assertEquals("http://localhost:8080/app.apk", shadowOf(request).getUri().toString());
		return request;
	}

	/** The download completes: DownloadManager has written the file where the request says. */
	File complete(DownloadManager.Request request) throws Exception {
		// Marks the request successful and creates an empty file at its destination, as a finished
		// download would leave it.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		File apk = new File(shadowOf(request).getDestination().getPath());
		// The destination's folders may not exist yet in the test file system.
		apk.getParentFile().mkdirs();
		new FileOutputStream(apk).close();
		return apk;
	}

	@Test
	public void appUpdate() throws Exception {
		// Version 2 in the store is newer than the installed app, so login prompts for an update.
		first("VersionInfo").put("version", 2);
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		LoginActivity activity = start(new Intent());
		// a file that is not this app's signed package: refused and removed
		File apk = complete(upgrade(activity, dm));
		// The completion broadcast makes the activity check the downloaded file.
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
		// The refused file is deleted.
		assertFalse(apk.exists());
		assertNull(started(activity));
		// this app's package with the installed app's certificate: handed to the installer
		apk = complete(upgrade(activity, dm));
		// The same signature on the installed package and on the archive, so the download matches
		// the app.
		Signature[] certificate = { new Signature("30820122") };
		PackageManager pm = app.getPackageManager();
		shadowOf(pm).getInternalMutablePackageInfo(app.getPackageName()).signatures = certificate;
		PackageInfo archive = new PackageInfo();
		archive.packageName = app.getPackageName();
		archive.signatures = certificate;
		// Sets what the package manager returns when it parses the file at this path.
		shadowOf(pm).setPackageArchiveInfo(apk.getPath(), archive);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		// The standard MIME type for Android packages, which the system installer handles.
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getPath(), install.getData().getPath());
		// An accepted file is kept for the installer.
		assertTrue(apk.exists());
	}
}

/*
 * Wraps one private SharedPreferences file, login_cache, used through instance methods and static
 * helpers that open the same file. It stores the login phone and password (optionally
 * AES-encrypted), auto-login and logged-in flags, a cover URL, a comma-joined group list, and each
 * username's comma-joined unread message ids. Encryption and decryption share one key from
 * Constants and one Base64 format. A password saved with encrypt true must therefore be read back
 * through decryptPassword.
 */
package com.uber.driver.cs.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.avos.avoscloud.AVInstallation;
import com.uber.driver.cs.model.LoginInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's saved state: login, auto-login, cover, groups and unread messages.
 */
public class LoginCacheUtil {
	private static final String PREFS = "login_cache";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_COVER = "show_cover";
	private static final String KEY_GROUP = "group_tag";
	private static final String KEY_READ = "read_state_";

	private SharedPreferences sp;

	public LoginCacheUtil(Context context) {
		sp = prefs(context);
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	public static String getShowCover(Context context) {
		return prefs(context).getString(KEY_COVER, "");
	}

	public void saveShowCover(String url) {
		// commit writes synchronously, here and in every save below, so the value is on disk when
		// the call returns.
		sp.edit().putString(KEY_COVER, url).commit();
	}

	public boolean isAutoLogin() {
		return sp.getBoolean(KEY_AUTO_LOGIN, false);
	}

	public void saveAutoLogin(boolean autoLogin, boolean loggedIn) {
		// Both flags go in one commit, so they always change together.
		sp.edit().putBoolean(KEY_AUTO_LOGIN, autoLogin).putBoolean(KEY_LOGGED_IN, loggedIn).commit();
	}

	/**
	 * The saved phone and encrypted password, null when no phone is saved.
	 */
	public LoginInfo getCurrentUser() {
		String phone = sp.getString(KEY_PHONE, null);
		if (TextUtils.isEmpty(phone)) {
			return null;
		}
		// The password comes back exactly as stored, encrypted or not, and may be null.
		return new LoginInfo(phone, sp.getString(KEY_PASSWORD, null));
	}

	public void savePhoneAndPassword(String phone, String password, boolean encrypt) throws Exception {
		if (encrypt) {
			// With encrypt false the password is stored as given. Nothing records which form was
			// saved, so the caller must know which to expect.
			password = cipher(Cipher.ENCRYPT_MODE, password);
		}
		sp.edit().putString(KEY_PHONE, phone).putString(KEY_PASSWORD, password).commit();
	}

	public String decryptPassword(String password) throws Exception {
		return cipher(Cipher.DECRYPT_MODE, password);
	}

	private String cipher(int mode, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key is the UTF-8 bytes of Constants.PASSWORD_KEY. AES accepts only 16, 24 or 32
		// bytes; any other length makes init throw.
		cipher.init(mode, new SecretKeySpec(Constants.PASSWORD_KEY.getBytes("UTF-8"), "AES"));
		if (mode == Cipher.ENCRYPT_MODE) {
			// Encrypted bytes become Base64 with NO_WRAP, so the stored string has no line breaks.
			// Decryption runs the same steps in reverse.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		}
		// Text that is not valid Base64, or was not encrypted with this key, throws, and the
		// exception goes to the caller.
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
	}

	/**
	 * After quitting: no auto-login and no saved password.
	 */
	public void clearCurrentLoginStatus() {
		// The phone is kept, so getCurrentUser still returns a LoginInfo, now with a null
		// password.
		sp.edit().putBoolean(KEY_AUTO_LOGIN, false).putBoolean(KEY_LOGGED_IN, false)
				.remove(KEY_PASSWORD).commit();
	}

	public void saveGroupAndTag(List<String> groups) {
		sp.edit().putString(KEY_GROUP, TextUtils.join(",", groups)).commit();
	}

	public static String getGroupAndTag(Context context) {
		// Returns the joined string as stored, without splitting it back into groups.
		return prefs(context).getString(KEY_GROUP, "");
	}

	public void saveReadState(String username, Map<String, String> unreadSet) {
		// Only the map's keys are saved, under a key that includes the username, so each user has
		// a separate list. Example: keys a and b for user u are stored as a,b under read_state_u,
		// in the map's iteration order.
		sp.edit().putString(KEY_READ + username, TextUtils.join(",", unreadSet.keySet())).commit();
	}

	/**
	 * That user's unread message ids, each its own key and value.
	 */
	public static ConcurrentHashMap<String, String> getReadState(String username, Context context) {
		// A new map is built on every call, so changes to it are stored only when passed to
		// saveReadState.
		ConcurrentHashMap<String, String> unreadSet = new ConcurrentHashMap<String, String>();
		String ids = prefs(context).getString(KEY_READ + username, "");
		// An empty stored string splits into one empty piece, which the check skips, giving an
		// empty map and a count of 0.
		for (String id : ids.split(",")) {
			if (!TextUtils.isEmpty(id)) {
				unreadSet.put(id, id);
			}
		}
		return unreadSet;
	}

	public static String getDevicetoken(Context context) {
		// The context is not used; the id comes from the current AVInstallation.
		return AVInstallation.getCurrentInstallation().getInstallationId();
	}
}

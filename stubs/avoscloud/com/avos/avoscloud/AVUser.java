// Stand-in for the LeanCloud SDK (not served here): a _User record, the current user and sign-in by phone.
package com.avos.avoscloud;

public class AVUser extends AVObject {
	private static final String CURRENT = "currentUser";
	String sessionToken;

	public AVUser() {
		super("_User");
	}

	/** the user whose objectId the context's SharedPreferences hold, looked up in the store; null when none */
	public static AVUser getCurrentUser() {
		return (AVUser) AVOSCloud.find("_User", "objectId", AVOSCloud.prefs().getString(CURRENT, null));
	}

	/**
	 * The save flag is ignored here: the user's objectId is always written to SharedPreferences,
	 * whereas in the SDK the flag decides whether the current user is persisted.
	 */
	public static void changeCurrentUser(AVUser user, boolean save) {
		if (user == null) logOut();
		else AVOSCloud.prefs().edit().putString(CURRENT, user.getObjectId()).commit();
	}

	public static void logOut() {
		AVOSCloud.prefs().edit().remove(CURRENT).commit();
	}

	public static void loginByMobilePhoneNumberInBackground(String phone, String password, final LogInCallback<AVUser> callback) {
		final AVUser user = (AVUser) AVOSCloud.find("_User", "mobilePhoneNumber", phone);
		final AVException e = user == null ? new AVException(211, "Could not find user.")
				: password == null || !password.equals(user.get("password")) ? new AVException(210, "The username and password mismatch.") : null;
		if (e == null) user.sessionToken = AVOSCloud.newId();
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e == null ? user : null, e);
			}
		});
	}

	/** the user holding that SMS code gets the new password and the code is spent */
	public static void resetPasswordBySmsCodeInBackground(String code, String newPassword, final UpdatePasswordCallback callback) {
		final AVObject user = code == null || code.isEmpty() ? null : AVOSCloud.find("_User", "smsCode", code);
		if (user != null) {
			user.put("password", newPassword);
			user.data.remove("smsCode");
		}
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(user == null ? new AVException(603, "Invalid SMS code.") : null);
			}
		});
	}

	public String getUsername() {
		return (String) get("username");
	}

	public String getMobilePhoneNumber() {
		return (String) get("mobilePhoneNumber");
	}

	public String getSessionToken() {
		return sessionToken;
	}
}

// Stand-in for the LeanCloud SDK (not served here): callback for the result of a sign-in, run on the main looper.
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
	public abstract void done(T user, AVException e);
}

// Stand-in for the LeanCloud SDK (not served here): callback for the end of a password reset, run on the main looper.
package com.avos.avoscloud;

public abstract class UpdatePasswordCallback {
	public abstract void done(AVException e);
}

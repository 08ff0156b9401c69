// Stand-in for the LeanCloud SDK (not served here): callback for the end of a save, run on the main looper.
package com.avos.avoscloud;

public abstract class SaveCallback {
	public abstract void done(AVException e);
}

// Stand-in for the LeanCloud SDK (not served here): callback for the result of a list query, run on the main looper.
package com.avos.avoscloud;

public abstract class FindCallback<T extends AVObject> {
	public abstract void done(java.util.List<T> objects, AVException e);
}

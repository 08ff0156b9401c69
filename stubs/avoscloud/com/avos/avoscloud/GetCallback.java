// Stand-in for the LeanCloud SDK (not served here): callback for the result of a single-object query, run on the main looper.
package com.avos.avoscloud;

public abstract class GetCallback<T extends AVObject> {
	public abstract void done(T object, AVException e);
}

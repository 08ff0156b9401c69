// Stand-in for the LeanCloud SDK (not served here): callback for the result of a cloud function, run on the main looper.
package com.avos.avoscloud;

public abstract class FunctionCallback<T> {
	public abstract void done(T result, AVException e);
}

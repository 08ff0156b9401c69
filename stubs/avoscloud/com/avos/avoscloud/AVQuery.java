// Stand-in for the LeanCloud SDK (not served here): queries on the in-process store, by equality.
package com.avos.avoscloud;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AVQuery<T extends AVObject> {
	public enum CachePolicy { IGNORE_CACHE, CACHE_THEN_NETWORK }

	private final String className;
	private final Map<String, Object> where = new HashMap<String, Object>();

	public AVQuery(String className) {
		this.className = className;
	}

	public AVQuery<T> whereEqualTo(String key, Object value) {
		where.put(key, value);
		return this;
	}

	/** the result is delivered once, whatever the policy */
	public void setCachePolicy(CachePolicy policy) {
	}

	/**
	 * Matching runs on the calling thread over the in-process store, by plain equality only; the
	 * SDK queries the server in the background.
	 */
	@SuppressWarnings("unchecked")
	private List<T> matches() {
		List<T> result = new ArrayList<T>();
		for (AVObject o : AVOSCloud.list(className)) {
			boolean ok = true;
			for (Map.Entry<String, Object> w : where.entrySet()) {
				Object v = o.field(w.getKey());
				if (w.getValue() == null ? v != null : !w.getValue().equals(v)) ok = false;
			}
			if (ok) result.add((T) o);
		}
		return result;
	}

	private void deliverFirst(List<T> found, final GetCallback<T> callback) {
		final T first = found.isEmpty() ? null : found.get(0);
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(first, first == null ? AVOSCloud.notFound() : null);
			}
		});
	}

	public void getFirstInBackground(GetCallback<T> callback) {
		deliverFirst(matches(), callback);
	}

	public void getInBackground(String objectId, GetCallback<T> callback) {
		where.put("objectId", objectId);
		deliverFirst(matches(), callback);
	}

	/** all matches in the data file's order (an empty list when none) */
	public void findInBackground(final FindCallback<T> callback) {
		final List<T> found = matches();
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(found, null);
			}
		});
	}
}

// Stand-in for the LeanCloud SDK (not served here): a stored object with its class name, id and fields.
package com.avos.avoscloud;

import org.json.JSONObject;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AVObject {
	final String className;
	String objectId;
	Date createdAt;
	final HashMap<String, Object> data = new HashMap<String, Object>();
	private final Map<String, AVRelation<?>> relations = new HashMap<String, AVRelation<?>>();

	public AVObject(String className) {
		this.className = className;
	}

	public String getObjectId() {
		return objectId;
	}

	public void put(String key, Object value) {
		data.put(key, value);
	}

	public Object get(String key) {
		return data.get(key);
	}

	/** a field for queries; "objectId" is the id */
	Object field(String key) {
		return key.equals("objectId") ? objectId : data.get(key);
	}

	public Date getDate(String key) {
		Object v = data.get(key);
		return v instanceof Date ? (Date) v : null;
	}

	@SuppressWarnings("unchecked")
	public <T extends AVObject> AVRelation<T> getRelation(String key) {
		if (!relations.containsKey(key)) relations.put(key, new AVRelation<T>());
		return (AVRelation<T>) relations.get(key);
	}

	/** objectId, createdAt and the fields; dates as {"__type":"Date","iso":...} */
	public JSONObject toJSONObject() {
		HashMap<String, Object> m = new HashMap<String, Object>(data);
		m.put("objectId", objectId);
		m.put("createdAt", createdAt);
		return (JSONObject) AVOSCloud.toJson(m);
	}

	/** the backend's work: a new object gets an id and joins its class; relations become lists of objectIds */
	void save() {
		for (Map.Entry<String, AVRelation<?>> e : relations.entrySet())
			data.put(e.getKey(), e.getValue().merge(data.get(e.getKey())));
		if (objectId == null) {
			objectId = AVOSCloud.newId();
			createdAt = new Date();
		}
		if (!AVOSCloud.list(className).contains(this)) AVOSCloud.list(className).add(this);
	}

	/**
	 * Saves at once into the in-process store on the calling thread, whereas the SDK sends the
	 * object to the server in the background.
	 */
	public void saveInBackground() {
		save();
	}

	public void saveInBackground(final SaveCallback callback) {
		save();
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(null);
			}
		});
	}
}

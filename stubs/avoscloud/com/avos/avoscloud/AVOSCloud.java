// Stand-in for the LeanCloud SDK (not served here): setup, and the in-process store that does the backend's work.
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

public class AVOSCloud {
	static Context context;
	/** class name -> records, in the data file's order */
	static final Map<String, List<AVObject>> store = new HashMap<String, List<AVObject>>();

	/**
	 * appId and appKey are ignored: unlike the SDK, which only sets up the app's credentials, this
	 * stub empties the store and reloads it from the JSON file named by the avoscloud.data system
	 * property, and a failed load is only printed.
	 */
	public static void initialize(Context ctx, String appId, String appKey) {
		context = ctx;
		store.clear();
		AVInstallation.pending = null;
		String path = System.getProperty("avoscloud.data", "stubs/avoscloud/data.json");
		try {
			JSONObject root = new JSONObject(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
			Iterator<String> classes = root.keys();
			while (classes.hasNext()) {
				String className = classes.next();
				JSONArray records = root.getJSONArray(className);
				for (int i = 0; i < records.length(); i++) {
					JSONObject record = records.getJSONObject(i);
					AVObject o = create(className);
					o.objectId = record.has("objectId") ? record.getString("objectId") : newId();
					o.createdAt = record.has("createdAt") ? (Date) fromJson(record.get("createdAt")) : new Date();
					Iterator<String> keys = record.keys();
					while (keys.hasNext()) {
						String key = keys.next();
						if (!key.equals("objectId") && !key.equals("createdAt"))
							o.data.put(key, fromJson(record.get(key)));
					}
					list(className).add(o);
				}
			}
		} catch (Exception e) {
			System.out.println("AVOSCloud: cannot load " + path + ": " + e);
		}
	}

	static AVObject create(String className) {
		if (className.equals("_User")) return new AVUser();
		if (className.equals("_Installation")) return new AVInstallation();
		return new AVObject(className);
	}

	static List<AVObject> list(String className) {
		List<AVObject> l = store.get(className);
		if (l == null) store.put(className, l = new ArrayList<AVObject>());
		return l;
	}

	/** first record of the class whose field equals value ("objectId" matches the id) */
	static AVObject find(String className, String key, Object value) {
		for (AVObject o : list(className)) {
			if (value != null && value.equals(o.field(key))) return o;
		}
		return null;
	}

	static AVException notFound() {
		return new AVException(101, "Object not found.");
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").substring(0, 24);
	}

	static SharedPreferences prefs() {
		return context.getSharedPreferences("avoscloud", Context.MODE_PRIVATE);
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	static SimpleDateFormat iso() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f;
	}

	static Object fromJson(Object v) throws JSONException, ParseException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			if ("Date".equals(o.optString("__type"))) return iso().parse(o.getString("iso"));
			HashMap<String, Object> m = new HashMap<String, Object>();
			Iterator<String> keys = o.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				m.put(k, fromJson(o.get(k)));
			}
			return m;
		}
		if (v instanceof JSONArray) {
			JSONArray a = (JSONArray) v;
			ArrayList<Object> l = new ArrayList<Object>();
			for (int i = 0; i < a.length(); i++) l.add(fromJson(a.get(i)));
			return l;
		}
		if (v instanceof Number) {
			Number n = (Number) v;
			boolean whole = (v instanceof Integer || v instanceof Long) && n.longValue() == n.intValue();
			return whole ? (Object) n.intValue() : (Object) n.doubleValue();
		}
		return v == JSONObject.NULL ? null : v;
	}

	static Object toJson(Object v) {
		try {
			if (v instanceof Date) {
				JSONObject o = new JSONObject();
				o.put("__type", "Date");
				o.put("iso", iso().format((Date) v));
				return o;
			}
			if (v instanceof AVObject) return ((AVObject) v).toJSONObject();
			if (v instanceof Map) {
				JSONObject o = new JSONObject();
				for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.put(String.valueOf(e.getKey()), toJson(e.getValue()));
				return o;
			}
			if (v instanceof Collection) {
				JSONArray a = new JSONArray();
				for (Object x : (Collection<?>) v) a.put(toJson(x));
				return a;
			}
			return v;
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
	}
}

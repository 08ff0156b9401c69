// Stand-in for the LeanCloud SDK (not served here): cloud functions, run against the in-process store.
package com.avos.avoscloud;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AVCloud {

	/**
	 * Unlike the LeanCloud SDK, which sends the call to the server, this stub runs the named
	 * function at once against the in-process store on the calling thread; only the callback is
	 * posted to the main looper.
	 */
	@SuppressWarnings("unchecked")
	public static <T> void callFunctionInBackground(String name, Map params, final FunctionCallback<T> callback) {
		Object result = null;
		AVException error = null;
		try {
			// the system property avoscloud.offline stands for a backend that can't be reached
			if (Boolean.getBoolean("avoscloud.offline")) throw new AVException(100, "Network unavailable.");
			result = run(name, params == null ? new HashMap<String, Object>() : (Map<String, Object>) params);
		} catch (AVException e) {
			error = e;
		}
		final T r = (T) result;
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(r, e);
			}
		});
	}

	private static String str(Map<String, Object> p, String key) {
		return p.get(key) == null ? null : String.valueOf(p.get(key));
	}

	private static Object run(String name, Map<String, Object> p) throws AVException {
		HashMap<String, Object> out = new HashMap<String, Object>();
		if (name.equals("takeOutTitlePage")) {
			List<AVObject> pages = AVOSCloud.list("TitlePage");
			if (pages.isEmpty()) throw AVOSCloud.notFound();
			for (String k : new String[] { "showTime", "publishState", "pageUrl" }) out.put(k, pages.get(0).get(k));
			return out;
		}
		if (name.equals("phoneInGroup")) {
			return AVOSCloud.find("Driver", "phone", str(p, "phone")) != null;
		}
		if (name.equals("registerUser")) {
			String phone = str(p, "username");
			if (AVOSCloud.find("Driver", "phone", phone) == null) throw new AVException(1, "No driver with phone " + phone);
			AVObject user = AVOSCloud.find("_User", "mobilePhoneNumber", phone);
			if (user == null) {
				user = new AVUser();
				user.put("username", phone);
				user.put("mobilePhoneNumber", phone);
				user.save();
			}
			String code = String.format("%06d", new Random().nextInt(1000000));
			user.put("smsCode", code);
			Log.i("AVCloud", "SMS to " + phone + ": " + code);
			System.out.println("SMS to " + phone + ": " + code);
			return 1;
		}
		if (name.equals("getNewDriverInGroup")) {
			AVObject user = AVOSCloud.find("_User", "objectId", str(p, "objectId"));
			AVObject driver = user == null ? null : AVOSCloud.find("Driver", "phone", user.get("mobilePhoneNumber"));
			ArrayList<Object> groups = new ArrayList<Object>();
			if (driver != null && driver.get("groups") instanceof Collection) groups.addAll((Collection<?>) driver.get("groups"));
			return groups;
		}
		if (name.equals("mobile_msg_getNewList_v1")) {
			int pageNo = Integer.parseInt(str(p, "pageNo")), pageSize = Integer.parseInt(str(p, "pageSize"));
			Collection<?> userGroup = p.get("userGroup") instanceof Collection ? (Collection<?>) p.get("userGroup") : new ArrayList<Object>();
			AVUser current = AVUser.getCurrentUser();
			Date readTime = current == null ? null : current.getDate("readTime");
			if (readTime != null) out.put("readTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(readTime));
			List<AVObject> messages = new ArrayList<AVObject>();
			for (AVObject m : AVOSCloud.list("Message")) {
				String group = str(m.data, "group");
				if (group == null || group.isEmpty() || userGroup.contains(group)) messages.add(m);
			}
			Collections.sort(messages, new Comparator<AVObject>() {
				public int compare(AVObject a, AVObject b) {
					int top = Boolean.compare("1".equals(str(b.data, "topNews")), "1".equals(str(a.data, "topNews")));
					if (top != 0) return top;
					long ta = a.getDate("sendTime") == null ? 0 : a.getDate("sendTime").getTime();
					long tb = b.getDate("sendTime") == null ? 0 : b.getDate("sendTime").getTime();
					return Long.compare(tb, ta);
				}
			});
			ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
			for (int i = (pageNo - 1) * pageSize; i >= 0 && i < messages.size() && i < pageNo * pageSize; i++) {
				AVObject m = messages.get(i);
				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("objectId", m.getObjectId());
				item.put("title", m.get("title"));
				item.put("topNews", m.get("topNews"));
				item.put("sendTime", m.getDate("sendTime") == null ? null : m.getDate("sendTime").toString());
				list.add(item);
			}
			out.put("list", list);
			return out;
		}
		if (name.equals("mobile_updateUserReadTime")) {
			if (!(p.get("user") instanceof AVObject)) throw AVOSCloud.notFound();
			((AVObject) p.get("user")).put("readTime", new Date());
			out.put("status", "1");
			return out;
		}
		if (name.equals("queryUberDataForClient")) {
			AVObject driver = AVOSCloud.find("Driver", "phone", str(p, "phone"));
			if (driver == null) throw AVOSCloud.notFound();
			out.put("username", driver.get("name"));
			out.put("phone", driver.get("phone"));
			for (String k : new String[] { "acceptRate", "completeRate", "rating" }) out.put(k, driver.get(k));
			return out;
		}
		if (name.equals("updateCustomerPwd")) {
			AVObject user = AVOSCloud.find("_User", "objectId", str(p, "objectId"));
			if (user == null) throw new AVException(211, "Could not find user.");
			if (!String.valueOf(user.get("password")).equals(str(p, "oldPwd"))) throw new AVException(1, "原密码错误");
			user.put("password", str(p, "newPwd"));
			return "ok";
		}
		if (name.equals("isAllowSubmitProblem")) {
			boolean known = AVOSCloud.find("_User", "username", str(p, "username")) != null;
			out.put("status", known ? 0 : 1);
			if (!known) out.put("msg", "用户不存在，暂时不能提问");
			return out;
		}
		throw new AVException(1, "Cloud function not found: " + name);
	}
}

// Stand-in for the LeanCloud SDK (not served here): this app's device installation (_Installation record).
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation extends AVObject {
	static AVInstallation pending;

	public AVInstallation() {
		super("_Installation");
	}

	/** one per app: its installationId is kept in SharedPreferences; unsaved until saveInBackground */
	public static AVInstallation getCurrentInstallation() {
		String id = AVOSCloud.prefs().getString("installationId", null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			AVOSCloud.prefs().edit().putString("installationId", id).commit();
		}
		AVObject saved = AVOSCloud.find("_Installation", "installationId", id);
		if (saved != null) return (AVInstallation) saved;
		if (pending == null || !id.equals(pending.getInstallationId())) {
			pending = new AVInstallation();
			pending.put("installationId", id);
		}
		return pending;
	}

	public String getInstallationId() {
		return (String) get("installationId");
	}
}

// Stand-in for the old WeChat SDK (not served here): talks to the installed WeChat app (package com.tencent.mm) by Intent.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

class WXApiImpl implements IWXAPI {
	static final String WX_PACKAGE = "com.tencent.mm";
	/** Lowest API level of the installed WeChat (its versionCode here) that takes a share request. */
	static final int SHARE_API = 400;

	private final Context context;
	private String appId;

	WXApiImpl(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	@Override
	public boolean registerApp(String appId) {
		this.appId = appId;
		return true;
	}

	/** The installed WeChat, null when it is absent. */
	private PackageInfo installedWeChat() {
		try {
			return context.getPackageManager().getPackageInfo(WX_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean isWXAppInstalled() {
		return installedWeChat() != null;
	}

	@Override
	public boolean isWXAppSupportAPI() {
		return getWXAppSupportAPI() >= SHARE_API;
	}

	/** The installed WeChat's versionCode, 0 when it is absent. */
	@Override
	public int getWXAppSupportAPI() {
		PackageInfo weChat = installedWeChat();
		return weChat == null ? 0 : weChat.versionCode;
	}

	/** Starts WeChat's share screen with the request in the extras; false when WeChat is absent. */
	@Override
	public boolean sendReq(SendMessageToWX.Req req) {
		if (!isWXAppInstalled()) return false;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setPackage(WX_PACKAGE);
		intent.setType("text/plain");
		intent.putExtra("appId", appId);
		intent.putExtra("transaction", req.transaction);
		intent.putExtra("scene", req.scene);
		if (req.message != null) {
			intent.putExtra("title", req.message.title);
			intent.putExtra("thumbData", req.message.thumbData);
			if (req.message.mediaObject instanceof WXWebpageObject) {
				String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
				intent.putExtra("webpageUrl", url);
				intent.putExtra(Intent.EXTRA_TEXT, url);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			return false;
		}
	}
}

// Stand-in for the old WeChat SDK (not served here): a message to share, wrapping one media object.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	/** The content a message carries, e.g. a WXWebpageObject. */
	public interface IMediaObject {
	}
}

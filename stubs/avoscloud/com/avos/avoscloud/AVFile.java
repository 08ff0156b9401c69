// Stand-in for the LeanCloud SDK (not served here): a file upload, kept under the app's files dir.
package com.avos.avoscloud;

import android.net.Uri;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class AVFile {
	private final String name;
	private final byte[] data;
	private String url;

	public AVFile(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	/** writes the bytes to files/avfile/<id>-<name>; the url is that file's file: URI */
	public void saveInBackground(final SaveCallback callback) {
		AVException error = null;
		// The bytes are written on the calling thread, whereas the SDK uploads the file in the
		// background.
		try {
			File dir = new File(AVOSCloud.context.getFilesDir(), "avfile");
			dir.mkdirs();
			File f = new File(dir, AVOSCloud.newId() + "-" + name);
			Files.write(f.toPath(), data);
			url = Uri.fromFile(f).toString();
		} catch (IOException e) {
			error = new AVException(1, e.toString());
		}
		final AVException e = error;
		AVOSCloud.post(new Runnable() {
			public void run() {
				callback.done(e);
			}
		});
	}

	public String getUrl() {
		return url;
	}
}

/*
 * Turns an Android bitmap into PNG bytes held in memory, and can free the bitmap's pixels
 * afterwards.
 */
package com.uber.driver.cs.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ViewUtility {

	/**
	 * The bitmap's PNG bytes; the bitmap is recycled when needRecycle is set.
	 */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling comes after compress, because the pixels must still exist to be encoded.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}

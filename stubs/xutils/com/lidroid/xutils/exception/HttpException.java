// Stand-in for xUtils 2 (not served here): failure reported to a RequestCallBack.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	/**
	 * The only constructor; xUtils 2 also offers others and an exception code.
	 */
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}

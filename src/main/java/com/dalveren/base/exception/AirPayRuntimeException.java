/*
 * A runtime exception carrying an integer code, built either around a wrapped cause or around a
 * message string.
 */
package com.dalveren.base.exception;

import android.text.TextUtils;

public class AirPayRuntimeException extends RuntimeException {

	private int mCode;
	private String mErrorMsg;

	/**
	 * mErrorMsg stays null on this path, and the cause is reachable only through getCause().
	 */
	public AirPayRuntimeException(int code, RuntimeException e) {
		super(e);
		mCode = code;
	}

	public AirPayRuntimeException(int code, String errorMsg) {
		super();
		mCode = code;
		// Falls back to getMessage(), which is null here because super() sets no detail message.
		mErrorMsg = TextUtils.isEmpty(errorMsg) ? getMessage() : errorMsg;
	}

	public int getCode() {
		return mCode;
	}

	public String getErrorMsg() {
		return mErrorMsg;
	}
}

package com.ideal.protocol;

/**
 * Stand-in for the SDK's reply holder: an error code (0 = success) and the answer.
 */
public class Response<T> {

	private final int errCode;
	private final T t;

	public Response(int errCode, T t) {
		this.errCode = errCode;
		this.t = t;
	}

	public int getErrCode() {
		return errCode;
	}

	public T getT() {
		return t;
	}
}

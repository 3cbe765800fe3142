package com.idelan.api.net;

/**
 * Stand-in for the SDK's reply of a cloud call that returns only a code (0 = success).
 */
public class ResponseNet {

	private final int error;

	public ResponseNet(int error) {
		this.error = error;
	}

	public int getError() {
		return error;
	}
}

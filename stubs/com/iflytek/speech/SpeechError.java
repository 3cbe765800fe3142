// Stand-in for the speech SDK's SpeechError (speech service, not served by any registry): why
// a session ended without a result.
package com.iflytek.speech;

public class SpeechError {
	private int errorCode;
	private String errorDesc;

	public SpeechError(int errorCode, String errorDesc) {
		this.errorCode = errorCode;
		this.errorDesc = errorDesc;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorDesc() {
		return errorDesc;
	}
}

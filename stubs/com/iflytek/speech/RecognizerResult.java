// Stand-in for the speech SDK's RecognizerResult (speech service, not served by any registry):
// one recognition result; text holds the semantic XML SpeechRecognizer builds.
package com.iflytek.speech;

public class RecognizerResult {
	public String text;

	public RecognizerResult(String text) {
		this.text = text;
	}
}

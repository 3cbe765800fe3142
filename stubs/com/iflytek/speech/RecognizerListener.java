// Stand-in for the speech SDK's RecognizerListener (speech service, not served by any
// registry): the callbacks of one listening session, on the main thread.
package com.iflytek.speech;

import java.util.ArrayList;

public interface RecognizerListener {
	void onBeginOfSpeech();

	void onEndOfSpeech();

	void onVolumeChanged(int volume);

	void onResults(ArrayList<RecognizerResult> results, boolean isLast);

	/** The session is over; error is null when it ended normally. */
	void onEnd(SpeechError error);

	void onCancel();
}

// Stand-in for the speech SDK's SpeechListener (speech service, not served by any registry):
// callbacks of the sign-in to the speech service.
package com.iflytek.speech;

import android.os.Bundle;

public interface SpeechListener {
	void onData(byte[] data);

	void onEnd(SpeechError error);

	void onEvent(int type, Bundle params);
}

// Stand-in for the speech SDK's SynthesizerPlayerListener (speech service, not served by any
// registry): told when a text has been played.
package com.iflytek.speech;

public interface SynthesizerPlayerListener {
	void onEnd(SpeechError error);
}

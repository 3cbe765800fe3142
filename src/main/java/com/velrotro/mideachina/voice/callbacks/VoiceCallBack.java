package com.velrotro.mideachina.voice.callbacks;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Results of a voice session, reported by VoiceManager.
 */
public interface VoiceCallBack {
	/**
	 * @param speakHandler VoiceManager's handler, for spoken replies
	 * @param commands     recognised commands, each {type, value, value1}
	 * @param text         the recognised text
	 */
	public void voiceResultCommand(Handler speakHandler, ArrayList<int[]> commands, String text);

	/** The session ended: 0 = finished, 3 = cancelled. */
	public void OnVoiceEnd(int state);

	/** Speech has ended and the recording is being recognised. */
	public void OnAnalysing();
}

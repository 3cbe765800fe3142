// Stand-in for the speech SDK's SynthesizerPlayer (text-to-speech through a remote service, not
// served by any registry). Nothing is voiced: playText notes the text, reports PLAYING, and
// finishes on the main thread's next turn (state IDLE, listener told), unless cancelled first.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.record.PcmPlayer;

public class SynthesizerPlayer {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private PcmPlayer.PLAY_STATE state = PcmPlayer.PLAY_STATE.IDLE;
	private String lastText;
	private int playId;

	private SynthesizerPlayer() {
	}

	public static SynthesizerPlayer createSynthesizerPlayer(Context context, String params) {
		return new SynthesizerPlayer();
	}

	/** Nothing is voiced, so voice and volume play no part. */
	public void setVoiceName(String voiceName) {
	}

	public void setVolume(int volume) {
	}

	/** The text last given to playText. */
	public String getLastText() {
		return lastText;
	}

	public void playText(String text, String params, final SynthesizerPlayerListener listener) {
		lastText = text;
		state = PcmPlayer.PLAY_STATE.PLAYING;
		final int id = ++playId;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (id == playId && state == PcmPlayer.PLAY_STATE.PLAYING) {
					state = PcmPlayer.PLAY_STATE.IDLE;
					if (listener != null) {
						listener.onEnd(null);
					}
				}
			}
		});
	}

	public PcmPlayer.PLAY_STATE getState() {
		return state;
	}

	public void cancel() {
		playId++;
		state = PcmPlayer.PLAY_STATE.IDLE;
	}

	public void Destory() {
		cancel();
	}
}

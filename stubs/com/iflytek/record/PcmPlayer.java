// Stand-in for the speech SDK's PcmPlayer (audio playback of the speech service, not served by
// any registry): only its playback states are used, through SynthesizerPlayer.getState().
package com.iflytek.record;

public class PcmPlayer {

	public enum PLAY_STATE {
		IDLE, BUFFERING, PLAYING
	}
}

/*
 * Plays a short button click from a raw resource through one shared instance. `init` must run
 * first: it stores the sound on/off flag and prepares either a MediaPlayer or a streaming
 * AudioTrack, depending on the device model. `playButtonSound` sets `isPlaying`, and a handler
 * message clears it 200 or 400 ms later, so taps that come inside that window play no sound.
 * `releaseSource` frees both players; after that, `playButtonSound` does nothing until `init` runs
 * again.
 */
package com.velrotro.mideachina.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.midea.ac.iotapp.R;

import java.io.IOException;
import java.io.InputStream;

public class SoundEffectManager {

	private static SoundEffectManager instance = null;
	private MediaPlayer mp;
	private boolean isPlaying;
	protected boolean isPlayFinish;
	private boolean soundStatus; // 声音开关是否打开
	private Context context;
	private byte[] buffer;
	private int read;
	private int bufferSize;
	private AudioTrack audioTrack;
	private int frequence = 44100;
	private int channelConfig = AudioFormat.CHANNEL_OUT_MONO;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	/**
	 * The no-argument Handler in the field below binds to the Looper of the thread that first
	 * creates the instance, so that first call has to come from a thread with a Looper.
	 */
	public static SoundEffectManager getInstance() {
		if (instance == null) {
			instance = new SoundEffectManager();
		}
		return instance;
	}

	public void init(Context context, boolean soundStatus) {
		this.context = context;
		this.soundStatus = soundStatus;
		// Two named device models use the MediaPlayer path; every other model uses AudioTrack.
		if("Nexus 5".equalsIgnoreCase(Build.MODEL) || "Lenovo A670t".equalsIgnoreCase(Build.MODEL)){
			newMideaPlayer(context);
		}else{
			newAudioTrack(context);
		}
	}

	private void newAudioTrack(Context context) {
		InputStream is = context.getResources().openRawResource(
				R.raw.mbutton);
		// A single read fills this 512 KiB buffer, and `read` keeps the number of bytes it got,
		// which `playButtonSound` copies out on each tap.
		buffer = new byte[1024 * 512];
		try {
			read = is.read(buffer);
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
		// The smallest buffer the platform accepts for 44.1 kHz mono 16-bit output; the track
		// starts at once in stream mode, so each later write plays as soon as it is queued.
		bufferSize = AudioTrack.getMinBufferSize(frequence, channelConfig,
				audioEncoding);
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, frequence,
				channelConfig, audioEncoding, bufferSize, AudioTrack.MODE_STREAM);
		audioTrack.play();
		isPlaying = false;
	}

	private void newMideaPlayer(Context context) {
		// A player that already exists is kept, so calling this again only rebuilds one that was
		// released and set to null.
		if (mp == null) {
			mp = MediaPlayer.create(context, R.raw.mbutton);
			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					isPlayFinish = true;

				}
			});
			try {
				mp.prepare();
				isPlayFinish = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			isPlaying = false;
		}
	}
	
	public void playButtonSound(){
		// Both branches test `isPlaying`, and this one sets it to true, so at most one player
		// sounds per call.
		if(soundStatus && !isPlaying && mp != null){
			isPlaying = true;
			try{
				mp.start();
			}catch(Exception e){
				e.printStackTrace();
				// When start fails, the player is released and rebuilt so that the next tap has a
				// fresh one; this tap plays nothing.
				if(mp != null){
					mp.release();
					mp = null;
				}
				newMideaPlayer(context);
			}
			// Blocks further taps for 200 ms.
			handler.sendEmptyMessageDelayed(999, 200);
		}
		if(soundStatus && !isPlaying && audioTrack != null){
			isPlaying = true;
			// The copy is at least the minimum buffer size: if read is 8000 and bufferSize is
			// 3528, 8000 bytes are written, and a clip shorter than bufferSize is padded with zero
			// bytes, which play as silence.
			byte[] newSongs = new byte[Math.max(bufferSize, read)];

			System.arraycopy(buffer, 0, newSongs, 0, read);
			// In stream mode, write blocks until all the bytes are queued.
			audioTrack.write(newSongs, 0, newSongs.length);
			// Blocks further taps for 400 ms.
			handler.sendEmptyMessageDelayed(999, 400);
		}
	}
	
	public void releaseSource() {
		try{
			if (mp != null) {
				mp.release();
				mp = null;
			}
			if (audioTrack != null) {
				audioTrack.stop();
				audioTrack.release();
				audioTrack = null;
			}
		}catch(IllegalStateException e){
			e.printStackTrace();
		}
		if(buffer != null){
			buffer = null;
		}
	}
	
	/**
	 * `dispatchMessage` is overridden directly, so every message goes through this switch; only
	 * what 999 clears the play lock.
	 */
	private Handler handler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch(msg.what){
			case 999:
				isPlaying = false;
				break;
			}
		};
	};
	
	public boolean isSoundStatus() {
		return soundStatus;
	}

	public void setSoundStatus(boolean soundStatus) {
		this.soundStatus = soundStatus;
	}
}

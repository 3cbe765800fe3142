// Stand-in for the speech SDK's SpeechUser (sign-in to the remote speech service, not served
// by any registry): there is no service, so every login succeeds at once.
package com.iflytek.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {
	private static SpeechUser user;

	public static synchronized SpeechUser getUser() {
		if (user == null) {
			user = new SpeechUser();
		}
		return user;
	}

	public void login(Context context, String userName, String password, String params,
			final SpeechListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onEnd(null);
				}
			});
		}
	}
}

package com.velrotro.mideachina;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.midea.ac.iotapp.R;
import com.velrotro.mideachina.activity.BaseActivity;
import com.velrotro.mideachina.activity.user.LoginActivity;
import com.velrotro.mideachina.bean.MError;
import com.velrotro.mideachina.bean.MMessage;
import com.velrotro.mideachina.listener.DataRecevie;
import com.velrotro.mideachina.manager.SmartBoxSDKManager;
import com.velrotro.wifidemo.XPGNetstatusListener;
import com.velrotro.wifidemo.XPGWifiAdmin;

/**
 * Base of the screens that talk to the SDK (SimpleActivity, BaseMainActivity, LoginActivity).
 * While a screen is in front it is the SDK's listener and the wifi helper's network listener, so
 * every screen gets the results of its own requests. dataReceive and error hold the handling that
 * subclasses reach through super: errors are shown with the texts of MApplication.getErrorString.
 */
public class MAirBaseActivity extends BaseActivity implements DataRecevie, XPGNetstatusListener {

	private static final String TAG = "MAirBaseActivity";

	protected SmartBoxSDKManager smartBoxManager;
	/** Last network state seen, so netDisconnected and netReconnected run once per change. */
	private boolean isNetConnected = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before any subclass calls init(): LoginActivity already uses it while init() runs.
		smartBoxManager = SmartBoxSDKManager.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		smartBoxManager.setDataReceive(this);
		XPGWifiAdmin.getInstance(getApplicationContext()).registerXPGNetStatusListener(getApplicationContext(), this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The next screen registers itself in its onResume, which runs after this.
		smartBoxManager.setDataReceive(null);
		XPGWifiAdmin.getInstance(getApplicationContext()).unregisterXPGNetStatusListener(this);
	}

	@Override
	public void dataReceive(MMessage msg) {
		Log.i(TAG, getClass().getSimpleName() + " dataReceive: " + msg);
	}

	/**
	 * Shows the error, then lets baseErrorAction end what the common errors end. Subclasses close
	 * their own dialogs after calling this.
	 */
	@Override
	public void error(MError msg) {
		Log.i(TAG, getClass().getSimpleName() + " error: " + msg);
		toastErrorInfo(msg);
		baseErrorAction(msg);
	}

	/**
	 * Errors the base handles on its own: no network (the request was not sent) and a lost
	 * network. It stops the timeout and the loading dialog and returns true; other errors are left
	 * to the screen and give false.
	 */
	protected boolean baseErrorAction(MError msg) {
		if (msg == null) {
			return false;
		}
		switch (msg.getErrorCode()) {
		case MError.NO_NET_ERROR:
		case MError.Net_Disconnect:
			stopTimerAndLoadingDialog();
			return true;
		default:
			return false;
		}
	}

	/**
	 * Toasts the text for the error code. The SDK may call from its own thread, so the toast is
	 * posted to the UI thread.
	 */
	public void toastErrorInfo(final MError msg) {
		if (msg == null) {
			return;
		}
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), getErrorText(msg), Toast.LENGTH_SHORT).show();
			}
		});
	}

	private String getErrorText(MError msg) {
		String text = null;
		try {
			// The code table is read on a background thread at start; until then it may be absent.
			text = application.getErrorString(msg.getErrorCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(text)) {
			text = msg.getErrorMessage();
		}
		if (TextUtils.isEmpty(text)) {
			text = getString(R.string.error_code_unknown, msg.getErrorCode());
		}
		return text;
	}

	/** Ends the SDK session. */
	protected void logout() {
		application.logout();
	}

	/** Ends the session and returns to the login screen, closing the screens above it. */
	protected void backToLogin() {
		logout();
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("AUTO_LOGIN", false);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public void netStatusChange(NetworkInfo netInfo, WifiInfo currentWifi) {
		if (netInfo == null) {
			return;
		}
		NetworkInfo.State state = netInfo.getState();
		if (state == NetworkInfo.State.CONNECTED) {
			changeNetState(true);
		} else if (state == NetworkInfo.State.DISCONNECTED) {
			changeNetState(false);
		}
	}

	@Override
	public void conntivityStatusChange(boolean online) {
		changeNetState(online);
	}

	private void changeNetState(boolean connected) {
		if (connected == isNetConnected) {
			return;
		}
		isNetConnected = connected;
		if (connected) {
			netReconnected();
		} else {
			netDisconnected();
		}
	}

	/** The network went away: reported to the screen as error -10 (MError.Net_Disconnect). */
	protected void netDisconnected() {
		MError err = new MError();
		err.setErrorCode(MError.Net_Disconnect);
		error(err);
	}

	/** The network is back: a remote (cloud) session is connected again. */
	protected void netReconnected() {
		if (application.getControlModel() == 2) {
			smartBoxManager.reconnect();
		}
	}

	/** True when the phone's ringer is in normal mode, neither silent nor vibrate. */
	protected boolean isPhoneSoundOn() {
		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		return am != null && am.getRingerMode() == AudioManager.RINGER_MODE_NORMAL;
	}

	/** Starts the app's location client; the result reaches the listener the screen registered. */
	protected void startLocation() {
		LocationClient client = application.getmLocationClient();
		if (client != null) {
			client.start();
		}
	}

	protected void stopLocation() {
		LocationClient client = application.getmLocationClient();
		if (client != null) {
			client.stop();
		}
	}
}

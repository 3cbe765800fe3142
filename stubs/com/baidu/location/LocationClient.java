// Stand-in for the location SDK's LocationClient (a positioning service, not served by any
// registry). No positioning is done: the fix is whatever setLocation was given (e.g. by a
// test). While started, the client hands that fix to every registered listener on the main
// thread, at start(), at requestLocation() and whenever a new fix is set.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static BDLocation fix;
	private static final List<LocationClient> started = new ArrayList<LocationClient>();

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	/** Sets the current fix (null: none) and delivers it to the started clients. */
	public static void setLocation(BDLocation location) {
		fix = location;
		List<LocationClient> clients;
		synchronized (started) {
			clients = new ArrayList<LocationClient>(started);
		}
		for (LocationClient c : clients) {
			c.requestLocation();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}

	public void start() {
		synchronized (started) {
			if (!started.contains(this)) {
				started.add(this);
			}
		}
		requestLocation();
	}

	public void stop() {
		synchronized (started) {
			started.remove(this);
		}
	}

	public boolean isStarted() {
		synchronized (started) {
			return started.contains(this);
		}
	}

	/** Delivers the current fix, if there is one and the client is started. */
	public void requestLocation() {
		final BDLocation location = fix;
		if (location == null || !isStarted()) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				List<BDLocationListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<BDLocationListener>(listeners);
				}
				for (BDLocationListener l : copy) {
					if (isStarted()) {
						l.onReceiveLocation(location);
					}
				}
			}
		});
	}
}

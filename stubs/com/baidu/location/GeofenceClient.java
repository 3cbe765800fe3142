// Stand-in for the location SDK's GeofenceClient (location service, not served by any
// registry): the app only creates and keeps one.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}

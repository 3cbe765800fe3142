// Stand-in for the location SDK's BDLocationListener (location service, not served by any
// registry): receives each fix.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

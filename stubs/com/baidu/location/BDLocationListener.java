// Stand-in for the Baidu location SDK (a device): the callback that receives location fixes.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}

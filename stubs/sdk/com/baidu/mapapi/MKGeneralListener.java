// Stand-in for the Baidu map SDK (a map renderer that no registry serves): the callbacks of the map manager.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}

// Stand-in for the Baidu map SDK (a map renderer that no registry serves): location providers, which the app only switches off.
package com.baidu.mapapi;

public class MKLocationManager {
	public boolean disableProvider(int provider) {
		return true;
	}
}

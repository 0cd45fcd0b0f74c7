// Stand-in for the Baidu map SDK (a map renderer that no registry serves): location providers, which the app only switches off.
package com.baidu.mapapi;

public class MKLocationManager {
	private final boolean[] enabled = { true, true };

	public boolean disableProvider(int provider) {
		enabled[provider] = false;
		return true;
	}

	public boolean enableProvider(int provider) {
		enabled[provider] = true;
		return true;
	}
}

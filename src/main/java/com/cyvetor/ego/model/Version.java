/*
 * Serializable record of an app release that stores name, path, version name, version code and a
 * force flag, all as strings. The class only stores what it is given and returns it through its
 * accessors.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class Version implements Serializable {
	private String appName;
	private String appPath;
	private String versionName;
	/**
	 * Kept as text, so any comparison of two codes made from these getters is textual, not
	 * numeric, unless a caller parses them.
	 */
	private String versionCode;
	/**
	 * Stored exactly as set; this class gives the value no meaning.
	 */
	private String force;

	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getAppPath() {
		return appPath;
	}
	public void setAppPath(String appPath) {
		this.appPath = appPath;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getForce() {
		return force;
	}
	public void setForce(String force) {
		this.force = force;
	}
}

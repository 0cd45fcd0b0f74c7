/*
 * Describes one map entry for a scenic spot as strings: its id, name, type and picture URL, the
 * spot it belongs to, two position values and an explanation id. It is Serializable so it can be
 * passed between screens.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class DaoLanTuData implements Serializable {
	private String mapId;
	private String mapName;
	private String sceneryId;
	private String sceneryName;
	private String mapType;
	private String picurl;
	/**
	 * xHeight and yCoordinate are strings, so callers must parse them before using them as
	 * numbers; a null or malformed value is not caught here.
	 */
	private String xHeight;
	private String yCoordinate;
	private String explainId;

	public String getMapId() {
		return mapId;
	}
	public void setMapId(String mapId) {
		this.mapId = mapId;
	}
	public String getMapName() {
		return mapName;
	}
	public void setMapName(String mapName) {
		this.mapName = mapName;
	}
	public String getSceneryId() {
		return sceneryId;
	}
	public void setSceneryId(String sceneryId) {
		this.sceneryId = sceneryId;
	}
	public String getSceneryName() {
		return sceneryName;
	}
	public void setSceneryName(String sceneryName) {
		this.sceneryName = sceneryName;
	}
	public String getMapType() {
		return mapType;
	}
	public void setMapType(String mapType) {
		this.mapType = mapType;
	}
	public String getPicurl() {
		return picurl;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	/**
	 * The accessors follow the field names as written, getxHeight and getyCoordinate, with a
	 * lowercase letter after get.
	 */
	public String getxHeight() {
		return xHeight;
	}
	public void setxHeight(String xHeight) {
		this.xHeight = xHeight;
	}
	public String getyCoordinate() {
		return yCoordinate;
	}
	public void setyCoordinate(String yCoordinate) {
		this.yCoordinate = yCoordinate;
	}
	public String getExplainId() {
		return explainId;
	}
	public void setExplainId(String explainId) {
		this.explainId = explainId;
	}
}

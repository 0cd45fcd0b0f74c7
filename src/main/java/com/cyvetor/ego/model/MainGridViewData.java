/*
 * Holds one grid entry as four String fields with plain accessors and no validation, all null
 * until set.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class MainGridViewData implements Serializable{
	private String display;
	private String gridViewName;
	private String GridViewImage;
	private String menuid;
	
	public String getMenuid() {
		return menuid;
	}
	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	public String getDisplay() {
		return display;
	}
	public void setDisplay(String display) {
		this.display = display;
	}

	public String getGridViewName() {
		return gridViewName;
	}
	public void setGridViewName(String gridViewName) {
		this.gridViewName = gridViewName;
	}
	
	public String getGridViewImage() {
		return GridViewImage;
	}
	/**
	 * The parameter name differs from the field, but the value lands in GridViewImage and
	 * getGridViewImage returns it.
	 */
	public void setGridViewImage(String gridViewIcon) {
		this.GridViewImage = gridViewIcon;
	}
	
	/**
	 * Image "a" and name "b" give "a,b".
	 */
	public String toString() {
		return GridViewImage + "," + gridViewName;
	}
}

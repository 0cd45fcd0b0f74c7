/*
 * Holds the data for one section as plain mutable fields: three picture URLs (remote, local and a
 * third), a size and an x/y position, scenery and map identifiers with a map name, and an index.
 * Each getter returns its field as stored and each setter assigns it unchanged, with no validation
 * or conversion.
 */
package com.cyvetor.ego.modle.tutorials;

public class TutorialsSection {

	private String remote_pic_url;
	
	private String loc_pic_url;
	
	/**
	 * with, hight, x and y are public, so callers can assign them directly as well as through
	 * setX/setY and the others; no range is enforced.
	 */
	public int with;
	public int hight;
	public int x;
	public int y; 
	private String pic_url;
	private String scenery_id;
	private String map_id;
	private String map_name;
	
	private int indexes;
	
	public String getRemote_pic_url() {
		return remote_pic_url;
	}

	public void setRemote_pic_url(String remotePicUrl) {
		remote_pic_url = remotePicUrl;
	}

	public String getLoc_pic_url() {
		return loc_pic_url;
	}

	public void setLoc_pic_url(String locPicUrl) {
		loc_pic_url = locPicUrl;
	}

	public int getWith() {
		return with;
	}

	public String getPic_url() {
		return pic_url;
	}

	public void setPic_url(String picUrl) {
		pic_url = picUrl;
	}

	public int getIndexes() {
		return indexes;
	}

	public void setIndexes(int indexes) {
		this.indexes = indexes;
	}

	public void setWith(int with) {
		this.with = with;
	}
 
	public String getMap_name() {
		return map_name;
	}

	public void setMap_name(String mapName) {
		map_name = mapName;
	}

	public int getHight() {
		return hight;
	}

	public void setHight(int hight) {
		this.hight = hight;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}


	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getScenery_id() {
		return scenery_id;
	}

	public void setScenery_id(String sceneryId) {
		scenery_id = sceneryId;
	}

	public String getMap_id() {
		return map_id;
	}

	public void setMap_id(String mapId) {
		map_id = mapId;
	}
}

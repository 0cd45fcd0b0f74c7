/*
 * Plain bean for one scenic label read by Tutorials. x and y are scaled by the current zoom when
 * the label is drawn and hit-tested, while with and hight are used unscaled as the label's pixel
 * size, so a label keeps its size at every zoom. A negative x or y makes the label neither drawn
 * nor clickable.
 */
package com.cyvetor.ego.modle.tutorials;

/**
 * 导览图上的一个景点（讲解点），坐标为原图上的像素位置，宽高为其标签的大小。
 * map_type为1的一条描述地图本身：x、y为地图的宽、高
 */
public class TutorialsScenics {

	private String scenery_id;
	private String explain_id;
	private String explain_name;
	private String map_type;
	private int with;
	private int hight;
	private int x;
	private int y;

	public String getScenery_id() {
		return scenery_id;
	}

	public void setScenery_id(String sceneryId) {
		scenery_id = sceneryId;
	}

	public String getExplain_id() {
		return explain_id;
	}

	public void setExplain_id(String explainId) {
		explain_id = explainId;
	}

	public String getExplain_name() {
		return explain_name;
	}

	public void setExplain_name(String explainName) {
		explain_name = explainName;
	}

	public String getMap_type() {
		return map_type;
	}

	public void setMap_type(String mapType) {
		map_type = mapType;
	}

	public int getWith() {
		return with;
	}

	public void setWith(int with) {
		this.with = with;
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
}

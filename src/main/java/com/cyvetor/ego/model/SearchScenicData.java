/*
 * Holds one scenic search result as eleven String fields with plain getters and setters. Nothing
 * is parsed or validated, and every field stays null until set. The class is not Serializable, and
 * the prices and counts are text, so ordering or comparing results by price or count needs parsing
 * by the caller.
 */
package com.cyvetor.ego.model;

/**
 * 检索景区数据
 *
 */
public class SearchScenicData {//景点

	/**
	 * Declared apart from the other fields, above them. order_count is text, so "10" sorts before
	 * "9" when compared as strings.
	 */
	private String order_count;
	public String getOrder_count() {
		return order_count;
	}
	public void setOrder_count(String order_count) {
		this.order_count = order_count;
	}
	//景区ID
	private String scenery_id;
	//景区名称
	private String scenery_name;
	//所属地区ID
	private String city_id;
	//景区对应的语音类型
	private String mp3_type;
	//景区更新类型
	private String update_type;
	//景点地址
	private String scenery_address;
	//门票景点ID
	private String ticket_scenery_id;
	//景点门售价
	private String scenery_price;
	//景点EGO售价
	private String scenery_e_price;
	//景点图片
	private String scenery_img_path;
	
	/**
	 * scenery_id and ticket_scenery_id are independent, so a result can carry one without the
	 * other.
	 */
	public String getScenery_id() {
		return scenery_id;
	}
	public void setScenery_id(String scenery_id) {
		this.scenery_id = scenery_id;
	}
	public String getScenery_name() {
		return scenery_name;
	}
	public void setScenery_name(String scenery_name) {
		this.scenery_name = scenery_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getMp3_type() {
		return mp3_type;
	}
	public void setMp3_type(String mp3_type) {
		this.mp3_type = mp3_type;
	}
	public String getUpdate_type() {
		return update_type;
	}
	public void setUpdate_type(String update_type) {
		this.update_type = update_type;
	}
	public String getScenery_address() {
		return scenery_address;
	}
	public void setScenery_address(String scenery_address) {
		this.scenery_address = scenery_address;
	}
	//门票景点ID
    public String getTicket_scenery_id() {
    	return ticket_scenery_id;
    }
    public void setTicket_scenery_id(String ticket_scenery_id) {
    	this.ticket_scenery_id = ticket_scenery_id;
    }
    public String getScenery_price() {
		return scenery_price;
	}
	public void setScenery_price(String scenery_price) {
		this.scenery_price = scenery_price;
	}
	/**
	 * scenery_e_price is stored separately from scenery_price, and nothing here checks which is
	 * lower.
	 */
	public String getScenery_e_price() {
		return scenery_e_price;
	}
	public void setScenery_e_price(String scenery_e_price) {
		this.scenery_e_price = scenery_e_price;
	}
    public String getScenery_img_path() {
		return scenery_img_path;
	}
	public void setScenery_img_path(String scenery_img_path) {
		this.scenery_img_path = scenery_img_path;
	}
}

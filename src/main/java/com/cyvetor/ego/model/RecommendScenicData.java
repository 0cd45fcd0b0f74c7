/*
 * Holds one recommended scenic entry: a name, two price strings, an image, an audio type, an int
 * recomscenic_id and two scenery ids, each behind a plain getter and setter. Prices stay as text,
 * so callers do any arithmetic or formatting, and the class is not Serializable.
 */
package com.cyvetor.ego.model;

public class RecommendScenicData {//景点
	
	//景点名称
    private String scenery_name;
    //门市价
    private String original_price;
    //EGO价格
    private String ego_price;
    //景点图片
    private String scenery_img;
    //语音类型
    private String audio_type;
    
    //首页推荐类型
    private int recomscenic_id;
    
    //门票景点ID
    private String ticket_scenery_id;
	
	public String getAudio_type() {
		return audio_type;
	}


	public void setAudio_type(String audio_type) {
		this.audio_type = audio_type;
	}
	//首页推荐类型
	public int getRecomscenic_id() {
		// Returns 0 until setRecomscenic_id is called, since an int field defaults to zero rather
		// than null.
		return recomscenic_id;
	}

	public void setRecomscenic_id(int recomscenic_id) {
		this.recomscenic_id = recomscenic_id;
	}

	// 景区id
    private String scenery_id;

	/**
	 * scenery_id and ticket_scenery_id are separate fields, and setting one never changes the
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
	
	public String getOriginal_price() {
		return original_price;
	}
	public void setOriginal_price(String original_price) {
		this.original_price = original_price;
	}
	
	/**
	 * ego_price and original_price are independent strings, and nothing here compares them or
	 * checks that they parse as numbers.
	 */
	public String getEgo_price() {
		return ego_price;
	}
	public void setEgo_price(String ego_price) {
		this.ego_price = ego_price;
	}
	
	public String getScenery_img() {
		return scenery_img;
	}
	public void setScenery_img(String scenery_img) {
		this.scenery_img = scenery_img;
	}
	
	//门票景点ID
	public void setTicket_scenery_id(String ticket_scenery_id) {
		this.ticket_scenery_id = ticket_scenery_id;
	}
    public String getTicket_scenery_id() {
    	return ticket_scenery_id;
    }
}

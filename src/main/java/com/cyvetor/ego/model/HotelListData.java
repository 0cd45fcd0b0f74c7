/*
 * Carries one hotel record as seven String fields behind plain getters and setters. Nothing is
 * validated or converted, so each getter returns exactly the last value set, or null. It is
 * Serializable with no declared version id, so changing the members changes the id Java derives.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class HotelListData implements Serializable {
    private String indexes;
    // 酒店id
    private String hotel_id;
    private String city_id;
    private String hotel_name;
    private String hotel_address;
    private String hotel_img_path;
    // 电话号码
    private String hotel_phone;
   
	public String getHotel_id() {
		return hotel_id;
	}
	public void setHotel_id(String hotel_id) {
		this.hotel_id = hotel_id;
	}
	
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) { 
		this.city_id = city_id;
	}

	public String getHotel_name() {
		return hotel_name;
	}
	public void setHotel_name(String hotel_name) {
		this.hotel_name = hotel_name;
	}
	
	public String getHotel_address() {
		return hotel_address;
	}
	public void setHotel_address(String hotel_address) {
		this.hotel_address = hotel_address;
	}
	
	public String getHotel_img_path() {
		return hotel_img_path;
	}
	public void setHotel_img_path(String hotel_img_path) {
		this.hotel_img_path = hotel_img_path;
	}

	public String getHotel_phone() {
		return hotel_phone;
	}
	public void setHotel_phone(String hotel_phone) {
		this.hotel_phone = hotel_phone;
	}
	
	public String getIndexes() {
		return indexes;
	}
	public void setIndexes(String indexes) { 
		this.indexes = indexes;
	}
	
	/**
	 * Joins the city id and the hotel id with no separator, so city "12" and hotel "345" give
	 * "12345", and an unset field prints as "null".
	 */
	public String toString() {
		return city_id + hotel_id;
	}
}

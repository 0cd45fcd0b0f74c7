/*
 * Holds one ticket option for a scenic spot: ids, names, a type, two prices and flags, all as
 * Strings behind plain accessors with no checks. It is Serializable without a declared version id,
 * so Java derives one from the members, and changing the members breaks reading earlier serialized
 * instances.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class Tickets implements Serializable{
	private String scenicId;
	private String scenicName;
	private String tickType;
	/**
	 * marketPrice and egoPrice are kept as text, not numbers.
	 */
	private String marketPrice;
	private String egoPrice;
	private String ticketTypeId;
	/**
	 * isPay and showidcard are strings rather than booleans, so callers compare text, and an unset
	 * one is null, not false.
	 */
	private String isPay;
	private String showidcard;
	private String sceneryType;
	
	public String getSceneryType() {
		return sceneryType;
	}
	public void setSceneryType(String sceneryType) {
		this.sceneryType = sceneryType;
	}
	public String getShowidcard() {
		return showidcard;
	}
	public void setShowidcard(String showidcard) {
		this.showidcard = showidcard;
	}
	public String getIsPay() {
		return isPay;
	}
	public void setIsPay(String isPay) {
		this.isPay = isPay;
	}
	public String getTicketTypeId() {
		return ticketTypeId;
	}
	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}
	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	public String getScenicName() {
		return scenicName;
	}
	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}
	public String getTickType() {
		return tickType;
	}
	public void setTickType(String tickType) {
		this.tickType = tickType;
	}
	public String getMarketPrice() {
		return marketPrice;
	}
	public void setMarketPrice(String marketPrice) {
		this.marketPrice = marketPrice;
	}
	public String getEgoPrice() {
		return egoPrice;
	}
	public void setEgoPrice(String egoPrice) {
		this.egoPrice = egoPrice;
	}
}

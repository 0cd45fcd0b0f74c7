/*
 * Carries one scenic ticket order as a flat set of fields. These include identifiers for the
 * order, user, scenic spot, ticket type and payment way, the contact and delivery details, and
 * several status flags. Every field except totalPrice is a string stored exactly as set, with no
 * parsing or validation. The class is Serializable, so a whole order can be passed between
 * screens.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class ScenicOrder implements Serializable {
	/**
	 * id and orderCode are separate fields; nothing here links them or derives one from the other.
	 */
	private String id;
	private String orderCode;
	/**
	 * price and count are text, so multiplying them requires parsing by the caller, and totalPrice
	 * below is not computed from them.
	 */
	private String price;
	private String count;
	/**
	 * flag and returnFlag are free text here; the class defines no set of allowed values.
	 */
	private String flag;
	/**
	 * goToDate and time are plain strings; no date format is checked.
	 */
	private String goToDate;
	private String time;
	private String takeUserName;
	private String takePhoneNumber;
	private String scenicId;
	private String scenicName;
	private String ticketTypeId;
	private String type;
	private String userId;
	private String orderUserName;
	private String orderPhoneNumber;
	private String paywayId;
	private String paywayName;
	private String sceneryGetFare;
	private String sceneryType;
	private String commentCoupon;
	/**
	 * isShowUnionpay is a string, not a boolean, so callers must compare its text rather than test
	 * it directly.
	 */
	private String isShowUnionpay;
	private String postalCode;
	private String sendAdress;
	private String idcard;
	private String returnFlag;
	/**
	 * The only numeric field: an int that reads 0 until setTotalPrice is called and is never
	 * derived from price and count within this class.
	 */
	private int totalPrice;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getOrderCode() {
		return orderCode;
	}
	public void setOrderCode(String orderCode) {
		this.orderCode = orderCode;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getFlag() {
		return flag;
	}
	public void setFlag(String flag) {
		this.flag = flag;
	}
	public String getGoToDate() {
		return goToDate;
	}
	public void setGoToDate(String goToDate) {
		this.goToDate = goToDate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTakeUserName() {
		return takeUserName;
	}
	public void setTakeUserName(String takeUserName) {
		this.takeUserName = takeUserName;
	}
	public String getTakePhoneNumber() {
		return takePhoneNumber;
	}
	public void setTakePhoneNumber(String takePhoneNumber) {
		this.takePhoneNumber = takePhoneNumber;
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
	public String getTicketTypeId() {
		return ticketTypeId;
	}
	public void setTicketTypeId(String ticketTypeId) {
		this.ticketTypeId = ticketTypeId;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getOrderUserName() {
		return orderUserName;
	}
	public void setOrderUserName(String orderUserName) {
		this.orderUserName = orderUserName;
	}
	public String getOrderPhoneNumber() {
		return orderPhoneNumber;
	}
	public void setOrderPhoneNumber(String orderPhoneNumber) {
		this.orderPhoneNumber = orderPhoneNumber;
	}
	public String getPaywayId() {
		return paywayId;
	}
	public void setPaywayId(String paywayId) {
		this.paywayId = paywayId;
	}
	public String getPaywayName() {
		return paywayName;
	}
	public void setPaywayName(String paywayName) {
		this.paywayName = paywayName;
	}
	public String getSceneryGetFare() {
		return sceneryGetFare;
	}
	public void setSceneryGetFare(String sceneryGetFare) {
		this.sceneryGetFare = sceneryGetFare;
	}
	public String getSceneryType() {
		return sceneryType;
	}
	public void setSceneryType(String sceneryType) {
		this.sceneryType = sceneryType;
	}
	public String getCommentCoupon() {
		return commentCoupon;
	}
	public void setCommentCoupon(String commentCoupon) {
		this.commentCoupon = commentCoupon;
	}
	public String getIsShowUnionpay() {
		return isShowUnionpay;
	}
	public void setIsShowUnionpay(String isShowUnionpay) {
		this.isShowUnionpay = isShowUnionpay;
	}
	public String getPostalCode() {
		return postalCode;
	}
	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}
	public String getSendAdress() {
		return sendAdress;
	}
	public void setSendAdress(String sendAdress) {
		this.sendAdress = sendAdress;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getReturnFlag() {
		return returnFlag;
	}
	public void setReturnFlag(String returnFlag) {
		this.returnFlag = returnFlag;
	}
	public int getTotalPrice() {
		return totalPrice;
	}
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
}

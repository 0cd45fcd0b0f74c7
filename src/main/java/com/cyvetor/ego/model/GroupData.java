/*
 * Holds one group-buy offer together with its order details as string fields, including ids,
 * names, prices, order count, image paths, buyer contact fields and remarks. It extends
 * CommonData, so each record also carries paging state (offset 0, page size 8 and page index 1 by
 * default) and can double as a paged request. Prices and counts are kept as strings, so any
 * arithmetic must parse them first. Every accessor pair stores and returns its value unchanged,
 * without validation.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

/**
 * Listing Serializable again has no effect because CommonData already implements it; the inherited
 * paging fields are serialized along with the fields here.
 */
public class GroupData extends CommonData implements Serializable {

    /**
     * Fixed at 1L so serialized instances keep the same version id; changing it makes previously
     * stored instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to the string "2" rather than null; this class only stores and returns it and never
     * interprets it.
     */
    private String isShowUnionpay = "2";

    public String getIsShowUnionpay() {
        return isShowUnionpay;
    }

    public void setIsShowUnionpay(String isShowUnionpay) {
        this.isShowUnionpay = isShowUnionpay;
    }

    private String flag;

    private String time;

    private String orderCode;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    private String user_id;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    /**
     * Price kept as a string, like orl_price and scenery_e_price, so no currency format or range
     * is enforced.
     */
    private String totalPrice;

    private String order_id;

    private String returnFlag;

    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getReturnFlag() {
        return returnFlag;
    }

    public void setReturnFlag(String returnFlag) {
        this.returnFlag = returnFlag;
    }

    public String getOrderCode() {
        return orderCode;
    }

    public void setOrderCode(String orderCode) {
        this.orderCode = orderCode;
    }

    public String getGroupNumber() {
        return groupNumber;
    }

    public void setGroupNumber(String groupNumber) {
        this.groupNumber = groupNumber;
    }

    public String getTake_user_name() {
        return take_user_name;
    }

    public void setTake_user_name(String take_user_name) {
        this.take_user_name = take_user_name;
    }

    public String getTake_user_phone() {
        return take_user_phone;
    }

    public void setTake_user_phone(String take_user_phone) {
        this.take_user_phone = take_user_phone;
    }

    private String groupNumber;

    private String take_user_name;

    private String take_user_phone;

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getPhone_fee_remark() {
        return phone_fee_remark;
    }

    public void setPhone_fee_remark(String phone_fee_remark) {
        this.phone_fee_remark = phone_fee_remark;
    }

    public String getPhone_product_remark() {
        return phone_product_remark;
    }

    public void setPhone_product_remark(String phone_product_remark) {
        this.phone_product_remark = phone_product_remark;
    }

    public String getPhone_tuan_desc() {
        return phone_tuan_desc;
    }

    public void setPhone_tuan_desc(String phone_tuan_desc) {
        this.phone_tuan_desc = phone_tuan_desc;
    }

    private String city_id;

    private String phone_fee_remark;

    private String phone_product_remark;

    private String phone_tuan_desc;

    /**
     * Static accessor that simply returns the serialVersionUID constant; it does not read any
     * instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private String group_id;

    private String group_name;

    /**
     * Stored as a string, so order_count has to be parsed before it can be compared or added as a
     * number.
     */
    private String order_count;

    private String orl_price;

    private String scenery_e_price;

    /**
     * Android and iPhone image paths are stored separately, together with a separate img_url;
     * nothing here keeps them in sync.
     */
    private String android_img_path;

    private String iphone_img_path;

    private String img_url;

    private String indexes;

    private String resource_path;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getOrder_count() {
        return order_count;
    }

    public void setOrder_count(String order_count) {
        this.order_count = order_count;
    }

    public String getOrl_price() {
        return orl_price;
    }

    public void setOrl_price(String orl_price) {
        this.orl_price = orl_price;
    }

    public String getScenery_e_price() {
        return scenery_e_price;
    }

    public void setScenery_e_price(String scenery_e_price) {
        this.scenery_e_price = scenery_e_price;
    }

    public String getAndroid_img_path() {
        return android_img_path;
    }

    public void setAndroid_img_path(String android_img_path) {
        this.android_img_path = android_img_path;
    }

    public String getIphone_img_path() {
        return iphone_img_path;
    }

    public void setIphone_img_path(String iphone_img_path) {
        this.iphone_img_path = iphone_img_path;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getIndexes() {
        return indexes;
    }

    public void setIndexes(String indexes) {
        this.indexes = indexes;
    }

    public String getResource_path() {
        return resource_path;
    }

    public void setResource_path(String resource_path) {
        this.resource_path = resource_path;
    }

}

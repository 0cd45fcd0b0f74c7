/*
 * Holds one eatery record as string fields (ids, name, address, image path, phone and an offer
 * text), linked to a city through city_id. It is Serializable, and its accessors store and return
 * values unchanged.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class EateryData implements Serializable {

    private String eatery_id;

    private String city_id;

    private String eatery_name;

    private String eatery_address;

    private String eatery_img_path;

    private String eatery_phone;

    private String eatery_favourable;

    public String getEatery_id() {
        return eatery_id;
    }

    public void setEatery_id(String eatery_id) {
        this.eatery_id = eatery_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getEatery_name() {
        return eatery_name;
    }

    public void setEatery_name(String eatery_name) {
        this.eatery_name = eatery_name;
    }

    public String getEatery_address() {
        return eatery_address;
    }

    public void setEatery_address(String eatery_address) {
        this.eatery_address = eatery_address;
    }

    public String getEatery_img_path() {
        return eatery_img_path;
    }

    public void setEatery_img_path(String eatery_img_path) {
        this.eatery_img_path = eatery_img_path;
    }

    public String getEatery_phone() {
        return eatery_phone;
    }

    public void setEatery_phone(String eatery_phone) {
        this.eatery_phone = eatery_phone;
    }

    public String getEatery_favourable() {
        return eatery_favourable;
    }

    public void setEatery_favourable(String eatery_favourable) {
        this.eatery_favourable = eatery_favourable;
    }

    @Override
    public String toString() {
        // Joins city_id, eatery_address and eatery_id with no separator, and a null field appears
        // as "null". For example, city "1", address "Main St" and id "9" give "1Main St9".
        return new StringBuilder().append(city_id).append(eatery_address)
                .append(eatery_id).toString();
    }

}

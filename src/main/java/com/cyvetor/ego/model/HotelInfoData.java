/*
 * Holds one hotel room offer (hotel text, room type, price and offer text) as plain Serializable
 * string fields.
 */
package com.cyvetor.ego.model;

import java.io.Serializable;

public class HotelInfoData implements Serializable {
    private String hotel_content;

    private String room_type;

    private String room_price;

    private String room_favourable;

    public String getHotel_content() {
        return hotel_content;
    }

    public void setHotel_content(String hotel_content) {
        this.hotel_content = hotel_content;
    }

    public String getRoom_type() {
        return room_type;
    }

    public void setRoom_type(String room_type) {
        this.room_type = room_type;
    }

    public String getRoom_price() {
        return room_price;
    }

    public void setRoom_price(String room_price) {
        this.room_price = room_price;
    }

    public String getRoom_favourable() {
        return room_favourable;
    }

    public void setRoom_favourable(String room_favourable) {
        this.room_favourable = room_favourable;
    }

    @Override
    public String toString() {
        // Joins room_favourable, room_price and room_type with no separator, and a null field
        // appears as "null". For example, offer "10%", price "200" and type "twin" give
        // "10%200twin".
        return new StringBuilder().append(room_favourable)
                .append(room_price).append(room_type).toString();
    }
}

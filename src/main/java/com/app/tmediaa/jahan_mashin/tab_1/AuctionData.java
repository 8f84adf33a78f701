/*
 * Holds one auction's fields, each with a getter and a setter. picpath stays a raw Gson JsonArray
 * so that both of its shapes can be read. Its first element is either an object whose "img" array
 * lists image paths, or an empty array when there are no images. user_id and both times are ints,
 * while id, category_id, duration and price are Strings.
 */
package com.app.tmediaa.jahan_mashin.tab_1;


import com.google.gson.JsonArray;

/**
 * One auction row as the webservice lists it; picpath is [{"img": [paths]}] or [[]].
 */
public class AuctionData {

    /**
     * Check that the first element is an object before reading its "img" array; for [[]] it is an
     * empty array, and reading it as an object fails.
     */
    private JsonArray picpath;
    private String id;
    private String name;
    private String desc;
    private String country;
    /**
     * Stored as int, the same as end_time; the unit isn't set by this class.
     */
    private int start_time;
    private int end_time;
    private String owner_info;
    private String category_id;
    private String duration;
    /**
     * An int here, while id and category_id are Strings, so compare each against a value of its
     * own type.
     */
    private int user_id;
    private String phone;
    private String username;
    /**
     * Kept as the server's text; parse it before any arithmetic or comparison of amounts.
     */
    private String price;
    private String status;

    public JsonArray getPicpath() {
        return picpath;
    }

    public void setPicpath(JsonArray picpath) {
        this.picpath = picpath;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getStart_time() {
        return start_time;
    }

    public void setStart_time(int start_time) {
        this.start_time = start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public void setEnd_time(int end_time) {
        this.end_time = end_time;
    }

    public String getOwner_info() {
        return owner_info;
    }

    public void setOwner_info(String owner_info) {
        this.owner_info = owner_info;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}

/*
 * Holds one of the user's auctions with getters and no setters. Unlike AuctionData, picpath here
 * is a String of JSON text that the reader must parse before taking image paths, and this class
 * has fewer fields.
 */
package com.app.tmediaa.jahan_mashin.tab_4;

/**
 * One of the user's own auctions as UserAuctionAdapter shows it; picpath is the JSON text.
 */
public class UserAuctionData {

    private String id;
    private String name;
    private String desc;
    /**
     * Raw JSON text; parse it before reading image paths.
     */
    private String picpath;
    private String country;
    /**
     * Stored as ints, like end_time; the unit isn't set by this class.
     */
    private int start_time;
    private int end_time;
    private String owner_info;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getPicpath() {
        return picpath;
    }

    public String getCountry() {
        return country;
    }

    public int getStart_time() {
        return start_time;
    }

    public int getEnd_time() {
        return end_time;
    }

    public String getOwner_info() {
        return owner_info;
    }

    public String getStatus() {
        return status;
    }
}

/*
 * Holds one notification's server fields, each kept as a String with a plain getter and setter.
 * Nothing is parsed or checked here, so any value is stored as given, including null.
 */
package com.ralsatia.model;

/**
 * One notification row. All values are the server's text: type picks what a tap opens, open is
 * "1" when a tap opens anything, right_pic "0" picks the half row without the right image, and
 * color is a colour string for Color.parseColor.
 */
public class MovieNotification {

    private String pitara_id;
    private String type;
    private String open;
    private String name;
    private String description;
    /**
     * Kept as the raw text the server sends; no date parsing happens in this class.
     */
    private String time_created;
    /**
     * Color.parseColor throws IllegalArgumentException on a string it cannot parse, so whatever
     * reads this must receive a valid colour string.
     */
    private String color;
    private String user_id;
    private String user_image;
    private String small_image;
    private String rightImage;
    private String right_pic;

    /**
     * Every field starts as null until its setter is called.
     */
    public MovieNotification() {
    }

    public String getPitara_id() {
        return pitara_id;
    }

    public void setPitara_id(String pitara_id) {
        this.pitara_id = pitara_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTime_created() {
        return time_created;
    }

    public void setTime_created(String time_created) {
        this.time_created = time_created;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_image() {
        return user_image;
    }

    public void setUser_image(String user_image) {
        this.user_image = user_image;
    }

    public String getSmall_image() {
        return small_image;
    }

    public void setSmall_image(String small_image) {
        this.small_image = small_image;
    }

    public String getRightImage() {
        return rightImage;
    }

    public void setRightImage(String rightImage) {
        this.rightImage = rightImage;
    }

    public String getRight_pic() {
        return right_pic;
    }

    public void setRight_pic(String right_pic) {
        this.right_pic = right_pic;
    }
}

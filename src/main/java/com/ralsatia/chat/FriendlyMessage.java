package com.ralsatia.chat;

/**
 * One chat or comment message as stored in the database: text or an image URL (a GIF), the
 * sender's name, photo and id, and the date and time it was sent. The no-arg constructor and the
 * setters let the database fill a message from a stored value.
 */
public class FriendlyMessage {

    private String id;
    private String text;
    private String name;
    private String photoUrl;
    private String imageUrl;
    /**
     * Stored as text, so any ordering done on it compares strings, not times.
     */
    private String dateAndTime;
    private String userId;

    /**
     * Must stay public and take no arguments, or the database cannot create a message to fill.
     */
    public FriendlyMessage() {
    }

    /**
     * All seven are Strings in the order id, text, name, photoUrl, imageUrl, dateAndTime, userId;
     * swapped arguments still compile.
     */
    public FriendlyMessage(String id, String text, String name, String photoUrl, String imageUrl,
                           String dateAndTime, String userId) {
        this.id = id;
        this.text = text;
        this.name = name;
        this.photoUrl = photoUrl;
        this.imageUrl = imageUrl;
        this.dateAndTime = dateAndTime;
        this.userId = userId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDateAndTime() {
        return dateAndTime;
    }

    public void setDateAndTime(String dateAndTime) {
        this.dateAndTime = dateAndTime;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}

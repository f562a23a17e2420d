/*
 * Mutable holder of four strings, id, text, imageUrl and user_list_number, each read and written
 * through its own getter and setter. A field stays null until its setter runs.
 */
package com.ralsatia.model;

public class SingleUser {

    private String id;
    private String text;
    private String imageUrl;
    /**
     * A String, so numeric comparison or arithmetic on it needs parsing first.
     */
    private String user_list_number;

    public SingleUser() {
    }

    public SingleUser(String id, String imageUrl, String text) {

    }

    public String gettext() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getUser_list_number() { return user_list_number; }

    public String getid() {
        return id;
    }

    public void settext(String name) {
        this.text = name;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUser_list_number(String user_list_number) {
        this.user_list_number = user_list_number;
    }

    public void setid(String id) {
        this.id = id;
    }



}

package com.ralsatia.model;

import java.util.ArrayList;

/**
 * A tag group: its id, title text, image URL, background colour and the tags (Contact) it holds.
 * The id and text accessors keep the lowercase spelling Contact uses.
 */
public class ContactNew {

    private String id;
    private String text;
    private String image;
    private String bgcolor;
    /**
     * Null until setContacts is called.
     */
    private ArrayList<Contact> contacts;

    public ContactNew() {
    }

    public void setid(String id) {
        this.id = id;
    }

    public String gettext() {
        return text;
    }

    public void settext(String text) {
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show in this group.
     */
    public ArrayList<Contact> getContacts() {
        return contacts;
    }

    public void setContacts(ArrayList<Contact> contacts) {
        this.contacts = contacts;
    }
}

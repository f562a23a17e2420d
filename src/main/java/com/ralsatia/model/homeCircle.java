package com.ralsatia.model;

/**
 * One circle of the home feed's horizontal row. The type says what a tap opens ("1" a tag by id, "2" a
 * profile by id, "3" the daily web page); text is the label and variable the row's header.
 */
public class homeCircle {

    /**
     * Kept as text and compared with "1", "2" or "3".
     */
    private String type;
    private String image;
    /**
     * Read for types "1" and "2". Type "3" opens the daily web page without it.
     */
    private String id;
    private String text;
    /**
     * Each circle carries the header of the row it sits in.
     */
    private String variable;

    public homeCircle() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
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

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}

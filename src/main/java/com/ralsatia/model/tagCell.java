package com.ralsatia.model;

/**
 * A tag shown on a feed row: its id and name.
 */
public class tagCell {

    /**
     * The id stays the server's text. No number parsing or range check happens here.
     */
    private String id;
    private String name;

    public tagCell() {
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
}

/*
 * Mutable holder of three strings, id, text and variable, each read and written through its own
 * getter and setter; MovieHome keeps a list of these, and a field stays null until its setter
 * runs.
 */
package com.ralsatia.model;

public class Contact {

    private String id;
    private String text;
    private String variable;
    public Contact() {
    }

    public Contact(String id, String text, String variable) {

    }

    public String gettext() {
        return text;
    }

    public String getid() {
        return id;
    }

    public void settext(String name) {
        this.text = name;
    }


    public void setid(String id) {
        this.id = id;
    }

    public String getVariable() {
        return variable;
    }

    public void setVariable(String variable) {
        this.variable = variable;
    }
}

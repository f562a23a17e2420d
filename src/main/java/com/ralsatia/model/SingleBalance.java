/*
 * Holds one wallet row as four Strings with plain getters and setters; nothing is parsed, so
 * whoever does arithmetic on amount or count must convert it.
 */
package com.ralsatia.model;

/**
 * One wallet entry: count, date, description and amount, all kept as the text the server sends.
 */
public class SingleBalance {

    private String count;
    private String date;
    private String description;
    private String amount;

    /**
     * All four fields start as null.
     */
    public SingleBalance() {
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}

/*
 * Mutable holder for five strings, name, bgc, bgi, cat and bgtrending, read and written through
 * paired accessors; MovieCategory keeps a list of these.
 */
package com.ralsatia.model;

public class viralCell {

    private String name;
    private String bgc;
    private String bgi;
    private String cat;
    private String bgtrending;

    public viralCell() {
    }

    /**
     * Takes only four arguments. bgtrending gets a value only from setbgtrending, so it is null
     * after either constructor until that setter runs.
     */
    public viralCell(String name, String bgc, String bgi, String cat) {

        this.name = name;
        this.bgc = bgc;
        this.bgi = bgi;
        this.cat = cat;
        this.bgtrending = bgtrending;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgc() {
        return bgc;
    }

    public void setBgc(String bgc) {
        this.bgc = bgc;
    }

    public String getBgi() {
        return bgi;
    }

    public void setBgi(String bgi) {
        this.bgi = bgi;
    }

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }
    public String getbgtrending() {
        return bgtrending;
    }

    public void setbgtrending(String bgtrending) {
        this.bgtrending = bgtrending;
    }
}

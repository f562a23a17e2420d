/*
 * Mutable holder for five strings, name, bgc, bgi, cat and logo. They are filled by the
 * five-argument constructor or by setters and read back unchanged. A default-constructed object
 * holds nulls.
 */
package com.ralsatia.model;

public class MovieTV {

    private String name;
    private String bgc;
    private String bgi;
    private String cat;
    private String logo;

    public MovieTV() {
    }

    /**
     * All five parameters are Strings, so argument order is the only guard: passing bgi before bgc
     * still compiles and swaps the two fields.
     */
    public MovieTV(String name, String bgc, String bgi, String cat, String logo) {

        this.name = name;
        this.bgc = bgc;
        this.bgi = bgi;
        this.cat = cat;
        this.logo = logo;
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

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }
}

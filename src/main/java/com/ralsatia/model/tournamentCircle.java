/*
 * Mutable holder for four strings, rank, profile_image, name and earning. They are set by the
 * four-argument constructor or by setters and read back unchanged. MovieHome keeps a list of
 * these.
 */
package com.ralsatia.model;

public class tournamentCircle {

    /**
     * rank and earning are Strings, so ordering by them with compareTo is textual: "10" sorts
     * before "9" unless the values are parsed to numbers first.
     */
    private String rank;
    private String profile_image;
    private String name;
    private String earning;

    public tournamentCircle() {
    }

    public tournamentCircle(String rank, String profile_image, String name, String earning) {

        this.rank = rank;
        this.profile_image = profile_image;
        this.name = name;
        this.earning = earning;

    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEarning() {
        return earning;
    }

    public void setEarning(String earning) {
        this.earning = earning;
    }

}

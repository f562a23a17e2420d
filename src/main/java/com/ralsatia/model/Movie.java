/*
 * Mutable record holding a title, image and link URLs, an int year, a double rating, a list of
 * genre strings, several news text fields and an int test_condition. Values arrive through the
 * twelve-argument constructor or through one setter per field, and each getter returns the stored
 * value unchanged. Nothing is validated. A default-constructed object holds null strings, a null
 * list and zero numbers.
 */
package com.ralsatia.model;

import java.util.ArrayList;

public class Movie {

    private String title;
    private String newsUrl;
    private String thumbnailUrl;
    private int year;
    private double rating;
    private ArrayList<String> genre;
    private String detailNews;
    private String contentId;
    private String newsName;
    private String newsTime;
    private String newsLink;
    /**
     * Plain int with no range check, reached only through getTestCondition and setTestCondition,
     * whose camel-case names differ from the field's.
     */
    private int test_condition;

    public Movie() {
    }

    /**
     * Arguments are positional and most are Strings, so order is the only guard. thumbnailUrl
     * comes before newsUrl, and contentId sits after newsLink, both unlike the field order.
     * Swapping any two String arguments still compiles and silently stores each value in the
     * other's field. The same holds for year and test_condition among the ints.
     */
    public Movie(String title, String thumbnailUrl, String newsUrl, int year, double rating,
                 ArrayList<String> genre, String detailNews, String newsName, String newsTime, String newsLink, String contentId, int test_condition) {
        this.title = title;
        this.thumbnailUrl = thumbnailUrl;
        this.year = year;
        this.rating = rating;
        // Stores the caller's list itself, not a copy, so later edits to that list show through
        // getGenre.
        this.genre = genre;
        this.detailNews = detailNews;
        this.newsName = newsName;
        this.newsTime = newsTime;
        this.newsLink = newsLink;
        this.newsUrl = newsUrl;
        this.contentId = contentId;
        this.test_condition = test_condition;
    }

    public String getTitle() {
        return title;
    }

    public int getTestCondition() {
        return test_condition;
    }

    public void setTestCondition(int test_condition) {
        this.test_condition = test_condition;
    }

    public void setTitle(String name) {
        this.title = name;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * Accessor names such as getnewsUrl, getcontentId and getnewsName keep a lower-case letter
     * after get or set, so code that looks them up by name must use that exact spelling.
     */
    public String getnewsUrl() {
        return newsUrl;
    }

    public void setnewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public String getDetailNews() {
        return detailNews;
    }

    public void setDetailNews(String detailNews) {
        this.detailNews = detailNews;
    }

    public String getcontentId() {
        return contentId;
    }

    public void setcontentId(String contentId) {
        this.contentId = contentId;
    }

    public String getnewsName() {
        return newsName;
    }

    public void setnewsName(String newsName) {
        this.newsName = newsName;
    }

    public String getnewsTime() {
        return newsTime;
    }

    public void setnewsTime(String newsTime) {
        this.newsTime = newsTime;
    }

    public String getnewsLink() {
        return newsLink;
    }

    public void setnewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public ArrayList<String> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<String> genre) {
        this.genre = genre;
    }
}

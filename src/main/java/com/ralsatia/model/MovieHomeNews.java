/*
 * Mutable holder for a news-style record: title, header and footer text, logo and image URLs,
 * content text, link and share fields, webview settings, quote colour strings, the ints year, open
 * and coding, a double rating and a list of genre strings. Its field and accessor names match the
 * corresponding part of MovieHome. It has no user, like, media or nested-list fields, and its
 * genre list holds Strings rather than tagCell objects. Values arrive through the 26-argument
 * constructor or through setters. Getters return them unchanged, with no validation.
 */
package com.ralsatia.model;

import java.util.ArrayList;

public class MovieHomeNews {

    private String title;
    private String header_text;
    private String footer_text;
    private String image_url;
    private String content_text;
    private String logo;
    private String image;
    private int year;
    private int open;
    private double rating;
    private ArrayList<String> genre;
    private String detailNews;
    private String publisher_name;
    private String time_created;
    private String newsLink;
    private String content_id;
    private String share_link;
    private String wa_count;
    private String social_id;
    private String entity_id;
    private String webview;
    private String open_webview_url;
    private String open_entity_id;
    /**
     * Plain int with no range check; both the constructor and setCoding accept any value.
     */
    private int coding;
    private String quotecolor;
    private String quotebgc;



    public MovieHomeNews() {
    }

    /**
     * Arguments are positional and mostly Strings. The sequence title, header_text, logo, image,
     * content_text, image_url, share_link, footer_text departs from the field order. Swapping any
     * two Strings compiles and silently stores them in each other's fields. year and open are
     * adjacent ints with the same risk.
     */
    public MovieHomeNews(String title, String header_text, String logo, String image, String content_text, String image_url, String share_link,String footer_text,String webview, String open_webview_url, String open_entity_id, String entity_id, String quotecolor, String quotebgc, int year, int open,
                         double rating, ArrayList<String> genre, String detailNews, String publisher_name, String time_created,
                         String newsLink, String content_id, String wa_count, String social_id, int coding) {

        // Each parameter is copied into the field of the same name, so the assignment order does
        // not matter. A new field needs both a parameter and a line here, or it keeps its default.
        this.title = title;
        this.header_text = header_text;
        this.logo = logo;
        this.year = year;
        this.open = open;
        this.rating = rating;
        // Stores the caller's genre list itself, not a copy; later edits to that list show through
        // getGenre.
        this.genre = genre;
        this.detailNews = detailNews;
        this.publisher_name = publisher_name;
        this.time_created = time_created;
        this.newsLink = newsLink;
        this.image = image;
        this.webview = webview;
        this.open_webview_url = open_webview_url;
        this.open_entity_id = open_entity_id;
        this.image_url = image_url;
        this.share_link = share_link;
        this.footer_text = footer_text;
        this.entity_id = entity_id;
        this.content_id = content_id;
        this.content_text = content_text;
        this.coding = coding;
        this.wa_count = wa_count;
        this.social_id = social_id;
        this.quotecolor = quotecolor;
        this.quotebgc = quotebgc;


    }

    public String getTitle() {
        return title;
    }

    public String getHeader_text() {
        return header_text;
    }

    public String getFooter_text() {
        return footer_text;
    }

    public void setFooter_text(String footer_text) {
        this.footer_text = footer_text;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    /**
     * Reads content_text; setJoke_text below writes the same field.
     */
    public String getJoke_text() {
        return content_text;
    }

    public void setJoke_text(String content_text) {
        this.content_text = content_text;
    }

    public String getWebview() {
        return webview;
    }

    public void setWebview(String webview) {
        this.webview = webview;
    }

    /**
     * Reads open_webview_url, separate from webview; getEntityOpen below likewise reads
     * open_entity_id, separate from entity_id.
     */
    public String getWebviewOpen() {
        return open_webview_url;
    }

    public void setWebviewOpen(String open_webview_url) {
        this.open_webview_url = open_webview_url;
    }

    public String getEntityOpen() {
        return open_entity_id;
    }

    public void setEntityOpen(String open_entity_id) {
        this.open_entity_id = open_entity_id;
    }

    /**
     * The only setter for header_text; it sits apart from getHeader_text but writes the same
     * field.
     */
    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public int getCoding() {
        return coding;
    }

    public void setCoding(int coding) {
        this.coding = coding;
    }

    /**
     * Returns wa_count as a String. Numeric use needs Integer.parseInt, which throws
     * NumberFormatException on non-digit text.
     */
    public String getWhatsAppCount() {
        return wa_count;
    }

    public void setWhatsAppCount(String wa_count) {
        this.wa_count = wa_count;
    }

    public String getquotecolor() {
        return quotecolor;
    }

    public void setquotecolor(String quotecolor) {
        this.quotecolor = quotecolor;
    }

    public String getquotebgc() {
        return quotebgc;
    }

    public void setquotebgc(String quotebgc) {
        this.quotebgc = quotebgc;
    }

    public String getSocialId() {
        return social_id;
    }

    public void setSocialId(String social_id) {
        this.social_id = social_id;
    }

    /**
     * Writes title; the parameter is called name, but there is no separate name field.
     */
    public void setTitle(String name) {
        this.title = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /**
     * A default-constructed object returns 0 here and from getOpen and getCoding, since these are
     * primitive ints.
     */
    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getOpen() {
        return open;
    }

    public void setOpen(int open) {
        this.open = open;
    }

    public String getDetailNews() {
        return detailNews;
    }

    public void setDetailNews(String detailNews) {
        this.detailNews = detailNews;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPublisher_name() {
        return publisher_name;
    }

    public void setPublisher_name(String publisher_name) {
        this.publisher_name = publisher_name;
    }

    public String getTime_created() {
        return time_created;
    }

    /**
     * Spelled with a lower-case t, unlike getTime_created, so callers must use this exact
     * spelling.
     */
    public void settime_created(String time_created) {
        this.time_created = time_created;
    }

    public String getnewsLink() {
        return newsLink;
    }

    public void setnewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    public String getshareLink() {
        return share_link;
    }

    public void setshareLink(String share_link) {
        this.share_link = share_link;
    }

    public String getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(String entity_id) {
        this.entity_id = entity_id;
    }

    /**
     * Primitive double, 0.0 unless set; no range is enforced.
     */
    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Returns the stored reference, so adding to the result changes this object's genre; it is
     * null unless set.
     */
    public ArrayList<String> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<String> genre) {
        this.genre = genre;
    }
}

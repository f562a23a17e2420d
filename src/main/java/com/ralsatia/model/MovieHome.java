/*
 * Mutable model carrying one record's user details, display and description text, image, video and
 * link URLs, string counters, styling strings, webview settings and several ints. It also holds
 * nested data: a tagCell list, a single tagCell, and lists of homeCircle, tournamentCircle and
 * Contact entries. It is filled either by the 51-argument constructor, which copies each parameter
 * into the field of the same name, or by per-field setters. Getters hand back the stored values
 * unchanged, lists included. Nothing is validated, and a default-constructed instance holds null
 * references, including a null networkType, and zero numbers.
 */
package com.ralsatia.model;

import java.util.ArrayList;

public class MovieHome {

    private String user_name;
    private String referralText;
    /**
     * Starts with a capital letter, unlike its neighbours; the constructor parameter and setter
     * argument are spelled dailyHeading, a distinct identifier because Java names are
     * case-sensitive.
     */
    private String DailyHeading;
    private String user_id;
    private String text_description;
    private String verified;
    private String user_text;
    private String full_description;
    private String user_image;
    private String title;
    private String header_text;
    private String footer_text;
    private String image_url;
    private String content_text;
    private String logo;
    private String image;
    /**
     * Counters such as like_count and wa_count are Strings. Any arithmetic on them needs
     * Integer.parseInt first, which throws NumberFormatException on non-numeric text.
     */
    private String like_count;
    private String comment;
    private String friend_referral;
    private String friend_earning;
    /**
     * Primitive int, so it defaults to 0 and can never be null, even though its accessors use
     * Integer.
     */
    private int like_done;
    private String webview;
    private String open_webview_url;
    /**
     * A single tagCell kept apart from the genre list; the two are set independently, and nothing
     * keeps tags_first equal to any element of genre.
     */
    private tagCell tags_first;
    private ArrayList<homeCircle> home_first;
    private ArrayList<tournamentCircle> home_tournaments;
    private ArrayList<Contact> home_bottom;
    private int year;
    private int open;
    private double rating;
    private ArrayList<tagCell> genre;
    private String detailNews;
    private String publisher_name;
    private String time_created;
    private String newsLink;
    /**
     * Boxed Boolean, so it can be null as well as true or false; a default-constructed object
     * leaves it null.
     */
    private Boolean networkType;
    private String content_id;
    private String share_link;
    private String wa_count;
    private String social_id;
    private String entity_id;
    private String open_entity_id;
    private int coding;
    private String quotecolor;
    private String quotebgc;
    private String color;
    /**
     * Width and height are Strings; callers needing numbers must parse them.
     */
    private String width;
    private String height;
    private String gif_url;
    private String video_url;
    private String video_share_url;

    public MovieHome() {
    }

    /**
     * Arguments are positional and mostly Strings, so swapping two of them compiles and silently
     * lands each value in the wrong field. The order also departs from the field order: video_url
     * comes before gif_url, and home_bottom before home_tournaments. The ints year, like_done and
     * open sit close together, so mixing them up is just as silent.
     */
    public MovieHome(String comment, String referralText, String like_count, String friend_referral, String friend_earning,
                     String verified, String dailyHeading, String title, String user_name, String user_id, String user_text, String user_image,
                    String header_text, String logo, String image, String content_text, String image_url, String share_link,String footer_text,
                     String webview, String open_webview_url, String open_entity_id, String entity_id, String quotecolor, String quotebgc,
                     int year, int like_done, Boolean networkType, int open,
                     double rating, ArrayList<tagCell> genre, tagCell tags_first, ArrayList<homeCircle> home_first, ArrayList<Contact> home_bottom,
                     ArrayList<tournamentCircle> home_tournaments, String detailNews, String publisher_name, String time_created,
                     String newsLink, String content_id, String wa_count, String social_id, int coding, String text_description, String full_description, String color, String width, String height, String video_url, String gif_url, String video_share_url) {

        // Assignments run in a different order from the parameters, but each parameter goes to the
        // field of the same name, so the order has no effect. A new field needs both a parameter
        // and a line here, or it keeps its default.
        this.user_name = user_name;
        this.referralText = referralText;
        this.networkType = networkType;
        this.DailyHeading = dailyHeading;
        this.user_id = user_id;
        this.user_text = user_text;
        this.user_image = user_image;
        this.title = title;
        this.comment = comment;
        this.friend_referral = friend_referral;
        this.friend_earning = friend_earning;
        this.header_text = header_text;
        this.logo = logo;
        this.like_count = like_count;
        this.like_done = like_done;
        this.year = year;
        this.open = open;
        this.rating = rating;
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
        this.text_description = text_description;
        this.full_description = full_description;
        this.color = color;
        this.width = width;
        this.height = height;
        this.gif_url = gif_url;
        // tags_first and the three list arguments are stored by reference, not copied. A caller
        // that later edits a list it passed in changes what this object's getters return.
        this.tags_first = tags_first;
        this.home_first = home_first;
        this.home_tournaments = home_tournaments;
        this.verified = verified;
        this.video_url = video_url;
        this.video_share_url = video_share_url;
        this.home_bottom = home_bottom;
    }

    public String getLike_count() {
        return like_count;
    }

    public void setLike_count(String like_count) {
        this.like_count = like_count;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getFriend_referral() {
        return friend_referral;
    }

    public void setFriend_referral(String friend_referral) {
        this.friend_referral = friend_referral;
    }

    public String getFriend_earning() {
        return friend_earning;
    }

    public void setFriend_earning(String friend_earning) {
        this.friend_earning = friend_earning;
    }

    /**
     * Autoboxes the int field into an Integer, so the result is never null; a default object
     * yields 0.
     */
    public Integer getLike_done() {
        return like_done;
    }

    /**
     * Passing null throws NullPointerException, because the Integer is unboxed to fit the int
     * field.
     */
    public void setLike_done(Integer like_done) {
        this.like_done = like_done;
    }

    public String getText_description() {
        return text_description;
    }

    public void setText_description(String text_description) {
        this.text_description = text_description;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getFull_description() {
        return full_description;
    }

    public void setFull_description(String full_description) {
        this.full_description = full_description;
    }
    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }
    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * May return null. Writing if (m.getNetworkType()) unboxes the value and throws
     * NullPointerException in that case, while Boolean.TRUE.equals(m.getNetworkType()) treats null
     * as false.
     */
    public Boolean getNetworkType() {
        return networkType;
    }

    public void setNetworkType(Boolean networkType) {
        this.networkType = networkType;
    }

    /**
     * Accessor names are camel case while the field is user_name; the same pattern holds for
     * user_id, user_text and user_image below.
     */
    public String getUserName() {
        return user_name;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getReferralText() {
        return referralText;
    }

    public void setReferralText(String referralText) {
        this.referralText = referralText;
    }

    public String getDailyHeading() {
        return DailyHeading;
    }

    public void setDailyHeading(String dailyHeading) {
        this.DailyHeading = dailyHeading;
    }

    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getUserText() {return user_text;}

    public void setUserText(String user_text) {this.user_text = user_text;
    }

    public String getUserImage() {
        return user_image;
    }

    public void setUserImage(String user_image) {
        this.user_image = user_image;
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
     * Reads open_webview_url, a field separate from webview; getEntityOpen below likewise reads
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
     * Reads wa_count, returned as the raw String with no parsing.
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
     * Spelled settime_created with a lower-case t, unlike getTime_created, so code looking up the
     * setter by name must use this exact spelling.
     */
    public void settime_created(String time_created) {
        this.time_created = time_created;
    }

    /**
     * video_url, video_share_url and gif_url each have a one-line setter and getter with no
     * checks, so any of them may be null.
     */
    public void setVideo_url(String video_url){this.video_url = video_url;}

    public String getVideo_url(){return video_url;}

    public void setVideo_share_url(String video_share_url){this.video_share_url = video_share_url;}

    public String getVideo_share_url(){return video_share_url;}

    public void setGif_url(String gif_url){this.gif_url = gif_url;}

    public String getGif_url(){return gif_url;}

    public String getnewsLink() {
        return newsLink;
    }

    public void setnewsLink(String newsLink) {
        this.newsLink = newsLink;
    }

    /**
     * Reads share_link; the constructor takes this value between image_url and footer_text.
     */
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

    public double getRating() {
        return rating;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    /**
     * Here genre holds tagCell objects, while MovieHomeNews keeps genre as plain Strings, so a
     * list cannot be passed from one type to the other without conversion.
     */
    public ArrayList<tagCell> getGenre() {
        return genre;
    }

    public void setGenre(ArrayList<tagCell> genre) {
        this.genre = genre;
    }

    public tagCell getTags_first() {
        return tags_first;
    }

    public void setTags_first(tagCell tags_first) {
        this.tags_first = tags_first;
    }

    /**
     * Reads home_first under the name getCircle; setCircle writes the same field.
     */
    public ArrayList<homeCircle> getCircle() {
        return home_first;
    }
    /**
     * Returns the same home_tournaments list as getTournament below. Both are plain reads, so
     * either one sees the list last passed to setTournamentCircle.
     */
    public ArrayList<tournamentCircle> tournamentCircles() {
        return home_tournaments;
    }
    public void setCircle(ArrayList<homeCircle> home_first) {
        this.home_first = home_first;
    }

    public ArrayList<tournamentCircle> getTournament() {
        return home_tournaments;
    }

    public void setTournamentCircle(ArrayList<tournamentCircle> home_tournaments) {
        this.home_tournaments = home_tournaments;
    }

    /**
     * home_bottom holds Contact entries; like the other lists it is returned as the stored
     * reference, and it is null unless set.
     */
    public ArrayList<Contact> getHome_bottom() {
        return home_bottom;
    }

    public void setHome_bottom(ArrayList<Contact> home_bottom) {
        this.home_bottom = home_bottom;
    }
}

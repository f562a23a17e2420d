package com.ralsatia;

/**
 * A user's page: the feed of that user's posts. Extras: "id" and "name"; the title is the name.
 */
public class Profile extends Category {

    @Override
    String feedURL(String id) {
        return "http://api.content-service.example/ralsatia/home_feed.php?profile_id=" + id + "&version=";
    }
}

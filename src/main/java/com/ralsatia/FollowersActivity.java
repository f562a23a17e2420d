package com.ralsatia;

/** Shows the users following the signed-in user in a UsersFragment. */
public class FollowersActivity extends UsersActivity {

    @Override
    String listURL(String userId) {
        return "http://api.backend.example/app/followers.php?user_id=" + userId + "&version=";
    }

    @Override
    int listTitle() {
        return R.string.people_followers_title;
    }
}

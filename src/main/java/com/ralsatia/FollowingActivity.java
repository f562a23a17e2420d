package com.ralsatia;

/** Shows the users the signed-in user follows in a UsersFragment. */
public class FollowingActivity extends UsersActivity {

    @Override
    String listURL(String userId) {
        return "http://api.backend.example/app/following.php?user_id=" + userId + "&version=";
    }

    @Override
    int listTitle() {
        return R.string.people_following_title;
    }
}

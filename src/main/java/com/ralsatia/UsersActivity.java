package com.ralsatia;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralsatia.fragment.UsersFragment;

/**
 * Shows the users the signed-in user may follow in a UsersFragment. FollowersActivity and
 * FollowingActivity show other lists of the same kind.
 */
public class UsersActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(listTitle());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // get ralsatia id from shared preference
        SharedPreferences app_preferences = getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // Empty when no one is signed in; the list URL is then built with an empty user_id.
        String loggedin_user_id = app_preferences.getString("ralsatia_id", "");

        // Only on first creation: after a recreation the fragment manager restores the earlier
        // UsersFragment with its arguments, and a second replace would throw the restored one
        // away.
        if (savedInstanceState == null) {
            UsersFragment fragment = new UsersFragment();
            Bundle b = new Bundle();
            b.putString("fragmentURL", listURL(loggedin_user_id));
            fragment.setArguments(b);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commit();
        }
    }

    // URL of the list's pages, the page number is appended to it
    String listURL(String userId) {
        return "http://api.backend.example/app/follow_users.php?user_id=" + userId + "&version=";
    }

    /**
     * A string resource id, not the text; setTitle resolves it.
     */
    int listTitle() {
        return R.string.people_users_title;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}

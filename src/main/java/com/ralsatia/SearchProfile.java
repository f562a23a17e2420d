package com.ralsatia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.ralsatia.fragment.UsersSearchFragment;

/**
 * A search box above UsersSearchFragment: the fragment lists every user, and the keyboard's search
 * action replaces the list with the users matching the text.
 */
public class SearchProfile extends AppCompatActivity {

    UsersSearchFragment usersSearchFragment;
    EditText search_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_profile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        usersSearchFragment = (UsersSearchFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (usersSearchFragment == null) {
            usersSearchFragment = new UsersSearchFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, usersSearchFragment).commit();
        }

        search_text = (EditText) findViewById(R.id.search_text);
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    usersSearchFragment.performSearch(v.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}

package com.ralsatia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.ralsatia.fragment.Home;

/**
 * A tag's page: the feed of the posts under that tag. Extras: "id" and "name"; the title is the name.
 */
public class Category extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_page);
        String id = getIntent().getExtras().getString("id");
        String name = getIntent().getExtras().getString("name");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(name);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        if (savedInstanceState == null) {
            Home home = new Home();
            Bundle bundle = new Bundle();
            bundle.putString("fragmentURL", feedURL(id));
            home.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.feed_container, home).commit();
        }
    }

    String feedURL(String id) {
        return "http://api.content-service.example/ralsatia/home_feed.php?tag_id=" + id + "&version=";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}

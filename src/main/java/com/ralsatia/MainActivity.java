package com.ralsatia;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralsatia.adapter.NotificationAdapter;
import com.ralsatia.app.AppController;
import com.ralsatia.fragment.ExploreFragment;
import com.ralsatia.fragment.Home;
import com.ralsatia.fragment.HotFragment;
import com.ralsatia.fragment.LoggedIn;
import com.ralsatia.model.MovieNotification;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: four tabs over one container (Home, Explore, Notifications, Me). Notifications is
 * a list in this activity's own layout. Push notifications open this activity with extras that
 * route to a post, a profile or an image.
 */
public class MainActivity extends AppCompatActivity {

    private static final int PICK_IMAGE = 1001;
    private static final int PICK_VIDEO = 1002;

    SharedPreferences sharedPref;
    BottomNavigationView navigation;
    FrameLayout frame_container;
    RecyclerView notification_list;
    private NotificationAdapter notificationAdapter;
    private List<MovieNotification> notificationList = new ArrayList<>();
    Fragment home, explore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        sharedPref = getApplicationContext().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);

        frame_container = (FrameLayout) findViewById(R.id.frame_container);
        notification_list = (RecyclerView) findViewById(R.id.notification_list);
        navigation = (BottomNavigationView) findViewById(R.id.navigation);

        notificationAdapter = new NotificationAdapter(this, notificationList);
        notification_list.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        notification_list.setItemAnimator(new DefaultItemAnimator());
        notification_list.setAdapter(notificationAdapter);

        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.navigation_home:
                        loadFragment(home);
                        return true;
                    case R.id.navigation_explore:
                        if (explore == null) {
                            explore = new ExploreFragment();
                        }
                        loadFragment(explore);
                        return true;
                    case R.id.navigation_notifications:
                        frame_container.setVisibility(View.GONE);
                        notification_list.setVisibility(View.VISIBLE);
                        checkIfNotification();
                        return true;
                    case R.id.navigation_me:
                        checkLoggedInStatus();
                        return true;
                }
                return false;
            }
        });

        home = newHome();
        if (savedInstanceState == null) {
            loadFragment(home);
            openFromNotification(getIntent());
        }
        checkIfNotification();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        openFromNotification(intent);
    }

    /** The whole feed; Home adds the page number, the user id and the stored language. */
    private Home newHome() {
        Home fragment = new Home();
        Bundle bundle = new Bundle();
        bundle.putString("fragmentURL", "http://api.content-service.example/ralsatia/home_feed.php?version=");
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadFragment(Fragment fragment) {
        notification_list.setVisibility(View.GONE);
        frame_container.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();
    }

    /** Routes the extras MyFirebaseMessagingService.sendNotificationCustom put on its intent. */
    private void openFromNotification(Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null || extras.getString("inApp") == null) {
            return;
        }
        String inApp = extras.getString("inApp");
        if (inApp.equals("1")) {
            Intent i = new Intent(this, Main2Activity.class);
            Bundle b = new Bundle();
            b.putString("key", extras.getString("heroimage_url"));
            i.putExtras(b);
            startActivity(i);
        } else if (inApp.equals("2")) {
            Intent i = new Intent(this, MD_Swipe.class);
            Bundle b = new Bundle();
            b.putString("ralsatia_id", extras.getString("ralsatia_id"));
            i.putExtras(b);
            startActivity(i);
        } else if (inApp.equals("3")) {
            Intent i = new Intent(this, Profile.class);
            Bundle b = new Bundle();
            b.putString("id", extras.getString("ralsatia_id"));
            b.putString("name", getString(R.string.app_name));
            i.putExtras(b);
            startActivity(i);
        }
    }

    /** Shows the Me tab: HotFragment when no user id is stored, LoggedIn when one is. */
    public void checkLoggedInStatus() {
        String id = sharedPref.getString("ralsatia_id", "");
        Fragment me;
        if (id == null || id.equals("")) {
            me = new HotFragment();
        } else {
            me = new LoggedIn();
        }
        navigation.getMenu().findItem(R.id.navigation_me).setChecked(true);
        loadFragment(me);
    }

    /** Loads the signed-in user's notifications into the Notifications list; signed out it is empty. */
    public void checkIfNotification() {
        String id = sharedPref.getString("ralsatia_id", "");
        if (id == null || id.equals("")) {
            notificationList.clear();
            notificationAdapter.notifyDataSetChanged();
            return;
        }
        String url = "http://api.backend.example/app/notifications.php?user_id=" + id;
        JsonArrayRequest request = new JsonArrayRequest(url,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        notificationList.clear();
                        for (int i = 0; i < response.length(); i++) {
                            try {
                                JSONObject obj = response.getJSONObject(i);
                                MovieNotification n = new MovieNotification();
                                n.setPitara_id(obj.getString("ralsatia_id"));
                                n.setType(obj.getString("type"));
                                n.setOpen(obj.getString("open"));
                                n.setName(obj.getString("name"));
                                n.setDescription(obj.getString("description"));
                                n.setTime_created(obj.getString("time_created"));
                                n.setColor(obj.getString("color"));
                                n.setUser_id(obj.getString("user_id"));
                                n.setUser_image(obj.getString("user_image"));
                                n.setSmall_image(obj.getString("small_image"));
                                n.setRightImage(obj.getString("right_image"));
                                n.setRight_pic(obj.getString("right_pic"));
                                notificationList.add(n);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        notificationAdapter.notifyDataSetChanged();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(request);
    }

    /**
     * Asks for the kind of post: "Text" opens AddContent, "Image" picks an image for AddContentImage,
     * "Video" picks a video whose first frame AddContentImage shows and posts with it.
     */
    public void showContentAdd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.create_post);
        builder.setItems(R.array.content_types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    startActivity(new Intent(MainActivity.this, AddContent.class));
                } else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType(which == 1 ? "image/*" : "video/*");
                    startActivityForResult(intent, which == 1 ? PICK_IMAGE : PICK_VIDEO);
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The picked file is copied to a cache file, since AddContentImage and the upload read file paths.
        Uri uri = data.getData();
        try {
            Bundle b = new Bundle();
            if (requestCode == PICK_IMAGE) {
                b.putString("path", copyToCache(uri, ".jpg").getAbsolutePath());
            } else if (requestCode == PICK_VIDEO) {
                b.putString("videoPath", copyToCache(uri, ".mp4").getAbsolutePath());
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(this, uri);
                b.putString("videoWidth", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                b.putString("videoHeight", retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                Bitmap frame = retriever.getFrameAtTime(0);
                retriever.release();
                File file = new File(getCacheDir(), "frame_" + System.currentTimeMillis() + ".png");
                OutputStream out = new FileOutputStream(file);
                frame.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
                b.putString("path", file.getAbsolutePath());
            } else {
                return;
            }
            Intent intent = new Intent(this, AddContentImage.class);
            intent.putExtras(b);
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), requestCode == PICK_IMAGE ? "Could not open the image" : "Could not open the video", Toast.LENGTH_SHORT).show();
        }
    }

    private File copyToCache(Uri uri, String extension) throws IOException {
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis() + extension);
        InputStream in = getContentResolver().openInputStream(uri);
        OutputStream out = new FileOutputStream(file);
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        out.close();
        return file;
    }

    /** Picks the feed language; its number (1-based) is stored and the feed reloads in it. */
    public void openCity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_language);
        builder.setItems(R.array.languages, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(getString(R.string.preference_file_language), String.valueOf(which + 1));
                editor.commit();
                home = newHome();
                explore = null;
                navigation.getMenu().findItem(R.id.navigation_home).setChecked(true);
                loadFragment(home);
            }
        });
        builder.show();
    }
}

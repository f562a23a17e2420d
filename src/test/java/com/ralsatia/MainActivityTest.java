/*
 * Robolectric tests of MainActivity's notification tab, its add-content chooser and its language
 * chooser, run against a Backend started per test. Signing in means writing an id under
 * "ralsatia_id" in the app's preference file before the screen reads it. Each test builds
 * MainActivity in try-with-resources so the controller is closed at the end. The helpers find the
 * fragment in frame_container, sign user 1 in and open the Me tab, and pick an item in the latest
 * AlertDialog's list, running the main looper before and after the click so the dialog exists and
 * its handler's work is done.
 */
package com.ralsatia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.ralsatia.fragment.LoggedIn;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Backend;
import backend.Req;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The feed request the tests watch; its "lang" parameter carries the chosen language.
     */
    static final String FEED_PATH = "/ralsatia/home_feed.php";

    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        Glide.tearDown();
        backend.stop();
    }

    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // Same file name the app uses, so writes here are what MainActivity reads.
        return app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
    }


    private static Fragment shown(MainActivity a) {
        // Null when nothing is in the container yet.
        return a.getSupportFragmentManager().findFragmentById(R.id.frame_container);
    }

    /** Signs user 1 in, opens the Me tab and waits for LoggedIn's figures. */
    private static LoggedIn meSignedIn(MainActivity a) {
        // The id is written before the Me tab is selected, so the fragment created for it finds
        // user 1.
        prefs().edit().putString("ralsatia_id", "1").commit();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        // The wrapper becoming visible marks that the profile has loaded.
        Idle.until("LoggedIn shown", () -> shown(a) instanceof LoggedIn
                && shown(a).getView().findViewById(R.id.loggedin_wrapper).getVisibility() == View.VISIBLE);
        return (LoggedIn) shown(a);
    }

    private static void pick(int item) {
        // The click before this call shows the dialog; running the looper first makes sure it is
        // the latest one.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is passed as both position and id, with a null view.
        dialog.getListView().performItemClick(null, item, item);
        // Runs what the dialog's click handler posted, such as starting an activity or saving a
        // choice.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void notificationsListTheUsersRowsAndRowsOpenTheirScreens() throws Exception {
        prefs().edit().putString("ralsatia_id", "1").commit();
        List<JSONObject> mine = new ArrayList<>();
        // User 1's notifications in seed order, which is the order the list must show them.
        for (JSONObject n : backend.state.notifications) if (n.getString("to_user_id").equals("1")) mine.add(n);

        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_notifications);
            RecyclerView list = a.findViewById(R.id.notification_list);
            // The list is filled once the adapter holds as many rows as user 1 has notifications.
            Idle.until("notifications listed", () -> list.getAdapter().getItemCount() == mine.size());
            assertEquals("1", backend.last("/app/notifications.php").param("user_id"));

            ShadowActivity sa = shadowOf(a);
            // For each of the types "2" and "8", the first row of that type is clicked; the loop
            // assumes the seed has one of each, otherwise get() runs past the end and throws.
            for (String type : new String[] {"2", "8"}) {
                int pos = 0;
                while (!mine.get(pos).getString("type").equals(type)) pos++;
                final int p = pos;
                // Rows off screen have no view holder, so the list is scrolled until the row is
                // bound.
                list.scrollToPosition(p);
                Idle.until("row " + p + " bound", () -> list.findViewHolderForAdapterPosition(p) != null);
                list.findViewHolderForAdapterPosition(p).itemView.performClick();
                Intent started = sa.getNextStartedActivity();
                // Type 2 opens Profile with the row's ralsatia_id as "id"; type 8 opens
                // WebviewActivity with that value as "key".
                if (type.equals("2")) {
                    assertEquals(Profile.class.getName(), started.getComponent().getClassName());
                    assertEquals(mine.get(p).getString("ralsatia_id"), started.getStringExtra("id"));
                } else {
                    assertEquals(WebviewActivity.class.getName(), started.getComponent().getClassName());
                    assertEquals(mine.get(p).getString("ralsatia_id"), started.getStringExtra("key"));
                }
            }
        }
    }

    @Test
    public void signedOutNotificationsAreEmpty() throws Exception {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            // checkIfNotification is called with nobody signed in: the list must stay empty and no
            // notifications request is made.
            a.checkIfNotification();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((RecyclerView) a.findViewById(R.id.notification_list)).getAdapter().getItemCount());
            assertEquals(null, backend.last("/app/notifications.php"));
        }
    }

    @Test
    public void showContentAddOpensTextOrPicksAnImageForAddContentImage() throws Exception {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            ShadowActivity sa = shadowOf(a);
            // The create-post button of the Me tab, shown once user 1 is signed in.
            View add = meSignedIn(a).getView().findViewById(R.id.create_a_new_post);

            add.performClick();
            // The first item opens AddContent for a text post.
            pick(0);
            assertEquals(AddContent.class.getName(), sa.getNextStartedActivity().getComponent().getClassName());

            add.performClick();
            // The second item starts an image picker for a result.
            pick(1);
            ShadowActivity.IntentForResult picker = sa.getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
            byte[] image = Files.readAllBytes(Backend.mediaFile("image1.png").toPath());
            Uri uri = Uri.parse("content://media/external/images/media/7");
            // The image1.png bytes are registered under a content URI, so the app can read them
            // when the picker returns that URI.
            shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
            sa.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));

            Intent started = sa.getNextStartedActivity();
            assertEquals(AddContentImage.class.getName(), started.getComponent().getClassName());
            File path = new File(started.getStringExtra("path"));
            // The app copies the picked image to a file and passes its path to AddContentImage;
            // the file must hold the same bytes.
            assertArrayEquals(image, Files.readAllBytes(path.toPath()));
        }
    }

    @Test
    public void openCityStoresTheLanguageAndTheFeedReloadsInIt() throws Exception {
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            Idle.until("first feed request", () -> backend.last(FEED_PATH) != null);
            // With no language stored, the first feed request asks for lang "1".
            assertEquals("1", backend.last(FEED_PATH).param("lang"));

            meSignedIn(a).getView().findViewById(R.id.me_change_language).performClick();
            // Picking position 1 in the language chooser stores "2" under
            // preference_file_language.
            pick(1);
            assertEquals("2", prefs().getString(a.getString(R.string.preference_file_language), null));
            // last() is read again each time, since the earlier request with lang "1" is already
            // recorded.
            Idle.until("feed asked in language 2", () -> {
                Req r = backend.last(FEED_PATH);
                return r != null && "2".equals(r.param("lang"));
            });
        }
    }
}

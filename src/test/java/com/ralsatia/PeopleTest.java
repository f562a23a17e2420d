/*
 * The expected names come from the Backend's seeded users, and titles() reads the title of each
 * RecyclerView child currently laid out, so comparisons cover what is on screen. A signed-in user
 * is the "ralsatia_id" preference written by signIn before the activity is built. Two tests fix a
 * phone-sized configuration so that the first page of users fills the list and a 200-pixel scroll
 * asks for the next page. A new Backend is started before each test and stopped after Glide.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/** User search and paging (SearchProfile), the followers list (FollowersActivity) and users to follow (UsersActivity). */
@RunWith(RobolectricTestRunner.class)
public class PeopleTest {

    /**
     * Started before each test; its state supplies the expected users, and its recorded requests
     * are checked.
     */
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

    @Test
    public void searchListsMatchingUsersAndToastsWhenNone() throws Exception {
        try (ActivityController<SearchProfile> c = Robolectric.buildActivity(SearchProfile.class).setup()) {
            RecyclerView list = c.get().findViewById(R.id.list1);
            // The first page of users is loaded before searching, so the search has to replace a
            // filled list.
            Idle.until(() -> list.getAdapter().getItemCount() > 0);
            List<String> expected = new ArrayList<>();
            for (JSONObject u : backend.state.users) {
                // The expected matches are seeded names that contain "an" in lower case, kept in
                // seed order; the assertion makes sure the filter keeps some users but not all.
                if (u.getString("user_name").toLowerCase().contains("an")) expected.add(u.getString("user_name"));
            }
            assertTrue("seed has matches", expected.size() > 0 && expected.size() < backend.state.users.size());

            EditText search = c.get().findViewById(R.id.search_text);
            search.setText("an");
            // IME_ACTION_SEARCH stands for the keyboard's search key.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // Exactly one search request must have been made, and the list must hold as many rows
            // as there are matches.
            Idle.until(() -> backend.all("/app/search_user.php").size() == 1 && list.getAdapter().getItemCount() == expected.size());
            assertEquals("an", backend.last("/app/search_user.php").param("text"));
            // titles() reads only laid-out children, so this also requires every match to be on
            // screen.
            assertEquals(expected, titles(list));

            search.setText("zzz");
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            // "zzz" matches nobody: the toast is shown and the list is emptied.
            Idle.until(() -> "No result found".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(0, list.getAdapter().getItemCount());
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone: the first page fills the list
    public void scrollingLoadsTheNextPageOfUsers() throws Exception {
        try (ActivityController<SearchProfile> c = Robolectric.buildActivity(SearchProfile.class).setup()) {
            RecyclerView list = c.get().findViewById(R.id.list1);
            Idle.until(() -> list.getAdapter().getItemCount() > 0);
            // The seed must have more users than the first page holds, or there would be nothing
            // to page in.
            int firstPage = list.getAdapter().getItemCount();
            assertTrue("more users than one page", firstPage < backend.state.users.size());

            // Scrolling 200 pixels on the phone-sized screen makes the list ask for more; after
            // it, every seeded user is listed.
            list.scrollBy(0, 200);
            Idle.until(() -> list.getAdapter().getItemCount() == backend.state.users.size());
            // The last user_list request carries version "2".
            assertEquals("2", backend.last("/app/user_list.php").param("version"));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aSearchSurvivesScrollingRotationAndLeaving() throws Exception {
        // Not in try-with-resources, since the test destroys the activity itself at the end.
        ActivityController<SearchProfile> c = Robolectric.buildActivity(SearchProfile.class).setup();
        RecyclerView list = c.get().findViewById(R.id.list1);
        Idle.until(() -> list.getAdapter().getItemCount() > 0);
        int firstPage = list.getAdapter().getItemCount();
        EditText search = c.get().findViewById(R.id.search_text);
        search.setText("an");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The scroll happens before the search answer; the answer must still fill the list.
        list.scrollBy(0, 200); // before the answer
        Idle.until(() -> backend.all("/app/search_user.php").size() == 1 && list.getAdapter().getItemCount() > 0);

        // rotated, the kept fragment lists every user again, and scrolling pages them
        c.recreate();
        // After recreate() the old RecyclerView belongs to the destroyed activity, so the new one
        // is looked up.
        RecyclerView again = c.get().findViewById(R.id.list1);
        // The list goes back to the first page's size.
        Idle.until(() -> again.getAdapter().getItemCount() == firstPage);
        again.scrollBy(0, 200);
        Idle.until(() -> again.getAdapter().getItemCount() == backend.state.users.size());

        // an empty answer that comes after the screen is closed
        ((EditText) c.get().findViewById(R.id.search_text)).setText("zzz");
        ((EditText) c.get().findViewById(R.id.search_text)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The activity is destroyed before the "zzz" answer arrives; the toast must appear anyway.
        c.pause().stop().destroy();
        Idle.until(() -> "No result found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followersListsTheSignedInUsersFollowersAndOpensProfile() throws Exception {
        signIn("1");
        List<JSONObject> followers = backend.state.followers("1");
        List<String> names = new ArrayList<>();
        for (JSONObject u : followers) names.add(u.getString("user_name"));
        try (ActivityController<FollowersActivity> c = Robolectric.buildActivity(FollowersActivity.class).setup()) {
            RecyclerView list = c.get().findViewById(R.id.list1);
            // The list is ready once it holds as many rows as user 1 has followers, in the
            // backend's order.
            Idle.until(() -> list.getAdapter().getItemCount() == followers.size());
            assertEquals(names, titles(list));

            // Clicking the first row's background opens Profile with that follower's id and name
            // as extras.
            list.getChildAt(0).findViewById(R.id.listBG).performClick();
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(Profile.class.getName(), started.getComponent().getClassName());
            assertEquals(followers.get(0).getString("user_id"), started.getStringExtra("id"));
            assertEquals(names.get(0), started.getStringExtra("name"));
        }
    }

    @Test
    public void usersToFollowAreTheOnesNotFollowedYet() throws Exception {
        signIn("1");
        List<String> following = new ArrayList<>();
        // Ids user 1 already follows.
        JSONArray f = backend.state.user("1").getJSONArray("following");
        for (int i = 0; i < f.length(); i++) following.add(f.getString(i));
        List<String> names = new ArrayList<>(); // the seed lists users by rank
        for (JSONObject u : backend.state.users) {
            // User 1 and the users user 1 follows are left out.
            if (!u.getString("user_id").equals("1") && !following.contains(u.getString("user_id"))) names.add(u.getString("user_name"));
        }
        try (ActivityController<UsersActivity> c = Robolectric.buildActivity(UsersActivity.class).setup()) {
            RecyclerView list = c.get().findViewById(R.id.list1);
            Idle.until(() -> list.getChildCount() > 0);
            assertEquals("1", backend.last("/app/follow_users.php").param("user_id"));
            List<String> shown = titles(list);
            // Only as many names as are laid out are compared, in order, with the start of the
            // expected list.
            assertEquals(names.subList(0, shown.size()), shown);
        }
    }

    /**
     * Package-visible helper that writes the id with commit(), so it is stored before the next
     * activity is built.
     */
    static void signIn(String userId) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", userId).commit();
    }


    private static List<String> titles(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Children are read in layout order; each must have a TextView with id title.
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return out;
    }
}

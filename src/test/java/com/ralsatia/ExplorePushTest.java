/*
 * Robolectric tests that drive MainActivity and the two Firebase services against a local Backend,
 * which is started before each test and stopped after it, with Glide torn down first. The explore
 * tests select the explore tab and wait through Idle for the fragment and its rows. They then
 * compare those rows with the backend's tag groups, or check how the screen reacts when the tag
 * route fails. The push tests hand a RemoteMessage straight to the messaging service, wait until
 * the notification manager's shadow holds the expected id, and follow the notification's saved
 * intent back into MainActivity. The token test checks the refreshed token both in shared
 * preferences and in the backend's user record.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.chip.ChipGroup;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ralsatia.fragment.ExploreFragment;
import com.ralsatia.services.MyFirebaseInstanceIDService;
import com.ralsatia.services.MyFirebaseMessagingService;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Backend;
import backend.Res;

@RunWith(RobolectricTestRunner.class)
public class ExplorePushTest {

    /**
     * Reassigned before every test and stopped after it, so each test works against a backend it
     * started itself.
     */
    private Backend backend;

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Glide is a singleton, so tearing it down keeps loaded images and pending requests from
        // carrying into the next test.
        Glide.tearDown();
        backend.stop();
    }

    /**
     * The app's own preference file, whose name comes from a string resource; tests write the
     * language and the signed-in id here before any activity or service reads them.
     */
    private static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
    }


    @Test
    public void exploreShowsTheLanguagesGroupsAndAChipOpensCategory() throws Exception {
        // commit() writes synchronously, so the language is stored before MainActivity is built
        // and reads it.
        prefs().edit().putString(RuntimeEnvironment.getApplication().getString(R.string.preference_file_language), "2").commit();
        List<JSONObject> groups = new ArrayList<>();
        // The expected rows are only the backend's groups for language 2, kept in the backend's
        // order, because row i is compared with groups.get(i).
        for (JSONObject g : backend.state.tagGroups) if (g.getString("language").equals("2")) groups.add(g);

        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_explore);
            Idle.until("explore shown", () -> a.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ExploreFragment);
            RecyclerView list = a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.list1);
            // Waiting on the child count as well means every row is laid out; otherwise
            // findViewHolderForAdapterPosition below could return null for a row not yet attached.
            Idle.until("groups listed", () -> list.getAdapter().getItemCount() == groups.size() && list.getChildCount() == groups.size());

            for (int i = 0; i < groups.size(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                assertEquals(groups.get(i).getString("text"), ((TextView) h.itemView.findViewById(R.id.explore_text)).getText().toString());
                ChipGroup chips = h.itemView.findViewById(R.id.explore_chips);
                JSONArray values = groups.get(i).getJSONArray("values");
                // Each chip group must hold exactly one chip per tag value, in the same order as
                // the values array.
                assertEquals(values.length(), chips.getChildCount());
                for (int x = 0; x < values.length(); x++) {
                    assertEquals(values.getJSONObject(x).getString("text"), ((TextView) chips.getChildAt(x)).getText().toString());
                }
            }

            // Clicking the second chip of the first row must start Category with that tag's id and
            // text; Robolectric records the start instead of launching it, and
            // getNextStartedActivity hands it back.
            chips(list, 0).getChildAt(1).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            JSONObject tag = groups.get(0).getJSONArray("values").getJSONObject(1);
            assertEquals(Category.class.getName(), started.getComponent().getClassName());
            assertEquals(tag.getString("id"), started.getStringExtra("id"));
            assertEquals(tag.getString("text"), started.getStringExtra("name"));
        }
    }

    @Test
    public void aFailedTagRequestStopsTheLoaderAndSaysSo() {
        // A 500 answer from the tag endpoint makes the explore screen's tag load fail.
        backend.route("starline-media.example", "/starline/starline_tag.php", r -> Res.status(500, "down"));
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            MainActivity a = c.get();
            ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_explore);
            // The toast is the failure signal the test waits on; with no message given, a timeout
            // after Idle's 30 seconds reports "timed out".
            Idle.until(() -> "Could not load the tags".equals(ShadowToast.getTextOfLatestToast()));
            View explore = a.getSupportFragmentManager().findFragmentById(R.id.frame_container).getView();
            // After the failure the progress loader must be hidden, not left showing.
            assertEquals(View.GONE, explore.findViewById(R.id.loader_progress).getVisibility());
        }
    }

    /**
     * The row must already be bound, since an unattached row has no holder and the lookup would
     * throw a NullPointerException.
     */
    private static ChipGroup chips(RecyclerView list, int row) {
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.explore_chips);
    }

    /**
     * Returns null until a notification with that id has been posted, which is what lets it serve
     * as an Idle condition.
     */
    private Notification posted(int id) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    @Test
    public void dataMessagePostsTheNotificationThatOpensThePost() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("inApp", "2");
        data.put("notification_id", "42");
        data.put("ralsatia_id", "7");
        data.put("title", "New post");
        data.put("text", "Meera posted a quote");
        data.put("bigimage_url", "https://assets.example/media/push_big.png");
        data.put("avatarimage_url", "https://assets.example/media/avatar3.png");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Called directly on the created service, the way a data message would arrive, so the
        // posting is waited for rather than asserted at once.
        service.onMessageReceived(new RemoteMessage(data));

        Idle.until("notification 42 posted", () -> posted(42) != null);
        Notification n = posted(42);
        assertEquals("New post", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Meera posted a quote", n.extras.getString(Notification.EXTRA_TEXT));
        assertNotNull("big picture", n.extras.get(Notification.EXTRA_PICTURE));
        // Both picture URLs must have been requested from the backend, and the job service must
        // have written at least one log line under its tag.
        assertNotNull(backend.last("/media/push_big.png"));
        assertNotNull(backend.last("/media/avatar3.png"));
        assertFalse("MyJobService ran", ShadowLog.getLogsForTag("MyJobService").isEmpty());

        // The tap: MainActivity started with the notification's intent opens the post.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("2", tap.getStringExtra("inApp"));
        assertEquals("7", tap.getStringExtra("ralsatia_id"));
        // Starting MainActivity with the tap intent must forward to MD_Swipe, carrying the same
        // ralsatia_id, 7 here.
        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, tap).setup()) {
            Intent started = shadowOf(c.get()).getNextStartedActivity();
            assertEquals(MD_Swipe.class.getName(), started.getComponent().getClassName());
            assertEquals("7", started.getStringExtra("ralsatia_id"));
        }
    }

    @Test
    public void aMessageWhosePicturesFailToLoadIsStillShown() {
        Map<String, String> data = new HashMap<>();
        data.put("notification_id", "43");
        data.put("title", "New follower");
        data.put("bigimage_url", "https://assets.example/media/missing-big.png");
        data.put("avatarimage_url", "https://assets.example/media/missing-avatar.png");
        // Neither picture exists on the backend, so both loads fail; the notification must still
        // be posted under id 43 with its title.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Idle.until("notification 43 posted", () -> posted(43) != null);
        assertEquals("New follower", posted(43).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void messageWithoutKeysUsesTheDefaults() throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("campaign", "spring");
        // The message carries none of the keys the service reads, so the defaults apply: id 0,
        // title "Title", text "text" and inApp "0" on the tap intent.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        Idle.until("notification 0 posted", () -> posted(0) != null);
        Notification n = posted(0);
        assertEquals("Title", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("0", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("inApp"));
    }

    @Test
    public void tokenRefreshStoresTheTokenAndTheBackendKeepsItForTheUser() throws Exception {
        // The signed-in user whose backend record should receive the token.
        prefs().edit().putString("ralsatia_id", "3").commit();
        String token = FirebaseInstanceId.getInstance().getToken();
        // The event the manifest's intent filter delivers to the service when the token changes.
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        // startCommand delivers the refresh intent to the created service the way the system
        // would.
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);

        // The token is already in the preferences when the service returns, while the backend
        // upload is waited for below.
        assertEquals(token, prefs().getString("gcm_token", null));
        Idle.until("backend has the token", () -> token.equals(backend.state.user("3").optString("gcm_id")));
        // The backend must have received the token upload over TLS.
        assertTrue("token over https", backend.last("/api/user_push_update.php").tls);
    }
}

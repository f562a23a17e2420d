/*
 * Robolectric tests of sign-in, the Me tab and the screens the Me tab opens, run against a Backend
 * started before each test and stopped after it. The signed-in user is whatever id sits under
 * "ralsatia_id" in the app's preference file, so the helpers write it before MainActivity starts
 * and the tests read it back afterwards. Each test drives clicks and activity results, waits with
 * Idle.until for the screen or the backend's recorded requests to settle, then compares the views
 * and the stored id with the backend's seeded state. tearDown signs Firebase out and stops Glide
 * before stopping the backend, so sign-in and image loads do not carry into the next test.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralsatia.fragment.HotFragment;
import com.ralsatia.fragment.LoggedIn;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.Backend;
import backend.Req;
import backend.Res;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * A new Backend per test; its state holds the seeded users and posts, and last(path) gives the
     * most recent request to that path, or null when none was made.
     */
    private Backend backend;
    /**
     * The same file the app reads; an empty or missing "ralsatia_id" means signed out.
     */
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        backend = Backend.start();
        Context app = RuntimeEnvironment.getApplication();
        // The file is opened by the resource name the app uses, so values written here are the
        // ones the activities see.
        prefs = app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // A device always has an id; login.php's POST can't carry a null one.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
    }

    @After
    public void tearDown() {
        // Sign-out and Glide teardown come before backend.stop(), so nothing still signed in or
        // loading reaches a stopped backend.
        FirebaseAuth.getInstance().signOut();
        Glide.tearDown();
        backend.stop();
    }


    /** The Me tab's fragment MainActivity shows now (HotFragment or LoggedIn), or null. */
    private static Fragment meTab(MainActivity a) {
        // The fragment manager can still hold fragments from earlier tab switches, so only one
        // that is added and has a view counts; the first match wins.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if ((f instanceof HotFragment || f instanceof LoggedIn) && f.isAdded() && f.getView() != null) return f;
        }
        // Null until the Me tab has been shown.
        return null;
    }

    /** Starts MainActivity and opens its Me tab. */
    private static MainActivity startMain() {
        // setup() takes the activity through create, start and resume before the tab is selected.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((BottomNavigationView) a.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        // Running the main looper lets the tab switch's fragment work finish before the caller
        // looks for the Me fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * The id is written with commit(), which is synchronous, before MainActivity is built, so the
     * Me tab sees the user from the start; the wait also requires loggedin_wrapper to be visible,
     * so the profile's figures are in the views before a test reads them.
     */
    private LoggedIn loggedInAs(String id) {
        prefs.edit().putString("ralsatia_id", id).commit();
        MainActivity a = startMain();
        Idle.until(() -> meTab(a) instanceof LoggedIn
                && meTab(a).getView().findViewById(R.id.loggedin_wrapper).getVisibility() == View.VISIBLE);
        return (LoggedIn) meTab(a);
    }

    private static String text(Fragment f, int id) {
        // Throws ClassCastException if the view with that id is not a TextView.
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    /**
     * Waits for the signed-out HotFragment, taps its login button and returns the intent started
     * for a result, checked to be the AuthUI sign-in action; tests hand that intent back to
     * receiveResult so the result reaches the same request.
     */
    private ShadowActivity.IntentForResult clickLogin(MainActivity a) {
        Idle.until(() -> meTab(a) instanceof HotFragment);
        meTab(a).getView().findViewById(R.id.login_button3).performClick();
        // This takes the intent off Robolectric's queue, so a second call would not see it again.
        ShadowActivity.IntentForResult sent = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(AuthUI.ACTION_SIGN_IN, sent.intent.getAction());
        return sent;
    }

    @Test
    public void phoneSignInOfNewNumberStoresItsIdShowsLoggedInAndSendsToken() throws Exception {
        String phone = "+919811112222";
        // The number must be unknown to the backend, so the sign-in has to create the user rather
        // than find one.
        assertNull(backend.state.userByPhone(phone));
        MainActivity a = startMain();
        ShadowActivity.IntentForResult sent = clickLogin(a);

        // Firebase is signed in as the phone user before the result arrives, so the app finds a
        // current user when it handles RESULT_OK.
        FirebaseAuth.signInPhoneUserForHarness(phone);
        // An empty Intent is enough as data for the OK result here.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        // The push-token update is the last request of this flow, so waiting for it also covers
        // the login request before it.
        Idle.until(() -> meTab(a) instanceof LoggedIn && backend.last("/api/user_push_update.php") != null);

        JSONObject user = backend.state.userByPhone(phone);
        assertNotNull("backend made a user", user);
        String id = user.getString("user_id");
        assertEquals(id, prefs.getString("ralsatia_id", ""));
        Req push = backend.last("/api/user_push_update.php");
        assertEquals(id, push.param("user_id"));
        // The gcm_id sent must be the current instance-id token.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), push.param("gcm_id"));
        // Both the login request and the push update must have arrived over TLS.
        assertTrue("number and token over https", backend.last("/api/login.php").tls && push.tls);
    }

    @Test
    public void aLoginAnsweredAfterTheAppIsLeftIsStillKept() throws Exception {
        String phone = "+919833334444";
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) c.get().findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_me);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult sent = clickLogin(c.get());
        FirebaseAuth.signInPhoneUserForHarness(phone);
        shadowOf(c.get()).receiveResult(sent.intent, Activity.RESULT_OK, new Intent());
        // the answer waits on the main looper while the user backs out of the app
        for (int i = 0; i < 500 && backend.last("/api/login.php") == null; i++) Thread.sleep(20);
        // An extra half second before the activity is torn down.
        Thread.sleep(500);
        c.pause().stop().destroy();

        // The toast comes after the activity is destroyed, so the answer was handled without a
        // live screen.
        Idle.until(() -> "Successfully LoggedIn".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(backend.state.userByPhone(phone).getString("user_id"), prefs.getString("ralsatia_id", ""));
    }

    @Test
    public void failedSignInShowsErrorAndStoresNothing() {
        MainActivity a = startMain();
        ShadowActivity.IntentForResult sent = clickLogin(a);
        // A cancelled result with UNKNOWN_ERROR, as AuthUI reports a failed sign-in.
        shadowOf(a).receiveResult(sent.intent, Activity.RESULT_CANCELED,
                new Intent().putExtra(IdpResponse.EXTRA_ERROR_CODE, ErrorCodes.UNKNOWN_ERROR));
        // Runs the main looper so the result is handled before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Besides the toast, nothing is stored, no login request is made and the Me tab stays on
        // HotFragment.
        assertEquals("unknown_error", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("ralsatia_id", ""));
        assertNull(backend.last("/api/login.php"));
        assertTrue(meTab(a) instanceof HotFragment);
    }

    @Test
    public void loggedInShowsTheBackendsFiguresForThatUser() throws Exception {
        // The expected figures come from the backend's seed for user 1 before the screen opens.
        JSONObject u = backend.state.user("1");
        JSONObject daily = u.getJSONObject("daily");
        int posts = 0;
        // Posts are counted by matching user_id; optString yields "" when a post has none, so such
        // posts are not counted.
        for (JSONObject p : backend.state.posts) if (p.optString("user_id").equals("1")) posts++;
        long wallet = 0;
        JSONArray entries = u.getJSONArray("wallet");
        // Wallet entries are summed as long integers, e.g. amounts "50" and "25" give 75, which
        // both me_8 and me_current_balance must show; a non-integer amount makes parseLong throw.
        for (int i = 0; i < entries.length(); i++) wallet += Long.parseLong(entries.getJSONObject(i).getString("amount"));
        LoggedIn f = loggedInAs("1");

        assertEquals(u.getString("user_name"), text(f, R.id.me_name));
        assertEquals(u.getString("description"), text(f, R.id.me_10));
        assertEquals(String.valueOf(posts), text(f, R.id.me_2));
        assertEquals(String.valueOf(backend.state.followers("1").size()), text(f, R.id.me_4));
        assertEquals(String.valueOf(backend.state.following("1").size()), text(f, R.id.me_6));
        assertEquals(daily.getString("daily_rank"), text(f, R.id.me_15));
        assertEquals(daily.getString("daily_time_left"), text(f, R.id.me_21));
        assertEquals(daily.getString("ralsatia_rank"), text(f, R.id.me_pitara_rank));
        assertEquals(String.valueOf(wallet), text(f, R.id.me_8));
        assertEquals(String.valueOf(wallet), text(f, R.id.me_current_balance));
        // User 1's verified badge is shown, and the loader is hidden once the figures are in.
        assertEquals(View.VISIBLE, f.getView().findViewById(R.id.verified_profile).getVisibility());
        assertEquals(View.GONE, f.getView().findViewById(R.id.loader_progress).getVisibility());
        assertTrue("profile over https", backend.last("/app/daily_user_profile.php").tls);
    }

    @Test
    public void aProfileThatFailsToLoadStillShowsTheMeTabAndSaysSo() {
        // The profile endpoint answers 500 for this test.
        backend.route("portal.example", "/app/daily_user_profile.php", r -> Res.status(500, "down"));
        prefs.edit().putString("ralsatia_id", "1").commit();
        MainActivity a = startMain();
        // The toast is awaited instead of using loggedInAs, which would wait only for the wrapper;
        // the Me tab must still show its wrapper with the loader hidden.
        Idle.until(() -> "Could not load your profile".equals(ShadowToast.getTextOfLatestToast()));
        View me = meTab(a).getView();
        assertEquals(View.VISIBLE, me.findViewById(R.id.loggedin_wrapper).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.loader_progress).getVisibility());
    }

    @Test
    public void logoutClearsTheIdAndShowsHotFragment() {
        // User 2 signs out via the logout button and the positive button of the confirm dialog.
        LoggedIn f = loggedInAs("2");
        MainActivity a = (MainActivity) f.getActivity();
        f.getView().findViewById(R.id.me_logout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Idle.until(() -> meTab(a) instanceof HotFragment);

        assertEquals("", prefs.getString("ralsatia_id", ""));
        // HotFragment's info text is the create_profile_text string after logout.
        assertEquals(a.getString(R.string.create_profile_text), text(meTab(a), R.id.info));
    }

    /**
     * Clicks the view and takes the next started activity off the queue, so each call sees only
     * what its own click opened; the assertion message names the view's resource entry.
     */
    private Intent clickAndGet(LoggedIn f, int id) {
        f.getView().findViewById(id).performClick();
        Intent i = shadowOf(f.getActivity()).getNextStartedActivity();
        assertNotNull("click opened a screen: " + f.getResources().getResourceEntryName(id), i);
        return i;
    }

    private static String target(Intent i) {
        // getComponent() is null for an intent without an explicit component, so the share chooser
        // below is checked by action, not by target.
        return i.getComponent().getClassName();
    }

    @Test
    public void eachLoggedInButtonOpensItsScreen() throws Exception {
        LoggedIn f = loggedInAs("1");
        Intent profile = clickAndGet(f, R.id.postsClick);
        assertEquals(Profile.class.getName(), target(profile));
        // Profile gets the signed-in user's id as its "id" extra.
        assertEquals("1", profile.getStringExtra("id"));
        assertEquals(Profile.class.getName(), target(clickAndGet(f, R.id.profile_image)));
        assertEquals(SearchProfile.class.getName(), target(clickAndGet(f, R.id.search_users)));
        assertEquals(EditProfile.class.getName(), target(clickAndGet(f, R.id.edit_profile)));
        assertEquals(FollowersActivity.class.getName(), target(clickAndGet(f, R.id.followersClick)));
        assertEquals(FollowingActivity.class.getName(), target(clickAndGet(f, R.id.followingClick)));
        assertEquals(CreditPage.class.getName(), target(clickAndGet(f, R.id.balanceClick)));
        assertEquals(Refer.class.getName(), target(clickAndGet(f, R.id.invite_friends)));
        assertEquals(UsersActivity.class.getName(), target(clickAndGet(f, R.id.me_follow_users)));
        Intent tournament = clickAndGet(f, R.id.me_tournament_Click);
        assertEquals(WebviewActivity.class.getName(), target(tournament));
        // Only a prefix ending in '&' is checked, so further query parameters may follow.
        assertTrue(tournament.getStringExtra("key").startsWith("http://portal.example/html/index_daily_new.php?user_id=1&"));
        Intent verify = clickAndGet(f, R.id.verified_profile);
        // The verified badge opens WebviewActivity with the verified-user page as its "key".
        assertEquals("http://portal.example/html/verified_user.php", verify.getStringExtra("key"));
        Intent share = clickAndGet(f, R.id.me_share_profile_link);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its text must be user 1's seeded
        // profile_link.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(backend.state.user("1").getString("profile_link"), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void editProfileSaveChangesWhatLoggedInShows() {
        LoggedIn f = loggedInAs("3");
        Intent open = clickAndGet(f, R.id.edit_profile);
        // EditProfile is built from the very intent LoggedIn started, so it gets the same extras.
        EditProfile e = Robolectric.buildActivity(EditProfile.class, open).setup().get();
        EditText name = e.findViewById(R.id.edit_name);
        // Save becomes enabled once the profile has loaded, and the name field must then hold the
        // name LoggedIn shows.
        Idle.until(() -> e.findViewById(R.id.edit_save).isEnabled());
        assertEquals(text(f, R.id.me_name), name.getText().toString());

        name.setText("Meera New");
        ((EditText) e.findViewById(R.id.edit_description)).setText("Fresh words");
        e.findViewById(R.id.edit_save).performClick();
        // EditProfile finishing marks the save as done.
        Idle.until(e::isFinishing);

        // A fresh MainActivity for user 3 fetches the profile again, so the new name and
        // description must come from the backend.
        LoggedIn again = loggedInAs("3");
        assertEquals("Meera New", text(again, R.id.me_name));
        assertEquals("Fresh words", text(again, R.id.me_10));
    }

    @Test
    public void referSendsTheInviteWithTheUsersCode() throws Exception {
        // Refer reads the user from the preference file, so the id is written before it is built.
        prefs.edit().putString("ralsatia_id", "2").commit();
        Refer r = Robolectric.buildActivity(Refer.class).setup().get();
        // The send button is enabled once the referral data has loaded.
        Idle.until(() -> r.findViewById(R.id.refer_send).isEnabled());
        r.findViewById(R.id.refer_send).performClick();

        Intent chooser = shadowOf(r).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The invite text carries user 2's referral_code and is the same text refer_text shows.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(backend.state.user("2").getString("referral_code")));
        assertEquals(send.getStringExtra(Intent.EXTRA_TEXT), ((TextView) r.findViewById(R.id.refer_text)).getText().toString());
    }
}

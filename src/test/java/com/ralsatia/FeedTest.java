/*
 * Robolectric tests, drawn with native graphics, of the post feed that MainActivity shows on its
 * Home tab and that Profile and Category show filtered. They run against a local Backend whose
 * state the tests read and change. Each test starts one activity through the controller field and
 * waits for its first page with Idle. It reaches rows through row(), so they are scrolled in and
 * bound, and then checks text, drawables, started intents or backend state. The teardown pauses,
 * stops and destroys that activity, then tears down Glide and stops the backend.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.design.chip.ChipGroup;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTest {

    private Backend backend;
    /**
     * The activity a test started, kept so the teardown can end it; it is null until a test starts
     * one, hence the check there.
     */
    private ActivityController<?> controller;
    private Application app;

    @Before
    public void startBackend() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        if (controller != null) controller.pause().stop().destroy();
        Glide.tearDown();
        backend.stop();
    }

    /**
     * Stores the user id as ralsatia_id, and commit() writes it before the activity is built and
     * reads it.
     */
    private void signIn(String user) {
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", user).commit();
    }

    /** The app's start with the whole feed on its Home tab, waiting for the first page. */
    private RecyclerView startFeed(String user) {
        // A null user skips sign-in, so the feed runs signed out, as the login-prompt test needs.
        if (user != null) signIn(user);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return firstPage();
    }

    private RecyclerView firstPage() {
        RecyclerView list = controller.get().findViewById(R.id.list1);
        // The first page counts as loaded once the adapter holds more than one row.
        Idle.until(() -> list.getAdapter().getItemCount() > 1);
        return list;
    }


    private static View row(RecyclerView list, int position) {
        // Rows off screen have no holder, so the list is scrolled first and the main looper idled
        // until the holder for that position is bound.
        list.scrollToPosition(position);
        Idle.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int drawableRes(View row, int id) {
        // The resource id the ImageView's drawable was created from, as recorded by Robolectric's
        // shadow, so icons can be compared by resource.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private Intent nextStarted() {
        // Read from the application's shadow, so starts made from any activity are seen; each call
        // removes the intent it returns.
        return shadowOf(app).getNextStartedActivity();
    }

    // page 1 of the language-1 feed, newest first: 54, post 11 (49), post 10 (50), 55, post 9 (52),
    // post 8 (53), 56, post 7 (49), post 6 (50), 57; page 2: posts 5..1; page 3: none

    @Test
    public void theFeedShowsEveryCodingThenTheNextPagesUntilTheEnd() {
        RecyclerView list = startFeed("2");
        Set<Integer> types = new HashSet<>();
        // Collects every view type on the first page, and each of the eight codings listed above
        // must appear at least once.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) types.add(list.getAdapter().getItemViewType(i));
        for (int coding : new int[]{49, 50, 52, 53, 54, 55, 56, 57}) assertTrue("coding " + coding, types.contains(coding));
        // No language is saved in this test, and the feed request carries lang 1.
        assertEquals("1", backend.last("/ralsatia/home_feed.php").param("lang"));
        assertEquals("Today's tournament", text(row(list, 3), R.id.tournament2));
        assertEquals("Priya Iyer", text(row(list, 4), R.id.profile_Name)); // the GIF row is bound too
        // Back to the top before paging, so the scroll loop below starts from the first row.
        list.scrollToPosition(0);

        int last = list.getAdapter().getItemCount() - 1;
        // Each round scrolls 2000 pixels further, which pulls in the next page; the loop stops
        // once the last row has type 48.
        Idle.until(() -> {
            list.scrollBy(0, 2000);
            int n = list.getAdapter().getItemCount();
            return list.getAdapter().getItemViewType(n - 1) == 48;
        });
        assertEquals("3", backend.last("/ralsatia/home_feed.php").param("version"));
        // With the ten-row first page listed above, last is 9, so the total is 9 + 1, plus 5 posts
        // from page 2, plus the closing row: 16.
        assertEquals(last + 1 + 5 + 1, list.getAdapter().getItemCount());
        row(list, 9);
        // Position 9 is entry 57 of page 1, and its ad must end up as the single child of
        // ad_holder.
        Idle.until(() -> ((ViewGroup) list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.ad_holder)).getChildCount() == 1);
        assertNotNull(list.findViewHolderForAdapterPosition(9).itemView.findViewById(R.id.sponsored_text));
        // the ad row bound again on another holder, as RecyclerView does with a recycled one
        RecyclerView.ViewHolder other = list.getAdapter().createViewHolder(list, 57);
        list.getAdapter().bindViewHolder(other, 9);
        // Binding a second holder must still leave exactly one child in ad_holder, neither none
        // nor two ad views.
        assertEquals(1, ((ViewGroup) other.itemView.findViewById(R.id.ad_holder)).getChildCount());
    }

    @Test
    public void aDoubleTapOnATextRowLikesItOnce() {
        RecyclerView list = startFeed("3");
        // Row 1 is post 11, which starts with 3 likes.
        View row = row(list, 1);
        assertEquals("3", text(row, R.id.LikeCount));
        View text = row.findViewById(R.id.jokesTitle);
        // Two tap pairs 100 ms apart make one double tap; the whole gesture is sent twice, with a
        // wait after each for a like request.
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 5, 5, 0));
            text.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 150, MotionEvent.ACTION_UP, 5, 5, 0));
            Idle.until(() -> backend.last("/ralsatia/like_update.php") != null);
        }
        Idle.rounds(20); // time for a second like_update to arrive
        // After both gestures the icon shows k3 and the count reads 4 on screen and in the
        // backend, and exactly one like request reached the backend.
        assertEquals(R.drawable.k3, drawableRes(row, R.id.likeIcon));
        assertEquals("4", text(row, R.id.LikeCount));
        assertEquals("4", backend.state.post("11").optString("like_count"));
        assertEquals(1, backend.all("/ralsatia/like_update.php").size());
        assertNull(nextStarted()); // a double tap does not open the post
    }

    @Test
    public void aSignedOutLikeAsksForLogin() {
        RecyclerView list = startFeed(null);
        View row = row(list, 1);
        // Signed out, tapping the like area must open a dialog and leave icon k4, count 3 and the
        // backend untouched.
        row.findViewById(R.id.likeThisContentWrapper).performClick();
        Idle.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(R.drawable.k4, drawableRes(row, R.id.likeIcon));
        assertEquals("3", text(row, R.id.LikeCount));
        assertTrue(backend.all("/ralsatia/like_update.php").isEmpty());
    }

    @Test
    public void sharingAnImageToOthersWritesTheComposedImageAndOpensAChooser() {
        RecyclerView list = startFeed("2");
        View row = row(list, 2);
        ImageView image = row.findViewById(R.id.rashifalFullImage);
        // The share is made from the shown bitmap, so the image must be loaded before the tap.
        Idle.until(() -> image.getDrawable() instanceof BitmapDrawable);
        row.findViewById(R.id.shareHome).performClick();
        Intent[] chooser = new Intent[1];
        Idle.until(() -> (chooser[0] = nextStarted()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The composed picture is read back from the cache's images folder: it has the same width
        // as the shown bitmap and is taller by the strip below it.
        File png = new File(new File(app.getCacheDir(), "images"), "image.png");
        Bitmap composed = BitmapFactory.decodeFile(png.getPath());
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertEquals(shown.getWidth(), composed.getWidth());
        assertTrue(composed.getHeight() > shown.getHeight()); // the credit strip under the image
        // The share also raises post 10's wa_count in the backend to 3.
        assertEquals("3", backend.state.post("10").optString("wa_count"));

        row.findViewById(R.id.shareHomefb).performClick(); // Facebook's own share screen
        Idle.until(() -> (chooser[0] = nextStarted()) != null);
        assertEquals("com.facebook.FacebookActivity", chooser[0].getComponent().getClassName());
    }

    @Test
    public void theOwnerDeletesAndOthersReport() {
        RecyclerView list = startFeed("1");
        row(list, 2).findViewById(R.id.reportContent).performClick(); // post 10, user 1's own
        View sheet = sheet();
        // For the owner, the sheet offers delete and hides report.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.deleteClicked).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.reportClicked).getVisibility());
        sheet.findViewById(R.id.deleteClicked).performClick();
        // Deleting removes post 10 from the backend and the rows shift up, so position 2 now holds
        // the type 55 entry that followed it.
        Idle.until(() -> backend.state.post("10") == null);
        Idle.until(() -> list.getAdapter().getItemViewType(2) == 55);

        row(list, 1).findViewById(R.id.reportContent).performClick(); // post 11, user 8's
        sheet = sheet();
        assertEquals(View.GONE, sheet.findViewById(R.id.deleteClicked).getVisibility());
        sheet.findViewById(R.id.reportClicked).performClick();
        // Reporting stores the reporter's id, user 1, as the first entry of the post's reports
        // array.
        Idle.until(() -> backend.state.post("11").optJSONArray("reports") != null);
        assertEquals("1", backend.state.post("11").optJSONArray("reports").optString(0));
    }

    /** The report/delete sheet the feed shows. */
    private static View sheet() {
        // Takes the most recent dialog; the root view of its delete button is the whole sheet, so
        // both buttons can be found from it.
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.findViewById(R.id.deleteClicked).getRootView();
    }

    @Test
    @Config(qualifiers = "h2000dp") // two clips on screen at once
    public void aTappedVideoPlaysAndItsEndShowsTheAfterPlayPanel() {
        RecyclerView list = startFeed("2");
        View row = row(list, 5); // post 8, coding 53
        row.findViewById(R.id.gif_click).performClick();
        // The tap must show the player layer and request the clip from the backend; at the clip's
        // end, fromVideo shows while the play icon stays hidden.
        Idle.until(() -> row.findViewById(R.id.player_back).getVisibility() == View.VISIBLE
                && backend.last("/media/clip.mp4") != null);
        Idle.until(() -> list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.fromVideo).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.icon_play).getVisibility());

        row(list, 4).findViewById(R.id.gif_click).performClick(); // another clip closes this one
        // Row 5 is looked up again on each round because its holder can be rebound while the list
        // scrolls.
        Idle.until(() -> row(list, 5).findViewById(R.id.icon_play).getVisibility() == View.VISIBLE);
        row(list, 5).findViewById(R.id.replayFromVideo).performClick(); // and it plays on screen again
        Idle.until(() -> row(list, 5).findViewById(R.id.player_back).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, row(list, 5).findViewById(R.id.player_view).getVisibility());
        ViewGroup frame = row(list, 5).findViewById(R.id.gif_click);
        View top = null; // the topmost shown layer: the clip, not the after-play panel
        // Later children are drawn over earlier ones, so the last visible child of the frame is
        // the topmost layer, and it must be the player.
        for (int i = 0; i < frame.getChildCount(); i++)
            if (frame.getChildAt(i).getVisibility() == View.VISIBLE) top = frame.getChildAt(i);
        assertEquals(R.id.player_back, top.getId());
    }

    @Test
    public void aType3CircleOpensTheDailyPageAndABottomChipOpensItsTag() {
        // Language 2 is saved so that the daily link carries lang=2 along with user_id=2 from the
        // sign-in.
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString(app.getString(R.string.preference_file_language), "2").commit();
        RecyclerView list = startFeed("2");
        View row = row(list, 0);
        RecyclerView circles = row.findViewById(R.id.horizontal_recycler);
        Idle.until(() -> circles.findViewHolderForAdapterPosition(3) != null);
        // The circle at position 3 must open WebviewActivity with the daily page link in its "key"
        // extra.
        circles.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.girl_image).performClick();
        Intent[] web = new Intent[1];
        // The condition keeps the intent in web[0], because nextStarted removes it from the queue.
        Idle.until(() -> (web[0] = nextStarted()) != null);
        assertEquals(WebviewActivity.class.getName(), web[0].getComponent().getClassName());
        assertEquals("http://daily-portal.example/html/index_daily_new.php?user_id=2&version=1&lang=2", web[0].getStringExtra("key"));

        circles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.girl_image).performClick(); // type 1: a tag
        Idle.until(() -> (web[0] = nextStarted()) != null);
        assertEquals(Category.class.getName(), web[0].getComponent().getClassName());
        assertEquals("101", web[0].getStringExtra("id"));

        // The second chip in the row's tag group opens Category for tag 102, named Love.
        ChipGroup chips = row.findViewById(R.id.home_tag_group);
        chips.getChildAt(1).performClick();
        Intent tag = nextStarted();
        assertEquals(Category.class.getName(), tag.getComponent().getClassName());
        assertEquals("102", tag.getStringExtra("id"));
        assertEquals("Love", tag.getStringExtra("name"));
    }

    @Test
    public void aProfileShowsOnlyThatUsersPosts() {
        // Profile is started for user 1 and must load the feed filtered by profile_id, titled with
        // the name it was given.
        controller = Robolectric.buildActivity(Profile.class,
                new Intent(app, Profile.class).putExtra("id", "1").putExtra("name", "Anita Rao")).setup();
        RecyclerView list = firstPage();
        assertEquals("Anita Rao", ((Profile) controller.get()).getSupportActionBar().getTitle());
        assertEquals("1", backend.last("/ralsatia/home_feed.php").param("profile_id"));
        // posts 10, 4 and 1 are hers
        assertEquals(3, list.getAdapter().getItemCount());
        // The three posts keep feed order, 10, 4 and then 1, each with its own coding.
        assertEquals(50, list.getAdapter().getItemViewType(0));
        assertEquals(53, list.getAdapter().getItemViewType(1));
        assertEquals(49, list.getAdapter().getItemViewType(2));
    }

    @Test
    public void aTagsPageShowsOnlyThatTagsPosts() {
        // Category is started for tag 103 and must load the feed filtered by tag_id, titled with
        // the tag's name.
        controller = Robolectric.buildActivity(Category.class,
                new Intent(app, Category.class).putExtra("id", "103").putExtra("name", "Life")).setup();
        RecyclerView list = firstPage();
        assertEquals("Life", ((Category) controller.get()).getSupportActionBar().getTitle());
        assertEquals("103", backend.last("/ralsatia/home_feed.php").param("tag_id"));
        // posts 11, 10 and 6 are under Life
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(49, list.getAdapter().getItemViewType(0));
        assertEquals(50, list.getAdapter().getItemViewType(1));
        assertEquals(50, list.getAdapter().getItemViewType(2));
    }

    @Test
    public void anImageRowIsAsHighAsItsProportionsAtScreenWidth() {
        RecyclerView list = startFeed("2");
        View image = row(list, 2).findViewById(R.id.rashifalFullImage); // post 10: 160 wide, 120 high
        // The image is stretched to the full screen width and keeps its proportions; on a 320
        // pixel wide screen, for example, its height would be round(120 / 160 × 320) = 240.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        assertEquals(width, image.getLayoutParams().width);
        assertEquals(Math.round(120f / 160f * width), image.getLayoutParams().height);
    }

    @Test
    public void aBadColourLeavesTheTextRowUsable() throws Exception {
        // An unparseable quote colour on post 11 must not stop row 1 from binding its text.
        backend.state.post("11").put("quotecolor", "not-a-colour");
        RecyclerView list = startFeed("3");
        View row = row(list, 1);
        assertTrue(text(row, R.id.jokesTitle).startsWith("Every morning"));
    }
}

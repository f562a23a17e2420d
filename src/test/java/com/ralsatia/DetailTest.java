/*
 * Robolectric tests of MD_Swipe, a post detail screen whose ViewPager pages through a post and its
 * related posts while a shared header shows the visible page's author, likes and shares. A Backend
 * with editable post state serves the endpoints, records every request, and can have routes
 * replaced. open signs the user in, starts the activity on a post and waits for the first page and
 * author name. Small helpers read header text, click, identify the like icon and find page
 * fragments by class and position. Teardown destroys the activity, resets Glide, clears
 * FileProvider's static root cache and stops the backend. The tests cover header updates, retry
 * stopping, a nested detail screen, likes, comments, delete and report, video failure, and text,
 * image and video shares.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.ralsatia.fragment.SampleFragment;
import com.ralsatia.fragment.SampleImageFragment;
import com.ralsatia.fragment.SampleVideoFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import backend.Backend;
import backend.Res;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest {

    private Backend backend;
    private ActivityController<MD_Swipe> controller;
    private MD_Swipe activity;

    @Before
    public void startBackend() {
        backend = Backend.start();
        // Cleared before and after each test, so FileProvider rebuilds its roots from the current
        // test's data directory.
        clearFileProviderRoots();
    }

    @After
    public void stop() {
        // The controller is null when the test already destroyed the activity itself.
        if (controller != null) controller.pause().stop().destroy();
        Glide.tearDown();
        clearFileProviderRoots();
        backend.stop();
    }

    /** FileProvider keeps the roots of the first test's data dir in a static cache. */
    private static void clearFileProviderRoots() {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Opens MD_Swipe on a post as the signed-in user, as the feed does, and waits for its first page. */
    private void open(String user, String post) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", user).commit();
        // The post id travels in an extra named "ralsatia_id", the same key name the preferences
        // use for the signed-in user.
        controller = Robolectric.buildActivity(MD_Swipe.class, new Intent(app, MD_Swipe.class).putExtra("ralsatia_id", post)).setup();
        activity = controller.get();
        // Ready means the pager holds at least one page and the header shows an author's name.
        Idle.until(() -> pager().getAdapter().getCount() > 0 && text(R.id.profile_Name).length() > 0);
    }

    private ViewPager pager() {
        return activity.findViewById(R.id.viewpager);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        Idle.rounds(8); // past the 300 ms the share buttons wait
    }

    private int likeIcon() {
        // Compares the resource id the drawable was created from, since the drawables themselves
        // cannot be compared by content.
        return shadowOf(((ImageView) activity.findViewById(R.id.likeIcon)).getDrawable()).getCreatedFromResId();
    }

    private Fragment page(Class<?> type) {
        // Returns the first attached fragment of that class, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f;
        return null;
    }

    private Fragment page(Class<?> type, int position) {
        // Each page carries its index in "position_id", which picks one page among several of the
        // same class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(f) && f.getArguments().getInt("position_id") == position) return f;
        return null;
    }

    @Test
    public void showsThePostAndItsRelatedPostsWithTheVisiblePageInTheHeader() {
        open("2", "1"); // a text post of tag 101, liked by user 2; post 3 (image) shares its tag
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals("Anita Rao", text(R.id.profile_Name));
        assertEquals("12", text(R.id.LikeCount));
        // k3 is the liked icon; the like test finds the same icon after a tap.
        assertEquals(R.drawable.k3, likeIcon());
        assertNotNull(page(SampleFragment.class));

        // Moving the pager must refill the header from the newly visible post.
        pager().setCurrentItem(1);
        Idle.until(() -> text(R.id.profile_Name).equals("Meera Nair"));
        assertEquals("7", text(R.id.LikeCount));
        assertEquals("2", text(R.id.shareQuotes));
        assertEquals(R.drawable.k4, likeIcon());
        assertNotNull(page(SampleImageFragment.class));
        assertNotNull(backend.last("/ralsatia/single_content.php"));
        // The tls flag records that the backend received the request over TLS.
        assertTrue("pages over https", backend.last("/ralsatia/related.php").tls);
    }

    @Test
    public void aClosedPostStopsAskingAgainForItsPages() {
        // Every related-posts request fails with 500, which drives the activity's retries.
        backend.route("api.content-service.example", "/ralsatia/related.php", r -> Res.status(500, "down"));
        Application app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MD_Swipe.class, new Intent(app, MD_Swipe.class).putExtra("ralsatia_id", "1")).setup();
        // Two requests show the retry loop is running before the activity is closed.
        Idle.until(() -> backend.all("/ralsatia/related.php").size() >= 2); // failed, then asked again
        controller.pause().stop().destroy();
        controller = null;
        // These 20 rounds let any request already in flight land before the count is taken; the
        // count must not grow over the next 80.
        Idle.rounds(20);
        int asked = backend.all("/ralsatia/related.php").size();
        Idle.rounds(80);
        assertEquals(asked, backend.all("/ralsatia/related.php").size());
    }

    @Test
    public void aSecondDetailPageOpenedFromTheAuthorsProfileLeavesTheFirstOnesHeaderAndPages() {
        // Opens post A, then its author's profile, then another of her posts as B; after B and the
        // profile close, A must still show its own pages.
        open("2", "10"); // A: Anita's post 10 of tag 103; its pages are posts 10, 11 and 6
        click(R.id.profile_Name);
        // The click only records the started intent, so the test builds Profile from it.
        ActivityController<Profile> profile = Robolectric.buildActivity(Profile.class, shadowOf(activity).getNextStartedActivity()).setup();
        RecyclerView posts = profile.get().findViewById(R.id.list1);
        Idle.until(() -> posts.getAdapter().getItemCount() == 3);
        posts.scrollToPosition(2);
        Idle.until(() -> posts.findViewHolderForAdapterPosition(2) != null);
        View text = posts.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.jokesTitle); // her post 1, tag 101
        long t = SystemClock.uptimeMillis();
        // A down and an up event 50 ms apart at (5,5) deliver a tap to the row's text as a finger
        // would.
        text.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent[] toB = new Intent[1];
        Idle.until(() -> (toB[0] = shadowOf(profile.get()).getNextStartedActivity()) != null);
        ActivityController<MD_Swipe> b = Robolectric.buildActivity(MD_Swipe.class, toB[0]).setup();
        Idle.until(() -> ((ViewPager) b.get().findViewById(R.id.viewpager)).getAdapter().getCount() == 2);
        // Destroying B and then the profile matches pressing back twice.
        b.pause().stop().destroy(); // back, and back again to A
        profile.pause().stop().destroy();

        pager().setCurrentItem(1);
        Idle.until(() -> text(R.id.profile_Name).equals("Kabir Joshi"));
        pager().setCurrentItem(2);
        Idle.until(() -> text(R.id.profile_Name).equals("Sana Khan"));
        // Page 2 must still be A's post 6, not a page of B.
        assertEquals("6", page(SampleImageFragment.class, 2).getArguments().getString("content_id"));
    }

    @Test
    public void aLikeRaisesTheCountOnceAndStaysOnComingBack() {
        open("3", "2"); // image post of user 2 with 30 likes, not liked by user 3
        assertEquals("30", text(R.id.LikeCount));
        // Two quick taps must send one like_update and raise the count by one only.
        activity.findViewById(R.id.likeThisContentWrapper).performClick(); // two quick taps
        activity.findViewById(R.id.likeThisContentWrapper).performClick();
        Idle.until(() -> backend.last("/ralsatia/like_update.php") != null);
        // These rounds leave time for a second like_update to show up if the double tap sent one.
        Idle.rounds(20); // time for a second like_update to arrive
        assertEquals("31", text(R.id.LikeCount));
        assertEquals(R.drawable.k3, likeIcon());
        assertEquals(1, backend.all("/ralsatia/like_update.php").size());
        // The backend's stored count confirms the server took the like.
        assertEquals("31", backend.state.post("2").optString("like_count"));

        // Leaving the page and coming back must show the liked state and 31 again.
        pager().setCurrentItem(1);
        Idle.until(() -> !text(R.id.LikeCount).equals("31"));
        pager().setCurrentItem(0);
        Idle.until(() -> text(R.id.LikeCount).equals("31"));
        assertEquals(R.drawable.k3, likeIcon());
    }

    @Test
    public void theCommentButtonOpensThePostsComments() {
        open("2", "1");
        click(R.id.comment_clicked);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("1", chat.getStringExtra("post_id"));
    }

    @Test
    public void theOwnerDeletesThePost() {
        open("1", "1");
        click(R.id.reportContent);
        // The test reads the activity's bottomSheetView field directly to reach the sheet's
        // buttons.
        View sheet = activity.bottomSheetView;
        // The owner sees delete and not report; another user sees it the other way round.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.deleteClicked).getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.reportClicked).getVisibility());
        sheet.findViewById(R.id.deleteClicked).performClick();
        Idle.until(() -> backend.last("/ralsatia/delete_content.php") != null);
        // The backend's state no longer has the post once deleted.
        assertEquals(null, backend.state.post("1"));
    }

    @Test
    public void anotherUserReportsThePost() {
        open("2", "1");
        click(R.id.reportContent);
        View sheet = activity.bottomSheetView;
        assertEquals(View.GONE, sheet.findViewById(R.id.deleteClicked).getVisibility());
        sheet.findViewById(R.id.reportClicked).performClick();
        Idle.until(() -> backend.last("/ralsatia/ralsatia_report.php") != null);
        assertEquals("1", backend.last("/ralsatia/ralsatia_report.php").param("ralsatia_id"));
        // Reporting leaves the post in place.
        assertNotNull(backend.state.post("1"));
    }

    @Test
    public void aVideoPagePlaysAndAFailedOneOffersRetry() throws Exception {
        // Post 8's video points to a file the backend lacks, so its page must fail and offer
        // retry.
        backend.state.post("8").put("video_url", "https://assets.example/media/missing.mp4");
        open("2", "4"); // video post of tag 202; post 8 is its related video
        SampleVideoFragment first = (SampleVideoFragment) page(SampleVideoFragment.class);
        // The loader hidden while retry also stays hidden means the first video started.
        Idle.until(() -> first.getView().findViewById(R.id.video_loader_bar).getVisibility() == View.GONE);
        assertEquals(View.GONE, first.getView().findViewById(R.id.retry_wrapper).getVisibility());

        pager().setCurrentItem(1);
        Idle.until(() -> text(R.id.profile_Name).equals("Arjun Mehta"));
        View second = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof SampleVideoFragment && f != first) second = f.getView();
        View retry = second.findViewById(R.id.retry_wrapper);
        Idle.until(() -> retry.getVisibility() == View.VISIBLE);
        // The player did ask the backend for the missing file.
        assertNotNull(backend.last("/media/missing.mp4"));
    }

    @Test
    public void textSharesCleanTheText() throws Exception {
        backend.state.post("1").put("text_description", "<b>Good</b> morning,<br />all! Smile for me.");
        open("2", "1");
        click(R.id.shareHome);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Bold tags become asterisks and the break is dropped with no space; the rest of the text
        // is unchanged.
        assertEquals("*Good* morning,all! Smile for me.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Good* morning,all! Smile for me.\n -- Get Good Morning"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://content.example/p/1"));

        click(R.id.shareQuotesWrapper);
        Uri wa = shadowOf(activity).getNextStartedActivity().getData();
        // The link share also drops commas, exclamation marks and full stops, so "morning,all! ...
        // me." becomes "morningall ... me".
        assertTrue(wa.toString(), wa.toString().startsWith("whatsapp://send?text=*Good* morningall Smile for me\n\n -- Get"));
        // Each of the two shares reports itself with one ralsatia_update request.
        Idle.until(() -> backend.all("/ralsatia/ralsatia_update.php").size() == 2);
    }

    @Test
    public void anImageShareWritesTheComposedPicture() {
        open("2", "2"); // 160x120 image
        SampleImageFragment image = (SampleImageFragment) page(SampleImageFragment.class);
        Idle.until(() -> ((ImageView) image.getView().findViewById(R.id.sample_image)).getDrawable() != null);
        click(R.id.shareHome);
        Intent[] chooser = new Intent[1];
        Idle.until(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        Bitmap png = BitmapFactory.decodeFile(new File(activity.getCacheDir(), "images/image.png").getPath());
        assertEquals(160, png.getWidth());
        // 120 + 120 * 7 / 100 + 12 = 120 + 8 + 12 = 140 pixels, since integer division turns 8.4
        // into 8.
        assertEquals(120 + 120 * 7 / 100 + 12, png.getHeight()); // picture, then the credit strip

        click(R.id.shareHomefb); // Facebook's own share screen
        Idle.until(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals("com.facebook.FacebookActivity", chooser[0].getComponent().getClassName());
    }

    @Test
    public void aVideoShareDownloadsTheClipThroughFileDownloader() throws Exception {
        // The host's part: FileDownloader binds its service; Robolectric hands it the service's binder.
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // The service runs inside the test process, and its binder answers any bind made with this
        // intent.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(bind));

        open("2", "4");
        click(R.id.shareHome);
        Intent[] chooser = new Intent[1];
        Idle.until(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        // The clip is cached as MP4/<post id>.mp4; a length equal to the backend's file shows the
        // whole clip was downloaded.
        File clip = new File(activity.getCacheDir(), "MP4/4.mp4");
        assertEquals(Backend.mediaFile("clip.mp4").length(), clip.length());
        // The backend saw the download request itself.
        assertFalse(backend.all("/media/clip.mp4").isEmpty());
    }
}

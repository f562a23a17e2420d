/*
 * Drives AddContent from typed text to a finished post. The tests type text, tap the OK view, pick
 * chips in the tag dialog and post, and AddContent then only records a TextUploadService start.
 * runUpload runs that service by hand and reads the request the local Backend logged. Each test
 * gets a freshly seeded Backend that is stopped afterwards, so posts and logged requests never
 * carry over between tests. The failure path is read from notification 10011 and the latest toast.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatia.services.TextUploadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.Req;

/** AddContent's text post: the length rule, the tag sheet, one chip across groups, TextUploadService. */
@RunWith(RobolectricTestRunner.class)
public class PostingTextTest {
    /**
     * Exactly 40 characters, which passes the more-than-30 rule that shortTextShowsErrorAndNoSheet
     * checks.
     */
    private static final String TEXT40 = "Forty characters of text to post today!!";

    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        // start() reseeds State from seed.json and stops any backend still running in this JVM, so
        // every test sees the same users, posts and tag groups.
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Stopping releases ports 80 and 443; a backend left running would make the next start()
        // stop it or wait for the ports.
        backend.stop();
    }


    /**
     * commit() writes synchronously, so an activity built right after this call already finds the
     * id under "ralsatia_id".
     */
    private void signIn(String id) {
        app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE)
                .edit().putString("ralsatia_id", id).commit();
    }

    /** Types the text into AddContent and taps the OK button twice; returns the activity. */
    private AddContent typeAndConfirm(String text) {
        AddContent a = Robolectric.buildActivity(AddContent.class).setup().get();
        EditText editable = a.findViewById(R.id.editableArea);
        editable.requestFocus();
        shadowOf(a).setCurrentFocus(editable); // Robolectric's activity reports focus only as told
        editable.setText(text);
        a.findViewById(R.id.textProgress).performClick();
        a.findViewById(R.id.textProgress).performClick();
        // Runs the work queued on the main looper by the clicks, so the error text or the tag
        // dialog is in place before the caller looks.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private Dialog sheetWithTags() {
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull("the tag sheet opened", sheet);
        LinearLayout groups = sheet.findViewById(R.id.newlayout);
        // The group rows are added after the dialog opens, so this waits until the container holds
        // at least one of them.
        Idle.until(() -> groups.getChildCount() > 0);
        return sheet;
    }

    /** Runs the TextUploadService the activity started, as the system would, until its request is answered. */
    private Req runUpload(Intent started) {
        assertNotNull("TextUploadService started", started);
        assertEquals(TextUploadService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work on this thread; the upload request may still
        // complete later, which is why the wait below follows.
        Robolectric.buildIntentService(TextUploadService.class, started).create().handleIntent();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for the upload request and for the notification outcome: on success no
        // notification is left, otherwise notification 10011 carries the title "Failed!".
        Idle.until(() -> backend.last("/upload_text_ajax_app.php") != null
                && (shadowOf(nm).size() == 0 || "Failed!".equals(title(nm))));
        return backend.last("/upload_text_ajax_app.php");
    }

    private static String title(NotificationManager nm) {
        // 10011 is the id the service posts under; null means nothing is posted under it.
        Notification n = shadowOf(nm).getNotification(10011);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    @Test
    public void textWithOneTagIsPostedAndListed() throws Exception {
        signIn("1");
        AddContent a = typeAndConfirm(TEXT40);
        Dialog sheet = sheetWithTags();
        // language 1: the groups Moods and Media; 301 (language 2) is not offered
        assertEquals(2, ((LinearLayout) sheet.findViewById(R.id.newlayout)).getChildCount());
        assertNull(sheet.findViewById(301));
        // Chip view ids are the tag ids themselves, so clicking 102 must send tags "102".
        sheet.findViewById(102).performClick();
        sheet.findViewById(R.id.post1).performClick();
        // Posting closes AddContent, and the upload continues in the started service.
        assertTrue(a.isFinishing());

        Req req = runUpload(shadowOf(app).getNextStartedService());
        assertEquals(TEXT40, req.param("text_description"));
        assertEquals("1", req.param("user_id"));
        assertEquals("102", req.param("tags"));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(nm).size());

        try (ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup()) {
            RecyclerView feed = c.get().findViewById(R.id.list1);
            // Waits until the item at position 1 is both counted and bound, since its view holder
            // is null until it has been laid out.
            Idle.until(() -> feed.getAdapter().getItemCount() > 1 && feed.findViewHolderForAdapterPosition(1) != null);
            assertEquals(49, feed.getAdapter().getItemViewType(1)); // newest first, after the circles
            assertEquals(TEXT40, ((TextView) feed.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.jokesTitle)).getText().toString());
        }
    }

    @Test
    public void shortTextShowsErrorAndNoSheet() {
        // Twenty characters, under the limit, so no user needs to be signed in: the check fails
        // before any tag dialog.
        AddContent a = typeAndConfirm("Only twenty chars!!!");
        TextView error = a.findViewById(R.id.error_msg);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals("More than 30 characters should be entered", error.getText().toString());
        // Robolectric resets the dialog shadows between tests, so null here means no dialog opened
        // in this test.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("OK", ((TextView) a.findViewById(R.id.okText)).getText().toString());
    }

    @Test
    public void chipInSecondGroupClearsTheFirst() {
        signIn("1");
        typeAndConfirm(TEXT40);
        Dialog sheet = sheetWithTags();
        // 101 sits in the first group and 203 in the second, yet checking 203 unchecks 101: one
        // chip stays selected across all groups.
        sheet.findViewById(101).performClick();
        sheet.findViewById(203).performClick();
        assertFalse(((android.widget.Checkable) sheet.findViewById(101)).isChecked());
        assertTrue(((android.widget.Checkable) sheet.findViewById(203)).isChecked());
        // post2 sends the same selection as post1, here only 203.
        sheet.findViewById(R.id.post2).performClick();
        assertEquals("203", runUpload(shadowOf(app).getNextStartedService()).param("tags"));
    }

    @Test
    public void refusedPostShowsTheAnswerAsFailure() {
        // no signed-in user: the id sent is "null", which the backend refuses
        Intent intent = new Intent(app, TextUploadService.class)
                .putExtra("description", TEXT40).putExtra("user_id", "null").putExtra("tags", "101");
        // The post count is taken before the upload so that the final check shows the refused post
        // was not stored.
        int before = backend.state.posts.size();
        runUpload(intent);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(10011);
        assertEquals("Failed!", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals("Unknown user", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The backend's answer text appears twice, as the notification body and as a toast.
        assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
        assertEquals(before, backend.state.posts.size());
    }
}

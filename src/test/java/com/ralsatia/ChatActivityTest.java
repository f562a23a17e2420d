/*
 * Robolectric tests of ChatActivity against a Backend started before each test and stopped after
 * it, with messages read and written through the Firebase realtime database. Post comments live
 * under "comments/<post>/messages" and personal chats under "chats/<smaller id>-<larger
 * id>/messages". open signs a user in through shared preferences, builds the activity and waits
 * for the two lookups it stores in preferences. send types into the input and clicks send, read
 * fetches one database snapshot, and row forces a layout pass so view holders exist. Together they
 * cover sending, trimming, length and empty checks, blocking, personal chat paths, listener
 * removal on close and relative time labels.
 */
package com.ralsatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsatia.chat.FriendlyMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    private Backend backend;
    /**
     * Each controller a test starts is recorded here, so teardown can close it even when an
     * assertion fails midway.
     */
    private final List<ActivityController<ChatActivity>> opened = new ArrayList<>();

    @Before
    public void startBackend() {
        backend = Backend.start();
    }

    @After
    public void stopBackend() {
        // Closes each recorded activity, resets Glide's singleton so the next test gets a fresh
        // one, then stops the backend.
        for (ActivityController<ChatActivity> c : opened) c.close();
        Glide.tearDown();
        backend.stop();
    }

    private SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // Uses the same preference file name resource the app reads, so the stored user id is
        // where the activity looks.
        return app.getSharedPreferences(app.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
    }

    /** Opens ChatActivity as the signed-in user (the login flow leaves the id under "ralsatia_id"). */
    private ChatActivity open(String userId, Intent extras) throws Exception {
        // commit writes synchronously, so the id is in place before the activity's setup reads it.
        prefs().edit().putString("ralsatia_id", userId).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtras(extras);
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(c);
        // Both keys appear only once the activity has stored the two server answers, which makes
        // them a readiness signal.
        String blockKey = c.get().getString(R.string.preference_file_chat_blockuser);
        String nameKey = c.get().getString(R.string.preference_file_chat_username);
        // wait for chat_allow.php and comment_user.php
        Idle.until(() -> prefs().contains(blockKey) && prefs().contains(nameKey));
        return c.get();
    }

    private static Intent post(String postId) {
        return new Intent().putExtra("post_id", postId);
    }

    private static void send(ChatActivity a, String text) {
        // The text field is the first child of the layout with that id, not the view with the id
        // itself.
        EditText edit = (EditText) ((LinearLayout) a.findViewById(R.id.newEditText)).getChildAt(0);
        edit.setText(text);
        a.findViewById(R.id.sendButton).performClick();
        // Runs the tasks queued on the main thread, so the send's effects are visible to the
        // asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand back its snapshot; it stays null if
        // no callback ran before the looper went idle.
        final DataSnapshot[] out = new DataSnapshot[1];
        FirebaseDatabase.getInstance().getReference().child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                out[0] = dataSnapshot;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        return out[0];
    }

    private static RecyclerView.ViewHolder row(ChatActivity a, int position) {
        RecyclerView list = a.findViewById(R.id.messageRecyclerView);
        // A RecyclerView binds rows only after measure and layout, so without this fixed 1080x1920
        // pass findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    private static String text(RecyclerView.ViewHolder h, int id) {
        return ((TextView) h.itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void commentShowsAsMyRowAndToOthers() throws Exception {
        ChatActivity a = open("1", post("chat-t1"));
        assertEquals("Anita Rao", prefs().getString(a.getString(R.string.preference_file_chat_username), null));
        // The expected row text "Nice post!" shows that leading and trailing spaces are trimmed
        // before sending.
        send(a, "  Nice post!  ");

        RecyclerView.ViewHolder mine = row(a, 0);
        // View type 2 is the signed-in user's own row; the same message seen by another user has
        // type 1.
        assertEquals("\"me\" row", 2, mine.getItemViewType());
        assertEquals("Nice post!", text(mine, R.id.messageTextView));
        assertEquals("Anita Rao", text(mine, R.id.messengerTextView));
        assertEquals("Just now", text(mine, R.id.messegeTimeTextView));

        // A second user on the same post must get the message through the database, as its only
        // row.
        ChatActivity other = open("2", post("chat-t1"));
        Idle.until(() -> row(other, 0) != null);
        RecyclerView.ViewHolder theirs = row(other, 0);
        assertEquals(1, ((RecyclerView) other.findViewById(R.id.messageRecyclerView)).getAdapter().getItemCount());
        assertEquals(1, theirs.getItemViewType());
        assertEquals("Nice post!", text(theirs, R.id.messageTextView));
        assertEquals("Anita Rao", text(theirs, R.id.messengerTextView));
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ChatActivity a = open("1", post("chat-t2"));
        // Text made only of spaces counts as empty.
        send(a, "   ");
        assertEquals("Empty Message", ShadowToast.getTextOfLatestToast());
        assertFalse(read("comments/chat-t2").exists());
    }

    @Test
    public void messageOver250CharactersIsRefused() throws Exception {
        ChatActivity a = open("1", post("chat-t3"));
        // Builds 251 'x' characters from a zeroed char array, one over the 250 limit.
        send(a, new String(new char[251]).replace('\0', 'x'));
        assertEquals("Message more than 250 characters are not allowed.", ShadowToast.getTextOfLatestToast());
        assertFalse(read("comments/chat-t3").exists());
    }

    @Test
    public void blockedUserCannotSend() throws Exception {
        ChatActivity a = open("5", post("chat-t4"));
        // The backend reports user 5 as blocked, which the activity stores as "1".
        assertEquals("1", prefs().getString(a.getString(R.string.preference_file_chat_blockuser), null));
        send(a, "hello");
        assertEquals("Service Paused, Please contact Orbit Support", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(read("comments/chat-t4").exists());
    }

    @Test
    public void personalChatUsesTheSmallerIdFirst() throws Exception {
        // With ids 7 and 3, the path must put 3 first; the reverse path is checked to stay empty.
        ChatActivity a = open("7", new Intent().putExtra("chat_id", "3").putExtra("chat_name", "Meera Nair"));
        assertEquals("Meera Nair", a.getSupportActionBar().getTitle().toString());
        send(a, "hi Meera");
        DataSnapshot stored = read("chats/3-7/messages");
        assertEquals("hi Meera", stored.getChildren().iterator().next().getValue(FriendlyMessage.class).getText());
        assertNull(read("chats/7-3").getValue());
    }

    @Test
    public void chatWithOneselfFinishes() throws Exception {
        ChatActivity a = open("7", new Intent().putExtra("chat_id", "7").putExtra("chat_name", "Priya Iyer"));
        assertEquals("Both Users are same", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void aSignedOutUserOpeningAPersonalChatIsAskedToLogIn() {
        // No id is written to preferences here, so the activity sees a signed-out user.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("chat_id", "3").putExtra("chat_name", "Meera Nair");
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
        opened.add(c);
        assertEquals("Please login", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }

    @Test
    public void aClosedChatNoLongerFollowsItsMessages() throws Exception {
        ChatActivity a = open("1", post("chat-t8"));
        send(a, "first");
        RecyclerView.Adapter<?> messages = ((RecyclerView) a.findViewById(R.id.messageRecyclerView)).getAdapter();
        assertEquals(1, messages.getItemCount());
        // After close the activity must no longer listen: a message pushed afterwards leaves the
        // adapter's count at 1.
        opened.remove(0).close();
        FirebaseDatabase.getInstance().getReference().child("comments/chat-t8/messages").push().setValue(
                new FriendlyMessage("-1", "later", "Meera Nair", null, null, null, "3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, messages.getItemCount());
    }

    @Test
    public void relativeTimesAreShortened() throws Exception {
        // Timestamps are written in GMT with a literal Z, the form the rows are expected to read.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        long now = System.currentTimeMillis();
        // Two messages, 5 min 5 s and 61 min old; the extra seconds and minute keep them inside
        // the 5-minute and 1-hour buckets while the test runs.
        for (long ago : new long[]{5 * 60_000L + 5_000, 3_600_000L + 60_000}) {
            FirebaseDatabase.getInstance().getReference().child("comments/chat-t7/messages").push().setValue(
                    new FriendlyMessage("-1", "old", "Meera Nair", null, null, df.format(new Date(now - ago)), "3"));
        }
        ChatActivity a = open("1", post("chat-t7"));
        // Rows follow push order, so row 0 is the five-minute message even though row 1 is older.
        Idle.until(() -> row(a, 1) != null);
        assertEquals("5mins ago", text(row(a, 0), R.id.messegeTimeTextView));
        assertEquals("1h ago", text(row(a, 1), R.id.messegeTimeTextView));
    }
}

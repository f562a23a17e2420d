/*
 * Shows a Firebase Realtime Database message list, either for a post's comment thread or for a
 * one-to-one chat, and lets the signed-in user send text, or images and GIFs committed from the
 * keyboard. onCreate reads the user's id, name and avatar from SharedPreferences and fetches a
 * missing profile and the chat-allow flag over Volley. It then picks the database path from the
 * intent extras and binds a FirebaseRecyclerAdapter that draws each message with an "other" or
 * "me" layout. The static globalUser_* fields are shared by the activity and the static adapter,
 * which compares each message's owner with globalUser_id. Each of the three send paths pushes a
 * FriendlyMessage under MESSAGES_CHILD_GLOBAL, so onCreate must set that path and the message
 * EditText before any send can run.
 */
package com.ralsatia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v13.view.inputmethod.EditorInfoCompat;
import android.support.v13.view.inputmethod.InputConnectionCompat;
import android.support.v13.view.inputmethod.InputContentInfoCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.ralsatia.app.AppController;
import com.ralsatia.app.GlideApp;
import com.ralsatia.chat.FriendlyMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity {

    public static final String ANONYMOUS = "anonymous";
    public static final int DEFAULT_MSG_LENGTH_LIMIT = 10;
    private static final String LOADING_IMAGE_URL = "https://www.google.com/images/spin-32.gif";
    private static final String MESSAGE_SENT_EVENT = "message_sent";
    private static final String MESSAGE_URL = "http://friendlychat.firebase.google.com/message/";

    private static final int REQUEST_IMAGE = 2;
    private static final int REQUEST_INVITE = 1;
    private static final String TAG = "ChatActivity";
    private ImageView sendButtonImage;

    private DatabaseReference mFirebaseDatabaseReference;
    private MyAdapter mFirebaseAdapter;

    private EditText mMessageEditText;
    private RecyclerView mMessageRecyclerView;
    private FrameLayout mSendButton;

    /**
     * Database path of the open thread, set once in onCreate to "comments/<post_id>/messages" or
     * "chats/<lowId>-<highId>/messages". The adapter query, the one-time empty check and every
     * push use it.
     */
    String MESSAGES_CHILD_GLOBAL;
    private LinearLayoutManager mLinearLayoutManager;
    private CircleImageView addMessageImageView;
    SharedPreferences sharedPref;
    /**
     * Reassigned by each Volley response before it writes, so it is only valid inside the callback
     * that last set it.
     */
    SharedPreferences.Editor editor;
    /**
     * Static so the static MyAdapter can read globalUser_id. They are overwritten on every
     * onCreate, and the string "nope" marks a preference that was never stored.
     */
    static String globalUser_image,globalUser_name,globalUser_id;

    /**
     * Keyboard content whose read permission was last requested, kept so that permission can be
     * released before the next commit is handled.
     */
    private InputContentInfoCompat mCurrentInputContentInfo;

    /**
     * Caches the views of one message row. Both row layouts must contain these ids, because
     * populateViewHolder uses the fields without null checks.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {

        TextView messageTextView,messegeTimeTextView, messengerTextView;
        ImageView messageImageView;
        CircleImageView messengerImageView;
        LinearLayout msg_full;

        public MessageViewHolder(View v) {
            super(v);
            messageTextView = (TextView) itemView.findViewById(R.id.messageTextView);
            messageImageView = (ImageView) itemView.findViewById(R.id.messageImageView);
            messengerTextView = (TextView) itemView.findViewById(R.id.messengerTextView);
            messegeTimeTextView = (TextView) itemView.findViewById(R.id.messegeTimeTextView);
            messengerImageView = (CircleImageView) itemView.findViewById(R.id.messengerImageView);
            msg_full= (LinearLayout) itemView.findViewById(R.id.msg_full);
        }


    }

    /**
     * Adds per-message layout selection to the Firebase adapter, so the user's own messages use a
     * separate row layout.
     */
    public static class MyAdapter extends FirebaseRecyclerAdapter<FriendlyMessage,MessageViewHolder> {
        private static final int LAYOUT_ONE = 1;
        private static final int LAYOUT_TWO = 2;
        public MyAdapter(Class<FriendlyMessage> modelClass, int modelLayout,
                         Class<MessageViewHolder> viewHolderClass, Query ref) {
            super(modelClass,modelLayout,viewHolderClass,ref);
        }
        /**
         * viewType comes from getItemViewType. LAYOUT_TWO inflates the "me" row, and LAYOUT_ONE or
         * any other value falls back to the standard row. The modelLayout passed to the
         * constructor is bypassed because this override inflates by type.
         */
        @Override
        public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            MessageViewHolder viewHolder;
            if (viewType==LAYOUT_ONE){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message, parent, false);
                viewHolder = new MessageViewHolder(view);
            }else if(viewType == LAYOUT_TWO){
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message_me, parent, false);
                viewHolder = new MessageViewHolder(view);
            }else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chat_item_message, parent, false);
                viewHolder = new MessageViewHolder(view);
            }
            return viewHolder;
        }

        /**
         * Compares the message author with the signed-in id. For example, a userId of "42" with
         * globalUser_id "42" gives LAYOUT_TWO. A null userId, or any other id, gives LAYOUT_ONE.
         */
        @Override
        public int getItemViewType(int position) {
            FriendlyMessage msg= getItem(position);
            String user_id = msg.getUserId();
            if (user_id!=null && user_id.equals(globalUser_id)){
                return LAYOUT_TWO;
            }else {
                return LAYOUT_ONE;
            }
        }

        @Override
        protected void populateViewHolder(final MessageViewHolder viewHolder, FriendlyMessage friendlyMessage, int position) {
            // Binding is done by the anonymous subclass created in onCreate.
        }
    }

    /**
     * Loading spinner and empty-thread views. Whichever callback learns the thread state first
     * toggles them: the first bound message or the single-value read.
     */
    ProgressBar chat_loading;
    ImageView start_chat;
    TextView start_chat_text;
    /**
     * Becomes true only when the intent has no post_id and has a chat_id other than null, "" or
     * "nope".
     */
    Boolean personalChat=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_chat);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("Comments");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sharedPref = ChatActivity.this.getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // "nope" is the default returned when the key is absent. Every later check treats it as
        // "not signed in".
        globalUser_id = sharedPref.getString("ralsatia_id", "nope");
        globalUser_name = sharedPref.getString(getString(R.string.preference_file_chat_username), "nope");
        globalUser_image = sharedPref.getString(getString(R.string.preference_file_chat_image), "nope");
        addMessageImageView = (CircleImageView) findViewById(R.id.addMessageImageView);
        Tracker tracker = ((AppController) getApplication()).getDefaultTracker();

        // The profile is fetched only for a signed-in user whose stored name or image is missing
        // or empty. Otherwise the cached values are used as they are.
        if (!globalUser_id.equals("nope")) {
            if (globalUser_name.equals("nope") || globalUser_image.equals("nope") || globalUser_image.equals("") || globalUser_name.equals("")) {
                // The ids "" and "-1" count as invalid, so the user gets an authorization toast
                // and no request is sent.
                if (globalUser_id != null && !globalUser_id.equals("") && !globalUser_id.equals("-1")) {
                    String url = "http://backend.example/api/comment_user.php?user_id=" + globalUser_id;
                    JsonArrayRequest req_profile = new JsonArrayRequest(url,
                                new Response.Listener<JSONArray>() {
                                    @Override
                                    public void onResponse(JSONArray response) {
                                        try {
                                            // Expects an array whose first object holds user_name
                                            // and user_image. A missing key throws JSONException,
                                            // which is only printed, so the preferences and the
                                            // static fields stay unchanged.
                                            JSONObject object = response.getJSONObject(0);
                                            String user_name = object.getString("user_name");
                                            String user_image = object.getString("user_image");
                                            editor = sharedPref.edit();
                                            editor.putString(getString(R.string.preference_file_chat_username), user_name);
                                            editor.putString(getString(R.string.preference_file_chat_image), user_image);
                                            // commit() writes the profile synchronously so it
                                            // persists for later launches. The static fields are
                                            // also updated so the send paths accept messages in
                                            // this session.
                                            editor.commit();
                                            globalUser_name = user_name;
                                            globalUser_image = user_image;
                                            // May run after the placeholder avatar was loaded
                                            // further down in onCreate, and replaces it with the
                                            // fetched image.
                                            GlideApp.with(ChatActivity.this).load(Uri.parse(globalUser_image)).into(addMessageImageView);
                                            Log.d("ds", "onResponse: ");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        Toast.makeText(ChatActivity.this, "Authorization failed: Please check your internet", Toast.LENGTH_LONG).show();
                                        Log.d("ds", "onResponse: ");
                                    }
                                });
                    AppController.getInstance().addToRequestQueue(req_profile);
                    } else {
                        Toast.makeText(ChatActivity.this, "Authorization failed !", Toast.LENGTH_LONG).show();
                    }
            }
        }

        // Refreshes the stored chat_allow flag in the background. The send paths read the flag
        // from preferences at click time, so the value from an earlier launch applies until this
        // response arrives.
        blockUser();

        // post_id selects a comment thread and chat_id selects a personal chat. getExtras() must
        // return a bundle here.
        Bundle extras = ChatActivity.this.getIntent().getExtras();
        String post_id = extras.getString("post_id");
        String chat_id = extras.getString("chat_id");

        // When post_id is present, personalChat stays false and no screen hit is sent. With no
        // post_id and chat_id "17", the page is tracked as a chat and personalChat becomes true.
        if(post_id== null ){
            if(chat_id== null || chat_id.equals("")|| chat_id.equals("nope")){
                tracker.setScreenName("Comment Page");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
            else{
                personalChat= true;
                tracker.setScreenName("Chat Page");
                tracker.send(new HitBuilders.ScreenViewBuilder().build());
            }
        }

// Stays empty unless this is a personal chat, so chat_url is only meaningful in that case.
String personalChatChildName="";
        if(personalChat){
            String chat_name = extras.getString("chat_name");
            getSupportActionBar().setTitle(chat_name);
            int my_id_int;
            try {
                my_id_int = Integer.parseInt(globalUser_id);
            } catch (NumberFormatException e) {
                // nobody is signed in ("nope" or ""), and a personal chat is between two users
                Toast.makeText(ChatActivity.this,"Please login", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            // chat_id must be numeric here. Unlike the user id above, a non-numeric chat_id throws
            // NumberFormatException because nothing catches it.
            int chat_id_int = Integer.parseInt(chat_id);
            // finish() only schedules the activity to close, so the rest of onCreate still runs.
            if(my_id_int==chat_id_int){
                Toast.makeText(ChatActivity.this,"Both Users are same", Toast.LENGTH_LONG).show();
                finish();
            }
            // The smaller id comes first so both users share the same chat node
            if (my_id_int<=chat_id_int){
                // For example, user 5 opening chat 12 gives "5-12", and user 12 opening chat 5
                // also gives "5-12". The order is numeric, but the id strings are joined as they
                // were stored.
                personalChatChildName=globalUser_id+"-"+chat_id;
            }else{
                personalChatChildName=chat_id+"-"+globalUser_id;
            }
        }


       // Both paths are built up front, and only the one chosen below is used.
       String post_url = "comments/" + post_id + "/messages";
        String chat_url = "chats/" + personalChatChildName + "/messages";

        // Initialize ProgressBar and RecyclerView.
        mMessageRecyclerView = (RecyclerView) findViewById(R.id.messageRecyclerView);
        chat_loading= (ProgressBar) findViewById(R.id.chat_loading);
        start_chat= (ImageView) findViewById(R.id.start_chat);
        start_chat_text= (TextView) findViewById(R.id.start_chat_text);
        mLinearLayoutManager = new LinearLayoutManager(this);
        // Stacks rows from the bottom so the newest messages appear first at the foot of the list.
        mLinearLayoutManager.setStackFromEnd(true);
        int limitToLastInt;
        // Personal chats load the last 50 messages and comment threads the last 150, through the
        // limitToLast query below.
        if(personalChat){
            MESSAGES_CHILD_GLOBAL = chat_url;
            limitToLastInt=50;
        }else{
            MESSAGES_CHILD_GLOBAL = post_url;
            limitToLastInt=150;
        }

        mFirebaseDatabaseReference = FirebaseDatabase.getInstance().getReference();
        // The anonymous subclass supplies the row binding. MyAdapter itself only chooses layouts
        // and leaves populateViewHolder empty.
        mFirebaseAdapter = new MyAdapter(
                FriendlyMessage.class,
                R.layout.chat_item_message,
                MessageViewHolder.class,
                mFirebaseDatabaseReference.child(MESSAGES_CHILD_GLOBAL).limitToLast(limitToLastInt)){

            @Override
            protected void populateViewHolder(final MessageViewHolder viewHolder,
                                              FriendlyMessage friendlyMessage, int position) {
                // Any bound message shows the thread has content, so the spinner and the
                // empty-thread views are hidden.
                chat_loading.setVisibility(ProgressBar.INVISIBLE);
                start_chat.setVisibility(View.INVISIBLE);
                start_chat_text.setVisibility(View.INVISIBLE);
                // A non-null text means a text message. Otherwise the message is treated as an
                // image and getImageUrl must be non-null.
                if (friendlyMessage.getText() != null) {
                    viewHolder.messageTextView.setText(friendlyMessage.getText());
                    viewHolder.messageTextView.setVisibility(TextView.VISIBLE);
                    viewHolder.messageImageView.setVisibility(ImageView.GONE);
                } else {
                    String imageUrl = friendlyMessage.getImageUrl();
                    if (imageUrl.startsWith("gs://")) {
                        StorageReference storageReference = FirebaseStorage.getInstance()
                                .getReferenceFromUrl(imageUrl);
                        storageReference.getDownloadUrl().addOnCompleteListener(
                                new OnCompleteListener<Uri>() {
                                    @Override
                                    public void onComplete(@NonNull Task<Uri> task) {
                                        if (task.isSuccessful()) {
                                            String downloadUrl = task.getResult().toString();
                                            GlideApp.with(ChatActivity.this)
                                                    .load(Uri.parse(downloadUrl))
                                                    .into(viewHolder.messageImageView);
                                        } else {
                                            Log.w(TAG, "Getting download url was not successful.",
                                                    task.getException());
                                        }
                                    }
                                });
                    } else {
                        // Any other URL, such as a keyboard GIF link stored by sendGIFEmoji, is
                        // loaded directly by Glide.
                        GlideApp.with(ChatActivity.this)
                                .load(Uri.parse(friendlyMessage.getImageUrl()))
                                .into(viewHolder.messageImageView);
                    }
                    viewHolder.messageImageView.setVisibility(ImageView.VISIBLE);
                    viewHolder.messageTextView.setVisibility(TextView.GONE);
                }
                // Must match the pattern used when sending, parsed in GMT, or parse throws
                // ParseException and the time is left unset.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                try {
            String str_date=friendlyMessage.getDateAndTime();
            // Messages without a timestamp skip the time text entirely.
            if(str_date!=null){
                Date date = df.parse(str_date);
                // Produces a relative phrase with second resolution, such as "5 minutes ago",
                // measured from the device clock.
                CharSequence timeAgo = DateUtils.getRelativeTimeSpanString(date.getTime(), System.currentTimeMillis(),
                        DateUtils.SECOND_IN_MILLIS);
                Log.d("fd", "populateViewHolder: ");
                String time = timeAgo.toString();

                        // shorten the relative timestamp
                        if (time.contains("seconds")) {
                            // Any phrase containing "seconds", such as "30 seconds ago", becomes
                            // "Just now". The checks look for English words, so phrases in other
                            // languages pass through unchanged.
                            time = "Just now";
                        }
                        if(time.contains("hour")){
                            // For example, "1 hour ago" becomes "1h ago".
                            time=time.replace(" hour", "h");
                        }
                        if(time.contains("minutes")){
                            // For example, "5 minutes ago" becomes "5mins ago". A singular "1
                            // minute ago" does not contain "minutes" and stays as it is.
                            time=time.replace(" minutes", "mins");
                        }


                        viewHolder.messegeTimeTextView.setText(time);
            }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                viewHolder.messengerTextView.setText(friendlyMessage.getName());
                // A message without a photo URL shows the default account drawable.
                if (friendlyMessage.getPhotoUrl() == null) {
                    viewHolder.messengerImageView.setImageDrawable(ContextCompat.getDrawable(ChatActivity.this,
                            R.drawable.ic_account_circle_black_24dp));
                } else {
                    GlideApp.with(ChatActivity.this)
                            .load(Uri.parse(friendlyMessage.getPhotoUrl()))
                            .into(viewHolder.messengerImageView);
                }
                // Captured as finals for the two click listeners. Tapping either the avatar or the
                // name opens the profile, but only when both the id and the name are present.
                final String user_id = friendlyMessage.getUserId();
                final String user_name = friendlyMessage.getName();
                viewHolder.messengerImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user_id != null  && user_name != null)
                            OpenProfile(user_id,user_name);
                    }
                });
                viewHolder.messengerTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (user_id != null  && user_name != null)
                            OpenProfile(user_id,user_name);
                    }
                });
            }

        };

            // The adapter binds nothing for an empty or missing node, so this one-time read is
            // what reveals the empty-thread views. A cancelled read hides the spinner and asks the
            // user to reconnect.
            ValueEventListener valueEventListener = new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if (dataSnapshot.exists()){
                        Log.d("fsdf", "onDataChange: ");
                    } else {
                        chat_loading.setVisibility(View.INVISIBLE);
                        start_chat.setVisibility(View.VISIBLE);
                        start_chat_text.setVisibility(View.VISIBLE);
                        Log.d("fsdf", "onDataChange: ");
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    chat_loading.setVisibility(View.INVISIBLE);
                    Toast.makeText(ChatActivity.this, "Please connect to internet and try again.", Toast.LENGTH_LONG).show();
                }
            };
            // A single read, separate from the adapter's live listener, so it fires once per
            // onCreate no matter how many messages arrive later.
            mFirebaseDatabaseReference.child(MESSAGES_CHILD_GLOBAL).addListenerForSingleValueEvent(valueEventListener);

            // Auto-scrolls only when the user is already at the bottom. For example, with 10 rows
            // the last fully visible row is 8 and a new message lands at 9: 9 >= 10-1 and 8 ==
            // 9-1, so the list scrolls. If the user has scrolled up to row 4, it does not. A value
            // of -1 means nothing is laid out yet, as on first load, and also scrolls.
            mFirebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onItemRangeInserted(int positionStart, int itemCountChanged) {
                super.onItemRangeInserted(positionStart, itemCountChanged);
                int friendlyMessageCount = mFirebaseAdapter.getItemCount();
                int lastVisiblePosition =
                        mLinearLayoutManager.findLastCompletelyVisibleItemPosition();
                if (lastVisiblePosition == -1 ||
                        (positionStart >= (friendlyMessageCount - 1) &&
                                (lastVisiblePosition == (positionStart - 1) || lastVisiblePosition == positionStart))) {
                    try{
                        mMessageRecyclerView.scrollToPosition(positionStart);

                            Log.d("dsfe", "onItemRangeInserted: ");

                    }catch (Exception e){

                    }

                }

            }
        });

        // The layout manager is attached before the adapter so rows measure with stack-from-end.
        mMessageRecyclerView.setLayoutManager(mLinearLayoutManager);
        mMessageRecyclerView.setAdapter(mFirebaseAdapter);
        mSendButton = (FrameLayout) findViewById(R.id.sendButton);
        sendButtonImage = (ImageView) findViewById(R.id.sendButtonImage);

        // Creating the EditText also assigns mMessageEditText, which every send path reads, so it
        // must exist before any click or keyboard commit.
        LinearLayout newEditText = (LinearLayout) findViewById(R.id.newEditText);

        // Add a new EditText
        newEditText.addView(createEditTextWithContentMimeTypes(new String[]{"image/png", "image/gif","image/jpeg", "image/webp"}));

        // Uses the stored avatar when one is set. Otherwise it loads a fixed placeholder image,
        // which the profile response above may replace later.
        if(!globalUser_image.equals("nope")&&!globalUser_image.equals("")){
            GlideApp.with(ChatActivity.this).load(Uri.parse(globalUser_image)).into(addMessageImageView);
        }else {
            GlideApp.with(ChatActivity.this).load(Uri.parse("https://storage.googleapis.com/app-assets/profile.png")).into(addMessageImageView);
        }

        // Send button sends a message and clears the EditText
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order: signed in, trimmed text non-empty, at most 250 characters,
                // name present, image present, not blocked. For example, "  hi  " trims to "hi"
                // and is sent. A 251-character message only shows a toast and stays in the field.
                String text_str = mMessageEditText.getText().toString();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Stored in the same GMT pattern that populateViewHolder parses for the relative
                // time.
                String date_time = df.format(new Date());
                String user_id = globalUser_id;
                if(user_id!=null&&!user_id.equals("")&&!user_id.equals("nope")) {
                    String trim_text=text_str.trim();
                    // matches("") is true only for the empty string, so whitespace-only input,
                    // already trimmed to "", is rejected here.
                    if (trim_text != null && !trim_text.matches("")) {
                        if(trim_text.length()>250){
                            Toast.makeText(ChatActivity.this,"Message more than 250 characters are not allowed.",Toast.LENGTH_LONG).show();
                        }else{
                            if (!globalUser_name.equals("nope")&&!globalUser_name.equals("")){
                                if (!globalUser_image.equals("nope")&&!globalUser_image.equals("")){
                                    String isBlocked = sharedPref.getString(getString(R.string.preference_file_chat_blockuser),
                                            "nope");
                                    // A stored chat_allow of "1" from blockUser blocks sending and
                                    // closes the screen. Any other value, including the "nope"
                                    // default, lets the message through.
                                    if (isBlocked.equals("1")){
                                        Toast.makeText(ChatActivity.this, "Service Paused, Please contact Orbit Support",Toast.LENGTH_LONG).show();
                                        finish();
                                    }else {
                                        // The image URL argument is null, so populateViewHolder
                                        // renders this message as text.
                                        FriendlyMessage friendlyMessage = new FriendlyMessage("-1", trim_text, globalUser_name, globalUser_image,
                                                null,date_time,user_id /* no image */);
                                        // push() generates a unique, time-ordered key, so new
                                        // messages sort after existing ones and show up through
                                        // the adapter's live query.
                                        mFirebaseDatabaseReference.child(MESSAGES_CHILD_GLOBAL).push()
                                                .setValue(friendlyMessage);
                                        // The field is cleared only on this path. Every rejected
                                        // message keeps its text.
                                        mMessageEditText.setText("");
                                    }
                                }else {
                                    // A missing avatar means the profile fetch has not succeeded,
                                    // so the screen closes instead of sending a message without
                                    // one.
                                    Toast.makeText(ChatActivity.this, "Please connect to intenet and try again. UI",Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            }else {
                                Toast.makeText(ChatActivity.this, "Please connect to intenet and try again. UN",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }else{
                        Toast.makeText(ChatActivity.this,"Empty Message", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Log.d("ds", "onClick: Login Error");
                    Toast.makeText(ChatActivity.this,"Please login", Toast.LENGTH_LONG).show();
                }
            }
        });
        // The send icon sits inside the send frame and, being clickable, consumes its own taps, so
        // it carries an identical copy of the frame's handler. Both copies must be kept in step.
        sendButtonImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String text_str = mMessageEditText.getText().toString();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                df.setTimeZone(TimeZone.getTimeZone("GMT"));
                String date_time = df.format(new Date());
                String user_id = globalUser_id;
                if(user_id!=null&&!user_id.equals("")&&!user_id.equals("nope")) {
                    String trim_text=text_str.trim();
                    if (trim_text != null && !trim_text.matches("")) {
                        if(trim_text.length()>250){
                            Toast.makeText(ChatActivity.this,"Message more than 250 characters are not allowed.",Toast.LENGTH_LONG).show();
                        }else{
                            if (!globalUser_name.equals("nope")&&!globalUser_name.equals("")){
                                if (!globalUser_image.equals("nope")&&!globalUser_image.equals("")){
                                    String isBlocked = sharedPref.getString(getString(R.string.preference_file_chat_blockuser),
                                            "nope");
                                    if (isBlocked.equals("1")){
                                        Toast.makeText(ChatActivity.this, "Service Paused, Please contact Orbit Support",Toast.LENGTH_LONG).show();
                                        finish();
                                    }else {
                                        FriendlyMessage friendlyMessage = new FriendlyMessage("-1", trim_text, globalUser_name, globalUser_image,
                                                null,date_time,user_id /* no image */);
                                        mFirebaseDatabaseReference.child(MESSAGES_CHILD_GLOBAL).push()
                                                .setValue(friendlyMessage);
                                        mMessageEditText.setText("");
                                    }
                                }else {
                                    Toast.makeText(ChatActivity.this, "Please connect to intenet and try again. UI",Toast.LENGTH_LONG).show();
                                    finish();
                                }

                            }else {
                                Toast.makeText(ChatActivity.this, "Please connect to intenet and try again. UN",Toast.LENGTH_LONG).show();
                                finish();
                            }
                        }
                    }else{
                        Toast.makeText(ChatActivity.this,"Empty Message", Toast.LENGTH_LONG).show();
                    }
                }else{
                    Log.d("ds", "onClick: Login Error");
                    Toast.makeText(ChatActivity.this,"Please login", Toast.LENGTH_LONG).show();
                }
            }
        });

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.comments_menu, menu);
        return true;
    }

    /**
     * Up navigation closes the screen. Reporting only shows a toast, and both cases still fall
     * through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId()== android.R.id.home){
            finish();
        }
        if (item.getItemId()== R.id.report_comments){
            Toast.makeText(ChatActivity.this, "Our moderator will soon review the comments.", Toast.LENGTH_LONG).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the Profile screen with the extras "id" and "name". This is called from the avatar and
     * name clicks in each bound row.
     */
    public void OpenProfile(String user_id, String name){
        Intent intent = new Intent(ChatActivity.this,Profile.class);
        Bundle bundle = new Bundle();
        bundle.putString("id",user_id);
        bundle.putString("name",name);
        intent.putExtras(bundle);
        // start the activity
        startActivity(intent);
    }

    /**
     * Fetches the user's chat_allow value and stores it as a string under the block-user
     * preference, which the send paths compare with "1". On a network error or a malformed
     * response, the previously stored value is kept.
     */
    public void blockUser(){

        String url_chat_allow = "http://backend.example/api/chat_allow.php?user_id="+globalUser_id;
        JsonArrayRequest req_chat_allow = new JsonArrayRequest(url_chat_allow,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        try {
                            JSONObject object = response.getJSONObject(0);
                            String chat_allow = object.getString("chat_allow");
                            editor = sharedPref.edit();
                            editor.putString(getString(R.string.preference_file_chat_blockuser), chat_allow);
                            editor.commit();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Runs for whatever globalUser_id holds, including the "nope" marker, and the response
        // arrives asynchronously.
        AppController.getInstance().addToRequestQueue(req_chat_allow);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the adapter stops listening to the messages (null when onCreate finished early)
        if (mFirebaseAdapter != null)
            mFirebaseAdapter.cleanup();
    }
    /**
     * Returns an {@link EditText} that accepts the given content MIME types from the keyboard.
     *
     * @param contentMimeTypes MIME types to be set to {@link EditorInfo#contentMimeTypes}.
     */

    private EditText createEditTextWithContentMimeTypes(String[] contentMimeTypes) {
        final String[] mimeTypes;
        // Null or empty input becomes an empty array, so the keyboard is offered no content types
        // and the commit check below accepts nothing.
        if (contentMimeTypes == null || contentMimeTypes.length == 0) {
            contentMimeTypes = new String[0];
        }
        String mimeTypeCaption = "MIME: " + Arrays.toString(contentMimeTypes);
        // Copied so the listener below keeps its own array, independent of the caller's.
        mimeTypes = Arrays.copyOf(contentMimeTypes, contentMimeTypes.length);
        // Overrides input connection creation so each keyboard session advertises the accepted
        // MIME types and routes committed content back to this activity.
        mMessageEditText = new AppCompatEditText(this) {
            @Override
            public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
                InputConnection ic = super.onCreateInputConnection(editorInfo);
                EditorInfoCompat.setContentMimeTypes(editorInfo, mimeTypes);
                return InputConnectionCompat.createWrapper(
                        ic, editorInfo, new InputConnectionCompat.OnCommitContentListener() {
                            @Override
                            public boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts) {
                                return ChatActivity.this.onCommitContent(inputContentInfo, flags, opts, mimeTypes);
                            }
                        });
            }
        };
        mMessageEditText.setHint("Type a message");
        mMessageEditText.setTextColor(this.getResources().getColor(R.color.chat_text_color));
        mMessageEditText.setBackgroundColor(this.getResources().getColor(R.color.colorTransparent));
        mMessageEditText.setPadding(2,2,2,2);
        mMessageEditText.setTextSize(16);
        // Grows to at most six lines before scrolling, with a transparent background so the
        // container's styling shows through.
        mMessageEditText.setMaxLines(6);
        mMessageEditText.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return mMessageEditText;
    }

    /**
     * The previous item's read permission is released first, and the finally block clears the
     * field even when release throws. The content is accepted only if its description has one of
     * the allowed types, so an "image/gif" commit passes. Returning false lets the keyboard handle
     * an unsupported type itself.
     */
    private boolean onCommitContent(InputContentInfoCompat inputContentInfo, int flags, Bundle opts, String[] contentMimeTypes) {


            try {

                if (mCurrentInputContentInfo != null) {
                    mCurrentInputContentInfo.releasePermission();
                }
            } catch (Exception e) {
                Log.e(TAG, "InputContentInfoCompat#releasePermission() failed.", e);
            } finally {
                mCurrentInputContentInfo = null;
            }

            boolean supported = false;
            for (final String mimeType : contentMimeTypes) {
                if (inputContentInfo.getDescription().hasMimeType(mimeType)) {
                    supported = true;
                    break;
                }
            }
            if (!supported) {
                return false;
            }

            return onCommitContentInternal(inputContentInfo, flags);
        }

    private boolean onCommitContentInternal(InputContentInfoCompat inputContentInfo, int flags) {
        // Read access is requested only when the keyboard sets the grant flag. If the request
        // fails, the method returns false and nothing is sent.
        if ((flags & InputConnectionCompat.INPUT_CONTENT_GRANT_READ_URI_PERMISSION) != 0) {
            try {
                inputContentInfo.requestPermission();
            } catch (Exception e) {
                Log.e(TAG, "InputContentInfoCompat#requestPermission() failed.", e);
                return false;
            }
        }
        // The link URI string is stored as the message's image URL. The content itself is not
        // uploaded.
        sendGIFEmoji(inputContentInfo.getLinkUri().toString());
        // Kept so the next commit can release this item's permission.
        mCurrentInputContentInfo = inputContentInfo;
        return true;
    }

    /**
     * Runs the same checks as the send buttons except the empty-text check, since the GIF is the
     * content. The message text is null, so it renders as an image. A successful send clears the
     * field and discards any typed text.
     */
    private void sendGIFEmoji(String gif_url_str) {
        String text_str = mMessageEditText.getText().toString();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        df.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date_time = df.format(new Date());
        String user_id = globalUser_id;
        if(user_id!=null&&!user_id.equals("")&&!user_id.equals("nope")) {
                // The length check applies to the untrimmed typed text, not the GIF. A long draft
                // in the field therefore blocks the GIF from being sent.
                if(text_str.length()>250){
                    Toast.makeText(ChatActivity.this,"Message more than 250 characters are not allowed.",Toast.LENGTH_LONG).show();
                }else{
                    if (!globalUser_name.equals("nope")&&!globalUser_name.equals("")){
                        if (!globalUser_image.equals("nope")&&!globalUser_image.equals("")){
                            String isBlocked = sharedPref.getString(getString(R.string.preference_file_chat_blockuser),
                                    "nope");
                            if (isBlocked.equals("1")){
                                Toast.makeText(ChatActivity.this, "Service Paused, Please contact Orbit Support",Toast.LENGTH_LONG).show();
                                finish();
                            }else {
                                FriendlyMessage friendlyMessage = new FriendlyMessage("-1", null, globalUser_name, globalUser_image,
                                        gif_url_str,date_time,user_id);
                                mFirebaseDatabaseReference.child(MESSAGES_CHILD_GLOBAL).push()
                                        .setValue(friendlyMessage);
                                mMessageEditText.setText("");
                            }
                        }else {
                            Toast.makeText(ChatActivity.this, "Please connect to intenet and try again. UI",Toast.LENGTH_LONG).show();
                            finish();
                        }

                    }else {
                        Toast.makeText(ChatActivity.this, "Please connect to intenet and try again. UN",Toast.LENGTH_LONG).show();
                        finish();
                    }
                }
        }else{
            Log.d("ds", "onClick: Login Error");
            Toast.makeText(ChatActivity.this,"Please login", Toast.LENGTH_LONG).show();
        }
    }

}

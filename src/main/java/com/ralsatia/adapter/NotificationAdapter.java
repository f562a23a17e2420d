/*
 * Shows MovieNotification rows in a RecyclerView and turns taps on them into activity launches.
 * getItemViewType picks the half layout when getRight_pic is "0" and the full layout for any other
 * value. onCreateViewHolder inflates the matching row, and onBindViewHolder fills it, loading the
 * right-hand image only for full rows. The click listeners read the notification's open flag and
 * type code and call one of the open helpers. Each helper packs an id into a Bundle and starts an
 * activity from the stored Context. Description HTML goes through removeUnderlines, so its links
 * stay tappable but draw no underline.
 */
package com.ralsatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsatia.ChatActivity;
import com.ralsatia.MD_Swipe;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.WebviewActivity;
import com.ralsatia.model.MovieNotification;
import com.ralsatia.util.URLSpanNoUnderline;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {

    /**
     * Backing list, held by reference; getItemCount and every bind read it directly, so changes
     * the caller makes to it need a notify call before they show up.
     */
    private List<MovieNotification> mData;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    /**
     * Used for every Glide request and every startActivity call; none of these intents set
     * FLAG_ACTIVITY_NEW_TASK, so this is expected to be an Activity context.
     */
    Context mContext;

    // data is passed into the constructor
    public NotificationAdapter(Context context, List<MovieNotification> data) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
    }

    /**
     * Returns 2 only when getRight_pic is exactly "0" and 1 for anything else, such as "1" or "";
     * onCreateViewHolder and onBindViewHolder both branch on these two numbers. Switching on a
     * null String throws NullPointerException, so getRight_pic must not be null.
     */
    @Override
    public int getItemViewType(int position) {

         switch (mData.get(position).getRight_pic()) {
            case "0":
                Log.d("fe", "getItemViewType: ");
                return 2;

        }
        return 1;
    }

    // inflates the row layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // View type 2 gets the half layout; every other value, in practice 1, gets the full
        // layout. The bind code uses every ViewHolder field without a null check except
        // image_right, which it reads only for type 1.
        if (viewType == 2) {
            View view = mInflater.inflate(R.layout.notification_type_half, parent, false);
            return new ViewHolder(view);
        } else {

            View view = mInflater.inflate(R.layout.notification_type_full, parent, false);
            return new ViewHolder(view);
        }


    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final MovieNotification movie = mData.get(position);
        // Only full rows (type 1) load a right-hand image; half rows skip it, so image_right is
        // never read for them.
        switch (holder.getItemViewType()) {
            case 1:

                Glide.with(mContext)
                        .load(movie.getRightImage())
                        .into(holder.image_right);
                break;

        }


        // Html.fromHtml returns a Spanned, so it is copied into a new Spannable before
        // removeUnderlines can swap its URL spans.
        Spannable s = removeUnderlines(Spannable.Factory.getInstance().newSpannable(Html.fromHtml(movie.getDescription())));


        holder.myTextView.setText(s);
        // LinkMovementMethod makes the URL spans inside the description respond to taps.
        holder.myTextView.setMovementMethod(LinkMovementMethod.getInstance());

        holder.notification_time.setText(movie.getTime_created());

        // Background taps act only when getOpen is "1". The type code then picks the target, each
        // only when getPitara_id is non-null: "2" opens a profile, "1", "5" and "6" open content
        // detail, "7" opens a chat titled with getName, and "8" opens a web view. Any other code
        // does nothing. The checks are separate ifs, but each compares against a different
        // literal, so at most one fires.
        holder.notification_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (movie.getOpen().equals("1")) {
                    if (movie.getType().equals("2")) {
                        if (movie.getPitara_id() != null) {
                            openProfile(movie.getPitara_id());
                        }

                    }
                    if (movie.getType().equals("5")) {
                        if (movie.getPitara_id() != null) {
                            openContentDetail(movie.getPitara_id());
                        }

                    }

                    if (movie.getType().equals("1")) {
                        if (movie.getPitara_id() != null) {
                            openContentDetail(movie.getPitara_id());
                        }

                    }

                    if (movie.getType().equals("6")) {
                        if (movie.getPitara_id() != null) {
                            openContentDetail(movie.getPitara_id());
                        }

                    }

                    if (movie.getType().equals("7")) {
                        if (movie.getPitara_id() != null) {
                            openChat(movie.getPitara_id(), movie.getName());
                        }

                    }

                    if (movie.getType().equals("8")) {
                        if (movie.getPitara_id() != null) {
                            openWebview(movie.getPitara_id());
                        }

                    }


                }

            }
        });

        // Avatar taps are also gated on open "1". Types "2", "5", "6" and "7" open the sender's
        // profile using getUser_id and getName rather than getPitara_id, and type "1" opens
        // content detail. Type "8" and other codes do nothing here.
        holder.col1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (movie.getOpen().equals("1")) {

                    if (movie.getType().equals("2") || movie.getType().equals("5") || movie.getType().equals("6") || movie.getType().equals("7")) {
                        Intent intent = new Intent(mContext, Profile.class);
                        Bundle b = new Bundle();
                        b.putString("id", movie.getUser_id());
                        b.putString("name", movie.getName());
                        intent.putExtras(b);
                        mContext.startActivity(intent);
                    }
                    if (movie.getType().equals("1")) {
                        openContentDetail(movie.getPitara_id());
                    }

                }

            }
        });

        // Avatar and small icon are loaded on every bind, whatever the row type.
        Glide.with(mContext)
                .load(movie.getUser_image())
                .into(holder.col1);


        Glide.with(mContext)
                .load(movie.getSmall_image())
                .into(holder.small_notification_icon);


        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // "", so getColor must hold a form it accepts, like "#RRGGBB".
        holder.notification_background.setBackgroundColor(Color.parseColor(movie.getColor()));

        // Same type routing as the background listener but without the getOpen check, so taps on
        // the description text navigate even when open is not "1".
        holder.myTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (movie.getType().equals("2")) {
                    if (movie.getPitara_id() != null) {
                        openProfile(movie.getPitara_id());
                    }

                }
                if (movie.getType().equals("5")) {
                    if (movie.getPitara_id() != null) {
                        openContentDetail(movie.getPitara_id());
                    }

                }

                if (movie.getType().equals("1")) {
                    if (movie.getPitara_id() != null) {
                        openContentDetail(movie.getPitara_id());
                    }

                }

                if (movie.getType().equals("6")) {
                    if (movie.getPitara_id() != null) {
                        openContentDetail(movie.getPitara_id());
                    }

                }

                if (movie.getType().equals("7")) {
                    if (movie.getPitara_id() != null) {
                        openChat(movie.getPitara_id(), movie.getName());
                    }

                }

                if (movie.getType().equals("8")) {
                    if (movie.getPitara_id() != null) {
                        openWebview(movie.getPitara_id());
                    }

                }


            }
        });


    }

    // total number of rows
    @Override
    public int getItemCount() {
        return mData.size();
    }


    // stores and recycles views as they are scrolled off screen
    public class ViewHolder extends RecyclerView.ViewHolder  {
        /**
         * Views are looked up once per inflated row and reused on each rebind; image_right is read
         * only for full rows.
         */
        public TextView myTextView;
        public TextView notification_time;
        ImageView small_notification_icon;
        CircleImageView col1;
        LinearLayout notification_background;
        ImageView image_right;

        public ViewHolder(View itemView) {
            super(itemView);
            myTextView = (TextView) itemView.findViewById(R.id.notification_text);
            notification_time = (TextView) itemView.findViewById(R.id.notification_time);
            small_notification_icon = (ImageView) itemView.findViewById(R.id.small_notification_icon);
            col1 = (CircleImageView) itemView.findViewById(R.id.col1);
            notification_background = (LinearLayout) itemView.findViewById(R.id.notification_background);
            image_right = (ImageView) itemView.findViewById(R.id.image_right);
        }
    }

    // allows clicks events to be caught
    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    // replaces every link span with one that draws no underline
    public static Spannable removeUnderlines(Spannable p_Text) {
        // The span array is taken before the loop, so the replacement spans added inside it are
        // not visited again. Each link keeps its URL and its exact range, and the same Spannable
        // is modified and returned.
        URLSpan[] spans = p_Text.getSpans(0, p_Text.length(), URLSpan.class);

        for (URLSpan span : spans) {
            int start = p_Text.getSpanStart(span);
            int end = p_Text.getSpanEnd(span);
            // Start and end are read before removeSpan, because a span that is no longer attached
            // reports -1 for both.
            p_Text.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            p_Text.setSpan(span, start, end, 0);
        }

        return p_Text;
    }


    /**
     * Opens MD_Swipe with the id under "ralsatia_id"; rows of types 1, 5 and 6 land here.
     */
    public void openContentDetail(String pitara_id) {
        Intent intent = new Intent(mContext, MD_Swipe.class);
        Bundle b = new Bundle();
        b.putString("ralsatia_id", pitara_id); //Pitara ID
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * The display name is fixed to "Pitara", unlike the avatar path, which passes the
     * notification's getName.
     */
    public void openProfile(String pitara_id){
        Intent intent = new Intent(mContext, Profile.class);
        Bundle b = new Bundle();
        b.putString("id", pitara_id); //Pitara ID
        b.putString("name", "Pitara");
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * Chat is keyed by "chat_id" and titled by "chat_name".
     */
    public void openChat(String pitara_id, String pitara_name){
        Intent intent = new Intent(mContext, ChatActivity.class);
        Bundle b = new Bundle();
        b.putString("chat_id", pitara_id); //Pitara ID
        b.putString("chat_name", pitara_name);
        intent.putExtras(b);
        mContext.startActivity(intent);
    }

    /**
     * Passes the value under "key" unchanged, so WebviewActivity gets whatever getPitara_id held
     * for a type 8 row.
     */
    public void openWebview(String key){
        Intent myIntent = new Intent( mContext, WebviewActivity.class);
        Bundle b = new Bundle();
        b.putString("key", key);
        myIntent.putExtras(b);
        mContext.startActivity(myIntent);

    }

}

/*
 * Binds each tag group in the list it was given to one row inflated from list_explore: the group's
 * text, its image (loaded through Glide) and its background colour, plus one chip for each tag.
 * The list is read by position on every bind and is never copied, so whoever owns it must call the
 * adapter's notify methods after changing it. A chip tap calls openCategory, which starts Category
 * from the activity passed in.
 */
package com.ralsatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatia.Category;
import com.ralsatia.R;
import com.ralsatia.app.GlideApp;
import com.ralsatia.fragment.ExploreFragment;
import com.ralsatia.model.Contact;
import com.ralsatia.model.ContactNew;

import java.util.List;

/**
 * One explore row per tag group: its title, image and background colour, and its tags as chips.
 * A chip opens Category with the tag's id and text.
 */
public class ContactsNewAdapter extends RecyclerView.Adapter<ContactsNewAdapter.ViewHolder> {

    /**
     * Held by reference, so a change the caller makes to the list shows on the next bind or count.
     */
    private List<ContactNew> movieItems;
    private Context context;
    /**
     * Starts Category when a chip is tapped. The separate context is used for the Glide loads.
     */
    private Activity activity;

    public ContactsNewAdapter(Context context, Activity activity, List<ContactNew> movieItems, ExploreFragment fragment) {
        this.context = context;
        this.activity = activity;
        this.movieItems = movieItems;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row to the parent itself. A row
        // that already has a parent makes RecyclerView throw.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_explore, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ContactNew m = movieItems.get(position);
        holder.explore_text.setText(m.gettext());
        GlideApp.with(context).load(m.getImage()).into(holder.explore_image);
        // A bad colour string keeps the row's last colour; the row stays usable.
        try {
            holder.explore_background.setBackgroundColor(Color.parseColor(m.getBgcolor()));
        } catch (Exception e) {

        }

        // Chips of a recycled row are removed before this group's are added.
        holder.explore_chips.removeAllViews();
        // A group whose tag list is null gets no chips, but its text, image and colour are still
        // shown.
        if (m.getContacts() != null) {
            // c is final, so each chip's listener keeps the id and text of its own tag and not
            // those of the loop's last tag.
            for (final Contact c : m.getContacts()) {
                // The chip is built from the group's context, so it uses the same theme as the row
                // it sits in.
                Chip chip = new Chip(holder.explore_chips.getContext());
                chip.setText(c.gettext());
                chip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openCategory(c.getid(), c.gettext());
                    }
                });
                holder.explore_chips.addView(chip);
            }
        }
    }

    @Override
    public int getItemCount() {
        return movieItems.size();
    }

    /**
     * Passes the tag id under "id" and its text under "name". Home.openSocialCat starts Category
     * with the same two extras.
     */
    public void openCategory(String id, String text) {
        Intent intent = new Intent(activity, Category.class);
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("name", text);
        intent.putExtras(b);
        activity.startActivity(intent);
    }

    /**
     * Looks up the four views once for each inflated row, so a bind for a recycled row doesn't
     * search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout explore_background;
        ImageView explore_image;
        TextView explore_text;
        ChipGroup explore_chips;

        public ViewHolder(View itemView) {
            super(itemView);
            explore_background = (LinearLayout) itemView.findViewById(R.id.explore_background);
            explore_image = (ImageView) itemView.findViewById(R.id.explore_image);
            explore_text = (TextView) itemView.findViewById(R.id.explore_text);
            explore_chips = (ChipGroup) itemView.findViewById(R.id.explore_chips);
        }
    }
}

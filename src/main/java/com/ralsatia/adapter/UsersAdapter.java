/*
 * Binds a list of SingleUser entries to list_users rows, each showing a name, a list number and a
 * circular avatar. A tap on a row opens that user's profile. Every row has the same view type, so
 * onBindViewHolder always falls through to configureViewHolderBreaking. OpenProfile starts Profile
 * only for a non-null id, and OpenHash sends the same Bundle keys to HashActivity.
 */
package com.ralsatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralsatia.HashActivity;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.fragment.UsersFragment;
import com.ralsatia.model.SingleUser;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class UsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    private List<SingleUser> userItems;
    private UsersFragment fragment;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        LinearLayout listBG ;
        public TextView user_list_number;
        CircleImageView profile_image;

        public MyViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            listBG  =   (LinearLayout) view.findViewById(R.id.listBG);
            user_list_number        =   (TextView) view.findViewById(R.id.user_list_number);
            profile_image   =   (CircleImageView) view.findViewById(R.id.profile_image);

        }
    }



    public UsersAdapter(Context context, Activity activity, List<SingleUser> userItems, UsersFragment fragment) {
        this.context = context;
        this.activity = activity;
        this.userItems = userItems;
        this.fragment = fragment;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        itemView    = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_users, parent, false);
        return new MyViewHolder(itemView);
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getItemViewType always returns 5, so only the default branch runs, and every holder
        // comes from onCreateViewHolder as a MyViewHolder, so the cast never fails.
        switch (holder.getItemViewType()) {

            default:
                configureViewHolderBreaking((MyViewHolder) holder, position);
                break;
        }

    }


    private void configureViewHolderBreaking(MyViewHolder vh1, int position) {
        final SingleUser user = userItems.get(position);



        vh1.title.setText(user.gettext());
        vh1.user_list_number.setText(user.getUser_list_number());

        // Uri.parse throws NullPointerException on a null string, so getImageUrl must return a
        // value.
        Glide.with(context)
                .load(Uri.parse(user.getImageUrl()))
                .into(vh1.profile_image);


        // The listener captures the user bound here, so a recycled row opens whichever user it was
        // last bound to.
        vh1.listBG.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                OpenProfile(user.getid(),user.gettext());

            }
        });



    }

    @Override
    public int getItemCount() {
        return userItems.size();
    }


    @Override
    public long getItemId(int position) {
        // Ids simply equal positions, so a row's id changes when earlier rows are inserted or
        // removed.
        return position;
    }


    @Override
    public int getItemViewType(int position) {
        return 5;
    }

    public void OpenProfile(String id,String name) {

        // A null id does nothing, so rows without one are inert on tap.
        if (id != null) {

            Intent intent = new Intent(context, Profile.class);
            Bundle b = new Bundle();
            b.putString("id", id);
            b.putString("name", name);
            intent.putExtras(b);
            context.startActivity(intent);
        }
    }


public void OpenHash(String id,String name) {




    // Uses the same "id" and "name" keys as OpenProfile but targets HashActivity, and it starts
    // the activity whatever the id.
    Intent intent = new Intent(context, HashActivity.class);
    Bundle b = new Bundle();
    b.putString("id", id);
    b.putString("name", name);
    intent.putExtras(b);
    context.startActivity(intent);

}

}

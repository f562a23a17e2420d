package com.ralsatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ralsatia.fragment.ExploreFragment;
import com.ralsatia.model.ContactNew;

import java.util.List;

// SKELETON: placeholder so the tree compiles; the explore issue replaces it.
public class ContactsNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ContactsNewAdapter(Context context, Activity activity, List<ContactNew> movieItems, ExploreFragment fragment) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}

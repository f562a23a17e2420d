// Stand-in for FirebaseUI Database's FirebaseRecyclerAdapter (com.firebaseui:firebase-ui-database, the older
// API with the 4-argument constructor), which Maven Central does not serve. A RecyclerView adapter over the
// children of a Query: it listens to the query from construction on, keeps the children in key order and
// tells the RecyclerView which items were inserted, changed or removed, until cleanup() stops the listening. Each child's value becomes a model
// object through DataSnapshot.getValue(modelClass). The subclass makes the view holders (the app's adapter
// overrides getItemViewType and onCreateViewHolder), so the model layout and view holder class are not kept.
package com.firebase.ui.database;

import android.support.v7.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public abstract class FirebaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Class<T> modelClass;
    private final List<DataSnapshot> snapshots = new ArrayList<>();
    private final Query ref;
    private final ValueEventListener listener;

    /**
     * FirebaseUI inflates modelLayout and builds viewHolderClass by reflection; this stub ignores
     * both, so onCreateViewHolder must be overridden.
     */
    public FirebaseRecyclerAdapter(Class<T> modelClass, int modelLayout, Class<VH> viewHolderClass, Query ref) {
        this.modelClass = modelClass;
        this.ref = ref;
        listener = ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                update(dataSnapshot);
            }

            // A cancelled query is dropped silently here; FirebaseUI hands the error to an
            // overridable onCancelled.
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }

    private void update(DataSnapshot data) {
        List<DataSnapshot> fresh = new ArrayList<>();
        Set<String> freshKeys = new HashSet<>();
        for (DataSnapshot child : data.getChildren()) {
            fresh.add(child);
            freshKeys.add(child.getKey());
        }
        for (int i = snapshots.size() - 1; i >= 0; i--) {
            if (!freshKeys.contains(snapshots.get(i).getKey())) {
                snapshots.remove(i);
                notifyItemRemoved(i);
            }
        }
        // what is left is in the same key order as fresh: walk both together
        for (int i = 0; i < fresh.size(); i++) {
            DataSnapshot child = fresh.get(i);
            if (i < snapshots.size() && snapshots.get(i).getKey().equals(child.getKey())) {
                if (!Objects.equals(snapshots.get(i).getValue(), child.getValue())) {
                    snapshots.set(i, child);
                    notifyItemChanged(i);
                }
            } else {
                snapshots.add(i, child);
                notifyItemInserted(i);
            }
        }
    }

    public void cleanup() {
        ref.removeEventListener(listener);
    }

    @Override
    public int getItemCount() {
        return snapshots.size();
    }

    public T getItem(int position) {
        return snapshots.get(position).getValue(modelClass);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        populateViewHolder(viewHolder, getItem(position), position);
    }

    protected abstract void populateViewHolder(VH viewHolder, T model, int position);
}

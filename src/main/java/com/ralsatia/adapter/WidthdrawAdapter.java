/*
 * Shows a list of SingleBalance records as rows inflated from list_balance, each row filling
 * count, date, description and amount text views. The adapter reads the caller's list at bind
 * time, reports every row as view type 5, and uses the row position as the item id. Two helper
 * methods start the Profile or HashActivity screen, passing an id and a name in the extras bundle
 * under the keys "id" and "name".
 */
package com.ralsatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsatia.HashActivity;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.model.SingleBalance;

import java.util.List;

public class WidthdrawAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<SingleBalance> balanceItems;
    private Context context;



    /**
     * The list reference is stored rather than copied, so later changes the caller makes to it
     * appear once notify is called; context is what the two launch methods start activities from.
     */
    public WidthdrawAdapter(Context context, Activity activity, List<SingleBalance> balanceItems){
        this.context = context;
        this.activity = activity;
        this.balanceItems = balanceItems;

    }

    private Activity activity;

    /**
     * Every position returns 5, so each holder is created with type 5 and onBindViewHolder takes
     * the case-5 branch.
     */
    @Override
    public int getItemViewType(int position) {

        return 5;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot gives the row the parent's layout params while leaving
        // RecyclerView to attach the view itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_balance, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { switch (holder.getItemViewType()) {
        case 5:
            MyViewHolder vh5 = (MyViewHolder) holder;
            configureViewHolderBreaking(vh5, position);
            break;

        default:
            MyViewHolder vh = (MyViewHolder) holder;
            configureViewHolderBreaking(vh, position);
            break;
    }
    }

    private void configureViewHolderBreaking(final MyViewHolder vh,final int position){
        // The position must be below balanceItems.size(); the list is read live, so changes to it
        // need a notify call before the next bind.
        final SingleBalance m = balanceItems.get(position);

            // Each value goes into a TextView that MyViewHolder looked up once, so rebinding a
            // recycled row does no view lookups.
            vh.count.setText(m.getCount());
            vh.date.setText(m.getDate());
            vh.description.setText(m.getDescription());
            vh.amount.setText(m.getAmount());



            }



    @Override
    public int getItemCount() {
        // The count follows the live list size, so an empty list shows no rows and no bind is
        // attempted.
        return balanceItems.size();
    }



    /**
     * Holds the four text views found once per inflated row and reused on every later bind of that
     * row.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView count,date,description,amount;
        LinearLayout listBG;
        public MyViewHolder(View view){
            super(view);
            count = (TextView) view.findViewById(R.id.count);
            date = (TextView) view.findViewById(R.id.date);
            description = (TextView) view.findViewById(R.id.description);
            amount = (TextView) view.findViewById(R.id.amount);



        }
    }

    /**
     * Starts Profile only when id is non-null; username goes into the bundle as given, even when
     * it is null.
     */
    public void OpenProfile(String id,String username){

        if(id!=null){

            Intent openProfile = new Intent(context, Profile.class);
            Bundle b = new Bundle();
            b.putString("id", id); //Stores otherUser id in the bundle
            b.putString("name", username); //Stores otherUser name in the bundle
            openProfile.putExtras(b);

            context.startActivity(openProfile);
        }

    }

    /**
     * Unlike OpenProfile there is no id check here, so HashActivity is started even when id is
     * null.
     */
    public void OpenHash(String id, String name) {

        Intent openMyHash = new Intent(context, HashActivity.class);
        Bundle b = new Bundle();
        b.putString("id", id); //Stores hash id in the bundle
        b.putString("name", name); //Stores hash name in the bundle
        openMyHash.putExtras(b);

        context.startActivity(openMyHash);


    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, an item's id changes whenever rows are inserted or
        // removed above it.
        return position;
    }


}

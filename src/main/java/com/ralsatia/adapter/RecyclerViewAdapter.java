/*
 * Feeds a RecyclerView of circle items. Names live in itemsName, while image, id, text and type
 * come from the homeCircle list handed over by storeArray. Both lists are read at the same
 * position, so storeArray must run before the first layout, and that list needs at least as many
 * entries as itemsName. Type "3" rows use a layout that shows the image field as text; all others
 * load an image with Glide. A tap on the circle waits 300 ms and then opens a category, a profile
 * or a web page based on the type string.
 */
package com.ralsatia.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ralsatia.Category;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.WebviewActivity;
import com.ralsatia.app.GlideApp;
import com.ralsatia.model.homeCircle;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ItemHolder>{

    private LayoutInflater layoutInflater;
    /**
     * Row names; getItemCount comes from this list alone, and add and remove pair each change with
     * the matching notify call.
     */
    private List<String> itemsName;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Set only through storeArray and null until then, so any view-type lookup or bind before that
     * call throws NullPointerException.
     */
    public ArrayList<homeCircle> global_home_first;

    public RecyclerViewAdapter(Context context) {
        this.context     =   context;
        layoutInflater  =   LayoutInflater.from(context);
        itemsName       =   new ArrayList<String>();
    }

    @Override
    public int getItemViewType(int position) {

        // Type "3" maps to view type 0 and anything else to 1. This comparison is exact, while the
        // click handlers use contains, so a type such as "13" gets view type 1 but matches both
        // the "1" and "3" branches on tap.
        switch (global_home_first.get(position).getType()) {
            case "3":
                return 0;

        }
        return 1;
    }


    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent,final int viewType) {
        ItemHolder holder;
        if (viewType == 0) {
            View view = layoutInflater.inflate(R.layout.layout_horizontal_item0,parent,false);
            holder = new ItemHolder(view,this);
        } else {
            View view = layoutInflater.inflate(R.layout.layout_horizontal_item,parent,false);
            holder = new ItemHolder(view,this);
        }



        return holder;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {



        // View type 0 rows fill the amount text; the others load the circle image.
        if (holder.getItemViewType() != 0) {
                holder.setItemName(holder,itemsName.get(position),position);
        } else {
                holder.setItemName0(holder,itemsName.get(position),position);
        }


    }

    @Override
    public int getItemCount() {
        return itemsName.size();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * Inserts at position and shifts later rows up by one; position must lie between 0 and size,
     * or ArrayList throws IndexOutOfBoundsException. Only itemsName changes, although rows are
     * matched to global_home_first by index.
     */
    public void add(int position,String item) {
        itemsName.add(position,item);
        notifyItemInserted(position);
    }

    public void storeArray(ArrayList<homeCircle> home_first) {
        global_home_first =   home_first;
    }

    /**
     * Positions at or past the end are ignored. A negative position still reaches
     * ArrayList.remove, which throws.
     */
    public void  remove(int position) {
        if (position >= itemsName.size() ) {
            return;
        }

        itemsName.remove(position);
        notifyItemRemoved(position);
    }

    public static interface OnItemClickListener {
        public void onItemClick(ItemHolder item,int position);
    }


    public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * Owning adapter, kept so onClick fetches the listener current at tap time rather than the
         * one present when the holder was built.
         */
        private RecyclerViewAdapter parent;
        TextView textItemName;
        TextView amount;
        CircleImageView imageView;

        public ItemHolder(View itemView, RecyclerViewAdapter parent) {
            super(itemView);
            // Taps on the row go to this holder's onClick and on to the adapter's
            // OnItemClickListener; the circle image gets its own listener at bind time.
            itemView.setOnClickListener(this);
            this.parent = parent;
            textItemName    = (TextView) itemView.findViewById(R.id.item_name);
            amount = (TextView) itemView.findViewById(R.id.amount);
            imageView   =   (CircleImageView) itemView.findViewById(R.id.girl_image);
        }

        public void setItemName(ItemHolder holder,CharSequence name,final int localpos) {



                    // Loads at the original size in ARGB_8888 with no transform or fade, and
                    // caches only the decoded resource on disk.
                    GlideApp.with(context)
                            .load(global_home_first.get(localpos).getImage())
                            .dontAnimate()

                            .apply(new RequestOptions()
                                    .format(DecodeFormat.PREFER_ARGB_8888)
                                    .override(Target.SIZE_ORIGINAL))
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .dontTransform()
                            .into(holder.imageView);


            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 100);
                    // Handler() binds to the looper of the thread running onClick, the UI thread,
                    // so navigation starts 300 ms after the tap on that thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            // The checks use contains and are independent ifs, so a type holding
                            // several digits, such as "12", starts both a category and a profile
                            // activity.
                            if (global_home_first.get(localpos).getType().contains("1")) {
                                OpenHash(global_home_first.get(localpos).getId(), global_home_first.get(localpos).getText());

                            }
                            if (global_home_first.get(localpos).getType().contains("2")) {
                                OpenProfile(global_home_first.get(localpos).getId(), global_home_first.get(localpos).getText());

                            }
                            if (global_home_first.get(localpos).getType().contains("3")) {
                                    openWebView();
                            }

                        }
                    }, 300);
                }
            });






            textItemName.setText(name);
        }


    public void setItemName0(ItemHolder holder,CharSequence name,final int localpos) {


            // Type 0 rows put the homeCircle image field into the amount view as text instead of
            // loading it. layout_horizontal_item0 still needs a girl_image view, because a click
            // listener is set on it.
            holder.amount.setText(global_home_first.get(localpos).getImage());


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler2 = new Handler();
                handler2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 100);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (global_home_first.get(localpos).getType().contains("1")) {
                            OpenHash(global_home_first.get(localpos).getId(), global_home_first.get(localpos).getText());

                        }
                        if (global_home_first.get(localpos).getType().contains("2")) {
                            OpenProfile(global_home_first.get(localpos).getId(), global_home_first.get(localpos).getText());

                        }
                        if (global_home_first.get(localpos).getType().contains("3")) {
                            openWebView();
                        }

                    }
                }, 300);
            }
        });


        // textItemName is this holder's own field rather than the argument's; the adapter always
        // passes the holder itself, so both are the same view.
        textItemName.setText(name);
    }

    public CharSequence      getItemName() {
            return textItemName.getText();
        }


        @Override
        public void onClick(View v) {
            OnItemClickListener listener = parent.getOnItemClickListener();
            if(listener != null) {
                // Reports the position the holder has when tapped, not the localpos captured at
                // bind.
                listener.onItemClick(this,getPosition());
            }

        }
    }


    /**
     * Opens Category with the item's id and text under "id" and "name".
     */
    public void OpenHash(String id,String name) {

        Intent intent = new Intent(context, Category.class);
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("name", name);
        intent.putExtras(b);
        context.startActivity(intent);
    }

public void OpenProfile(String id,String name) {




    Intent intent = new Intent(context, Profile.class);
    Bundle b = new Bundle();
    b.putString("id", id);
    b.putString("name", name);
    intent.putExtras(b);
    context.startActivity(intent);
}

    public void openWebView() {


        // Reads the stored user id and language from the private preference file; a missing
        // language falls back to "1".
        SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        String User_id = prefs.getString("ralsatia_id", "");
        String language = prefs.getString(context.getString(R.string.preference_file_language), "1");


        // An empty or missing user id sends user_id=-1; otherwise the stored id goes into the
        // query as is. Both URLs carry version=1 and lang, so id "42" with language "2" gives
        // user_id=42&version=1&lang=2.
        if ("".equals(User_id)) {
            String url = "http://daily-portal.example/html/index_daily_new.php?user_id=-1&version=1"  + "&lang=" + language;
            // The intent is built with the application context but started through the adapter's
            // context.
            Intent myIntent = new Intent( context.getApplicationContext(), WebviewActivity.class);
            Bundle b = new Bundle();
            b.putString("key", url);
            myIntent.putExtras(b);

            context.startActivity(myIntent);
        } else {
            String url = "http://daily-portal.example/html/index_daily_new.php?user_id=" + User_id  + "&version=1"  + "&lang=" + language;
            Intent myIntent = new Intent( context.getApplicationContext(), WebviewActivity.class);
            Bundle b = new Bundle();
            b.putString("key", url);
            myIntent.putExtras(b);

            context.startActivity(myIntent);

        }
    }

}

/*
 * Loads the explore tags from a web endpoint and shows them in a RecyclerView inside a
 * pull-to-refresh container. onCreateView builds the views and a ContactsNewAdapter around
 * tagList, then schedules the first load half a second later; each swipe schedules the same load.
 * pullToRefresh queues a CacheRequest whose body is parsed as a JSON array of tags, each carrying
 * a values array of contacts, and tagList is refilled in place before the adapter is notified. A
 * successful response, a JSON parse failure and a network error all stop the spinner and hide the
 * loader views.
 */
package com.ralsatia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ralsatia.R;
import com.ralsatia.adapter.ContactsNewAdapter;
import com.ralsatia.app.AppController;
import com.ralsatia.model.Contact;
import com.ralsatia.model.ContactNew;
import com.ralsatia.util.CacheRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment showing the explore tags and their values.
 */
public  class ExploreFragment extends Fragment {

    ArrayList<Contact> holder;

    private ContactsNewAdapter adapter;
    private List<ContactNew> tagList = new ArrayList<>();
    private RecyclerView listView;
    LinearLayoutManager mLayoutManager;
    ProgressBar loader_progress,notification_loading;
    LottieAnimationView loader_animation;
    TextView loader_text;
    /**
     * Shared preference
     */
    SharedPreferences sharedPref;
    /**
     * The pull-to-refresh container; its spinner is turned off at the end of each response or
     * error.
     */
    private SwipeRefreshLayout swipeContainer;
    /**
     * Hides all three loader views, after a response or a failure.
     */
    public void hideLoader(){
        loader_progress.setVisibility(View.GONE);
        loader_animation.setVisibility(View.GONE);
        loader_text.setVisibility(View.GONE);
    }


    /**
     * The inflated root is kept in a field so it stays reachable after onCreateView returns it.
     */
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

          // A screen-view hit is sent each time the view is created; the cast requires the
          // application object to be AppController.
          Tracker t = ((AppController) getActivity().getApplicationContext()).getDefaultTracker();
                    t.setScreenName("Starline Explore tab");
                     t.send(new HitBuilders.ScreenViewBuilder().build());


        view = inflater.inflate(R.layout.fragment_explore, container, false);

        listView = (RecyclerView) view.findViewById(R.id.list1);
        loader_progress = (ProgressBar) view.findViewById(R.id.loader_progress);
        loader_animation = (LottieAnimationView) view.findViewById(R.id.loader_animation);
        loader_text = (TextView) view.findViewById(R.id.loader_text);
       
        // The adapter holds the same tagList instance, so the list is cleared and refilled in
        // place, never replaced.
        adapter = new ContactsNewAdapter(getContext(),getActivity(), tagList,this);
        // The fragment is kept across configuration changes, so tagList and its loaded rows
        // survive rotation.
        setRetainInstance(true);


        // The list never resizes itself when its content changes, so RecyclerView can skip
        // re-measuring on adapter updates.
        listView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        /**
         * Shared preference
         */
        sharedPref = getContext().getSharedPreferences(
                getString(R.string.preference_file_name), Context.MODE_PRIVATE);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

// Setup refresh listener which triggers new data loading


        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The Handler uses the main looper, so the load starts on the UI thread 500 ms
                // after the swipe; any exception thrown while starting it is caught here.
                new Handler().postDelayed(new Runnable() {@Override public void run() {
                    try {
                        pullToRefresh();
                    } catch (Exception E) {

                    }
                }}, 500);
            }
        });

        swipeContainer.setColorSchemeResources(R.color.colorAccent);
        // The first load goes through the same delayed path as a swipe, so data is fetched with no
        // user action when the view is created.
        new Handler().postDelayed(new Runnable() {@Override public void run() {
            try {
                pullToRefresh();
            } catch (Exception E) {

            }
        }}, 500);

        return view;
    }


    public void pullToRefresh() {
        // The language preference defaults to "1" when it is unset and is sent as the lang query
        // parameter, so each language setting gets its own tag list.
        String url = "http://starline-media.example/starline/starline_tag.php?lang="+sharedPref.getString(getString(R.string.preference_file_language), "1");
        // CacheRequest hands back the raw NetworkResponse, so the body is decoded as UTF-8 here
        // rather than by Volley.
        CacheRequest jsonObjectRequest = new CacheRequest(Request.Method.GET, url,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        try {

                            String jsonString = new String(response.data,
                                    "UTF-8");
                            // Parsing runs before tagList.clear(), so a body that is not a JSON
                            // array leaves the tags shown earlier in place.
                            JSONArray categories = new JSONArray(jsonString);
                            // A body that is not a JSON array stops the spinner in the catch below.
                            swipeContainer.setRefreshing(false);
                            // looping through all tags
                            tagList.clear();
                            // The loader views are hidden only once the body has parsed as a JSON
                            // array.
                            hideLoader();
                            for(int i=0;i<categories.length();i++) {

                                // A tag missing text, id, image, bgcolor or values, or holding a
                                // malformed values entry, is skipped whole while the others still
                                // load. For example, with three tags where the second lacks
                                // "image", two rows are shown.
                                try {



                                    JSONObject category = categories.getJSONObject(i);

                                    ContactNew cn = new ContactNew();
                                    cn.settext(category.getString("text"));
                                    cn.setid(category.getString("id"));
                                    cn.setImage(category.getString("image"));
                                    cn.setBgcolor(category.getString("bgcolor"));
                                    // An empty values array gives the tag an empty contact list,
                                    // not null.
                                    ArrayList<Contact> contacts = new ArrayList<>();
                                    JSONArray values = new JSONArray(category.getString("values"));
                                    if(values.length()>0){
                                        for(int x =0;x<values.length();x++){
                                            JSONObject c = values.getJSONObject(x);
                                            Contact cnt = new Contact();
                                            cnt.setid(c.getString("id"));
                                            cnt.settext(c.getString("text"));
                                            contacts.add(cnt);
                                        }
                                    }
                                    cn.setContacts(contacts);
                                    // appending to array list
                                    tagList.add(cn);

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A single notify after the whole loop makes the list redraw once with
                            // the full new set of tags.
                            adapter.notifyDataSetChanged();
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            swipeContainer.setRefreshing(false);
                            hideLoader();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failure stops the spinner and the loader; pulling down asks again.
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                hideLoader();
                // The toast is shown with the AppController instance as its context, not the
                // fragment's.
                Toast.makeText(AppController.getInstance(), "Could not load the tags", Toast.LENGTH_LONG).show();
            }
        });

// add the request object to the queue to be executed
        AppController.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    public void openAds() {



    }

}

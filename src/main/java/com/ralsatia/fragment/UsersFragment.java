/*
 * Shows a scrolling list of users fetched as JSON arrays over Volley, one page per request.
 * onCreateView takes the base URL from the arguments, wires the RecyclerView to an adapter built
 * on movieList, and starts page 1 through pullToRefresh. Scrolling down near the end asks for the
 * next page. Both paths end in the private loadPage, whose response appends to the shared list
 * (clearing it first on a refresh) and notifies the adapter. The canMakeNextRequest flag is
 * cleared when a request is queued and set again on success or error, so the scroll listener does
 * not queue a second page while one is in flight.
 */
package com.ralsatia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralsatia.R;
import com.ralsatia.adapter.UsersAdapter;
import com.ralsatia.app.AppController;
import com.ralsatia.model.SingleUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A list of users loaded page by page from the URL in the "fragmentURL" argument (it ends in
 * "version=", the page number is appended); a row opens that user's Profile.
 */
public class UsersFragment extends Fragment {

    /**
     * The adapter is built on this same list object, so rows added or cleared here appear once
     * notifyDataSetChanged runs.
     */
    private List<SingleUser> movieList = new ArrayList<>();
    private UsersAdapter adapter;
    private RecyclerView listView;
    LinearLayoutManager mLayoutManager;
    /**
     * Number of the last page asked for: pullToRefresh resets it to 1, and each scroll-triggered
     * load adds one before requesting.
     */
    int ajaxCount = 0;
    View view;
    int totalItemCount;
    /**
     * Set from the arguments; loadPage appends the page number to it as text.
     */
    String fragmentAPIurl = "";
    int visibleItemCount, pastVisiblesItems;
    // 1 when no request is pending, so only one page is loaded at a time
    private int canMakeNextRequest = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            fragmentAPIurl = bundle.getString("fragmentURL");
            Log.d("TAG", bundle.toString());
        }

        view = inflater.inflate(R.layout.fragment_users, container, false);
        listView = (RecyclerView) view.findViewById(R.id.list1);
        adapter = new UsersAdapter(getContext(), getActivity(), movieList, this);
        // Keeps this fragment instance, and with it movieList and the page counter, across
        // configuration changes that recreate the activity.
        setRetainInstance(true);

        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls (dy > 0) can trigger paging.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Loads ahead once the last visible row is within five of the end. With 10
                    // rows visible, the first visible at 10 and 25 items, 10 + 10 + 5 = 25 >= 25,
                    // so the next page loads; with the first visible at 9 it does not yet.
                    if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        if (canMakeNextRequest == 1) {
                            ajaxCount = ajaxCount + 1;
                            loadPage(ajaxCount);
                        }
                    }
                }
            }
        });

        // Runs on every view creation and replaces any rows with page 1 when it arrives.
        pullToRefresh();

        return view;
    }

    // Loads the given page of users and appends it
    public void loadPage(int page) {
        loadPage(page, false);
    }

    /**
     * Restarts paging at page 1, so the next scroll-triggered load asks for page 2.
     */
    public void pullToRefresh() {
        ajaxCount = 1;
        loadPage(1, true);
    }

    private void loadPage(int page, final boolean clear) {
        // With a base ending in "version=" and page 3, this asks for "...version=3".
        String requestUrl = fragmentAPIurl + page;
        Log.wtf("devlog", "loadPage: " + requestUrl);
        // Cleared before the request is queued, so scroll events during the round trip do not
        // request the same next page again.
        canMakeNextRequest = 0;
        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray json) {
                // Clearing in the response, not before the request, keeps the old rows on screen
                // until the new page arrives.
                if (clear) {
                    movieList.clear();
                }
                for (int i = 0; i < json.length(); i++) {
                    // A row missing any of the four keys throws and is skipped; the other rows of
                    // the page still load.
                    try {
                        JSONObject obj = json.getJSONObject(i);
                        SingleUser m = new SingleUser();
                        m.setid(obj.getString("user_id"));
                        m.settext(obj.getString("user_name"));
                        m.setImageUrl(obj.getString("user_image"));
                        m.setUser_list_number(obj.getString("rank"));
                        movieList.add(m);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adapter.notifyDataSetChanged();
                // Paging reopens only after the list and adapter are updated.
                canMakeNextRequest = 1;
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Errors reopen paging as well, so a later scroll can ask again.
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }
}

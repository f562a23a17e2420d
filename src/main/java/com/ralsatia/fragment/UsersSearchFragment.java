/*
 * Shows a scrollable list of users in two modes: a paged list of all users and a text search. The
 * page loader, the refresh routine and the search each send one Volley JSON array request. Each
 * turns every array element into a SingleUser, writes it into the shared userList and calls
 * notifyDataSetChanged on the adapter bound to that list. The canMakeNextRequest and searchActive
 * flags are set by these methods and read by the scroll listener, and together they decide whether
 * scrolling near the end fetches the next page. ajaxCount holds the last page number asked for.
 */
package com.ralsatia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralsatia.R;
import com.ralsatia.adapter.UsersSearchAdapter;
import com.ralsatia.app.AppController;
import com.ralsatia.model.Contact;
import com.ralsatia.model.SingleUser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UsersSearchFragment extends Fragment {

    /**
     * Backing list handed to the adapter; every request changes it in place and then notifies the
     * adapter, so the adapter always sees the same instance.
     */
    private List<SingleUser> userList = new ArrayList<>();
    private UsersSearchAdapter adapter;
    private RecyclerView listView;
    LinearLayoutManager mLayoutManager;
    ArrayList<Contact> contacts;
    /**
     * Page number of the most recent list request; refresh and search reset it to 1, and the
     * scroll listener increments it before each next-page load.
     */
    int ajaxCount = 0;
    View loader_top, loader_middle, view;
    int totalItemCount;
    /**
     * Base URL for search requests; the encoded query text is appended directly after it. A
     * fragmentURL argument replaces it.
     */
    String fragmentAPIurl = "http://api.backend.example/app/search_user.php?text=";
    /**
     * Base URL for the paged full list; the page number is appended as the value of the version
     * parameter.
     */
    String fragmentAPIurlAll = "http://api.backend.example/app/user_list.php?version=";
    int visibleItemCount, pastVisiblesItems;
    /**
     * True after a search, which stops scroll paging until pullToRefresh sets it back to false.
     */
    Boolean searchActive = false;
    private SwipeRefreshLayout swipeContainer;
    // 1 when no request is pending, so only one page is loaded at a time
    private int canMakeNextRequest = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the search base URL is replaced by the argument; the full-list URL stays fixed.
            fragmentAPIurl = bundle.getString("fragmentURL");
            Log.d("TAG", bundle.toString());
        }

        view = inflater.inflate(R.layout.fragment_users, container, false);
        listView = (RecyclerView) view.findViewById(R.id.list1);
        // The adapter gets the same userList instance that the requests fill, plus this fragment.
        adapter = new UsersSearchAdapter(getContext(), getActivity(), userList, this);
        // Retaining the instance keeps userList and the paging counters across configuration
        // changes instead of rebuilding them.
        setRetainInstance(true);

        hideLoader();
        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());


        listView.setLayoutManager(mLayoutManager);

        listView.setItemAnimator(new DefaultItemAnimator());

        listView.setAdapter(adapter);


        listView.setVisibility(View.VISIBLE);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls (dy <= 0) and pure horizontal moves never trigger loading.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Loads when the last visible row is within five of the end. For example, 10
                    // visible rows starting at position 40 out of 55 give 10 + 40 + 5 = 55 >= 55,
                    // so the next page is fetched.
                    if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        if (canMakeNextRequest == 1) {
                            // The counter advances even in search mode, where no request follows;
                            // refresh and search both reset it to 1 before it is used again.
                            ajaxCount = ajaxCount + 1;
                            if (!searchActive) {
                                loadPage(ajaxCount);
                            }
                        }
                    }
                }
            }
        });

        // Fills the list with page 1 on every view creation, which also clears search mode and
        // resets the page counter.
        pullToRefresh();

        return view;
    }

    // Loads the given page of the user list and appends it
    public void loadPage(int page) {
        // For page 3 this gives the full-list base followed by 3.
        String requestUrl = fragmentAPIurlAll + page;
        Log.wtf("devlog", "loadPage: " + page);
        // Set to 0 before sending, so scroll events during the request cannot queue another page
        // load. Both the success and error callbacks set it back to 1.
        canMakeNextRequest = 0;
        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    JSONArray json = new JSONArray(response.toString());
                    for (int i = 0; i < json.length(); i++) {
                        // Each element is parsed on its own, so an object with a missing key is
                        // logged and skipped while the rest are still added.
                        try {
                            JSONObject obj = json.getJSONObject(i);
                            SingleUser m = new SingleUser();
                            m.setid(obj.getString("user_id"));
                            m.settext(obj.getString("user_name"));
                            m.setImageUrl(obj.getString("user_image"));
                            m.setUser_list_number(obj.getString("rank_all"));
                            // Appended rather than replaced, so earlier pages stay in the list.
                            userList.add(m);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    canMakeNextRequest = 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);

    }


    public void pullToRefresh() {

        ajaxCount = 1;
        searchActive = false;

        // Emptying the list before the request clears the screen right away.
        userList.clear();
        adapter.notifyDataSetChanged();
        String requestUrl = fragmentAPIurlAll + "1";
        canMakeNextRequest = 0;
        Log.wtf("devlog", "loadPage: " + requestUrl);
        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONArray json = new JSONArray(response.toString());
                    // Cleared again on arrival, so rows appended by a page load that finished
                    // between the request and this reply are dropped and the list holds page 1
                    // only.
                    userList.clear();
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject obj = json.getJSONObject(i);
                            SingleUser m = new SingleUser();
                            m.setid(obj.getString("user_id"));
                            m.settext(obj.getString("user_name"));
                            m.setImageUrl(obj.getString("user_image"));
                            m.setUser_list_number(obj.getString("rank_all"));
                            userList.add(m);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    canMakeNextRequest = 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }


    public void performSearch(String query) {
        // Set first, so the scroll listener stops appending full-list pages into the search
        // results.
        searchActive = true;
        ajaxCount = 1;
        userList.clear();
        adapter.notifyDataSetChanged();
        String requestUrl = fragmentAPIurl + encodeQuery(query);
        canMakeNextRequest = 0;
        Log.wtf("devlog", "loadPage: " + requestUrl);
        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONArray json = new JSONArray(response.toString());
                    userList.clear();
                    // An empty result still clears the list and shows a long toast. The toast uses
                    // the application context, so it does not depend on this fragment being
                    // attached.
                    if (json.length() == 0){
                        Toast toast = Toast.makeText(AppController.getInstance(), "No result found",  Toast.LENGTH_LONG);
                        toast.show();
                    }
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject obj = json.getJSONObject(i);
                            SingleUser m = new SingleUser();
                            m.setid(obj.getString("user_id"));
                            m.settext(obj.getString("user_name"));
                            m.setImageUrl(obj.getString("user_image"));
                            // The rank key is not read for search results; each row gets a fixed
                            // bullet character in the rank slot instead.
                            m.setUser_list_number("•");
                            userList.add(m);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    adapter.notifyDataSetChanged();
                    canMakeNextRequest = 1;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    // URL-encodes the search text so it stays a single query parameter
    private static String encodeQuery(String query) {
        try {
            // String.valueOf turns a null query into the text null. Encoding turns, for example, a
            // b&c into a+b%26c, so spaces and ampersands cannot split the parameter.
            return URLEncoder.encode(String.valueOf(query), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If the encoding name is rejected, the raw text is used as it is.
            return String.valueOf(query);
        }
    }

    public void hideLoader() {

    }

}

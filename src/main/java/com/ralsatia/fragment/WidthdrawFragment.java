/*
 * Builds a wallet screen with a summary at the top and a paged history of entries below it.
 * onCreateView reads the stored user id from shared preferences to build both request URLs and
 * wires the views. It then calls getTopPart for the balance and redeem state, and pullToRefresh
 * for page 1 of entries. The history requests share balanceList, the adapter and the
 * canMakeNextRequest flag, so the scroll listener loads page ajaxCount + 1 only while no history
 * request is pending. Every request appends the device's ANDROID_ID, and the redeem button and the
 * redeem text open web pages in WebviewActivity.
 */
package com.ralsatia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralsatia.R;
import com.ralsatia.WebviewActivity;
import com.ralsatia.adapter.WidthdrawAdapter;
import com.ralsatia.app.AppController;
import com.ralsatia.model.Contact;
import com.ralsatia.model.SingleBalance;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WidthdrawFragment extends Fragment {

    private List<SingleBalance> balanceList = new ArrayList<>();
    private WidthdrawAdapter adapter;
    private RecyclerView listView;
    LinearLayoutManager mLayoutManager;
    ArrayList<Contact> contacts;
    /**
     * Page number of the latest history request; pullToRefresh sets it to 1 and the scroll
     * listener increments it.
     */
    int ajaxCount = 0;
    TextView balance_rupees,redeem_text;
    Button balance_redeem;
    View loader_top, loader_middle, view;
    int totalItemCount;
    /**
     * Stored user id, possibly empty, used later when the redeem button builds its form URL.
     */
    String globalUser_id;
    /**
     * These defaults use user_id=-1 and are kept only when no user id is stored.
     */
    String fragmentAPIurlTop = "https://api.backend.example/app/wallet_top.php?user_id=-1";
    /**
     * Ends with version= so the page number can be appended; the device_id parameter follows the
     * number.
     */
    String fragmentAPIurl = "https://api.backend.example/app/wallet_bottom.php?user_id=-1&version=";
    int visibleItemCount, pastVisiblesItems;
    private SwipeRefreshLayout swipeContainer;
    // 1 when no request is pending, so only one page is loaded at a time
    private int canMakeNextRequest = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The argument URL is applied first, so a stored user id below overwrites it.
            fragmentAPIurl = bundle.getString("fragmentURL");
            Log.d("TAG", bundle.toString());
        }

        // get ralsatia id from shared preference
        SharedPreferences app_preferences = this.getActivity().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // An empty string is the default when no id has been saved, and the code treats it as
        // logged out.
        String loggedin_user_id = app_preferences.getString("ralsatia_id", "");
        globalUser_id = loggedin_user_id;
        if (!loggedin_user_id.equals("")){
            fragmentAPIurlTop = "https://api.backend.example/app/wallet_top.php?user_id="+loggedin_user_id;
            fragmentAPIurl = "https://api.backend.example/app/wallet_bottom.php?user_id="+loggedin_user_id+"&version=";
        }

        view = inflater.inflate(R.layout.fragment_balance, container, false);
        listView = (RecyclerView) view.findViewById(R.id.list1);
        setRetainInstance(true);

        balance_rupees = (TextView) view.findViewById(R.id.balance_rupees);
        balance_redeem = (Button) view.findViewById(R.id.balance_redeem);

        // Looked up before getTopPart runs, because hideLoader uses this view in both its success
        // and failure paths.
        loader_middle = view.findViewById(R.id.loader_middle);

        redeem_text  = (TextView) view.findViewById(R.id.redeem_text);
        // Logged-out users see a login prompt; for other users this text is set later from the
        // top-part response.
        if (loggedin_user_id.equals("")){
            redeem_text.setText("Please login/signup to redeem");
            redeem_text.setTextColor( getResources().getColor(R.color.redeem_text));
        }

        // The listener is attached whether or not a user id is stored, so tapping the text always
        // opens the verification page.
        redeem_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openVerifyProfile();
            }
        });

        listView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        listView.setLayoutManager(mLayoutManager);

        listView.setItemAnimator(new DefaultItemAnimator());

        // The adapter shares balanceList, which the history requests fill in place.
        adapter = new WidthdrawAdapter(getContext(), getActivity(), balanceList);
        listView.setAdapter(adapter);


        listView.setVisibility(View.VISIBLE);


        // Swipe to refresh starts from here
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // A pull only stops the spinner; neither the summary nor the history is requested again.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {


                swipeContainer.setRefreshing(false);

            }
        });
        // Swipe to refresh ends from here


        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Fetches the next page when the last visible row is within five of the end.
                    // For example, 8 visible rows starting at 12 out of 25 entries give 8 + 12 + 5
                    // = 25 >= 25.
                    if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        if (canMakeNextRequest == 1) {
                            ajaxCount = ajaxCount + 1;
                            loadPage(ajaxCount);
                        }
                    }
                }
            }
        });

        // Summary and page 1 are requested back to back, and their replies can arrive in either
        // order because they update different views.
        getTopPart();
        pullToRefresh();


        return view;
    }

    // Loads the given page of wallet entries and appends it
    public void loadPage(int page) {
        // get device id to send as a parameter
        String deviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // For page 2 the URL ends with version=2&device_id= followed by the device id.
        String requestUrl = fragmentAPIurl + page+"&device_id="+deviceId;

        Log.wtf("devlog", "loadPage: " + page);
        // Held at 0 until the success or error callback runs, so scrolling cannot start
        // overlapping page loads.
        canMakeNextRequest = 0;
        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    JSONArray json = new JSONArray(response.toString());
                    for (int i = 0; i < json.length(); i++) {
                        // A bad element is logged and skipped, and the other entries on the page
                        // are kept.
                        try {
                            JSONObject obj = json.getJSONObject(i);
                            SingleBalance m = new SingleBalance();
                            m.setCount(obj.getString("count"));
                            m.setDate(obj.getString("date"));
                            m.setDescription(obj.getString("description"));
                            m.setAmount(obj.getString("amount"));
                            // Appends to the pages already shown.
                            balanceList.add(m);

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
        // Cleared both here and again when the reply arrives, so entries from a page load that
        // finished in between are not left above page 1.
        balanceList.clear();
        // get device id to send as a parameter
        String deviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String requestUrl = fragmentAPIurl + "1"+"&device_id="+deviceId;

        canMakeNextRequest = 0;
        Log.wtf("devlog", "loadPage: " + requestUrl);
        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {

                    JSONArray json = new JSONArray(response.toString());
                    balanceList.clear();
                    for (int i = 0; i < json.length(); i++) {
                        try {
                            JSONObject obj = json.getJSONObject(i);
                            SingleBalance m = new SingleBalance();
                            m.setCount(obj.getString("count"));
                            m.setDate(obj.getString("date"));
                            m.setDescription(obj.getString("description"));
                            m.setAmount(obj.getString("amount"));
                            balanceList.add(m);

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


    public void getTopPart() {
        // get device id to send as a parameter
        String deviceId = Settings.Secure.getString(getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The summary URL carries no page number; only device_id is added.
        String requestUrl = fragmentAPIurlTop+"&device_id="+deviceId;

        JsonArrayRequest movieReq = new JsonArrayRequest(requestUrl, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                String wallet_balance, redeem_status;
                try {
                    // skip if the fragment is no longer attached
                    if (!isAdded()) {
                        return;
                    }

                    // Only the first object of the array is read.
                    JSONObject obj = response.getJSONObject(0);
                        try {
                            // Calling get(...).toString() accepts either a number or a string for
                            // the balance.
                            wallet_balance =  obj.get("wallet_amount").toString();
                            balance_rupees.setText(wallet_balance);
                            redeem_status = obj.get("withdraw").toString();
                            // Any status text containing the character 0 greys out and disables
                            // the redeem button and shows a notice; otherwise the button is left
                            // as it is.
                            if (redeem_status.contains("0")){
                                balance_redeem.setBackgroundColor(getResources().getColor(R.color.colorGrey));
                                balance_redeem.setEnabled(false);
                                Toast.makeText(getContext(),
                                        "Not enough credits to redeem.", Toast.LENGTH_LONG)
                                        .show();

                            }
                            // The server text is rendered as HTML and replaces the login prompt
                            // set in onCreateView.
                            redeem_text.setText(Html.fromHtml(obj.get("redeem_text").toString()));
                            // The listener is attached only after the fields above have parsed, so
                            // a failed summary leaves the button without this action.
                            balance_redeem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Uses the id saved at view creation, so the form URL ends
                                    // with an empty user_id when no id was stored.
                                    String fragmentUrl = "http://api.backend.example/app/wallet_form.php?user_id="+globalUser_id;
                                    Intent i = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
                                    Bundle b = new Bundle();
                                    b.putString("key", fragmentUrl);
                                    i.putExtras(b);
                                    startActivity(i);
                                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            });

                            // Success and both failure paths end the same way: the middle loader
                            // is hidden and the swipe container is shown.
                            hideLoader();
                            swipeContainer.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            hideLoader();
                            swipeContainer.setVisibility(View.VISIBLE);
                            Toast.makeText(AppController.getInstance(), "Could not load your wallet", Toast.LENGTH_LONG).show();
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoader();
                swipeContainer.setVisibility(View.VISIBLE);
                Toast.makeText(AppController.getInstance(), "Could not load your wallet", Toast.LENGTH_LONG).show();
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }


    public void openVerifyProfile(){
        // Opens a fixed verification page with no user parameter, passing the URL under the same
        // key extra the redeem button uses.
        String fragmentUrl = "http://api.backend.example/html/verified_user.php";
        Intent i = new Intent(getActivity().getApplicationContext(), WebviewActivity.class);
        Bundle b = new Bundle();
        b.putString("key", fragmentUrl);
        i.putExtras(b);
        startActivity(i);
        // Uses the same slide animation as the redeem form launch.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }




    public void hideLoader() {

        // Hides only the middle loader; the callers make the swipe container visible themselves.
        loader_middle.setVisibility(View.GONE);

    }

}

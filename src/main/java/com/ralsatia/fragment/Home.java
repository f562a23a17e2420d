/*
 * Pages of the feed are requested with Volley and each JSON row becomes a MovieHome appended to
 * movieList. A scroll within five rows of the end asks for the next page, and canMakeNextRequest
 * keeps only one page request in flight. Status rows (loader, offline, empty, end) sit at the end
 * of the list and are swapped as requests start, fail or finish. movieList and movieListMopub
 * always change together, so a row's ad is found at the row's own index. The public methods like,
 * report, delete and share posts and open other screens, and video autoplay follows the first
 * fully visible row through currentVideoNumber and AppController.RunningTVPosition.
 */
package com.ralsatia.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.NativeAd;
import com.ralsatia.Category;
import com.ralsatia.CreditPage;
import com.ralsatia.MD_Swipe;
import com.ralsatia.MainActivity;
import com.ralsatia.R;
import com.ralsatia.Refer;
import com.ralsatia.WebviewActivity;
import com.ralsatia.adapter.CustomListAdapter_home;
import com.ralsatia.app.AppController;
import com.ralsatia.model.Contact;
import com.ralsatia.model.MovieHome;
import com.ralsatia.model.homeCircle;
import com.ralsatia.model.tagCell;
import com.ralsatia.model.tournamentCircle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The feed: pages of MovieHome rows from the backend shown through CustomListAdapter_home. The
 * "fragmentURL" argument names the feed (whole feed, one user's posts, one tag's posts) and ends in
 * "version=", to which the page number, the user id and the language are added.
 */
public class Home extends Fragment {

    private static final String TAG = Home.class.getSimpleName();

    /**
     * Feed rows and status rows together. The adapter gets this same list in its constructor, so
     * every change here must be followed by the matching notify call.
     */
    private List<MovieHome> movieList = new ArrayList<>();
    // Indexed like movieList: the ad of each coding-57 row once loaded, null everywhere else.
    private List<NativeAd> movieListMopub = new ArrayList<>();
    private CustomListAdapter_home adapter;
    private RecyclerView listView;
    LinearLayoutManager mLayoutManager;
    /**
     * Number of the last page requested. A refresh sets it to 1 and a failed refresh sets it to 0,
     * so the next scroll asks for page 2 or page 1.
     */
    int ajaxCount = 0;
    View view;
    int totalItemCount;
    /**
     * Whole-feed URL, used when no "fragmentURL" argument is given. Each page request appends the
     * page number, user id and language to it.
     */
    String fragmentAPIurl = "http://api.content-service.example/ralsatia/home_feed.php?version=";
    int visibleItemCount, pastVisiblesItems;
    private SwipeRefreshLayout swipeContainer;
    // 1 when no request is pending, so only one page is loaded at a time; stays 0 after the last page
    private int canMakeNextRequest = 1;
    /**
     * Read again on every request, so a sign-in or a language change takes effect from the next
     * page on.
     */
    SharedPreferences sharedPref;
    ProgressDialog prdialog;
    /**
     * One sheet is reused for every post; report() picks which of its buttons show before it
     * opens.
     */
    BottomSheetDialog bottomSheetDialog;
    View bottomSheetView;
    LinearLayout reportClicked, deleteClicked, addContentClicked;
    /**
     * Post that the sheet's report and delete buttons act on. It is set by report().
     */
    String gContentId = "0";
    /**
     * Id of the last FileDownloader task, 0 before any. A new share download pauses that task
     * first.
     */
    public int downloadId = 0;
    /**
     * Set to true only by the download listener's blockComplete; the finish listener shares the
     * file only if it is true.
     */
    Boolean success = false;
    // Feed position of the row whose player was last started by a tap or by autoplay
    public int currentVideoNumber = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A host may pass "fragmentURL" to show one user's or one tag's posts instead of the whole
        // feed.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getString("fragmentURL") != null) {
            fragmentAPIurl = bundle.getString("fragmentURL");
            Log.d("TAG", bundle.toString());
        }
        sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);

        view = inflater.inflate(R.layout.fragment_home, container, false);
        listView = (RecyclerView) view.findViewById(R.id.list1);
        // Both lists are given to the adapter, which reads the ad for a row at that row's index in
        // movieListMopub.
        adapter = new CustomListAdapter_home(getContext(), getActivity(), movieList, this, movieListMopub);

        // Built on the application context, so the layout manager doesn't hold a reference to the
        // activity.
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        listView.setLayoutManager(mLayoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // A pull reloads from page 1 and drops everything shown so far.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pullToRefresh();
            }
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Upward scrolls never load pages; autoplay below still runs for them.
                if (dy > 0) //check for scroll down
                {
                    visibleItemCount = mLayoutManager.getChildCount();
                    totalItemCount = mLayoutManager.getItemCount();
                    pastVisiblesItems = mLayoutManager.findFirstVisibleItemPosition();
                    // Example: 6 rows on screen with the first at 10 and 20 rows in all gives 6 +
                    // 10 + 5 = 21 ≥ 20, so page ajaxCount + 1 is requested.
                    if ((visibleItemCount + pastVisiblesItems + 5) >= totalItemCount) {
                        // While a page request is pending, or after the last page, more scroll
                        // events do nothing.
                        if (canMakeNextRequest == 1) {
                            ajaxCount = ajaxCount + 1;
                            loadPage(ajaxCount);
                        }
                    }
                }
                // Not from inside the scroll callback: the row is changed once the scroll is done.
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        autoplayVisible();
                    }
                });
            }
        });

        // Inflated with no parent because it becomes the sheet's content view.
        bottomSheetView = inflater.inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(getActivity(), R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        addContentClicked = (LinearLayout) bottomSheetView.findViewById(R.id.addContentClicked);
        // This screen never offers adding content, so that button stays hidden.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = (LinearLayout) bottomSheetView.findViewById(R.id.deleteClicked);
        reportClicked = (LinearLayout) bottomSheetView.findViewById(R.id.reportClicked);
        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMethod();
            }
        });
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMethod();
            }
        });

        // Every new view loads page 1 again. Rows kept from an earlier view are cleared by
        // pullToRefresh.
        pullToRefresh();

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the playing video when the screen leaves the foreground.
        adapter.pausePlayback();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // RunningTVPosition is static and shared, so it is reset here; otherwise a later feed
        // would treat that position as still playing.
        adapter.closeGlobalPlayback();
        AppController.RunningTVPosition = -1;
    }

    /**
     * Gives "" when no id is stored. Callers take "" to mean signed out and compare with
     * equals(""), which needs a non-null value.
     */
    private String userId() {
        String id = sharedPref.getString("ralsatia_id", "");
        return id == null ? "" : id;
    }

    /**
     * Example: page 2 for a signed-out user with no language stored gives the feed URL followed by
     * 2&user_id=&lang=1.
     */
    private String pageUrl(int page) {
        return fragmentAPIurl + page + "&user_id=" + userId()
                + "&lang=" + sharedPref.getString(getString(R.string.preference_file_language), "1");
    }

    // Loads the given page of the feed and appends it
    public void loadPage(final int page) {
        // Cleared before the request so scroll events fired while it is pending can't start a
        // second one.
        canMakeNextRequest = 0;
        // A loader or offline row left by an earlier attempt is removed, so only one loader shows.
        removeStatusRows();
        addRow(statusRow(99));
        JsonArrayRequest movieReq = new JsonArrayRequest(pageUrl(page), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The loader is dropped before the rows are added, so new rows go where it was.
                removeStatusRows();
                addPage(response, page);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Steps the counter back, so the next scroll asks for this same page again.
                ajaxCount = page - 1;
                removeStatusRows();
                addRow(statusRow(98));
                // Set back to 1 so scrolling can retry; addPage sets the flag on success.
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    // Loads the first page again, in the language now stored
    public void pullToRefresh() {
        // Set to 1 because page 1 is requested here, so the next scroll asks for page 2.
        ajaxCount = 1;
        canMakeNextRequest = 0;
        // The rows are about to be cleared, so any playing video is stopped and both autoplay
        // trackers reset to -1.
        adapter.closeGlobalPlayback();
        AppController.RunningTVPosition = -1;
        currentVideoNumber = -1;
        movieList.clear();
        movieListMopub.clear();
        // A single loader row keeps the screen from going blank. The null keeps movieListMopub the
        // same length as movieList.
        movieList.add(statusRow(99));
        movieListMopub.add(null);
        adapter.notifyDataSetChanged();
        JsonArrayRequest movieReq = new JsonArrayRequest(pageUrl(1), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                swipeContainer.setRefreshing(false);
                // Clears the loader, and any rows a scroll load may have added meanwhile, before
                // page 1 is added.
                movieList.clear();
                movieListMopub.clear();
                adapter.notifyDataSetChanged();
                addPage(response, 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                swipeContainer.setRefreshing(false);
                // With the count at 0, the next scroll asks for page 1 again.
                ajaxCount = 0;
                removeStatusRows();
                addRow(statusRow(98));
                canMakeNextRequest = 1;
            }
        });
        AppController.getInstance().addToRequestQueue(movieReq);
    }

    private void addPage(JSONArray json, int page) {
        // A row whose JSON fails to parse is skipped alone; the other rows of the page are still
        // added.
        for (int i = 0; i < json.length(); i++) {
            try {
                MovieHome m = parseRow(json.getJSONObject(i));
                addRow(m);
                // An ad is requested only for coding-57 rows; it is put at the row's index once it
                // loads.
                if (m.getCoding() == 57) {
                    loadAd(m);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (json.length() == 0) {
            // nothing on the first page: an empty feed; nothing on a later one: the end of the feed
            addRow(statusRow(page == 1 ? 58 : 48));
            // Left at 0 so scrolling asks for no more pages. Only a refresh sets it again.
            canMakeNextRequest = 0;
        } else {
            // Re-enables loading only after the page's rows are in the list, so the next request
            // counts from the new end.
            canMakeNextRequest = 1;
        }
    }

    private void addRow(MovieHome m) {
        // Each append also adds a null ad slot, so both lists stay the same length.
        movieList.add(m);
        movieListMopub.add(null);
        adapter.notifyItemInserted(movieList.size() - 1);
    }

    // Drops the loader and offline rows at the end of the list
    private void removeStatusRows() {
        // Stops at the first real row from the end, so an empty list or a list without status rows
        // is left as it is.
        while (!movieList.isEmpty()) {
            int last = movieList.size() - 1;
            int coding = movieList.get(last).getCoding();
            if (coding != 99 && coding != 98) {
                break;
            }
            movieList.remove(last);
            movieListMopub.remove(last);
            adapter.notifyItemRemoved(last);
        }
    }

    /**
     * Row with only its coding set. The adapter draws these codings as status rows, not as posts.
     */
    private MovieHome statusRow(int coding) {
        MovieHome m = new MovieHome();
        m.setCoding(coding);
        return m;
    }

    private void loadAd(final MovieHome row) {
        // The ad loads after its row was added, so the row is looked up again when it arrives.
        new MoPubNative(getActivity(), R.layout.list_home_ad_view, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                // -1 once the row is gone, for example after a refresh or a delete; the ad is then
                // dropped.
                int position = movieList.indexOf(row);
                if (position < 0) {
                    return;
                }
                movieListMopub.set(position, nativeAd);
                adapter.notifyItemChanged(position);
            }

            @Override
            public void onNativeFail(String errorCode) {
                Log.d(TAG, "onNativeFail: " + errorCode);
            }
        }).makeRequest();
    }

    /**
     * coding is read with getInt, so a row without it throws and addPage skips the row. Most other
     * fields default to "" or "0" when missing.
     */
    private static MovieHome parseRow(JSONObject obj) throws JSONException {
        MovieHome m = new MovieHome();
        m.setCoding(obj.getInt("coding"));
        m.setSocialId(obj.optString("id"));
        m.setUserId(obj.optString("user_id"));
        m.setUserName(obj.optString("user_name"));
        m.setUserText(obj.optString("user_text"));
        m.setUserImage(obj.optString("user_image"));
        // Missing counts and flags default to "0" or 0 and not to "".
        m.setVerified(obj.optString("verified", "0"));
        m.setText_description(obj.optString("text_description"));
        m.setFull_description(obj.optString("full_description"));
        m.setJoke_text(obj.optString("content_text"));
        m.setImage_url(obj.optString("image_url"));
        m.setGif_url(obj.optString("gif_url"));
        m.setVideo_url(obj.optString("video_url"));
        m.setVideo_share_url(obj.optString("video_share_url"));
        m.setWidth(obj.optString("width"));
        m.setHeight(obj.optString("height"));
        m.setColor(obj.optString("color"));
        m.setquotecolor(obj.optString("quotecolor"));
        m.setquotebgc(obj.optString("quotebgc"));
        m.setLike_count(obj.optString("like_count", "0"));
        m.setLike_done(obj.optInt("like_done", 0));
        m.setWhatsAppCount(obj.optString("wa_count", "0"));
        m.setComment(obj.optString("comment", "0"));
        m.setshareLink(obj.optString("share_link"));
        m.setTitle(obj.optString("title"));
        m.setOpen(obj.optInt("open", 0));
        // These three default to null, not "", so a missing key stays null.
        m.setEntity_id(obj.optString("entity_id", null));
        m.setWebviewOpen(obj.optString("open_webview_url", null));
        m.setContent_id(obj.optString("content_id", null));
        m.setnewsLink(obj.optString("newsLink"));
        m.setDailyHeading(obj.optString("dailyHeading"));
        m.setReferralText(obj.optString("referralText"));
        m.setFriend_referral(obj.optString("friend_referral"));
        m.setFriend_earning(obj.optString("friend_earning"));

        // tags_first is set only when present; genre, circles, bottom links and tournaments are
        // always set, as empty lists when absent.
        JSONObject first = obj.optJSONObject("tags_first");
        if (first != null) {
            m.setTags_first(tag(first));
        }
        ArrayList<tagCell> genre = new ArrayList<>();
        JSONArray tags = obj.optJSONArray("genre");
        // The null check sits in the loop condition, so a missing array gives an empty list.
        for (int i = 0; tags != null && i < tags.length(); i++) {
            genre.add(tag(tags.getJSONObject(i)));
        }
        m.setGenre(genre);

        ArrayList<homeCircle> circles = new ArrayList<>();
        JSONArray a = obj.optJSONArray("home_first");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            homeCircle hc = new homeCircle();
            // Each entry here needs id, text, image and type; one missing key throws, and the
            // whole row is skipped.
            hc.setId(c.getString("id"));
            hc.setText(c.getString("text"));
            hc.setImage(c.getString("image"));
            hc.setType(c.getString("type"));
            hc.setVariable(c.optString("variable"));
            circles.add(hc);
        }
        m.setCircle(circles);

        ArrayList<Contact> bottom = new ArrayList<>();
        a = obj.optJSONArray("home_bottom");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            Contact cnt = new Contact();
            cnt.setid(c.getString("id"));
            cnt.settext(c.getString("text"));
            cnt.setVariable(c.optString("variable"));
            bottom.add(cnt);
        }
        m.setHome_bottom(bottom);

        ArrayList<tournamentCircle> tournament = new ArrayList<>();
        a = obj.optJSONArray("home_tournaments");
        for (int i = 0; a != null && i < a.length(); i++) {
            JSONObject c = a.getJSONObject(i);
            // Every entry needs rank, profile_image, name and earning, or the whole row is
            // skipped.
            tournament.add(new tournamentCircle(c.getString("rank"), c.getString("profile_image"),
                    c.getString("name"), c.getString("earning")));
        }
        m.setTournamentCircle(tournament);
        return m;
    }

    /**
     * Both id and name are required; a missing one throws out of parseRow.
     */
    private static tagCell tag(JSONObject t) throws JSONException {
        tagCell tc = new tagCell();
        tc.setId(t.getString("id"));
        tc.setName(t.getString("name"));
        return tc;
    }

    // A video or GIF row that is fully on screen starts playing
    private void autoplayVisible() {
        // This runs in a posted Runnable, which can come after the fragment is detached.
        if (!isAdded()) {
            return;
        }
        // -1 when no row is fully on screen, for example while one tall row fills the view;
        // nothing changes then.
        int position = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        if (position < 0 || position >= movieList.size() || position == AppController.RunningTVPosition) {
            return;
        }
        MovieHome m = movieList.get(position);
        // a row without a clip has nothing to play
        if ((m.getCoding() != 52 && m.getCoding() != 53) || m.getVideo_url() == null || m.getVideo_url().equals("")) {
            return;
        }
        // When a different row becomes eligible, the old one is closed first, then this row is
        // recorded.
        if (position != currentVideoNumber) {
            reRenderExoplayerAdpter();
            currentVideoNumber = position;
        }
        // Passed as a payload, so only a partial rebind of this row runs, with the payload value
        // given to the adapter.
        adapter.notifyItemChanged(position, "4533");
    }

    // Closes the row that was playing
    public void reRenderExoplayerAdpter() {
        // Stops the shared player before its old row is notified to redraw.
        adapter.closeGlobalPlayback();
        AppController.RunningTVPosition = -1;
        if (currentVideoNumber >= 0 && currentVideoNumber < movieList.size()) {
            // Checked against the list size because rows may have been removed since that position
            // was recorded.
            adapter.notifyItemChanged(currentVideoNumber, "6666");
        }
    }

    // The video at position has played to its end: its row shows the after-play panel
    public void reRenderExoplayer(int position) {
        // A position outside the list is ignored, for example one removed by a refresh before
        // playback ended.
        if (position >= 0 && position < movieList.size()) {
            adapter.notifyItemChanged(position, "4433");
        }
    }

    public void report(String socialId, String userId, String videoUrl) {
        // The post id is kept for the sheet's buttons, which run after this method returns.
        gContentId = socialId;
        // Own post: delete is offered. Anyone else's post, or any post when signed out: report is
        // offered.
        if (userId().equals(userId)) {
            deleteClicked.setVisibility(View.VISIBLE);
            reportClicked.setVisibility(View.GONE);
        } else {
            deleteClicked.setVisibility(View.GONE);
            reportClicked.setVisibility(View.VISIBLE);
        }
        bottomSheetDialog.show();
    }

    public void reportMethod() {
        // The toast shows before the request is sent. The server's reply isn't read; the sheet
        // closes on success or failure.
        Toast.makeText(getActivity(), "Our moderator will soon review the post.", Toast.LENGTH_LONG).show();
        String REPORT_URL = "http://api.content-service.example/ralsatia/ralsatia_report.php?ralsatia_id=" + gContentId + "&user_id=" + userId();
        JsonArrayRequest report_request = new JsonArrayRequest(REPORT_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        bottomSheetDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(report_request);
    }

    public void deleteMethod() {
        // Captured now so a later report() that changes gContentId doesn't change which row this
        // reply removes.
        final String contentId = gContentId;
        String DELETE_URL = "http://api.content-service.example/ralsatia/delete_content.php?ralsatia_id=" + contentId + "&user_id=" + userId();
        JsonArrayRequest delete_request = new JsonArrayRequest(DELETE_URL,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                        Toast.makeText(AppController.getInstance(), "This post is deleted", Toast.LENGTH_LONG).show();
                        bottomSheetDialog.dismiss();
                        // Only the first row with this post id is removed, from both lists at the
                        // same index.
                        for (int i = 0; i < movieList.size(); i++) {
                            if (contentId.equals(movieList.get(i).getSocialId())) {
                                // Playback is stopped because the removed row may be the one
                                // playing.
                                adapter.closeGlobalPlayback();
                                movieList.remove(i);
                                movieListMopub.remove(i);
                                adapter.notifyItemRemoved(i);
                                break;
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(AppController.getInstance(), "Please connect to internet and try again.", Toast.LENGTH_LONG).show();
                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(delete_request);
    }

    public int sendLikeCount(String socialId) {
        String okk = userId();
        // A signed-out user gets a toast and a dialog, and no request is sent.
        if (okk.equals("")) {
            Toast.makeText(getActivity().getApplicationContext(), "Please login to like.", Toast.LENGTH_LONG).show();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
            alertDialogBuilder.setMessage("Please login to like this content.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            alertDialogBuilder.create().show();
            return 0;
        }

        String op = "http://api.content-service.example/ralsatia/like_update.php" + "?ralsatia_id=" + socialId + "&user_id=" + okk;
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(op,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
        // 1 means only that the request was queued. The reply is ignored, so a failed like is not
        // reported.
        return 1;
    }

    // Tells the backend the post was shared
    public void sendSocialCount(String id) {
        // Sent with the device's ANDROID_ID and the user id.
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String op = "http://api.content-service.example/ralsatia/ralsatia_update.php" + "?ralsatia_id=" + id + "&android_id=" + android_id + "&user_id=" + userId();
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(op,
                new Response.Listener<JSONArray>() {
                    @Override
                    public void onResponse(JSONArray response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    private static String plainText(String text) {
        // Example: "<b>Hi</b><br />there" becomes "*Hi*there".
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");
        return text;
    }

    public void shareHtml(String text, String socialId, String dynamicLink) {
        text = plainText(text);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the plain text only; the promo line and the link are added to the
        // share intent only.
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text));
        Toast.makeText(getActivity(), "Copied to clipboard.", Toast.LENGTH_LONG).show();
        sendSocialCount(socialId);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Ralsatia App");
        shareIntent.putExtra(Intent.EXTRA_TEXT, text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n");
        startActivity(Intent.createChooser(shareIntent, "choose one"));
        // Closes the dialog from showProgressDialog, if one was opened.
        dismissProgressDialog();
    }

    public void shareClipboard(String text, String socialId, String dynamicLink) {
        // Unlike shareHtml, the clipboard gets the text with the promo line and the link, and no
        // share sheet opens.
        sendSocialCount(socialId);
        text = plainText(text);
        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n"));
        Toast.makeText(getActivity(), "Copied to clipboard.", Toast.LENGTH_LONG).show();
    }

    public void shareHtmlWA(String text, String socialId, String dynamicLink) {
        sendSocialCount(socialId);
        text = plainText(text);
        // Removes each listed character; ",-." inside the class is a range from comma to full
        // stop, so it removes ',', '-' and '.'.
        text = text.replaceAll("[#&!$%()`~,-.;=@{}^|?<\":>+\\[\\]/']", "") + "\n";
        text = text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n";
        try {
            // Without WhatsApp the view intent finds no handler and a toast is shown instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("whatsapp://send?text=" + text)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), "WhatsApp not installed", Toast.LENGTH_LONG).show();
        }
        dismissProgressDialog();
    }

    public void showProgressDialog() {
        // Cancellable, so a user can close it if a share never finishes.
        prdialog = ProgressDialog.show(getActivity(), "Loading", "Please wait...", true);
        prdialog.setCancelable(true);
    }

    private void dismissProgressDialog() {
        // Checked because the share methods may run without showProgressDialog having been called.
        if (prdialog != null) {
            prdialog.dismiss();
        }
    }

    private boolean appInstalledOrNot(String uri) {
        try {
            // Throws NameNotFoundException when no package has that name, and that gives false.
            getActivity().getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // No active network gives null, which counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    // The image with the app's credit strip under it, written to cache/images/image.png
    private Bitmap composeShareImage(Bitmap image) throws IOException {
        // Reads and writes files, so shareImage calls it off the main thread.
        Bitmap bmp2 = BitmapFactory.decodeResource(getResources(), R.drawable.ralsatia_share_credit);
        int bottomHeight = image.getHeight();
        // Example: an 800 px image gives 800 × 7 / 100 = 56; a 1500 px image takes the 4% branch
        // and gives 60.
        int edge = (bottomHeight * 7) / 100;
        if (bottomHeight > 1000) {
            edge = (bottomHeight * 4) / 100;
        }
        int textSize = edge;
        // Space under the image for the strip: for 800 px, 800 + 56 + 12 = 868 px in all.
        Bitmap bmOverlay = Bitmap.createBitmap(image.getWidth(), bottomHeight + edge + 12, image.getConfig());
        Canvas canvas = new Canvas(bmOverlay);
        Matrix matrix = new Matrix();
        float scaleHeight = (float) 40 / bmp2.getHeight();
        float scaleWidth = (float) 270 / bmp2.getWidth();
        float mult = textSize / (float) 40;
        // Scales the credit art to 270 × 40, then by edge / 40. With edge 56, mult is 1.4 and the
        // art is 378 × 56, drawn at (10, image height + 6).
        matrix.setScale(scaleWidth * mult, scaleHeight * mult, 0, 0);
        matrix.postTranslate(10, image.getHeight() + 6);
        canvas.drawBitmap(image, new Matrix(), null);
        Paint paintBox = new Paint();
        paintBox.setAntiAlias(true);
        paintBox.setColor(Color.BLACK);
        paintBox.setStyle(Paint.Style.STROKE);
        // A stroke twice the edge wide, centred at image height + edge, paints black from the
        // image's bottom past the bitmap's end. With edge 56 it covers 800 to 912 on an 868 px
        // bitmap.
        paintBox.setStrokeWidth(textSize * 2);
        canvas.drawLine(0, image.getHeight() + edge, image.getWidth(), image.getHeight() + edge, paintBox);
        canvas.drawBitmap(bmp2, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

        File cachePath = new File(getActivity().getApplicationContext().getCacheDir(), "images");
        // The images directory may not exist yet. Every share overwrites the same image.png.
        cachePath.mkdirs();
        FileOutputStream fos = new FileOutputStream(new File(cachePath, "image.png"));
        try {
            bmOverlay.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } finally {
            // Closed in finally, so a failed compress doesn't leave the file open.
            fos.close();
        }
        return bmOverlay;
    }

    // target 0: WhatsApp, 1: Facebook, 2: any app
    private void shareImage(final Bitmap globalToShareBitmap, String socialId, final int target, final String washarabledesc, final String dynamicLink) {
        // A null bitmap means the row's image isn't loaded yet, so nothing is sent to the backend.
        if (globalToShareBitmap == null) {
            dismissProgressDialog();
            Toast.makeText(getActivity(), "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        sendSocialCount(socialId);
        // Without WhatsApp only this toast shows; the share still goes on, and the failed start
        // below is caught.
        if (target == 0 && !appInstalledOrNot("com.whatsapp")) {
            Toast.makeText(getActivity().getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
        }
        final Context appContext = getActivity().getApplicationContext();
        // Composing and writing the PNG run in the background; the share intent starts on the main
        // thread.
        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... unused) {
                try {
                    return composeShareImage(globalToShareBitmap);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected void onPostExecute(Bitmap z) {
                dismissProgressDialog();
                // The fragment may have been detached while the image was being written, so there
                // is nothing to start the share from.
                if (z == null || getActivity() == null) {
                    return;
                }
                File newFile = new File(new File(appContext.getCacheDir(), "images"), "image.png");
                Uri contentUri = FileProvider.getUriForFile(appContext, "com.ralsatia.fileprovider", newFile);
                // Facebook gets the bitmap itself; the other targets get the cached file through
                // FileProvider with read permission.
                if (target == 1) {
                    SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(z).build();
                    SharePhotoContent content = new SharePhotoContent.Builder().setShareHashtag(new ShareHashtag.Builder().setHashtag("#RalsatiaApp").build())
                            .addPhoto(sharePhoto)
                            .build();
                    ShareDialog.show(getActivity(), content);
                    return;
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The MIME type comes from the provider for image.png.
                shareIntent.setDataAndType(contentUri, appContext.getContentResolver().getType(contentUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                if (target == 0) {
                    shareIntent.setPackage("com.whatsapp");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, washarabledesc + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n");
                    try {
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(appContext, "Whatsapp not found", Toast.LENGTH_LONG).show();
                    }
                } else {
                    startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                }
            }
        }.execute();
    }

    public void shareRashifalImage(Bitmap globalToShareBitmap, ImageView view, String socialId, String dynamicLink) {
        // The three image wrappers pick target 2, 1 and 0; only WhatsApp gets a caption.
        shareImage(globalToShareBitmap, socialId, 2, "", dynamicLink);
    }

    public void shareRashifalImagefb(Bitmap globalToShareBitmap, ImageView view, String socialId, String dynamicLink) {
        shareImage(globalToShareBitmap, socialId, 1, "", dynamicLink);
    }

    public void shareRashifalImagewa(String washarabledesc, Bitmap globalToShareBitmap, ImageView view, String socialId, String dynamicLink) {
        shareImage(globalToShareBitmap, socialId, 0, washarabledesc, dynamicLink);
    }

    public void shareVideoWANew(String washarabledesc, String videoURL, String id, int type, String dynamicLink) {
        // type is passed through, so the caller picks WhatsApp, Facebook or any app.
        downloadAndShare(videoURL, id, ".mp4", "video/*", type, washarabledesc + "\nGet Whatsapp status and other videos on Ralsatia App --> " + dynamicLink);
    }

    public void shareGIFwa(String text, String gifUrl, String socialId) {
        // This caption ends with its arrow and has no link after it.
        downloadAndShare(gifUrl, socialId, ".gif", "image/gif", 0, text + "\nGet Whatsapp status and other videos on Ralsatia App --> ");
    }

    public void shareGIFfb(String gifUrl, String socialId) {
        downloadAndShare(gifUrl, socialId, ".gif", "image/gif", 1, "");
    }

    public void shareGIF(String gifUrl, String socialId) {
        downloadAndShare(gifUrl, socialId, ".gif", "image/gif", 2, "");
    }

    // Downloads the media to cache/MP4/<id><ext>, then shares it: type 0 WhatsApp, 1 Facebook, 2 any app
    private void downloadAndShare(final String url, final String id, final String ext, final String mime, final int type, final String waText) {
        // A dialog left from an earlier step is closed, because the download shows its own.
        dismissProgressDialog();
        if (!isNetworkAvailable()) {
            Toast.makeText(getActivity(), "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            return;
        }
        // Unlike shareImage, a missing WhatsApp stops the share before anything is downloaded.
        if (type == 0 && !appInstalledOrNot("com.whatsapp")) {
            Toast.makeText(getActivity().getApplicationContext(), "WhatsApp not found", Toast.LENGTH_LONG).show();
            return;
        }
        // Cleared before each download, so a success from an earlier one can't start a share.
        success = false;
        sendSocialCount(id);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Downloading");
        builder.setMessage("Processing...");
        final AlertDialog ad = builder.show();
        final Context appContext = getActivity().getApplicationContext();
        // FileDownloader must be set up before getImpl() is used.
        FileDownloader.setup(appContext);
        // Example: id 42 with ".mp4" is saved as cache/MP4/42.mp4, and a later share of the same
        // id overwrites it.
        final File newFile = new File(new File(appContext.getCacheDir(), "MP4"), id + ext);
        // Only one share download runs at a time: the previous task is paused before this one
        // starts.
        if (downloadId != 0) {
            FileDownloader.getImpl().pause(downloadId);
        }
        downloadId = FileDownloader.getImpl().create(url)
                .setPath(newFile.getPath())
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ad.setMessage("Pending");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Example: 512 of 2048 bytes shows "25% downloaded".
                        ad.setMessage(Math.round(soFarBytes * 100.0 / totalBytes) + "% downloaded");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        // Marks the file as fully written; the finish listener below checks it.
                        success = true;
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        ad.setMessage("Completed");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ad.setMessage("Paused");
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        ad.setMessage("Error");
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        ad.dismiss();
                    }
                }).setAutoRetryTimes(1)
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        // over runs whenever the task ends, after success, error, pause or warn,
                        // so the success flag decides whether to share.
                        ad.dismiss();
                        if (!success || getActivity() == null) {
                            return;
                        }
                        Uri contentUri = FileProvider.getUriForFile(appContext, "com.ralsatia.fileprovider", newFile);
                        // Facebook gets a plain file Uri; the other targets get a FileProvider
                        // content Uri with a read grant.
                        if (type == 1) {
                            ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(Uri.fromFile(newFile)).build();
                            ShareDialog.show(getActivity(), new ShareVideoContent.Builder().setVideo(shareVideo).build());
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType(mime);
                        intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        // WhatsApp gets the caller's caption; any other app gets a fixed line with
                        // no link.
                        if (type == 0) {
                            intent.setPackage("com.whatsapp");
                            intent.putExtra(Intent.EXTRA_TEXT, waText);
                            startActivity(intent);
                        } else {
                            intent.putExtra(Intent.EXTRA_TEXT, "Get Whatsapp status and other videos on Ralsatia App ");
                            startActivity(Intent.createChooser(intent, "Share using"));
                        }
                    }
                }).start();
    }

    /**
     * Same as openSocialCat.
     */
    public void openSectionActivity(String id, String title) {
        openSocialCat(id, title);
    }

    /**
     * Opens Category with the section id under "id" and its title under "name".
     */
    public void openSocialCat(String id, String title) {
        Intent i = new Intent(getActivity(), Category.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", title);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * WebviewActivity reads the URL from the "key" extra.
     */
    public void openWebActivity(String url) {
        Intent i = new Intent(getActivity(), WebviewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", url);
        i.putExtras(bundle);
        startActivity(i);
    }

    public void openContentActivity(String id, String link) {
        openTVNews(id);
    }

    /**
     * Any app that can view the URL handles it; none found throws ActivityNotFoundException.
     */
    public void openExternalBrowser(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * MD_Swipe gets the post id under "ralsatia_id".
     */
    public void openTVNews(String id) {
        Intent i = new Intent(getActivity(), MD_Swipe.class);
        Bundle bundle = new Bundle();
        bundle.putString("ralsatia_id", id);
        i.putExtras(bundle);
        startActivity(i);
    }

    public void openAds() {

    }

    public void callOpenTournamentPage() {
        // A signed-out user is sent as user_id=-1, not as an empty value.
        String id = userId().equals("") ? "-1" : userId();
        openWebActivity("http://portal.example/html/index_daily_new.php?user_id=" + id + "&version=1&lang="
                + sharedPref.getString(getString(R.string.preference_file_language), "1"));
    }

    public void callOpenUsagePage() {
        startActivity(new Intent(getActivity(), CreditPage.class));
    }

    public void callreferLoginCheck() {
        // Signed in: Refer opens. Signed out: a toast shows, and when the host is MainActivity its
        // login check runs.
        if (!userId().equals("")) {
            startActivity(new Intent(getActivity(), Refer.class));
            return;
        }
        Toast.makeText(getActivity(), "Please login to refer your friends.", Toast.LENGTH_LONG).show();
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).checkLoggedInStatus();
        }
    }
}

package com.ralsatia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralsatia.MD_Swipe;
import com.ralsatia.R;
import com.ralsatia.app.AppController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What MD_Swipe's post pages share. Page 0 is shown from the root_* arguments; any other page loads its
 * post by "content_id". While it is the page on screen it hands its values to MD_Swipe, with a like given
 * on this screen counted in. Each page adds its media's values and views.
 */
abstract class SamplePostFragment extends Fragment {

    static final String POST_URL = "http://api.content-service.example/ralsatia/single_content.php";

    View rootView;
    TextView sample_text;
    int position_id;
    String content_id;
    boolean loaded = false;

    String user_image, user_name, rank_status, user_id, text_description, like_count, share_count, comment_count, share_link;
    Integer user_like_done = 0;

    /** Called by onCreateView once the views are found. */
    void readArguments() {
        Bundle bundle = getArguments();
        content_id = bundle.getString("content_id");
        position_id = bundle.getInt("position_id");
        // Only a page given root_content_id is shown from its arguments; every other page asks the
        // server.
        if (bundle.getString("root_content_id") != null) {
            user_image = bundle.getString("root_user_image");
            user_name = bundle.getString("root_user_name");
            rank_status = bundle.getString("root_rank_status");
            user_id = bundle.getString("root_user_id");
            text_description = bundle.getString("root_text_description");
            like_count = bundle.getString("root_like_count");
            share_count = bundle.getString("root_share_count");
            comment_count = bundle.getString("root_comment_count");
            share_link = bundle.getString("root_share_link");
            // A missing root_user_like_done reads as 0, meaning not liked.
            user_like_done = bundle.getInt("root_user_like_done");
            readRootMedia(bundle);
            showContent();
        } else {
            loadContent();
        }
    }

    /** The media's root_* arguments. */
    void readRootMedia(Bundle bundle) {
    }

    /** The media's fields of single_content.php's answer. */
    void readMedia(JSONObject obj) throws JSONException {
    }

    public void loadContent() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        // A user with no stored "ralsatia_id" is sent as "nope".
        String url = POST_URL + "?ralsatia_id=" + content_id + "&user_id=" + sharedPref.getString("ralsatia_id", "nope") + "&android_id=" + android_id;
        JsonArrayRequest postRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    // Only the first element is read; an empty array throws and is caught below,
                    // leaving the page blank.
                    JSONObject obj = response.getJSONObject(0);
                    user_image = obj.getString("user_image");
                    user_name = obj.getString("user_name");
                    rank_status = obj.getString("rank_all");
                    user_id = obj.getString("user_id");
                    text_description = obj.get("text_description").toString();
                    like_count = obj.getString("like_count");
                    share_count = obj.getString("count");
                    comment_count = obj.getString("comment");
                    share_link = obj.getString("share_link");
                    user_like_done = obj.getInt("like_done");
                    readMedia(obj);
                    showContent();
                } catch (JSONException e) {
                    // Any missing or mistyped field leaves loaded false, so this page never hands
                    // its values to the activity.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        AppController.getInstance().addToRequestQueue(postRequest);
    }

    /** An answer that comes after the page is gone shows nothing (Glide would refuse a detached fragment). */
    void showContent() {
        // rootView is set before readArguments runs, so page 0 passes this check during
        // onCreateView.
        if (rootView == null || !isAdded())
            return;
        sample_text.setText(Html.fromHtml(text_description));
        // Set before onVisible so that a later setUserVisibleHint(true) can hand the values too.
        loaded = true;
        // The pager may have shown this page before its answer came, when loaded was still false,
        // so the hand-off is done here.
        if (getUserVisibleHint())
            onVisible();
        // Runs after onVisible, so media loaded asynchronously must call onVisible again itself.
        showMedia();
    }

    /** Shows the media, after the text. */
    void showMedia() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Until loaded, the fields are null and nothing is handed over.
        if (isVisibleToUser && loaded)
            onVisible();
    }

    void onVisible() {
        // A host other than MD_Swipe gets nothing.
        if (!(getActivity() instanceof MD_Swipe))
            return;
        MD_Swipe activity = (MD_Swipe) getActivity();
        // A like given on this screen is kept in the activity's map; show it on coming back.
        Integer like_done = user_like_done;
        String likes = like_count;
        // A like already known to the server is never counted twice. For example, like_count "12",
        // user_like_done 0 and content_id in the map show as liked with "13". A like_count that is
        // not an integer throws NumberFormatException.
        if (like_done == 0 && activity.map.containsKey(content_id)) {
            like_done = 1;
            likes = String.valueOf(Integer.parseInt(like_count) + 1);
        }
        showOn(activity, like_done, likes);
    }

    /** Hands this page's values to the activity's doWorkOnVisible* for its media. */
    abstract void showOn(MD_Swipe activity, Integer like_done, String likes);
}

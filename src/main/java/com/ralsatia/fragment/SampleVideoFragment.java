package com.ralsatia.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.ralsatia.MD_Swipe;
import com.ralsatia.R;
import com.ralsatia.app.AppController;
import com.ralsatia.util.TVExoFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video post (type "2") of MD_Swipe's pager. Page 0 is shown from the root_* arguments; any other
 * page loads its post by "content_id". While it is the page on screen it plays through the shared
 * TVExoFragment player (the one before is released first) and hands its values to
 * MD_Swipe.doWorkOnVisibleVideo; leaving the screen pauses its player.
 */
public class SampleVideoFragment extends Fragment {

    View rootView, playingView;
    TextView sample_text;
    int position_id;
    String content_id;
    boolean loaded = false;

    String user_image, user_name, rank_status, user_id, text_description, like_count, share_count, comment_count, share_link, video_url, video_download_url;
    Integer user_like_done = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sample_video, container, false);
        sample_text = (TextView) rootView.findViewById(R.id.sample_text);

        Bundle bundle = getArguments();
        content_id = bundle.getString("content_id");
        position_id = bundle.getInt("position_id");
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
            user_like_done = bundle.getInt("root_user_like_done");
            video_url = bundle.getString("root_video_url");
            video_download_url = bundle.getString("root_video_download_url");
            showContent();
        } else {
            loadContent();
        }
        return rootView;
    }

    public void loadContent() {
        SharedPreferences sharedPref = getActivity().getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        String android_id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        String url = SampleFragment.POST_URL + "?ralsatia_id=" + content_id + "&user_id=" + sharedPref.getString("ralsatia_id", "nope") + "&android_id=" + android_id;
        JsonArrayRequest postRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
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
                    video_url = obj.getString("video_url");
                    video_download_url = obj.getString("video_share_url");
                    showContent();
                } catch (JSONException e) {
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

    void showContent() {
        if (rootView == null)
            return;
        sample_text.setText(Html.fromHtml(text_description));
        loaded = true;
        if (getUserVisibleHint())
            onVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && loaded)
            onVisible();
        if (!isVisibleToUser && TVExoFragment.fragmentPointer == this)
            TVExoFragment.getLiteInstance().pausePlayback();
    }

    void onVisible() {
        if (!(getActivity() instanceof MD_Swipe))
            return;
        MD_Swipe activity = (MD_Swipe) getActivity();
        // A like given on this screen is kept in the activity's map; show it on coming back.
        Integer like_done = user_like_done;
        String likes = like_count;
        if (like_done == 0 && activity.map.containsKey(content_id)) {
            like_done = 1;
            likes = String.valueOf(Integer.parseInt(like_count) + 1);
        }
        activity.doWorkOnVisibleVideo(position_id, user_name, user_image, "Rank " + rank_status, user_id, share_count, like_done, likes,
                comment_count, share_link, content_id, text_description, video_download_url, text_description, text_description);

        // Back on the page whose player is still the shared one: resume it; else only one player is
        // kept at a time, so the one before is released and a new one made for this page's views.
        if (TVExoFragment.fragmentPointer == this && playingView == rootView)
            TVExoFragment.getLiteInstance().playPlayback();
        else {
            try {
                TVExoFragment.getLiteInstance().releaseInstanceExo();
            } catch (Exception e) {
            }
            playingView = rootView;
            TVExoFragment.getInstance(getContext(), rootView, this).Method(video_url, 1);
        }
    }
}

package com.ralsatia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsatia.MD_Swipe;
import com.ralsatia.R;
import com.ralsatia.util.TVExoFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One video post (type "2") of MD_Swipe's pager. Page 0 is shown from the root_* arguments; any other
 * page loads its post by "content_id". While it is the page on screen it plays through the shared
 * TVExoFragment player (the one before is released first) and hands its values to
 * MD_Swipe.doWorkOnVisibleVideo; leaving the screen pauses its player.
 */
public class SampleVideoFragment extends SamplePostFragment {

    /**
     * The rootView the shared player was last set up on; a recreated view no longer matches, so a
     * new player is built.
     */
    View playingView;

    String video_url, video_download_url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sample_video, container, false);
        sample_text = (TextView) rootView.findViewById(R.id.sample_text);
        readArguments();
        return rootView;
    }

    @Override
    void readRootMedia(Bundle bundle) {
        video_url = bundle.getString("root_video_url");
        video_download_url = bundle.getString("root_video_download_url");
    }

    @Override
    void readMedia(JSONObject obj) throws JSONException {
        video_url = obj.getString("video_url");
        video_download_url = obj.getString("video_share_url");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the player bound to this page is paused; another page's playback is left alone.
        if (!isVisibleToUser && TVExoFragment.fragmentPointer == this)
            TVExoFragment.getLiteInstance().pausePlayback();
    }

    @Override
    void showOn(MD_Swipe activity, Integer like_done, String likes) {
        // Passes the download URL for sharing, and text_description fills the last three
        // arguments.
        activity.doWorkOnVisibleVideo(position_id, user_name, user_image, "Rank " + rank_status, user_id, share_count, like_done, likes,
                comment_count, share_link, content_id, text_description, video_download_url, text_description, text_description);

        // Back on the page whose player is still the shared one: resume it; else only one player is
        // kept at a time, so the one before is released and a new one made for this page's views.
        if (TVExoFragment.fragmentPointer == this && playingView == rootView)
            TVExoFragment.getLiteInstance().playPlayback();
        else {
            // Any exception from releasing is dropped, so the new player is still set up.
            try {
                TVExoFragment.getLiteInstance().releaseInstanceExo();
            } catch (Exception e) {
            }
            // Recorded so the resume check above knows which views the player was built on.
            playingView = rootView;
            TVExoFragment.getInstance(getContext(), rootView, this).setUpPlayer(video_url, 1);
        }
    }
}

package com.ralsatia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsatia.MD_Swipe;
import com.ralsatia.R;

/**
 * One text post (type "-1") of MD_Swipe's pager. Page 0 is shown from the root_* arguments; any other
 * page loads its post by "content_id". While it is the page on screen it hands its values to
 * MD_Swipe.doWorkOnVisibleText, so the header and the like/share/comment/report controls act on it.
 */
public class SampleFragment extends SamplePostFragment {

    ProgressBar sample_loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sample, container, false);
        sample_text = (TextView) rootView.findViewById(R.id.sample_text);
        sample_loader = (ProgressBar) rootView.findViewById(R.id.sample_loader);
        readArguments();
        return rootView;
    }

    @Override
    void showMedia() {
        // A text post has no media, so showing it only hides the loader once the text is set.
        sample_loader.setVisibility(View.GONE);
    }

    @Override
    void showOn(MD_Swipe activity, Integer like_done, String likes) {
        // The rank goes out with a "Rank " prefix, and text_description fills both of the last two
        // arguments.
        activity.doWorkOnVisibleText(position_id, user_name, user_image, "Rank " + rank_status, user_id, share_count, like_done, likes,
                comment_count, share_link, content_id, text_description, text_description);
    }
}

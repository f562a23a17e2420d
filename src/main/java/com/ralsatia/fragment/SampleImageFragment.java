/*
 * Shows one image post in the pager. The image address and width come from the root_* arguments on
 * page 0, or from the loaded post's "image_url" and "width". After the text is shown, Glide loads
 * the image as a bitmap, hides the loader and keeps the bitmap for sharing. showOn hands the
 * address, bitmap and width to the activity.
 */
package com.ralsatia.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralsatia.MD_Swipe;
import com.ralsatia.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image post (type "0" or "") of MD_Swipe's pager. Page 0 is shown from the root_* arguments; any
 * other page loads its post by "content_id". While it is the page on screen it hands its values and
 * its loaded bitmap (for the image shares) to MD_Swipe.doWorkOnVisibleImage.
 */
public class SampleImageFragment extends SamplePostFragment {

    ImageView sample_image;
    ProgressBar sample_loader;

    String image_url, content_width;
    /**
     * Stays null until Glide delivers the bitmap, so a handoff made before then passes null to
     * doWorkOnVisibleImage.
     */
    Bitmap globalToShareBitmap = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sample_image, container, false);
        sample_image = (ImageView) rootView.findViewById(R.id.sample_image);
        sample_text = (TextView) rootView.findViewById(R.id.sample_text);
        sample_loader = (ProgressBar) rootView.findViewById(R.id.sample_loader);
        readArguments();
        return rootView;
    }

    @Override
    void readRootMedia(Bundle bundle) {
        // Read only on page 0, where readArguments found "root_content_id" among the arguments.
        image_url = bundle.getString("root_rashifal_image");
        content_width = bundle.getString("root_content_width");
    }

    @Override
    void readMedia(JSONObject obj) throws JSONException {
        // Both values are read as strings. A missing key throws, and the base class's catch then
        // skips showContent.
        image_url = obj.getString("image_url");
        content_width = obj.getString("width");
    }

    @Override
    void showMedia() {
        // showContent has already called onVisible before this load. That first handoff carries a
        // null bitmap, so the callback below hands the values over again once the bitmap exists.
        Glide.with(this)
                .asBitmap()
                .load(Uri.parse(image_url))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        sample_loader.setVisibility(View.GONE);
                        sample_image.setImageBitmap(resource);
                        globalToShareBitmap = resource;
                        // Off screen it only stores the bitmap. Since loaded is already true,
                        // setUserVisibleHint calls onVisible when the page comes on screen.
                        if (getUserVisibleHint())
                            onVisible();
                    }
                });
    }

    @Override
    void showOn(MD_Swipe activity, Integer like_done, String likes) {
        // Passes the same values as the other pages, plus the image address, the current bitmap
        // and the width string.
        activity.doWorkOnVisibleImage(position_id, user_name, user_image, "Rank " + rank_status, user_id, share_count, like_done, likes,
                comment_count, share_link, content_id, image_url, globalToShareBitmap, content_width, text_description);
    }
}

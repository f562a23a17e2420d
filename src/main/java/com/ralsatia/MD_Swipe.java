/*
 * Shows a swipeable pager with a root post followed by related posts, plus one shared action bar
 * for whichever post is on screen. onCreate wires the views and, 500 ms later, pullToRefresh
 * fetches a JSON array. Each parsed element becomes a ProductEntry in chain, the first element
 * also fills the root_* fields, and SamplePagerAdapter turns the entries into text, image or video
 * fragments. The public doWorkOnVisibleText, doWorkOnVisibleImage and doWorkOnVisibleVideo methods
 * fill the bar and rebind its listeners only for the current pager position. They store the
 * content id and link that the like, comment, report, delete and share actions read later. Image
 * shares first build a PNG with a credit strip, and video shares first download an MP4 into the
 * cache; the file is then handed to WhatsApp, Facebook or a system chooser.
 */
package com.ralsatia;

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
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.ralsatia.app.AppController;
import com.ralsatia.fragment.SampleFragment;
import com.ralsatia.fragment.SampleImageFragment;
import com.ralsatia.fragment.SampleVideoFragment;
import com.ralsatia.model.ProductEntry;
import com.ralsatia.util.CacheRequest;
import com.ralsatia.util.TVExoFragment;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.AccessController;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MD_Swipe extends AppCompatActivity {
    SamplePagerAdapter adapter;
    Bitmap globalToShareBitmap = null;
    TextView profile_Name;
    TextView profile_text;
    ImageView backButton, likeIcon, reportContent;
    TextView commentboxcount, fb_text, copy_text;
    ProgressBar pbHeaderProgress;
    View bottomSheetView;
    RelativeLayout image_wrapper;
    TextView LikeCount;
    /**
     * Set to true in onCreate when the stored login id equals the "id" extra of the launching
     * intent; otherwise it stays false.
     */
    boolean owner = false;
    LinearLayout reportClicked, deleteClicked;
    CircleImageView profile_image;
    /**
     * Activity-wide like flag that starts at 0 and is set to 1 by HeartAction after a like request
     * is queued.
     */
    Integer like_done = 0;
    /**
     * Content ids that HeartAction has already liked in this activity instance, each mapped to
     * "1". HeartAction returns at once for any id found here, so a content id is sent to the like
     * endpoint at most once per instance.
     */
    public Map<String, String> map = new HashMap<>();
    /**
     * Share link from the most recent accepted doWorkOnVisible* call. shareHtml, shareClipboard
     * and shareHtmlWA append it to their text, and the delayed image and video WhatsApp runnables
     * read it through MD_Swipe.this when they run.
     */
    String dynamicLink = "";
    String globalId;
    /**
     * Ids of the post whose details were last bound to the action bar. gContentId stays "0" until
     * a doWorkOnVisible* call accepts a page, so OpenComment refuses it and the report and delete
     * URLs carry "0" until then.
     */
    String gContentId = "0", gUserId = "0";
    Button retry;
    LinearLayout addContentClicked;
    String image_url;
    /**
     * Per-download result flag: shareVideoWANew resets it to false, the blockComplete callback
     * sets it to true, and the finish listener shares the video only when it is true.
     */
    Boolean success = false;
    SharedPreferences sharedPref;
    /**
     * Id of the last FileDownloader task started here; 0 means shareVideoWANew has not yet started
     * one in this instance.
     */
    public int downloadId = 0;
    ImageView shareHomefb;
    ImageView shareHome;
    TextView shareQuotes;
    String pitara_id;
    FrameLayout swipeNext;
    ImageView shareHomeClip;
    /**
     * Schedules pullToRefresh retries through gotToGetFirstNews; onDestroy removes any post that
     * is still pending.
     */
    final Handler retryRequest = new Handler();
    FrameLayout likeQuotesNumber, comment_clicked, comment_clicked_inside, progress_wrapper;
    FrameLayout shareQuotesNumber, shareQuotesWrapper, likeThisContentWrapper, text_wrapper;
    BottomSheetDialog bottomSheetDialog;
    /**
     * Replaced by each showProgressDialog call. The share methods dismiss it without a null check,
     * so showProgressDialog must have run before any of them.
     */
    ProgressDialog prdialog;
    TextView textarea, jokesTitle1;
    TVExoFragment tvToRelease;
    BottomSheetBehavior bottomSheetBehavior;
    ViewPager viewPager;

    String imageviewText;

    /**
     * Details of the first element of the related response, copied into the arguments of the
     * fragment at position 0. They stay null until a response has been parsed.
     */
    String root_user_image=null, root_user_name=null, root_rank_status=null, root_verified_member=null, root_user_id=null, root_text_description = null, root_rashifal_image=null, root_video_url=null, root_video_download_url=null,
            root_like_count=null, root_share_count=null, root_comment_count=null;
    String root_share_link = "";
    /**
     * Boxed value that getItem unboxes with putInt; it defaults to 0 so unboxing cannot meet a
     * null before the first response.
     */
    Integer root_user_like_done = 0;
    String root_content_id = null, root_content_width=null, root_content_height=null;


    ProgressBar process_pullto_refresh;

    private static final String TAG = MD_Swipe.class.getSimpleName();

    /**
     * Builds one fragment per entry in chain. The fragment class depends on the entry's type
     * string, and the arguments depend on whether the entry is the root (position 0) or a related
     * post.
     */
    public class SamplePagerAdapter extends FragmentPagerAdapter {
        /**
         * Starts at 0, so the pager shows no pages until pullToRefresh calls setCount with the
         * size of chain.
         */
        private int NUM_VIEWS = 0;
        public SamplePagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Worked example: for chain types ["0", "2", "5"], position 0 gives a
            // SampleImageFragment with all root_* arguments, position 1 gives a
            // SampleVideoFragment, and position 2 falls to the final else and gives a
            // SampleImageFragment, the last two with only content_id and position_id.
            Bundle bundle = null;
            if(position == 0){
                // At position 0 only the types "-1", "0" and "2" are matched here. Any other type
                // at position 0 skips this block and is handled by the block below, which passes
                // no root_* arguments.
                if(chain.get(position).type.equals("-1")){
                    bundle = new Bundle();
                    bundle.putString("content_id", chain.get(position).id);
                    bundle.putInt("position_id", position);

                    // All three position-0 branches put the same set of keys, so each root
                    // fragment receives the post details already parsed by pullToRefresh rather
                    // than only an id.
                    bundle.putString("root_user_image", root_user_image);
                    bundle.putString("root_user_name",root_user_name);
                    bundle.putString("root_rank_status",root_rank_status);
                    bundle.putString("root_verified_member",root_verified_member);
                    bundle.putString("root_user_id",root_user_id);
                    bundle.putString("root_text_description",root_text_description);
                    bundle.putString("root_rashifal_image",root_rashifal_image);
                    bundle.putString("root_video_url",root_video_url);
                    bundle.putString("root_video_download_url",root_video_download_url);
                    bundle.putString("root_like_count",root_like_count);
                    bundle.putString("root_share_count",root_share_count);
                    bundle.putString("root_comment_count",root_comment_count);
                    bundle.putString("root_share_link",root_share_link);
                    bundle.putInt("root_user_like_done",root_user_like_done);
                    bundle.putString("root_content_id",root_content_id);

                    bundle.putString("root_content_width",root_content_width);
                    bundle.putString("root_content_height",root_content_height);

                    SampleFragment fragment = new SampleFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                else if (chain.get(position).type.equals("0")) {
                    bundle = new Bundle();
                    bundle.putString("content_id", chain.get(position).id);
                    bundle.putInt("position_id", position);

                    bundle.putString("root_user_image", root_user_image);
                    bundle.putString("root_user_name",root_user_name);
                    bundle.putString("root_rank_status",root_rank_status);
                    bundle.putString("root_verified_member",root_verified_member);
                    bundle.putString("root_user_id",root_user_id);
                    bundle.putString("root_text_description",root_text_description);
                    bundle.putString("root_rashifal_image",root_rashifal_image);
                    bundle.putString("root_video_url",root_video_url);
                    bundle.putString("root_video_download_url",root_video_download_url);
                    bundle.putString("root_like_count",root_like_count);
                    bundle.putString("root_share_count",root_share_count);
                    bundle.putString("root_comment_count",root_comment_count);
                    bundle.putString("root_share_link",root_share_link);
                    bundle.putInt("root_user_like_done",root_user_like_done);
                    bundle.putString("root_content_id",root_content_id);

                    bundle.putString("root_content_width",root_content_width);
                    bundle.putString("root_content_height",root_content_height);

                    SampleImageFragment fragment = new SampleImageFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
                else if (chain.get(position).type.equals("2")) {
                    bundle = new Bundle();
                    bundle.putString("content_id", chain.get(position).id);
                    bundle.putInt("position_id", position);

                    bundle.putString("root_user_image", root_user_image);
                    bundle.putString("root_user_name",root_user_name);
                    bundle.putString("root_rank_status",root_rank_status);
                    bundle.putString("root_verified_member",root_verified_member);
                    bundle.putString("root_user_id",root_user_id);
                    bundle.putString("root_text_description",root_text_description);
                    bundle.putString("root_rashifal_image",root_rashifal_image);
                    bundle.putString("root_video_url",root_video_url);
                    bundle.putString("root_video_download_url",root_video_download_url);
                    bundle.putString("root_like_count",root_like_count);
                    bundle.putString("root_share_count",root_share_count);
                    bundle.putString("root_comment_count",root_comment_count);
                    bundle.putString("root_share_link",root_share_link);
                    bundle.putInt("root_user_like_done",root_user_like_done);
                    bundle.putString("root_content_id",root_content_id);

                    bundle.putString("root_content_width",root_content_width);
                    bundle.putString("root_content_height",root_content_height);

                    SampleVideoFragment fragment = new SampleVideoFragment();
                    fragment.setArguments(bundle);
                    return fragment;
                }
            }

            // From here on, a fragment receives only content_id and position_id. This also covers
            // position 0 whenever its type was not matched above.
            if(chain.get(position).type.equals("-1")){
                bundle = new Bundle();
                bundle.putString("content_id", chain.get(position).id);
                bundle.putInt("position_id", position);
                SampleFragment fragment = new SampleFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            else if (chain.get(position).type.equals("")) {
                bundle = new Bundle();
                bundle.putString("content_id", chain.get(position).id);
                bundle.putInt("position_id", position);

                SampleImageFragment fragment = new SampleImageFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            else if (chain.get(position).type.equals("2")) {
                bundle = new Bundle();
                bundle.putString("content_id", chain.get(position).id);
                bundle.putInt("position_id", position);

                SampleVideoFragment fragment = new SampleVideoFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
            else {
                bundle = new Bundle();
                bundle.putString("content_id", chain.get(position).id);
                bundle.putInt("position_id", position);

                SampleImageFragment fragment = new SampleImageFragment();
                fragment.setArguments(bundle);
                return fragment;
            }
        }
        @Override
        public int getCount() {
            return NUM_VIEWS;
        }

        /**
         * ViewPager reads getCount again only after notifyDataSetChanged, so a call here must be
         * followed by that notification, as pullToRefresh does.
         */
        public void setCount(int n) {
            NUM_VIEWS = n;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_md__swipe);
        // getExtras() returns null for an intent without extras, so this activity must be started
        // with extras. The "ralsatia_id" extra is the root content id that pullToRefresh and the
        // retry runnable request.
        pitara_id = getIntent().getExtras().getString("ralsatia_id");

        sharedPref = MD_Swipe.this.getSharedPreferences(getString(R.string.preference_file_name), Context.MODE_PRIVATE);
        // "nope" is the fallback when no login id is stored. globalId goes into the related and
        // delete URLs as user_id and is compared with each post's user_id to choose delete or
        // report.
        globalId = sharedPref.getString("ralsatia_id", "nope");
        String id = getIntent().getExtras().getString("id");
        if(globalId.equals(id))
            owner = true;


        // Optional extra; when present, the image is decoded as a bitmap and placed in R.id.image
        // before any related data arrives.
        image_url = getIntent().getExtras().getString("image_url");

        if(image_url!=null) {
            final ImageView image = (ImageView) findViewById(R.id.image);
            Glide.with(MD_Swipe.this)
                    .asBitmap()
                    .load(Uri.parse(image_url))
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            image.setImageBitmap(resource);
                        }
                    });
        }

        // Sends one analytics screen view each time the activity is created.
        AppController application = (AppController) getApplication();
        Tracker mTracker = application.getDefaultTracker();
        mTracker.setScreenName("MD Swipe");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());


        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Only onPageScrolled acts: it hides the swipe hint as soon as any page movement is
        // reported, so the hint disappears on the first drag.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Log.d(TAG, "onPageSelected: ");

            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                swipeNext.setVisibility(View.GONE);
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(0);
        // The adapter starts with a count of 0, so nothing is paged until the delayed request
        // returns.
        adapter = new SamplePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);



        profile_Name = (TextView) findViewById(R.id.profile_Name);
        profile_text = (TextView) findViewById(R.id.profile_text);
        backButton = (ImageView) findViewById(R.id.backButton);
        likeIcon = (ImageView) findViewById(R.id.likeIcon);
        pbHeaderProgress = (ProgressBar) findViewById(R.id.pbHeaderProgress);
        reportContent = (ImageView) findViewById(R.id.reportContent);
        likeThisContentWrapper = (FrameLayout) findViewById(R.id.likeThisContentWrapper);
        LikeCount = (TextView) findViewById(R.id.LikeCount);
        fb_text = (TextView) findViewById(R.id.fb_text);
        copy_text = (TextView) findViewById(R.id.copy_text);
        shareHomefb = (ImageView) findViewById(R.id.shareHomefb);
        shareHome = (ImageView) findViewById(R.id.shareHome);
        shareHomeClip = (ImageView) findViewById(R.id.shareHomeClip);
        profile_image = (CircleImageView) findViewById(R.id.profile_image);
        shareQuotes = (TextView) findViewById(R.id.shareQuotes);
        textarea = (TextView) findViewById(R.id.textarea);
        jokesTitle1 = (TextView) findViewById(R.id.jokesTitle2);
        shareQuotesWrapper = (FrameLayout) findViewById(R.id.shareQuotesWrapper);
        likeQuotesNumber = (FrameLayout) findViewById(R.id.likeQuotesNumber);
        shareQuotesNumber = (FrameLayout) findViewById(R.id.shareQuotesNumber);
        text_wrapper = (FrameLayout) findViewById(R.id.text_wrapper);
        image_wrapper = (RelativeLayout) findViewById(R.id.image_wrapper);
        comment_clicked = (FrameLayout) findViewById(R.id.comment_clicked);
        swipeNext  = (FrameLayout) findViewById(R.id.swipeNext);
        comment_clicked_inside = (FrameLayout) findViewById(R.id.comment_clicked_inside);
        progress_wrapper = (FrameLayout) findViewById(R.id.progress_wrapper);
        commentboxcount = (TextView) findViewById(R.id.commentboxcount);

        process_pullto_refresh = (ProgressBar) findViewById(R.id.process_pullto_refresh);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes with the shared-element exit transition where supported, instead of a
                // plain finish.
                ActivityCompat.finishAfterTransition(MD_Swipe.this);
            }
        });


        final Handler handler = new Handler();
        // The first related request is posted 500 ms after creation; any exception it throws is
        // swallowed, which leaves the progress views showing.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    pullToRefresh(pitara_id);
                } catch (Exception e) {

                }
            }
        }, 500);


        // The bottom sheet is inflated once and reused. Each reportContent click only toggles
        // which of the delete and report rows is visible before showing it.
        bottomSheetView = getLayoutInflater().inflate(R.layout.bottomsheetdialog_layout, null);
        bottomSheetDialog = new BottomSheetDialog(MD_Swipe.this, R.style.BottomSheetDialog);
        bottomSheetDialog.setContentView(bottomSheetView);
        // This must follow setContentView, because the sheet's parent container exists only once
        // the view has been placed in the dialog.
        bottomSheetBehavior = BottomSheetBehavior.from((View) bottomSheetView.getParent());
        bottomSheetBehavior.setBottomSheetCallback(bottomSheetCallback);
        bottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });

        bottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Resetting to collapsed on dismiss makes the next show start from the collapsed
                // state, including after a swipe to hidden.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
        });
        addContentClicked = (LinearLayout) bottomSheetView.findViewById(R.id.addContentClicked);
        // The add-content row is hidden for every post; only the delete and report rows are
        // toggled later.
        addContentClicked.setVisibility(View.GONE);
        deleteClicked = (LinearLayout) bottomSheetView.findViewById(R.id.deleteClicked);
        reportClicked = (LinearLayout) bottomSheetView.findViewById(R.id.reportClicked);

        deleteClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });
        reportClicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reportMethod();
                Log.d("TAG", "onClick: clicked");
            }
        });


        // Jumps to the first related post with animation. With a single page, ViewPager keeps page
        // 0 because it clamps the index to the page count.
        swipeNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1, true);
                swipeNext.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The toast appears before the request is sent. Both the success and the error callbacks only
     * dismiss the sheet, and the response body is ignored.
     */
    public void reportMethod() {
        Toast.makeText(MD_Swipe.this,"Our moderator will soon review the post.",Toast.LENGTH_LONG).show();
        // gContentId is whatever the last accepted doWorkOnVisible* call stored, so the report
        // targets the post currently bound to the bar.
        String REPORT_URL = "http://api.content-service.example/ralsatia/ralsatia_report.php?ralsatia_id="+gContentId;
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
        // The delete request sends both the content id and globalId. The reportContent listeners
        // only offer this row when globalId equals the post's user_id.
        String DELETE_URL = "http://api.content-service.example/ralsatia/delete_content.php?ralsatia_id="+gContentId+"&user_id="+globalId;
        Log.d("swipe_debug", "deleteMethod: as");
        JsonArrayRequest delete_request = new JsonArrayRequest(DELETE_URL,
                new Response.Listener<JSONArray>() {

                    @Override
                    public void onResponse(JSONArray response) {
                        // The success toast is shown for any parsable JSON array response; its
                        // contents are not inspected.
                        Toast.makeText(MD_Swipe.this, "This post is deleted",Toast.LENGTH_LONG).show();
                        bottomSheetDialog.dismiss();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MD_Swipe.this, "Please connect to internet and try again.", Toast.LENGTH_LONG).show();
                bottomSheetDialog.dismiss();
            }
        });
        AppController.getInstance().addToRequestQueue(delete_request);
    }

    /**
     * This field is initialized during construction, before onCreate runs, so it is non-null when
     * onCreate registers it.
     */
    BottomSheetBehavior.BottomSheetCallback bottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        @Override
        public void onStateChanged(@NonNull View view, int i) {
            switch (i) {
                case BottomSheetBehavior.STATE_COLLAPSED:
                    break;
                case BottomSheetBehavior.STATE_EXPANDED:
                    break;
                case BottomSheetBehavior.STATE_DRAGGING:
                    break;
                case BottomSheetBehavior.STATE_SETTLING:
                    break;
                case BottomSheetBehavior.STATE_HIDDEN:
                    // Swiping the sheet fully down closes the dialog itself, which fires the
                    // dismiss listener that resets the state to collapsed.
                    bottomSheetDialog.dismiss();
                    break;
            }
        }

        @Override
        public void onSlide(@NonNull View view, float v) {

        }
    };

    /**
     * Binds the action bar to a text post. Each setOnClickListener call replaces the previous
     * listener, so after an accepted call every button acts on this post's id, text and counts.
     * commentCount, dynamicLink and imageviewText are not final because no listener captures them.
     */
    public void doWorkOnVisibleText(final int position, final String profile_name, final String profileImage, final String profileText, final String user_id, final String shareCount, final Integer like_done, final String likeCount, String commentCount,
                                    String dynamicLink, final String content_id, final String text, String imageviewText) {
        // Calls for any page other than the one on screen are ignored, so data from an offscreen
        // page cannot overwrite the bar.
        if (viewPager.getCurrentItem() != position) {
            return;
        }
        // A null profile image returns before anything is bound, which leaves the bar showing the
        // previous post.
        if(profileImage==null)
            return;

        profile_Name.setText(profile_name);
        Glide
                .with(MD_Swipe.this)
                .load(Uri.parse(profileImage))
                .into(profile_image);



        // likeCount and shareCount must be decimal integer strings: parseInt throws
        // NumberFormatException otherwise, and nothing in this method catches it. For example, "0"
        // hides the number frame and "12" shows it.
        if (Integer.parseInt(likeCount) > 0)
            likeQuotesNumber.setVisibility(View.VISIBLE);
        else
            likeQuotesNumber.setVisibility(View.GONE);

        if (Integer.parseInt(shareCount) > 0)
            shareQuotesNumber.setVisibility(View.VISIBLE);
        else
            shareQuotesNumber.setVisibility(View.GONE);

        LikeCount.setText(likeCount);
        profile_text.setText(profileText);
        shareQuotes.setText(shareCount);
        // like_done is boxed, so equals(1) is false both for 0 and for any other value, which
        // selects the second icon.
        if (like_done.equals(1))
            likeIcon.setImageResource(R.drawable.k3);
        else
            likeIcon.setImageResource(R.drawable.k4);
        // The comment count "0" hides the inner badge. A null commentCount throws
        // NullPointerException, which the catch swallows, so the badge keeps its previous state.
        try {
            if (commentCount.equals("0")) {
                comment_clicked_inside.setVisibility(View.GONE);
            } else {
                comment_clicked_inside.setVisibility(View.VISIBLE);
                commentboxcount.setText(commentCount);
            }

        } catch (Exception e) {

        }

        // These fields are stored after the visible widgets are set. They are read later by
        // clicks, by reportMethod and deleteMethod, and by the delayed share runnables.
        this.dynamicLink = dynamicLink;
        gUserId  = user_id;
        gContentId = content_id;

        // Each listener captures this call's like_done. Once HeartAction records the id in map,
        // later taps return early even while that captured value is still 0.
        likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_done.equals(0))
                    HeartAction(content_id);
            }
        });

        LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_done.equals(0))
                    HeartAction(content_id);
            }
        });


        // Text posts show the copy button and hide the Facebook button; the image and video
        // variants do the opposite.
        copy_text.setVisibility(View.VISIBLE);
        fb_text.setVisibility(View.GONE);
        shareHomefb.setVisibility(View.GONE);
        shareHomeClip.setVisibility(View.VISIBLE);
        // No progress dialog is shown here, because shareClipboard never dismisses prdialog.
        shareHomeClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareClipboard(text, content_id);
                    }
                }, 300);

            }
        });


        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showProgressDialog runs before the 300 ms post, so the dialog can be drawn
                // before shareHtmlWA runs on the main thread and dismisses it.
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareHtmlWA(text, content_id);
                    }
                }, 300);

            }
        });

        shareQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareHtmlWA(text, content_id);
                    }
                }, 300);

            }
        });

        // shareHome routes text posts to shareHtml, which copies to the clipboard and then opens
        // the system chooser.
        shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareHtml(text, content_id);
                    }
                }, 300);

            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(user_id, profile_name);
            }
        });
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(user_id, profile_name);
            }
        });
        // These read the gContentId field at click time, which equals this call's content_id
        // unless a later accepted call has replaced it.
        comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        // Owners see the delete row and everyone else the report row. The comparison uses
        // globalId, which is "nope" when no login id is stored.
        reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalId.equals(user_id)) {
                    deleteClicked.setVisibility(View.VISIBLE);
                    reportClicked.setVisibility(View.GONE);
                } else {
                    deleteClicked.setVisibility(View.GONE);
                    reportClicked.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.show();
            }
        });
    }

    /**
     * Binds the action bar to an image post. The share buttons use the bitmap passed in, which is
     * composed into a PNG with a credit strip, and washarabledesc is the WhatsApp caption. A null
     * bitmap makes each share path show a toast instead.
     */
    public void doWorkOnVisibleImage(final int position, final String profile_name, final String profileImage, final String profileText, final String user_id, final String shareCount, final Integer like_done, final String likeCount, String commentCount, String dynamicLink, final String content_id, final String imageUrl, final Bitmap globalToShareBitmap, String content_width, final String washarabledesc) {
        // Same gate as the text variant: only the page currently on screen may rebind the bar.
        if (viewPager.getCurrentItem() != position) {
            return;
        }
        if(profileImage==null)
            return;

        profile_Name.setText(profile_name);
        Glide
                .with(MD_Swipe.this)
                .load(Uri.parse(profileImage))
                .into(profile_image);


        // Same parse rule as the text variant: non-numeric counts throw before the bar is rebound.
        if (Integer.parseInt(likeCount) > 0)
            likeQuotesNumber.setVisibility(View.VISIBLE);
        else
            likeQuotesNumber.setVisibility(View.GONE);

        if (Integer.parseInt(shareCount) > 0)
            shareQuotesNumber.setVisibility(View.VISIBLE);
        else
            shareQuotesNumber.setVisibility(View.GONE);

        LikeCount.setText(likeCount);
        profile_text.setText(profileText);
        shareQuotes.setText(shareCount);
        if (like_done.equals(1))
            likeIcon.setImageResource(R.drawable.k3);
        else
            likeIcon.setImageResource(R.drawable.k4);


        likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_done.equals(0))
                    HeartAction(content_id);
            }
        });

        LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_done.equals(0))
                    HeartAction(content_id);
            }
        });

        try {
            if (commentCount.equals("0")) {
                comment_clicked_inside.setVisibility(View.GONE);
            } else {
                comment_clicked_inside.setVisibility(View.VISIBLE);
                commentboxcount.setText(commentCount);
            }

        } catch (Exception e) {

        }

        this.dynamicLink = dynamicLink;
        gUserId  = user_id;
        gContentId = content_id;

        // Image posts swap the copy button for the Facebook button.
        shareHomefb.setVisibility(View.VISIBLE);
        shareHomeClip.setVisibility(View.GONE);
        copy_text.setVisibility(View.GONE);
        fb_text.setVisibility(View.VISIBLE);
        shareHomefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Facebook path: the bitmap is shared through the Facebook share dialog
                        // with a hashtag, not through a file intent.
                        shareRashifalImagefb(globalToShareBitmap, null, content_id);
                    }
                }, 300);

            }
        });
        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // MD_Swipe.this.dynamicLink is read when the runnable runs, because the
                        // parameter named dynamicLink shadows the field. It equals the value
                        // stored above unless another accepted call ran within the 300 ms.
                        shareRashifalImagewa(washarabledesc, globalToShareBitmap, null, content_id, MD_Swipe.this.dynamicLink);
                    }
                }, 300);

            }
        });

        shareQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareRashifalImagewa(washarabledesc, globalToShareBitmap, null, content_id, MD_Swipe.this.dynamicLink);
                    }
                }, 300);

            }
        });

        shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Generic share: the composed PNG goes to the system chooser with no
                        // caption text.
                        shareRashifalImage(globalToShareBitmap, null, content_id);
                    }
                }, 300);

            }
        });
        shareHomefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareRashifalImagefb(globalToShareBitmap,null, content_id);
                    }
                }, 300);

            }
        });
        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(user_id, profile_name);
            }
        });
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(user_id, profile_name);
            }
        });
        comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalId.equals(user_id)) {
                    deleteClicked.setVisibility(View.VISIBLE);
                    reportClicked.setVisibility(View.GONE);
                } else {
                    deleteClicked.setVisibility(View.GONE);
                    reportClicked.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.show();
            }
        });
    }

    /**
     * Binds the action bar to a video post. Every share button downloads videoURL into the cache
     * through shareVideoWANew, whose type argument chooses the target: 0 is WhatsApp, 1 is
     * Facebook and 2 is the system chooser.
     */
    public void doWorkOnVisibleVideo(final int position, final String profile_name, final String profileImage, final String profileText, final String user_id, final String shareCount, final Integer like_done, final String likeCount, String commentCount, String dynamicLink, final String content_id, final String text, final String videoURL, String imageviewText, final String washarabledesc) {
        // Calls for offscreen pages are ignored, as in the other two variants.
        if (viewPager.getCurrentItem() != position) {
            return;
        }
        if(profileImage==null)
            return;

        // The Facebook and copy toggles are set before the counts are parsed, so a parse failure
        // below still leaves them switched to video mode.
        shareHomefb.setVisibility(View.VISIBLE);
        shareHomeClip.setVisibility(View.GONE);
        copy_text.setVisibility(View.GONE);
        fb_text.setVisibility(View.VISIBLE);
        profile_Name.setText(profile_name);
        Glide
                .with(MD_Swipe.this)
                .load(Uri.parse(profileImage))
                .into(profile_image);


        if (Integer.parseInt(likeCount) > 0)
            likeQuotesNumber.setVisibility(View.VISIBLE);
        else
            likeQuotesNumber.setVisibility(View.GONE);

        if (Integer.parseInt(shareCount) > 0)
            shareQuotesNumber.setVisibility(View.VISIBLE);
        else
            shareQuotesNumber.setVisibility(View.GONE);


        LikeCount.setText(likeCount);
        profile_text.setText(profileText);
        shareQuotes.setText(shareCount);
        if (like_done.equals(1))
            likeIcon.setImageResource(R.drawable.k3);
        else
            likeIcon.setImageResource(R.drawable.k4);



        likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_done.equals(0))
                    HeartAction(content_id);
            }
        });

        LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (like_done.equals(0))
                    HeartAction(content_id);
            }
        });

        try {

            if (commentCount.equals("0")) {
                comment_clicked_inside.setVisibility(View.GONE);
            } else {
                comment_clicked_inside.setVisibility(View.VISIBLE);
                commentboxcount.setText(commentCount);
            }

        } catch (Exception e) {

        }
        this.dynamicLink = dynamicLink;
        gUserId  = user_id;
        gContentId = content_id;

        // shareHomeClip is hidden above, but it still gets a clipboard listener for this post's
        // text.
        shareHomeClip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareClipboard(text, content_id);
                    }
                }, 300);

            }
        });

        shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 0 checks that WhatsApp is installed before downloading and sends
                        // the caption with the video.
                        shareVideoWANew(washarabledesc, videoURL, content_id, 0, MD_Swipe.this.dynamicLink);
                    }
                }, 300);

            }
        });

        shareQuotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        shareVideoWANew(washarabledesc, videoURL, content_id, 0, MD_Swipe.this.dynamicLink);
                    }
                }, 300);

            }
        });

        shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 2 opens a chooser with a fixed text; washarabledesc and the link
                        // are passed but not put into that intent.
                        shareVideoWANew(washarabledesc, videoURL, content_id, 2, MD_Swipe.this.dynamicLink);
                    }
                }, 300);

            }
        });

        shareHomefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgressDialog();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Type 1 passes empty caption and link because the Facebook video share
                        // sets neither.
                        shareVideoWANew("", videoURL, content_id, 1, "");
                    }
                }, 300);
            }
        });

        profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(user_id, profile_name);
            }
        });
        profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(user_id, profile_name);
            }
        });


        comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });
        commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(gContentId);
            }
        });

        reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (globalId.equals(user_id)) {
                    deleteClicked.setVisibility(View.VISIBLE);
                    reportClicked.setVisibility(View.GONE);
                } else {
                    deleteClicked.setVisibility(View.GONE);
                    reportClicked.setVisibility(View.VISIBLE);
                }
                bottomSheetDialog.show();
            }
        });
    }



    /**
     * Reports a share of content id to the server and does not wait for the result: both callbacks
     * are empty, so the share continues whether the request succeeds or fails.
     */
    public void sendSocialCount(String id) {
        // "null" is the fallback text sent as user_id when no login id is stored.
        String ralsatia_id = sharedPref.getString("ralsatia_id", "null");
        // The device's ANDROID_ID from Settings.Secure goes into the URL with the content and user
        // ids.
        String android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);

        String SHARE_UPDATE_URL = "http://api.content-service.example/ralsatia/ralsatia_update.php";
        String url = SHARE_UPDATE_URL + "?ralsatia_id=" + id + "&android_id=" + android_id + "&user_id=" + ralsatia_id;

        Log.d("TAG", "sendSocialCount: ds");
        JsonArrayRequest jsObjRequest = new JsonArrayRequest(url,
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

    /**
     * The clipboard receives the cleaned text alone, while the chooser intent receives the same
     * text followed by a promotional line and dynamicLink. prdialog is dismissed once
     * startActivity returns.
     */
    public void shareHtml(String text, String id) {
        ClipboardManager clipboard;

        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        // Example: "<b>Hi</b><br />there" becomes "*Hi*there"; line-break tags are removed, not
        // turned into newlines.
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");

        ClipData clip = ClipData.newPlainText("label", text);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();
        sendSocialCount(id);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Ralsatia App");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n");
        startActivity(Intent.createChooser(shareIntent, "choose one"));
        prdialog.dismiss();
    }

    /**
     * Unlike shareHtml, the clipboard text here includes the promotional line and dynamicLink, and
     * no chooser or progress dialog is involved. The share is counted before the text is cleaned.
     */
    public void shareClipboard(String text, String id) {
        sendSocialCount(id);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");

        ClipboardManager clipboard;
        clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("label", text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n");
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, "Copied to clipboard.", Toast.LENGTH_LONG).show();
    }

    public void shareHtmlWA(String text, String id) {
        sendSocialCount(id);
        text = text.replace("<br />", "");
        text = text.replace("<b>", "*");
        text = text.replace("</b>", "*");
        // The class removes #, &, !, $, %, parentheses, backtick, ~, the range from , to . (comma,
        // hyphen and period), ;, =, @, braces, ^, |, ?, <, ", :, >, +, square brackets, / and '.
        // Example: "Hi, friend! (ok)?" becomes "Hi friend ok" followed by a newline; the * marks
        // added above survive.
        text = text.replaceAll("[#&!$%()`~,-.;=@{}^|?<\":>+\\[\\]/']", "")+"\n";

        text = text + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n";

        try {
            // The text goes into the URI unencoded. The characters stripped above include & # and
            // ?, which would otherwise be read as query or fragment delimiters.
            Uri uri = Uri.parse("whatsapp://send?text=" + text);
            Intent intento = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intento);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "WhatsApp not installed", Toast.LENGTH_LONG).show();
        }
        prdialog.dismiss();
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package it cannot find, which maps to
     * false; any other outcome returns true.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager pm = getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Each call creates a new indeterminate dialog and overwrites prdialog. Back cancels it, and
     * the empty cancel listener means cancelling does not stop the pending share.
     */
    public void showProgressDialog() {
        prdialog = ProgressDialog.show(MD_Swipe.this, "Loading", "Please wait...", true);
        prdialog.setCancelable(true);
        prdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    /**
     * Composes the loaded bitmap with a black credit strip in the background, writes it to
     * cache/images/image.png, then opens a chooser with a FileProvider URI. The share is counted
     * as soon as the bitmap is present, before composing.
     */
    public void shareRashifalImage(final Bitmap globalToShareBitmap, final ImageView view, String id) {
        // A null bitmap ends the call here: the dialog is dismissed and nothing is counted.
        if (globalToShareBitmap == null) {
            prdialog.dismiss();
            Toast.makeText(MD_Swipe.this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        } else {
            sendSocialCount(id);
            // The images directory in the cache must exist before the background task writes into
            // it; onPostExecute rebuilds the same path from getCacheDir() and "images".
            File cachePath = new File(getCacheDir(), "/images/");
            boolean recreate = true;
            if (!cachePath.exists()) {
                recreate = cachePath.mkdir();
            }
            if (recreate) {
                cachePath.mkdirs();
            }

            try {
                // doInBackground composes and writes the file off the main thread; onPostExecute
                // runs on the main thread and starts the share. Any failure to start the task is
                // only logged, which leaves prdialog open.
                new AsyncTask<Void, Integer, Void>() {
                    public boolean downloadSuccess;
                    public int length;
                    public File newFile;
                    public Bitmap sharedBitmap;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onProgressUpdate(Integer... progress) {
                        super.onProgressUpdate(progress);
                        Log.i(TAG, "download progress: " + progress[0] + " of " + length);
                    }

                    @Override
                    protected Void doInBackground(Void... unused) {
                        downloadSuccess = false;
                        // The credit image is decoded from resources on each share.
                        Bitmap creditBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ralsatia_share_credit);

                        int bottomHeight = globalToShareBitmap.getHeight();
                        // The strip height edge is 7% of the image height, or 4% above 1000 px.
                        // Example: 800 px gives 56, 1000 gives 70, 1001 gives 40 and 1500 gives
                        // 60.
                        int edge = (bottomHeight*7)/100;

                        if(bottomHeight >1000)
                        {
                            edge = (bottomHeight*4)/100;
                        }

                        int textDistance = edge;
                        int textSize = edge;

                        bottomHeight = bottomHeight + edge;

                        int imageHeight = bottomHeight;
                        // The output is the original width by original height + edge + 12.
                        // Example: an 800 x 800 bitmap gives an 800 x 868 canvas; the new bitmap
                        // uses the source's config.
                        Bitmap bmOverlay = Bitmap.createBitmap(globalToShareBitmap.getWidth(), imageHeight + 12, globalToShareBitmap.getConfig());

                        Canvas canvas = new Canvas(bmOverlay);
                        Matrix matrix = new Matrix();
                        // The scales map the credit to a 270 x 40 base size, and mult rescales
                        // that so its height equals edge. Example: edge 56 gives mult 1.4, so the
                        // credit is drawn at 378 x 56.
                        float scaleHeight = (float) 40/creditBitmap.getHeight();
                        float scaleWidth =  (float) 270/creditBitmap.getWidth();

                        float mult = textSize/(float)40;
                        matrix.setScale(scaleWidth*mult, scaleHeight*mult, 0, 0);
                        // The credit's top-left sits 10 px from the left and 6 px below the bottom
                        // of the original image.
                        matrix.postTranslate(10,globalToShareBitmap.getHeight()+6);

                        // The original is drawn unscaled at the origin, so it fills the top of the
                        // canvas and the extra rows below it stay blank until the band is drawn.
                        canvas.drawBitmap(globalToShareBitmap, new Matrix(), null);

                        // A stroke of width 2 * edge centred edge px below the image covers rows
                        // from the image's bottom to 2 * edge below it. The canvas ends at edge +
                        // 12, so the band fills the strip whenever edge is at least 12. Example:
                        // edge 56 paints rows 800 to 912, clipped at 868.
                        Paint paintBox = new Paint(); paintBox.setAntiAlias(true); paintBox.setColor(Color.BLACK); paintBox.setStyle(Paint.Style.STROKE); paintBox.setStrokeWidth(textSize*2);
                        canvas.drawLine(0, globalToShareBitmap.getHeight()+textDistance, globalToShareBitmap.getWidth(), globalToShareBitmap.getHeight()+textDistance, paintBox);

                        canvas.drawBitmap(creditBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

                        sharedBitmap = bmOverlay;

                        // A fixed file name means each image share overwrites the previous PNG.
                        File newFile = new File(cachePath, "image.png");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(newFile);
                            sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached even when writing failed, because the exception above is caught
                        // and only logged.
                        downloadSuccess = true;
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (!downloadSuccess) {
                            prdialog.dismiss();
                            return;
                        }
                        if (AccessController.getContext() == null)
                            return;
                        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
                        File newFile = new File(imagePath, "image.png");
                        // The authority string must match a FileProvider declared in the manifest,
                        // or getUriForFile throws IllegalArgumentException.
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.ralsatia.fileprovider", newFile);
                        if (contentUri != null) {
                            Intent shareIntent = new Intent();
                            shareIntent.setAction(Intent.ACTION_SEND);
                            // The read grant lets the receiving app open the content URI without
                            // any storage permission.
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setDataAndType(contentUri, getApplicationContext().getContentResolver().getType(contentUri));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            startActivity(Intent.createChooser(shareIntent, "Choose an app"));
                        }
                        prdialog.dismiss();
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same composition as shareRashifalImage, but the intent is pinned to WhatsApp with a caption
     * built from washarabledesc and dynamicLink. A missing WhatsApp only triggers a toast at this
     * point; the file is still built, and the failure surfaces as the caught
     * ActivityNotFoundException below.
     */
    public void shareRashifalImagewa(final String washarabledesc, final Bitmap globalToShareBitmap, final ImageView view, String id, final String dynamicLink) {
        if (globalToShareBitmap == null) {
            prdialog.dismiss();
            Toast.makeText(MD_Swipe.this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        } else {
            sendSocialCount(id);

            boolean installed = appInstalledOrNot("com.whatsapp");
            if (!installed)
                Toast.makeText(getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();

            File cachePath = new File(getCacheDir(), "/images/");
            boolean recreate = true;
            if (!cachePath.exists()) {
                recreate = cachePath.mkdir();
            }
            if (recreate) {
                cachePath.mkdirs();
            }
            try {
                new AsyncTask<Void, Integer, Void>() {
                    public boolean downloadSuccess;
                    public int length;
                    public File newFile;
                    public Bitmap sharedBitmap;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onProgressUpdate(Integer... progress) {
                        super.onProgressUpdate(progress);
                        Log.i(TAG, "download progress: " + progress[0] + " of " + length);
                    }

                    @Override
                    protected Void doInBackground(Void... unused) {
                        downloadSuccess = false;
                        Bitmap creditBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ralsatia_share_credit);


                        // Same strip rule: edge is 7% of the height, or 4% above 1000 px.
                        int bottomHeight = globalToShareBitmap.getHeight();
                        int edge = (bottomHeight*7)/100;

                        if(bottomHeight >1000)
                        {
                            edge = (bottomHeight*4)/100;
                        }

                        int textDistance = edge;
                        int textSize = edge;

                        bottomHeight = bottomHeight + edge;

                        int imageHeight = bottomHeight;
                        Bitmap bmOverlay = Bitmap.createBitmap(globalToShareBitmap.getWidth(), imageHeight + 12, globalToShareBitmap.getConfig());

                        Canvas canvas = new Canvas(bmOverlay);

                        Matrix matrix = new Matrix();
                        float scaleHeight = (float) 40/creditBitmap.getHeight();
                        float scaleWidth =  (float) 270/creditBitmap.getWidth();
                        // As above, mult scales the 270 x 40 credit so that its height equals
                        // edge.
                        float mult = textSize/(float)40;
                        matrix.setScale(scaleWidth*mult, scaleHeight*mult, 0, 0);
                        matrix.postTranslate(10,globalToShareBitmap.getHeight()+6);


                        Matrix si = new Matrix();
                        si.postTranslate(globalToShareBitmap.getWidth()-118,globalToShareBitmap.getHeight()+5);

                        canvas.drawBitmap(globalToShareBitmap, new Matrix(), null);

                        Paint paintBox = new Paint(); paintBox.setAntiAlias(true); paintBox.setColor(Color.BLACK); paintBox.setStyle(Paint.Style.STROKE); paintBox.setStrokeWidth(textSize*2);
                        canvas.drawLine(0, globalToShareBitmap.getHeight()+textDistance, globalToShareBitmap.getWidth(), globalToShareBitmap.getHeight()+textDistance, paintBox);

                        canvas.drawBitmap(creditBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

                        sharedBitmap = bmOverlay;

                        File newFile = new File(cachePath, "image.png");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(newFile);
                            sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        downloadSuccess = true;
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (!downloadSuccess) {
                            prdialog.dismiss();
                            return;
                        }
                        if (AccessController.getContext() == null)
                            return;
                        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
                        File newFile = new File(imagePath, "image.png");
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.ralsatia.fileprovider", newFile);
                        if (contentUri != null) {
                            Intent shareIntent = new Intent();
                            // setDataAndType below replaces this text/plain type with the type the
                            // resolver reports for the PNG URI.
                            shareIntent.setType("text/plain");
                            shareIntent.setPackage("com.whatsapp");
                            shareIntent.setAction(Intent.ACTION_SEND);
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.setDataAndType(contentUri, getApplicationContext().getContentResolver().getType(contentUri));
                            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                            // The caption is the description, a promotional line and the link
                            // passed in, which the listeners read from the field when their
                            // runnable runs.
                            shareIntent.putExtra(Intent.EXTRA_TEXT, washarabledesc + "\n -- Get Good Morning, Good Night, Shayari etc. messages on Ralsatia App " + dynamicLink + "\n");

                            try {
                                startActivity(shareIntent);
                            } catch (android.content.ActivityNotFoundException ex) {
                                Toast.makeText(getApplicationContext(), "Whatsapp not found", Toast.LENGTH_LONG).show();
                            }

                        }
                        prdialog.dismiss();
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Builds the same composed PNG, then shares the in-memory composed bitmap through the Facebook
     * share dialog with a fixed hashtag. The file is still written and its URI is computed, but
     * only as a non-null check before showing the dialog.
     */
    public void shareRashifalImagefb(final Bitmap globalToShareBitmap, final ImageView view, String id) {
        if (globalToShareBitmap == null) {
            prdialog.dismiss();
            Toast.makeText(MD_Swipe.this, "Can't share, Image not loaded", Toast.LENGTH_LONG).show();
            return;
        } else {
            sendSocialCount(id);
            // The application context's cache directory is the same app cache directory the
            // activity returns, so the path matches the other two image share methods.
            File cachePath = new File(getApplicationContext().getCacheDir(), "/images/");
            boolean recreate = true;
            if (!cachePath.exists()) {
                recreate = cachePath.mkdir();
            }
            if (recreate) {
                cachePath.mkdirs();
            }

            try {
                new AsyncTask<Void, Integer, Void>() {
                    public boolean downloadSuccess;
                    public int length;
                    public File newFile;
                    public Bitmap sharedBitmap;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                    }

                    @Override
                    protected void onProgressUpdate(Integer... progress) {
                        super.onProgressUpdate(progress);
                        Log.i(TAG, "download progress: " + progress[0] + " of " + length);
                    }

                    @Override
                    protected Void doInBackground(Void... unused) {
                        downloadSuccess = false;

                        Bitmap creditBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ralsatia_share_credit);


                        // Same strip rule as the other image shares: 7% of the height, or 4% above
                        // 1000 px.
                        int bottomHeight = globalToShareBitmap.getHeight();
                        int edge = (bottomHeight*7)/100;
                        if(bottomHeight >1000)
                        {
                            edge = (bottomHeight*4)/100;
                        }
                        int textDistance = edge;
                        int textSize = edge;

                        bottomHeight = bottomHeight + edge;

                        int imageHeight = bottomHeight;
                        Bitmap bmOverlay = Bitmap.createBitmap(globalToShareBitmap.getWidth(), imageHeight + 12, globalToShareBitmap.getConfig());

                        Canvas canvas = new Canvas(bmOverlay);

                        Matrix matrix = new Matrix();
                        float scaleHeight = (float) 40/creditBitmap.getHeight();
                        float scaleWidth =  (float) 270/creditBitmap.getWidth();
                        float mult = textSize/(float)40;
                        matrix.setScale(scaleWidth*mult, scaleHeight*mult, 0, 0);
                        matrix.postTranslate(10,globalToShareBitmap.getHeight()+6);


                        Matrix si = new Matrix();
                        si.postTranslate(globalToShareBitmap.getWidth()-118,globalToShareBitmap.getHeight()+5);


                        canvas.drawBitmap(globalToShareBitmap, new Matrix(), null);
                        Paint paintBox = new Paint(); paintBox.setAntiAlias(true); paintBox.setColor(Color.BLACK); paintBox.setStyle(Paint.Style.STROKE); paintBox.setStrokeWidth(textSize*2);
                        canvas.drawLine(0, globalToShareBitmap.getHeight()+textDistance, globalToShareBitmap.getWidth(), globalToShareBitmap.getHeight()+textDistance, paintBox);

                        canvas.drawBitmap(creditBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));

                        sharedBitmap = bmOverlay;

                        File newFile = new File(cachePath, "image.png");
                        FileOutputStream fos = null;
                        try {
                            fos = new FileOutputStream(newFile);
                            sharedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                fos.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        downloadSuccess = true;
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        if (!downloadSuccess) {
                            prdialog.dismiss();
                            return;
                        }
                        if (getApplicationContext() == null)
                            return;
                        File imagePath = new File(getApplicationContext().getCacheDir(), "images");
                        File newFile = new File(imagePath, "image.png");
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.ralsatia.fileprovider", newFile);
                        if (contentUri != null) {
                            // The photo comes from sharedBitmap, which doInBackground set on the
                            // task; the written file is not read back.
                            SharePhoto sharePhoto = new SharePhoto.Builder().setBitmap(sharedBitmap).build();
                            SharePhotoContent content = new SharePhotoContent.Builder().setShareHashtag(new ShareHashtag.Builder().setHashtag("#RalsatiaApp").build())
                                    .addPhoto(sharePhoto)
                                    .build();
                            ShareDialog.show(MD_Swipe.this, content);
                        }
                        prdialog.dismiss();
                    }

                    @Override
                    protected void onCancelled() {
                        super.onCancelled();
                    }
                }.execute();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the Profile screen with the post author's id and display name as "id" and "name"
     * extras.
     */
    public void OpenProfile(String user_id, String user_name) {
        Intent i = new Intent(MD_Swipe.this, Profile.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", user_id);
        bundle.putString("name", user_name);
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Opens the comment screen for a post id, but only when the id looks loaded.
     */
    public void OpenComment(String content_id) {

        // "0" is gContentId's initial value and "null" can come from the server as text, so both
        // count as not loaded; an empty string is refused as well.
        if (content_id.equals("0") || content_id.equals("") || content_id.equals(null) || content_id.equals("null")){
            Toast.makeText(MD_Swipe.this, "Content not loaded", Toast.LENGTH_LONG).show();
            return;
        }
        Intent i = new Intent(MD_Swipe.this, ChatActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("post_id", content_id);
        i.putExtras(bundle);
        startActivity(i);
    }


    /**
     * Records a like for a content id: it returns early for ids already in map or when
     * sendLikeCount refuses. Otherwise it updates the icon, sets like_done, marks the id in map
     * and adds one to the shown count, all before any server reply.
     */
    public void HeartAction(String id) {
        // The click listeners test their own like_done argument, which a like here does not change.
        if (map.containsKey(id))
            return;
        // A 0 result means no user is logged in; the id is not put into map, so a later tap can
        // try again after login.
        Integer res = sendLikeCount(id);
        if (res.equals(0))
            return;

        likeIcon.setImageResource(R.drawable.k3);
        like_done = 1;

        int position = viewPager.getCurrentItem();
        adapter.getItem(position);
        // The id is recorded only after the request is queued, which makes later taps for this id
        // return at the map check.
        map.put(id, "1");

        try {
            // Example: a label of "12" becomes "13" and the count frame is shown. A non-numeric
            // label throws, which is swallowed, so the label stays as is while the icon and map
            // are already updated.
            Integer temp = Integer.parseInt(LikeCount.getText().toString());
            likeQuotesNumber.setVisibility(View.VISIBLE);
            LikeCount.setText(String.valueOf(temp + 1));
        } catch (Exception e) {

        }
    }


    /**
     * Returns 1 as soon as the like request is queued, not when the server accepts it; both
     * response callbacks are empty.
     */
    public int sendLikeCount(String content_id) {
        String userId = sharedPref.getString("ralsatia_id", "null");

        // The "null" fallback text marks a missing login; the user gets a toast and an alert, and
        // no request is made.
        if (userId.equals("null")) {
            Toast.makeText(getApplicationContext(), "Please login to like.", Toast.LENGTH_LONG).show();
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MD_Swipe.this);
            alertDialogBuilder.setMessage("Please login to like this content.");
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();

            return 0;
        }

        String LIKE_UPDATE_URL = "http://api.content-service.example/ralsatia/like_update.php";
        String url = LIKE_UPDATE_URL + "?ralsatia_id=" + content_id + "&user_id=" + userId;

        JsonArrayRequest jsObjRequest = new JsonArrayRequest(url,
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
        return 1;
    }
    /**
     * Pager model: one ProductEntry per element of the last parsed response, in response order. It
     * is initialized during construction, before onCreate's delayed request can run.
     */
    ArrayList<ProductEntry> chain = new ArrayList<>();

    /**
     * Requests the root post and its related posts. On a response, chain is rebuilt and the
     * adapter count is updated; on an error, gotToGetFirstNews reruns this method every 2 s while
     * the activity lives.
     */
    public void pullToRefresh(String oldest_pitara_id) {
        String android_id = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // The related URL carries the root id, globalId (which may be "nope") and the device
        // ANDROID_ID.
        String RELATED_URL = "https://api.content-service.example/ralsatia/related.php" + "?ralsatia_id=" + oldest_pitara_id + "&user_id=" + globalId+ "&android_id=" + android_id;
        CacheRequest jsObjRequest = new CacheRequest(Request.Method.GET, RELATED_URL, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                // chain is cleared at the start of every response, before parsing, so a parse
                // failure leaves it holding only the entries read before the failing element.
                chain.clear();
                process_pullto_refresh.setVisibility(View.GONE);
                try {
                    // The raw bytes of the NetworkResponse are decoded as UTF-8 and must form a
                    // JSON array of objects.
                    String json = new String(response.data, "UTF-8");

                    JSONArray items = new JSONArray(json);
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject root_or_related = items.getJSONObject(i);
                        // getString throws JSONException when a key is missing, which ends the
                        // loop and skips the count update and progress hiding below.
                        ProductEntry item = new ProductEntry(root_or_related.getString("id"), root_or_related.getString("type"));
                        chain.add(i, item);
                        // Only the first element supplies root details; it must also carry every
                        // key read below, or parsing stops here.
                        if (i == 0) {
                            root_user_image = root_or_related.getString("user_image");
                            root_user_name =  root_or_related.getString("user_name");
                            root_rank_status =  root_or_related.getString("rank_all");
                            // The verified flag and the content size are fixed values here, not
                            // read from the response.
                            root_verified_member =  "0";
                            root_user_id =  root_or_related.getString("user_id");
                            root_text_description =  root_or_related.get("text_description").toString();
                            root_rashifal_image =  root_or_related.getString("image_url");
                            root_video_url =  root_or_related.getString("video_url");
                            root_video_download_url =  root_or_related.getString("video_share_url");
                            root_like_count =  root_or_related.getString("like_count");
                            root_share_count =  root_or_related.getString("count");
                            root_comment_count =  root_or_related.getString("comment");
                            root_share_link =  root_or_related.getString("share_link");
                            root_user_like_done =  root_or_related.getInt("like_done");
                            root_content_id =  root_or_related.getString("id");

                            root_content_width =  "200";
                            root_content_height =  "200";
                        }
                    }
                    // An empty array leaves the adapter's count unchanged, so the pager keeps
                    // whatever pages it had before this response.
                    if (chain.size() != 0) {
                        adapter.setCount(chain.size());
                        adapter.notifyDataSetChanged();
                    }
                    // The progress wrapper hides only when every element parsed; a JSONException
                    // leaves it visible.
                    progress_wrapper.setVisibility(View.GONE);

                } catch (UnsupportedEncodingException | JSONException e) {
                    e.printStackTrace();
                }
                // The swipe hint is shown after every response, including one that failed to
                // parse.
                swipeNext.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // no more tries once the screen is gone (onDestroy drops a pending one)
                if (!isDestroyed())
                    retryRequest.postDelayed(gotToGetFirstNews, 2000);
            }
        });
        AppController.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Retry body posted by the error listener. It always re-requests the original pitara_id and
     * swallows any exception, so a failure here does not stop later retries.
     */
    final Runnable gotToGetFirstNews = new Runnable() {
        @Override
        public void run() {
            try {
                pullToRefresh(pitara_id);
            } catch (Exception e) {

            }

        }
    };

    /**
     * Downloads videoURL to cache/MP4/<id>.mp4 and then shares it. Type 0 goes to WhatsApp with
     * the caption and link, type 1 to the Facebook video dialog, and type 2 to a chooser. It needs
     * a connected network, and for type 0 an installed WhatsApp; without them it shows a toast and
     * dismisses prdialog.
     */
    public void shareVideoWANew(final String washarabledesc, final String videoURL, final String id, final int type, final String dynamicLink) {
        if (!isNetworkAvailable()) {
            Toast.makeText(MD_Swipe.this, "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
            prdialog.dismiss();
            return;
        }
        if (type == 0) {
            boolean installed = appInstalledOrNot("com.whatsapp");
            if (!installed) {
                Toast.makeText(getApplicationContext(), "WhatsApp not found", Toast.LENGTH_LONG).show();
                prdialog.dismiss();
                return;
            }
        }

        // success is reset before each download so the finish listener cannot act on a previous
        // download's result.
        success = false;
        sendSocialCount(id);

        // The progress dialog is replaced here by an alert dialog whose message the download
        // callbacks update.
        prdialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(MD_Swipe.this);
        builder.setTitle("Downloading");
        builder.setMessage("Processing...");
        // create the alert dialog and show it
        final AlertDialog ad = builder.show();
        // FileDownloader is set up on each share call before getImpl() is used.
        FileDownloader.setup(this);
        File cachePath = new File(getApplicationContext().getCacheDir(), "/MP4/");

        // A download started by an earlier call is paused before the new one starts, so at most
        // one task from this activity is running.
        if (downloadId != 0) {
            FileDownloader.getImpl().getStatus(downloadId, cachePath.toString() + "/" + id);
            FileDownloader.getImpl().pause(downloadId);
        }
        // The task's id is stored in downloadId so the next call can pause it. Its file name is
        // the content id, so sharing the same post again targets the same file.
        downloadId = FileDownloader.getImpl().create(videoURL)
                .setPath(cachePath.toString() + "/" + id + ".mp4")
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        ad.setMessage("Pending");
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        ad.setMessage("Started");
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                        ad.setMessage("Connected");
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Example: 512000 of 2048000 bytes gives 25.0, shown as "25% downloaded".
                        // The division is in floating point, so a totalBytes of 0 gives a
                        // non-finite value instead of throwing.
                        double progress = (soFarBytes * 100.0 / totalBytes);
                        Log.d("progress1", progress + "% downloaded");
                        ad.setMessage(Math.round(progress) + "% downloaded");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {
                        // success is set by blockComplete, and it stays false for a task that ends
                        // in error or pause.
                        success = true;
                        ad.setMessage("Block Completed");

                    }

                    @Override
                    protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        ad.setMessage("Retrying");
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
                        // On error the dialog closes and a connection toast is shown; the finish
                        // listener then does nothing because success is still false.
                        ad.setMessage("Error");
                        ad.dismiss();
                        Toast.makeText(MD_Swipe.this, "Please connect to internet to share this content", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        ad.setMessage("warn");
                        Log.d("progress1", "Warn");
                        ad.dismiss();
                        // On warn the dialog closes and this method runs again with the same
                        // arguments. Because downloadId is nonzero by then, the rerun pauses the
                        // current task before creating a new one.
                        shareVideoWANew(washarabledesc,videoURL, id, type,dynamicLink);
                    }
                }).setAutoRetryTimes(1)
                .addFinishListener(new BaseDownloadTask.FinishListener() {
                    @Override
                    public void over(BaseDownloadTask task) {
                        // Nothing is shared unless blockComplete ran, so an error or pause ends
                        // the share silently apart from the dialog messages.
                        if (success) {
                            if (AccessController.getContext() == null) {
                                ad.dismiss();
                                return;
                            }

                            if (type == 0) {
                                Intent whatsappIntent = new Intent();
                                // Rebuilt from getCacheDir() and "MP4", which is the same
                                // directory the download path used, so the file found here is the
                                // one just written.
                                File imagePath = new File(getCacheDir(), "MP4");
                                File newFile = new File(imagePath, id + ".mp4");
                                whatsappIntent.setPackage("com.whatsapp");
                                whatsappIntent.setType("video/*");
                                whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                whatsappIntent.setAction(Intent.ACTION_SEND);
                                // Same FileProvider authority as the image shares; the read grant
                                // lets WhatsApp open the URI.
                                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.ralsatia.fileprovider", newFile);

                                whatsappIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
                                whatsappIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                whatsappIntent.putExtra(Intent.EXTRA_TEXT, washarabledesc + "\nGet Whatsapp status and other videos on Ralsatia App --> " + dynamicLink);
                                startActivity(whatsappIntent);
                            }
                            if (type == 1) {
                                File imagePath = new File(getCacheDir(), "MP4");
                                File newFile = new File(imagePath, id + ".mp4");
                                // The Facebook share receives a file URI built with Uri.fromFile,
                                // not a FileProvider content URI.
                                Uri uri =  Uri.fromFile(newFile);
                                ShareVideo shareVideo = new ShareVideo.Builder()
                                        .setLocalUrl(uri)
                                        .build();
                                ShareVideoContent shareVideoContent = new ShareVideoContent.Builder()
                                        .setVideo(shareVideo)
                                        .build();
                                ShareDialog.show(MD_Swipe.this, shareVideoContent);
                            }

                            if (type == 2) {//Others
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                File imagePath = new File(getCacheDir(), "MP4");
                                File newFile = new File(imagePath, id + ".mp4");
                                Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.ralsatia.fileprovider", newFile);
                                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                                intent.setType("video/*");
                                // The chooser text here is fixed and carries no link.
                                intent.putExtra(Intent.EXTRA_TEXT, "Get Whatsapp status and other videos on Ralsatia App ");
                                startActivity(Intent.createChooser(intent, "Share video using"));
                            }
                            ad.dismiss();
                        }
                    }
                }).start();
    }



    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as unavailable, as
     * does a network that is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The player instance is released only after the default back handling; a CacheException from
     * either call is only logged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            tvToRelease = TVExoFragment.getLiteInstance();
            tvToRelease.releaseInstanceExo();
        } catch (Cache.CacheException e) {
            e.printStackTrace();
        }
    }

    /**
     * Playback is paused on every pause, and any exception, including a missing instance, is
     * ignored.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            tvToRelease = TVExoFragment.getLiteInstance();
            tvToRelease.pausePlayback();
        } catch (Exception excep) {

        }

    }

    /**
     * removeCallbacks drops only gotToGetFirstNews posts; a Volley request already in the queue is
     * not cancelled here and can still deliver its response.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        retryRequest.removeCallbacks(gotToGetFirstNews);
    }

}

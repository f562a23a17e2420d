/*
 * Backs a RecyclerView home feed that mixes posts, GIF and video rows, ad slots, tournament and
 * usage cards, and loader or status rows. Each MovieHome's coding value picks a view type,
 * onCreateViewHolder inflates that type's layout into the one MyViewHolder class, and
 * onBindViewHolder hands the row to a per-type configure method that fills text, images, counters
 * and click handlers. Clicks become Intents for other screens or calls on the Home fragment, which
 * does the sharing, liking, reporting and ads. Video and GIF rows use one TVExo player at a time,
 * tracked by tvToRelease and AppController.RunningTVPosition, and each start releases the previous
 * player first. String payloads start, swap or stop playback without a full rebind.
 */
package com.ralsatia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.customtabs.CustomTabsIntent;
import android.support.design.chip.Chip;
import android.support.design.chip.ChipGroup;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.exoplayer2.ui.PlayerView;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;
import com.ralsatia.Category;
import com.ralsatia.ChatActivity;
import com.ralsatia.MD_Swipe;
import com.ralsatia.Main2Activity;
import com.ralsatia.Profile;
import com.ralsatia.R;
import com.ralsatia.WebviewActivity;
import com.ralsatia.app.AppController;
import com.ralsatia.app.GlideApp;
import com.ralsatia.fragment.Home;
import com.ralsatia.model.MovieHome;
import com.ralsatia.util.TVExo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CustomListAdapter_home extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private TextView mTextHashTagHelper;
    private RecyclerViewAdapter myRecyclerViewAdapter;
    /**
     * The player most recently set up by startAutoplay or initializePlayer. Every new start
     * releases it before creating the next one, so at most one row holds a live player. It stays
     * null until the first playback, and the pause, play and close helpers swallow the resulting
     * exception.
     */
    public TVExo tvToRelease;
    /**
     * Position of the ad row whose NativeAd was last rendered. It starts at -1, which no row
     * position can match. Together with the holder's tag, it lets configureViewHolderAdsHolder
     * skip rebuilding an ad that is already on screen.
     */
    private int currentAdVisible = -1;
    /**
     * Holds the return value of TVExo.setUpPlayer from the latest playback start.
     */
    Void playResult;
    /**
     * Bitmap last decoded for a full-height image row. Every image row writes to this one field,
     * so each share click copies its own row's bitmap back in before sharing.
     */
    Bitmap globalToShareBitmap;
    boolean expandable=true;

    private Context context;
    private Activity activity;
    private List<MovieHome> movieItems;
    private Home fragment;
    private List<NativeAd> movieListMopub;
    /**
     * Full width of the physical display in pixels. Image and player heights are scaled from it,
     * so rows assume they span the whole screen width.
     */
    public int deviceWidth;
    public CustomListAdapter_home(Context context,Activity activity, List<MovieHome> movieItems,Home fragment,List<NativeAd> movieListMopub) {
        this.context = context;
        this.activity = activity;
        this.movieItems = movieItems;
        this.fragment = fragment;
        this.movieListMopub = movieListMopub;
        // Resources.getSystem() gives system-level metrics, not the activity's. The width is
        // therefore the whole display, whatever the window or parent size.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        deviceWidth = metrics.widthPixels;
        Log.d("sas", "CustomListAdapter_home: ");
    }

    /**
     * Single holder type for every layout the adapter inflates. It looks up every possible child
     * id at once, and layouts that lack an id leave that field null.
     */
    public  class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RecyclerView listView;
        public LinearLayout tournament1;
        public TextView profile_Name;
        public TextView profile_text;
        public CircleImageView profile_image;
        public TextView singleTag;
        public TextView jokesTitle;
        public View gif_overlay;
        public TextView share_quotes;
        public TextView quotesTitle;
        public LinearLayout quotesbgc;
        public TextView genre;
        public TextView detailNews;
        public TextView newsName;
        public TextView newsTime;
        public LinearLayout tournament_home_card;
        public LinearLayout fromVideo;
        private View circleBackground;
        public ProgressBar video_loader_bar;
        public ProgressBar pbHeaderProgress;
        public FrameLayout gif_click;
        public Chip content_chip;
        public TextView text_description;
        public LinearLayout view_more;
        public ChipGroup home_tag_group;
        public ImageView rashifalImage;
        public ImageView imageView7,icon_play;
        public ImageView imageView8,heart_animation,shareIcon, likeIcon;
        public CardView actionCard,ads_big_wrapper;
        public ImageView newsNail;
        public ImageView thumbNail;
        public ImageView shareHomeWa, shareHome;
        public FrameLayout shareQuotesWrapper,shareQuotesNumber,likeQuotesNumber, likeThisContentWrapper;
        public FrameLayout player_back;
        public FrameLayout comment_clicked, comment_clicked_inside;
        public TextView commentboxcount,referral_count,referral_fri_earning;
        public TextView LikeCount;
        public ImageView shareHomefb;
        public LinearLayout replayFromVideo,shareFromVideo;
        public LinearLayout tournament_home_refer;
        public PlayerView player_view;
        public Button cta,tournament20;
        public TextView rating;
        public ImageView shareQuotesText,reportContent;
        public ImageView stateChangeIcon;
        public FrameLayout ad_holder;
        public LinearLayout layout_to_hide;
        public ImageView verified_profile;
        public ImageView rashifalFullImage;
        public TextView top_header_title,tournament19,tournament18,tournament17,tournament15,tournament10,tournament9;
        public TextView tournament14,tournament13;
        public CircleImageView tournament12;
        public TextView tournament11,tournament7,tournament6,tournament5,tournament2,tournament3;
        public CircleImageView tournament16,tournament8,tournament4;
        public TextView bottom_header_title;
        public MyViewHolder(View view) {
            super(view);
            // findViewById returns null for ids absent from this row's layout. A configure method
            // must therefore touch only the views its own layout contains, or wrap the access in a
            // try as the GIF and playback code does.
            video_loader_bar=(ProgressBar)view.findViewById(R.id.video_loader_bar);
            content_chip=(Chip)view.findViewById(R.id.content_chip);
            view_more=(LinearLayout)view.findViewById(R.id.view_more);
            tournament_home_card=(LinearLayout)view.findViewById(R.id.tournament_home_card);
            fromVideo=(LinearLayout)view.findViewById(R.id.fromVideo);
            replayFromVideo=(LinearLayout)view.findViewById(R.id.replayFromVideo);
            shareFromVideo=(LinearLayout)view.findViewById(R.id.shareFromVideo);
            layout_to_hide = (LinearLayout) view.findViewById(R.id.layout_to_hide);
            tournament_home_refer=(LinearLayout)view.findViewById(R.id.tournament_home_refer);
            tournament20=(Button)view.findViewById(R.id.tournament20);
            tournament19=(TextView)view.findViewById(R.id.tournament19);
            ad_holder = (FrameLayout) view.findViewById(R.id.ad_holder);
            comment_clicked=(FrameLayout)view.findViewById(R.id.comment_clicked);
            shareQuotesNumber=(FrameLayout)view.findViewById(R.id.shareQuotesNumber);
            likeQuotesNumber=(FrameLayout)view.findViewById(R.id.likeQuotesNumber);

            comment_clicked_inside=(FrameLayout)view.findViewById(R.id.comment_clicked_inside);
          referral_count=(TextView)view.findViewById(R.id.referral_count);
           referral_fri_earning=(TextView)view.findViewById(R.id.referral_fri_earning);
            LikeCount=(TextView)view.findViewById(R.id.LikeCount);
            commentboxcount=(TextView)view.findViewById(R.id.commentboxcount);
            tournament18=(TextView)view.findViewById(R.id.tournament18);
            tournament17=(TextView)view.findViewById(R.id.tournament17);
            tournament15=(TextView)view.findViewById(R.id.tournament15);
            bottom_header_title=(TextView)view.findViewById(R.id.bottom_header_title);
            top_header_title=(TextView)view.findViewById(R.id.top_header_title);
            circleBackground=view.findViewById(R.id.circleBg);
            tournament10=(TextView)view.findViewById(R.id.tournament10);
            tournament9=(TextView)view.findViewById(R.id.tournament9);
            verified_profile=(ImageView)view.findViewById(R.id.verified_profile);
            tournament1=(LinearLayout)view.findViewById(R.id.tournament1);
            tournament16=(CircleImageView)view.findViewById(R.id.tournament16);
            tournament8=(CircleImageView)view.findViewById(R.id.tournament8);
            tournament4=(CircleImageView)view.findViewById(R.id.tournament4);
            tournament7=(TextView)view.findViewById(R.id.tournament7);
            tournament6=(TextView)view.findViewById(R.id.tournament6);
            tournament5=(TextView)view.findViewById(R.id.tournament5);
            tournament2=(TextView)view.findViewById(R.id.tournament2);
            tournament3=(TextView)view.findViewById(R.id.tournament3);
            title = (TextView) view.findViewById(R.id.title);
            listView = (RecyclerView) view.findViewById(R.id.horizontal_recycler);
            profile_Name = (TextView) view.findViewById(R.id.profile_Name);
            profile_text = (TextView) view.findViewById(R.id.profile_text);
            profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
            singleTag = (TextView) view.findViewById(R.id.singleTag);
            jokesTitle = (TextView) view.findViewById(R.id.jokesTitle);
            share_quotes = (TextView) view.findViewById(R.id.shareQuotes);
            quotesTitle = (TextView) view.findViewById(R.id.quotesTitle);
            text_description = (TextView) view.findViewById(R.id.text_description);
            quotesbgc = (LinearLayout) view.findViewById(R.id.jokesbackground);
            gif_click = (FrameLayout) view.findViewById(R.id.gif_click);
            shareQuotesWrapper=(FrameLayout)view.findViewById(R.id.shareQuotesWrapper);
            likeThisContentWrapper=(FrameLayout)view.findViewById(R.id.likeThisContentWrapper);
            rating = (TextView) view.findViewById(R.id.rating);
            genre = (TextView) view.findViewById(R.id.genre);
            detailNews = (TextView) view.findViewById(R.id.detailNews);
            newsName = (TextView) view.findViewById(R.id.newsName);
            newsTime = (TextView) view.findViewById(R.id.newsTime);
            thumbNail = (ImageView) view.findViewById(R.id.thumbnail);
            shareQuotesText = (ImageView) view.findViewById(R.id.shareQuotesText);
            imageView8 = (ImageView) view.findViewById(R.id.imageView8);
            reportContent = (ImageView) view.findViewById(R.id.reportContent); //report content
            icon_play = (ImageView) view.findViewById(R.id.icon_play); //play icon
            imageView7 = (ImageView) view.findViewById(R.id.imageView7);
            newsNail = (ImageView) view.findViewById(R.id.newsThumbnail);
            shareHomefb = (ImageView) view.findViewById(R.id.shareHomefb);
            shareHomeWa = (ImageView) view.findViewById(R.id.shareHomeWa);
            shareHome = (ImageView) view.findViewById(R.id.shareHome);
            heart_animation = (ImageView) view.findViewById(R.id.heart_animation);
            shareIcon = (ImageView) view.findViewById(R.id.shareIcon);
            likeIcon = (ImageView) view.findViewById(R.id.likeIcon);
            rashifalFullImage = (ImageView) view.findViewById(R.id.rashifalFullImage);
            rashifalImage = (ImageView) view.findViewById(R.id.rashifalImage);
            stateChangeIcon= (ImageView) view.findViewById(R.id.editState);
            cta = (Button) view.findViewById(R.id.call_to_action);
            actionCard = (CardView) view.findViewById(R.id.card_action);
            ads_big_wrapper = (CardView) view.findViewById(R.id.ads_big_wrapper);
            player_view=(PlayerView)view.findViewById(R.id.player_view);
            player_back=(FrameLayout)view.findViewById(R.id.player_back) ;
            gif_overlay= view.findViewById(R.id.gif_overlay);
            pbHeaderProgress=(ProgressBar)view.findViewById(R.id.pbHeaderProgress);
            home_tag_group=(ChipGroup)view.findViewById(R.id.home_tag_group);
        }



    }

    /**
     * Maps a row's coding to its view type. Known codes pass through unchanged, so each code maps
     * to one view type and, through onCreateViewHolder, to one layout.
     */
    @Override
    public int getItemViewType(int position) {
        // Example: coding 53 returns 53 and gets the list_video layout. Coding 51, or any code not
        // tested below, returns 5 and falls to the default list_row layout.
        if(movieItems.get(position).getCoding() == 99)
        {
            Log.d("fe", "getItemViewType: ");
            return 99;
        }else   if(movieItems.get(position).getCoding() == 98)
        {
            Log.d("fe", "getItemViewType: ");
            return 98;
        }else   if(movieItems.get(position).getCoding() == 48)
        {
            return 48;
        }else  if(movieItems.get(position).getCoding() == 49)
        {
            return 49;
        }else    if(movieItems.get(position).getCoding() == 50)
        {
            return 50;
        }else if(movieItems.get(position).getCoding() == 52)
        {
            return 52;
        }else if(movieItems.get(position).getCoding() == 53)
        {
            return 53;
        }else if(movieItems.get(position).getCoding() == 54)
        {
            return 54;
        }else if(movieItems.get(position).getCoding() == 55)
        {
            return 55;
        }else if(movieItems.get(position).getCoding() == 56)
        {
            return 56;
        }else if(movieItems.get(position).getCoding() == 57)
        {
            return 57;
        }else if(movieItems.get(position).getCoding() == 58)
        {
            return 58;
        }
        else
        {
            // Type 5 has no case in onBindViewHolder, so these rows keep whatever the layout
            // inflated.
            return 5;
        }
    }


    /**
     * Inflates the layout for the type from getItemViewType, attaching to the parent only for
     * layout params (attachToRoot false, which RecyclerView requires). It wraps every layout in a
     * MyViewHolder, so vh is never null on return.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        RecyclerView.ViewHolder vh = null;

        switch(viewType) {


            case 58:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_no_element, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 57:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_adholder, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 56:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_usage, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 55:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_tournament, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 54:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_horizontal, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 53:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_video, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 52:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_gif, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 50:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_image_full_height_new, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 49:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_quotes_new, parent, false);
                vh = new MyViewHolder(view);
                break;

            case 48:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_no_more, parent, false);
                vh = new MyViewHolder(view);
                break;
            case 99:
                view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_loader,parent,false);
                vh=new MyViewHolder(view);
                break;
            case 98:
                view=LayoutInflater.from(parent.getContext()).inflate(R.layout.list_home_offline,parent,false);
                vh=new MyViewHolder(view);
                break;

            // Covers type 5 and any other type without its own case.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row, parent, false);
                vh = new MyViewHolder(view);
                break;

        }

        return vh;
    }

    /**
     * The id is simply the adapter position, so an item's id changes whenever rows are inserted or
     * removed above it.
     */
    @Override
    public long getItemId(int position) {
       return position;
    }

    /**
     * Handles partial rebinds: RecyclerView passes the payloads given to notifyItemChanged. Only
     * the first payload is read, and its string form picks one playback action. With no payload
     * the call falls through to a full bind.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {

        if (!payloads.isEmpty()) {
            // Example: notifyItemChanged(p, "4533") reaches this line and starts the shared player
            // in row p without rebinding its text or images. A payload matching none of the three
            // strings does nothing.
            if(payloads.get(0).toString().equals("4533"))
                startAutoplay(holder,position);
            // Rebinds the row as a video row (type 1) in the mode that shows the replay and share
            // panel instead of the play icon.
            if(payloads.get(0).toString().equals("4433"))
                configureViewHolderGif((MyViewHolder)holder,position,1,4433);
            if(payloads.get(0).toString().equals("6666"))
                closePlayback(holder,position);

        } else {
            // The base implementation ignores payloads and calls the two-argument
            // onBindViewHolder, so an empty payload list gets a full bind.
            super.onBindViewHolder(holder, position, null);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // Dispatches on the holder's own view type, which matches the type getItemViewType
        // returned when the holder was created.
        switch(holder.getItemViewType()) {


            // The list_home_no_element layout needs no data, so nothing is bound.
            case 58:
                break;
            case 57:
                configureViewHolderAdsHolder((MyViewHolder) holder, i);
                break;


            case 56:
                configureViewHolderUsage((MyViewHolder) holder, i);
                break;

            case 55:
                configureViewHolderTournament((MyViewHolder) holder, i);
                break;
            case 54:
                configureViewHolderRecycler((MyViewHolder) holder, i);
                break;

            // 53 and 52 share one configure method. The third argument, 1 or 0, later picks video
            // or GIF sharing and is passed on to the player setup.
            case 53:
                configureViewHolderGif((MyViewHolder) holder, i,1,0);
                break;
            case 52:
                configureViewHolderGif((MyViewHolder) holder, i,0,0);
                break;

            case 49:
                configureViewHolderQuotesNew((MyViewHolder) holder, i);
                break;

            case 50:
                ImageViewResponsive((MyViewHolder) holder, i);
                break;
            case 48:
                configureViewHolderNoele((MyViewHolder) holder, i);
                break;
            case 99:

                configureViewHolderLoader((MyViewHolder) holder, i);
                break;
            case 98:

                configureViewHolderOffline((MyViewHolder) holder, i);
                break;


        }
    }

    /**
     * Binds a text-post row: author header, verified badge, comment badge, the body text with a
     * 15-line clamp, tag chip, like and share counters, and the colors from the model. Every
     * listener captures this row's MovieHome m, so clicks act on the item bound here even after
     * the holder is recycled and bound again.
     */
    private void configureViewHolderQuotesNew(MyViewHolder vh1, final int position){
        final MovieHome m = movieItems.get(position);
        vh1.profile_Name.setText(Html.fromHtml(m.getUserName()));
        vh1.profile_text.setText(Html.fromHtml(m.getUserText()));

        // Loads the avatar at its original size and caches only the decoded resource on disk. The
        // format is requested both directly and through RequestOptions.
        GlideApp.with(context)
                .load(Uri.parse(m.getUserImage()))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate() //for gif to load first frame only
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .into(vh1.profile_image);
        vh1.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(m.getUserId(),m.getUserName());
            }
        });
        vh1.profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(m.getUserId(),m.getUserName());
            }
        });
        // Only the exact string "1" shows the badge. The else branch matters because a recycled
        // holder may still show the previous row's badge.
        if(m.getVerified().equals("1"))
            vh1.verified_profile.setVisibility(View.VISIBLE);
        else
            vh1.verified_profile.setVisibility(View.GONE);
        // A null comment count hides the comment badge.
        try{
            if(m.getComment().equals("0")) {
                vh1.comment_clicked_inside.setVisibility(View.GONE);
            }else{
                vh1.comment_clicked_inside.setVisibility(View.VISIBLE);
                vh1.commentboxcount.setText(m.getComment());
            }
        }catch(Exception e){
            vh1.comment_clicked_inside.setVisibility(View.GONE);
        }

        // Three views open the comment screen. OpenComment rejects ids that are null, empty, "0"
        // or "null".
        vh1.comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });
        vh1.comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });
        vh1.commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });

        vh1.verified_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerifyProfile();
            }
        });


        // Captured for the share listeners below, so a share sends the text as it was at bind
        // time.
        final String Fulltext = m.getFull_description();
        vh1.jokesTitle.setText(Html.fromHtml(m.getFull_description()));
        // Line count is only known after layout, so the check waits for the next pre-draw pass
        // instead of running now.
        vh1.jokesTitle.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes it run once per bind. Without this it
                        // would run again on every frame.
                        vh1.jokesTitle.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Example: a body that lays out to 20 lines is clamped to 15 lines and
                        // shows view_more. A body of 10 lines, or an empty full description, shows
                        // every line and hides view_more.
                        if (vh1.jokesTitle.getLineCount() > 14 && !m.getFull_description().equals("")) {
                            vh1.jokesTitle.setMaxLines(15);
                            vh1.view_more.setVisibility(View.VISIBLE);
                        }
                        else{
                            vh1.jokesTitle.setMaxLines(Integer.MAX_VALUE); // to clear the previous line limit
                            vh1.view_more.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
        // Expanding is one-way for this bind. The next bind reapplies the clamp in the pre-draw
        // check.
        vh1.view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh1.jokesTitle.setMaxLines(Integer.MAX_VALUE);
                vh1.view_more.setVisibility(View.GONE);
            }
        });

        // Passes "0" as the third argument. The GIF and video rows pass the video URL there
        // instead.
        vh1.reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.report(m.getSocialId(),m.getUserId(),"0");
            }
        });

        final String socialId = m.getSocialId();
        final String dynamicLink = m.getshareLink();

        final String text_description = m.getText_description();
        int tag_size = m.getGenre().size();
        // The listener reads getTags_first() only when tapped. If that has no tag the click
        // throws, but the chip is hidden below in that case.
        vh1.content_chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenHash(m.getTags_first().getId(),m.getTags_first().getName());
            }
        });
        // The like count must be an integer string, since Integer.parseInt throws on anything else
        // and aborts the bind. A zero count hides the badge, yet the text is still set.
        if(Integer.parseInt(m.getLike_count())>0)
            vh1.likeQuotesNumber.setVisibility(View.VISIBLE);
        else
            vh1.likeQuotesNumber.setVisibility(View.GONE);
        vh1.LikeCount.setText(m.getLike_count());
        // Tapping the post text uses gestures instead of a click listener, so a single tap and a
        // double tap can do different things.
        vh1.jokesTitle.setOnTouchListener(new View.OnTouchListener() {

            // The detector is created once per listener, and so once per bind, and keeps its state
            // across the touch events of a gesture.
            private GestureDetector gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // onSingleTapConfirmed fires only after the double-tap window has passed
                    // without a second tap, so a double tap never also opens the post.
                    OpenPitaraId(m.getSocialId());
                    return super.onSingleTapConfirmed(e);
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    Log.d("TEST", "onDoubleTap");
                    // A double tap likes the post only while the model says it is not yet liked.
                    // HeartAction sets that flag, so later double taps do nothing.
                    if(m.getLike_done().equals(0)) {
                        HeartAction(m,vh1);
                    }
                    return super.onDoubleTap(e);
                }
            });

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch event on the text, so the TextView's own
                // touch handling never sees them. Taps reach only the detector above.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // The wrapper and the count both like the post, guarded by the same not-yet-liked check.
        vh1.likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m.getLike_done().equals(0)) {
                    HeartAction(m,vh1);
                }
            }
        });
        vh1.LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m.getLike_done().equals(0)) {
                    HeartAction(m,vh1);
                }
            }
        });

        // Drawable k3 marks a post already liked (flag 1). Any other value shows k4, which also
        // resets a recycled holder.
        if (m.getLike_done().equals(1))
            vh1.likeIcon.setImageResource(R.drawable.k3);
        else
            vh1.likeIcon.setImageResource(R.drawable.k4);

        // The description must be non-null: equals is called on it directly.
        if (!text_description.equals("")) {
            vh1.text_description.setVisibility(View.VISIBLE);
            vh1.text_description.setText(text_description);
            // LinkMovementMethod makes link spans in the description respond to taps, and the
            // transparent highlight hides the tap highlight color.
            vh1.text_description.setMovementMethod(LinkMovementMethod.getInstance());
            vh1.text_description.setHighlightColor(Color.TRANSPARENT);
        } else {
            vh1.text_description.setVisibility(View.GONE);

        }
        // A null tag object throws inside the try, and the chip is hidden; so is a tag with a null name.
        try{
            if(m.getTags_first().getName()!=null){
                vh1.content_chip.setText(m.getTags_first().getName());
                vh1.content_chip.setVisibility(View.VISIBLE);
            }else
                vh1.content_chip.setVisibility(View.GONE);

        }catch(Exception e){
            vh1.content_chip.setVisibility(View.GONE);
        }

        // Same rule as the like counter: the value from getWhatsAppCount must parse as an integer,
        // and zero hides the badge but still sets the text.
        if(Integer.parseInt(m.getWhatsAppCount())>0)
            vh1.shareQuotesNumber.setVisibility(View.VISIBLE);
        else
            vh1.shareQuotesNumber.setVisibility(View.GONE);
        vh1.share_quotes.setText(m.getWhatsAppCount());
        // Color.parseColor throws IllegalArgumentException on a malformed string. If the text
        // color fails, the background line is skipped too, and a recycled holder keeps its
        // previous colors.
        try{
            vh1.jokesTitle.setTextColor(Color.parseColor(m.getquotecolor()));
            vh1.quotesbgc.setBackgroundColor(Color.parseColor(m.getquotebgc()));
        }catch(Exception e){

        }

        // Each share control passes the same captured text, social id and link to a different Home
        // share method. The WhatsApp-style ones first show the fragment's progress dialog.
        vh1.shareHomefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.shareClipboard(Fulltext,socialId,dynamicLink);
            }
        });
        vh1.share_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showProgressDialog();
                fragment.shareHtmlWA(Fulltext,socialId,dynamicLink);
            }
        });
        vh1.shareQuotesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showProgressDialog();
                fragment.shareHtml(Fulltext,socialId,dynamicLink);
            }
        });

        vh1.shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.showProgressDialog();
                fragment.shareHtmlWA(Fulltext,socialId,dynamicLink);
            }
        });

    }

    /**
     * Routes a tap by the item's open code: 1 to a section, 2 to an in-app web page, 3 to a
     * content page, 4 to an external browser, 5 to TV news and 6 to a social category. Codes 1 to
     * 3 do nothing when their id or URL is null. Codes 4 to 6 pass the value on unchecked. Any
     * other code does nothing.
     */
    public void OpenLogic(MovieHome m){

        if(m.getOpen()==1){
        if(m.getEntity_id()!=null)
            fragment.openSectionActivity(m.getEntity_id(),m.getTitle());
            }
        else if(m.getOpen()==2){
        if(m.getWebviewOpen()!=null)
            fragment.openWebActivity(m.getWebviewOpen());
            }
        else if(m.getOpen()==3){
        if(m.getContent_id()!=null)
            fragment.openContentActivity(m.getContent_id(),m.getnewsLink());
            }
        else if(m.getOpen()==4){
            fragment.openExternalBrowser(m.getWebviewOpen());
        }
    else if(m.getOpen()==5){
        fragment.openTVNews(m.getEntity_id());
    }
    else if(m.getOpen()==6){
        fragment.openSocialCat(m.getEntity_id(),m.getTitle());
    }



    }

    /**
     * Opens the MD_Swipe screen for one post under the "ralsatia_id" extra, then asks the fragment
     * to show ads. The ads call comes after startActivity.
     */
    public void OpenPitaraId(String socialId) {
        Intent i = new Intent(context, MD_Swipe.class);
        Bundle bundle = new Bundle();
        bundle.putString("ralsatia_id", socialId);
        i.putExtras(bundle);
        context.startActivity(i);
        fragment.openAds();
    }

    /**
     * Opens Main2Activity with the image string under the "key" extra.
     */
    public void OpenImage(String image) {
        Intent i = new Intent(context, Main2Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key", image);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Opens the Category screen for one tag, passing its id and name.
     */
    public void OpenHash(String id,String name) {
        Intent i = new Intent(context, Category.class);
        // FLAG_ACTIVITY_NO_HISTORY keeps the Category screen out of the back stack once the user
        // leaves it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        i.putExtras(bundle);
        context.startActivity(i);
    }

    /**
     * Opens a fixed page in WebviewActivity under the "key" extra. The intent is built from the
     * application context but started from the adapter's context.
     */
    public void openVerifyProfile() {
        Intent in = new Intent(context.getApplicationContext(), WebviewActivity.class);
        Bundle par = new Bundle();
        par.putString("key", "http://portal.example/html/verified_user.php");
        in.putExtras(par);
        context.startActivity(in);
    }


    /**
     * Opens a user's Profile screen with id and name extras, then asks the fragment to show ads,
     * in the same order as OpenPitaraId.
     */
    public void OpenProfile(String id,String name) {
        Intent i = new Intent(context, Profile.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("name", name);
        i.putExtras(bundle);
        context.startActivity(i);
        fragment.openAds();
    }

    public void OpenComment(String post_id) {
        // The literal string "null" is rejected along with null, "" and "0". Any of these shows a
        // toast instead of opening ChatActivity.
        if(post_id != null && !post_id.equals("0") && !post_id.equals("") && !post_id.equals("null")) {
            Intent i = new Intent(context, ChatActivity.class);
            Bundle b = new Bundle();
            b.putString("post_id", post_id);
            i.putExtras(b);
            context.startActivity(i);
        }else{
            Toast.makeText(context,"content is not available", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Binds a full-width image row. It sizes the image from the model's width and height, loads
     * the bitmap, and wires like, comment, report, tag and five share controls. Sharing reads the
     * bitmap currently shown in the ImageView, so a share before the load finishes passes a null
     * bitmap on.
     */
    private void ImageViewResponsive(MyViewHolder vh1, final int position){
        final MovieHome m = movieItems.get(position);


        if(Integer.parseInt(m.getWhatsAppCount())>0)
            vh1.shareQuotesNumber.setVisibility(View.VISIBLE);
        else
            vh1.shareQuotesNumber.setVisibility(View.GONE);
        vh1.share_quotes.setText(m.getWhatsAppCount());

        vh1.profile_Name.setText(Html.fromHtml(m.getUserName()));
        vh1.profile_text.setText(Html.fromHtml(m.getUserText()));

        GlideApp.with(context)
                .load(Uri.parse(m.getUserImage()))
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate() //for gif to load first frame only
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .into(vh1.profile_image);
        vh1.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(m.getUserId(),m.getUserName());
            }
        });
        vh1.profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(m.getUserId(),m.getUserName());
            }
        });
        try {
            if (m.getComment().equals("0")) {
                vh1.comment_clicked_inside.setVisibility(View.GONE);
            } else {
                vh1.comment_clicked_inside.setVisibility(View.VISIBLE);
                vh1.commentboxcount.setText(m.getComment());
            }
        }catch(Exception e){ vh1.comment_clicked_inside.setVisibility(View.GONE); }
        vh1.comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });
        vh1.comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });
        vh1.commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });

        if(m.getVerified().equals("1"))
            vh1.verified_profile.setVisibility(View.VISIBLE);
        else
            vh1.verified_profile.setVisibility(View.GONE);

        vh1.verified_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openVerifyProfile();
            }
        });

        // The description captured here is the caption sent with the WhatsApp-style image shares.
        final String washarabledesc = m.getText_description();
        int tag_size = m.getGenre().size();
        final String text_description = m.getText_description();

        // Unlike the text-post row, this row sets no LinkMovementMethod, so links in this
        // description are not tappable.
        if (!text_description.equals("")) {
            vh1.text_description.setVisibility(View.VISIBLE);
            vh1.text_description.setText(text_description);

        } else {
            vh1.text_description.setVisibility(View.GONE);

        }
       // Same one-shot clamp as the text-post row, applied to the description. It is gated on the
       // full description being non-empty.
       vh1.text_description.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Remove the previous ViewTreeObserver
                        // so that this listener is called once
                        vh1.text_description.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (vh1.text_description.getLineCount() > 14 && !m.getFull_description().equals("")) {
                            vh1.text_description.setMaxLines(15);
                            vh1.view_more.setVisibility(View.VISIBLE);
                        }
                        else{
                            vh1.text_description.setMaxLines(Integer.MAX_VALUE); // to clear the previous line limit
                            vh1.view_more.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
        vh1.view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh1.text_description.setMaxLines(Integer.MAX_VALUE);
                vh1.view_more.setVisibility(View.GONE);
            }
        });

        // Height over width from the model's strings. Both must parse as floats. Example: height
        // "1200" and width "800" give 1.5.
        final Float aspectRatio = Float.parseFloat(m.getHeight())/Float.parseFloat(m.getWidth());

        // Continuing the example on a 1080-pixel-wide display: 1.5 × 1080 = 1620 pixels tall. A
        // width of "0" makes the ratio infinite, and Math.round of an infinite float returns
        // Integer.MAX_VALUE.
        Float scaledHeight = aspectRatio*(deviceWidth);
        try{
            if(m.getTags_first().getName()!=null){
                vh1.content_chip.setText(m.getTags_first().getName());
                vh1.content_chip.setVisibility(View.VISIBLE);
            }else
                vh1.content_chip.setVisibility(View.GONE);

        }catch(Exception e){
            vh1.content_chip.setVisibility(View.GONE);
        }
        // The height is fixed before the image arrives, so the row has its final size and the list
        // does not jump when the bitmap loads. requestLayout below applies the changed params.
        vh1.rashifalFullImage.getLayoutParams().height = Math.round(scaledHeight);
        vh1.rashifalFullImage.getLayoutParams().width = (deviceWidth);
        // The model's color fills the image area while the bitmap loads. It is not wrapped in a
        // try, so a malformed color string throws here.
        vh1.rashifalFullImage.setBackgroundColor(Color.parseColor(m.getColor()));
        vh1.rashifalFullImage.requestLayout();


        final ImageView sharedImageView;
        // A one-element array lets the Glide callback, an anonymous class, store the loaded bitmap
        // in a variable the share listeners can also read, which a plain final local would not
        // allow.
        final Bitmap localShareContent[] = {null};
        sharedImageView = vh1.rashifalFullImage;

        // The load uses the application context, so it is not cancelled with the fragment or
        // activity lifecycle. It decodes at original size and caches the source data on disk.
        GlideApp.with(context.getApplicationContext())
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate() //for gif to load first frame only
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                .load(Uri.parse(m.getImage_url()))
                .into(new BitmapImageViewTarget(vh1.rashifalFullImage){

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // Stores the decoded bitmap for sharing before showing it. Setting it by
                        // hand replaces BitmapImageViewTarget's own display step.
                        globalToShareBitmap = resource;
                        localShareContent[0] =globalToShareBitmap;
                        vh1.rashifalFullImage.setImageBitmap(resource);
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                });

        final String socialId = m.getSocialId();
        final String dynamicLink = m.getshareLink();

        vh1.rashifalFullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(context, MD_Swipe.class);
                Bundle bundle = new Bundle();
                bundle.putString("ralsatia_id", m.getSocialId());
                bundle.putString("image_url",m.getImage_url());
                i.putExtras(bundle);
                // Starts a shared-element transition from this ImageView under the name "profile".
                // The opened activity must give its image the same transition name for the
                // animation to match.
                ActivityOptionsCompat transitionActivityOptions = ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        sharedImageView, "profile");
                context.startActivity(i,transitionActivityOptions.toBundle());
            }
        });

        vh1.LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m.getLike_done().equals(0)) {
                    HeartAction(m,vh1);
                }
            }
        });

        if (m.getLike_done().equals(1))
            vh1.likeIcon.setImageResource(R.drawable.k3);
        else
            vh1.likeIcon.setImageResource(R.drawable.k4);

        if(Integer.parseInt(m.getLike_count())>0)
            vh1.likeQuotesNumber.setVisibility(View.VISIBLE);
        else
            vh1.likeQuotesNumber.setVisibility(View.GONE);
        vh1.LikeCount.setText(m.getLike_count());

        vh1.reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.report(m.getSocialId(),m.getUserId(),"0");
            }
        });

        // Every share control for this row follows the same pattern: restore this row's bitmap
        // into the shared field, show the progress dialog, then read the ImageView's bitmap 300 ms
        // later and pass it to the fragment.
        vh1.shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                // new Handler() binds to the current thread's looper. Click callbacks run on the
                // main thread, so the delayed Runnable also runs there and may touch views.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh1.rashifalFullImage.invalidate();
                        Bitmap b = null;
                        // setImageBitmap in the Glide callback stores a BitmapDrawable, which
                        // makes this cast hold once the image has loaded. Before that the drawable
                        // may be null, and b stays null.
                        BitmapDrawable drawable = (BitmapDrawable) vh1.rashifalFullImage.getDrawable();
                        if (drawable != null) {
                            b = drawable.getBitmap();
                        }

                        fragment.shareRashifalImagewa(washarabledesc,b,sharedImageView,socialId,dynamicLink);
                    }
                }, 300);



            }
        });
        // Same as the wrapper above: the caption goes with the WhatsApp-style image share.
        vh1.share_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh1.rashifalFullImage.invalidate();
                        Bitmap b = null;
                        BitmapDrawable drawable = (BitmapDrawable) vh1.rashifalFullImage.getDrawable();
                        if (drawable != null) {
                            b = drawable.getBitmap();
                        }
                        fragment.shareRashifalImagewa(washarabledesc,b,sharedImageView,socialId,dynamicLink);
                    }
                }, 300);


            }
        });
        vh1.likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m.getLike_done().equals(0)) {
                    HeartAction(m,vh1);
                }
            }
        });

        // Same route as the two listeners above, from the home share icon.
        vh1.shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh1.rashifalFullImage.invalidate();
                        Bitmap b = null;
                        BitmapDrawable drawable = (BitmapDrawable) vh1.rashifalFullImage.getDrawable();
                        if (drawable != null) {
                            b = drawable.getBitmap();
                        }

                        fragment.shareRashifalImagewa(washarabledesc,b,sharedImageView,socialId,dynamicLink);
                    }
                }, 300);



            }
        });
        // The fb variant gets the bitmap but no caption.
        vh1.shareHomefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh1.rashifalFullImage.invalidate();
                        Bitmap b = null;
                        BitmapDrawable drawable = (BitmapDrawable) vh1.rashifalFullImage.getDrawable();
                        if (drawable != null) {
                            b = drawable.getBitmap();
                        }
                        fragment.shareRashifalImagefb(b,sharedImageView,socialId,dynamicLink);
                    }
                }, 300);




            }
        });
        // The plain share variant also sends no caption.
        vh1.shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                globalToShareBitmap = localShareContent[0];
                fragment.showProgressDialog();
                final Handler handler = new Handler();
              handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh1.rashifalFullImage.invalidate();
                        Bitmap b = null;
                        BitmapDrawable drawable = (BitmapDrawable) vh1.rashifalFullImage.getDrawable();
                        if (drawable != null) {
                            b = drawable.getBitmap();
                        }

                        fragment.shareRashifalImage(b,sharedImageView,socialId,dynamicLink);
                    }
                }, 300);






            }
        });

        vh1.content_chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenHash(m.getTags_first().getId(),m.getTags_first().getName());
            }
        });

    }

    /**
     * Each of these three helpers forwards to the current player and swallows any exception. That
     * covers the null tvToRelease before any playback, so calling them with nothing playing does
     * nothing.
     */
    public void closeGlobalPlayback(){
        try {
            tvToRelease.releaseInstanceExo();
        }catch(Exception e){}}

    public void pausePlayback(){
        try {
            tvToRelease.pausePlayback();
        }catch(Exception e){}}

    public void playPlayback(){
        try {
            tvToRelease.playPlayback();
        }catch(Exception e){}}


    /**
     * Binds a horizontal list row: a fresh inner adapter fed from the model's circle items, a
     * header from the first circle item, and a chip group built from the model's bottom tags.
     */
    private void configureViewHolderRecycler(MyViewHolder vh1,final int position) {
        MovieHome m = movieItems.get(position);

        // A new adapter is created on every bind, so no item state carries over between rows that
        // reuse this holder. This local shadows the field of the same name.
        final RecyclerViewAdapter myRecyclerViewAdapter = new RecyclerViewAdapter(context);
        int arrayListSize = m.getCircle().size();
        myRecyclerViewAdapter.storeArray(m.getCircle());

        // Walks the circle items from last to first, adding each one at index 0. The header title
        // comes from element 0, reached on the final pass. With no items the header keeps whatever
        // text the holder last had.
        for(int i=arrayListSize-1;i>=0;i--){
            myRecyclerViewAdapter.add(0,m.getCircle().get(i).getText());
        if(i==0){
            vh1.top_header_title.setText(m.getCircle().get(i).getVariable());
        }
        }
        // Clearing the group first keeps a recycled holder from adding this row's chips after the
        // previous row's.
        vh1.home_tag_group.removeAllViews();
        // The bottom header starts hidden and is shown only when the first chip is added, so a row
        // with no bottom tags shows neither.
        vh1.bottom_header_title.setVisibility(View.GONE);
        int arrayListSizeBottom = m.getHome_bottom().size();
        for(int i=0;i<arrayListSizeBottom;i++){
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.chipe_alone_home, vh1.home_tag_group, false);
            Chip chip = (Chip) view;

            chip.setText(m.getHome_bottom().get(i).gettext());

            // A final copy of the loop index lets the click listener look up its own tag later.
            final int tagIndex=i;


            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenHash(m.getHome_bottom().get(tagIndex).getid(),m.getHome_bottom().get(tagIndex).gettext());
                }
            });


                vh1.home_tag_group.addView(view);

            if(i==0){
                vh1.bottom_header_title.setVisibility(View.VISIBLE);
                vh1.bottom_header_title.setText(m.getHome_bottom().get(i).getVariable());
            }
        }

        // A new horizontal layout manager is attached on every bind along with the new adapter.
        LinearLayoutManager horizontalLayoutManagaer
                = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);

        vh1.listView.setAdapter(myRecyclerViewAdapter);
        vh1.listView.setLayoutManager(horizontalLayoutManagaer);
    }

    /**
     * Binds the tournament card: two click targets and a referral button that call into the
     * fragment, plus three ranked entries. getTournament() must hold at least three entries, since
     * indices 0 to 2 are read directly.
     */
    private void configureViewHolderTournament(MyViewHolder vh1,final int position) {
        MovieHome m = movieItems.get(position);
        int arrayListSize = m.tournamentCircles().size();
        vh1.tournament_home_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callOpenTournamentPage();
            }
        });
        vh1.tournament_home_refer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callreferLoginCheck();
            }
        });
        vh1.tournament20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callreferLoginCheck();
            }
        });
        vh1.tournament19.setText(m.getReferralText());
        // Entry 2 fills tournament15, 17, 18 and image 16. Entry 1 fills tournament7, 9, 10 and
        // image 8. Entry 0 fills tournament3, 5, 6 and image 4.
        vh1.tournament18.setText(m.getTournament().get(2).getEarning());
        vh1.tournament17.setText(m.getTournament().get(2).getName());
        vh1.tournament15.setText(m.getTournament().get(2).getRank());
        vh1.tournament10.setText(m.getTournament().get(1).getEarning());
        vh1.tournament9.setText(m.getTournament().get(1).getName());
        // These images load through Glide tied to the activity, not the adapter context used
        // elsewhere.
        Glide.with(activity)
                .load(Uri.parse(m.getTournament().get(2).getProfile_image()))
                .into(vh1.tournament16);
        Glide.with(activity)
                .load(Uri.parse(m.getTournament().get(1).getProfile_image()))
                .into(vh1.tournament8);
        Glide.with(activity)
                .load(Uri.parse(m.getTournament().get(0).getProfile_image()))
                .into(vh1.tournament4);
        vh1.tournament7.setText(m.getTournament().get(1).getRank());
        vh1.tournament6.setText(m.getTournament().get(0).getEarning());
        vh1.tournament5.setText(m.getTournament().get(0).getName());
        vh1.tournament2.setText(m.getDailyHeading());
        vh1.tournament3.setText(m.getTournament().get(0).getRank());
    }

    /**
     * Binds the usage card: the card opens the usage page, the button goes through the fragment's
     * referral login check, and two texts show the friend figures.
     */
    private void configureViewHolderUsage(MyViewHolder vh1,final int position) {
        MovieHome m = movieItems.get(position);
        vh1.tournament_home_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callOpenUsagePage();
            }
        });
        vh1.tournament20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.callreferLoginCheck();
            }
        });
        vh1.referral_fri_earning.setText(m.getFriend_earning());
        vh1.referral_count.setText(m.getFriend_referral());
    }

    /**
     * Shows the ad for an ad row. movieListMopub is indexed by the same position as movieItems, so
     * it must have an entry at each ad row's position. A null entry hides the row's content.
     */
    private void configureViewHolderAdsHolder(MyViewHolder vh1, final int position) {
        final MovieHome m = movieItems.get(position);
        NativeAd nativeAd = movieListMopub.get(position);
        if (nativeAd == null) {
            vh1.layout_to_hide.setVisibility(View.GONE);
            return;
        }

        // the ad for this position is already rendered in this holder
        if (currentAdVisible == position && vh1.ad_holder.getTag() == nativeAd)
        { return; }

        // Rows that an earlier null ad hid have to be made visible again here.
        vh1.layout_to_hide.setVisibility(View.VISIBLE);



        final FrameLayout adHolder = vh1.ad_holder;
        // Any earlier ad view is removed first, so the holder holds at most one ad view.
        adHolder.removeAllViews();

        // The ad creates its own view inside the holder. The event listener only logs impressions
        // and clicks.
        View adView = nativeAd.createAdView(this.context, adHolder);
        nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
            @Override
            public void onImpression(View view) {
                Log.w(getClass().getSimpleName(), "impression");
            }

            @Override
            public void onClick(View view) {
                Log.w(getClass().getSimpleName(), "clicked");
            }
        });

        // renderAdView is called before prepare, and the view is added to the holder only after
        // both.
        nativeAd.renderAdView(adView);
        nativeAd.prepare(adView);

        adHolder.addView(adView);
        // The tag records which ad this holder now shows. The skip check above compares against
        // it.
        adHolder.setTag(nativeAd);

        currentAdVisible = position;
        TextView sponsored =adView.findViewById(R.id.sponsored_text);
        sponsored.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // For base ads whose class name lacks the checked text, the base ad is cast to
        // StaticNativeAd and its privacy icon is wired to open the privacy URL. Other ad types
        // keep their own icon handling.
        if(!nativeAd.getBaseNativeAd().getClass().toString().contains("Facebook")){
            ImageView privacyIcon = adView.findViewById(R.id.native_ad_privacy_information_icon_image);
            final String privacyUrl = ((StaticNativeAd)nativeAd.getBaseNativeAd()).getPrivacyInformationIconClickThroughUrl();
            privacyIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the privacy URL in a Custom Tab instead of inside the app.
                    final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
                    customTabsIntent.launchUrl(context, Uri.parse(privacyUrl));
                }

            });
        }
    }

    /**
     * The count comes from movieItems only. The ad list is read only at ad-row positions.
     */
    @Override
    public int getItemCount() {
        return movieItems.size();
    }

    /**
     * The loader, offline and no-more layouts are static, so these binds do nothing beyond an
     * optional log.
     */
    private void configureViewHolderLoader(MyViewHolder vh1, int position) {
    }

    private void configureViewHolderOffline(MyViewHolder vh1, int position) {
    }

    private void configureViewHolderNoele(MyViewHolder vh1, int position) {
           Log.d("TAG", "configureViewHolderNoele: ");
    }


    /**
     * Binds a GIF (type 0) or video (type 1) row. It resets the row to its thumbnail state, fills
     * the same social controls as the image rows, and sets up playback on tap. When isOnBind is
     * 4433 it shows the replay and share panel instead of the play icon. Sharing picks GIF or
     * video methods by type after a 400 ms delay.
     */
    private void configureViewHolderGif(final MyViewHolder vh1, final int position, final int type, int isOnBind) {

        // If this position hosts the running player, binding releases it first so the reused
        // holder does not keep playing old video. The reset to -1 sits in the same try, so it is
        // skipped if the release throws.
        if(position==AppController.RunningTVPosition){
            try{
            tvToRelease.releaseInstanceExo();
            AppController.RunningTVPosition=-1;}catch(Exception e){}
        }

        final MovieHome m = movieItems.get(position);
        final String washarabledesc = m.getText_description();
        if(Integer.parseInt(m.getLike_count())>0)
            vh1.likeQuotesNumber.setVisibility(View.VISIBLE);
        else
            vh1.likeQuotesNumber.setVisibility(View.GONE);
        vh1.LikeCount.setText(m.getLike_count());
        vh1.profile_Name.setText(Html.fromHtml(m.getUserName()));
        vh1.profile_text.setText(Html.fromHtml(m.getUserText()));

        GlideApp.with(context)
                .load(Uri.parse(m.getUserImage()))
                .dontAnimate() //for gif to load first frame only
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .dontTransform()
                .into(vh1.profile_image);
        // Hiding the player and showing the thumbnail puts each bind back in the not-playing
        // state, even for a recycled holder that was playing.
        vh1.player_back.setVisibility(View.GONE);
        vh1.rashifalFullImage.setVisibility(View.VISIBLE);
        vh1.profile_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(m.getUserId(),m.getUserName());
            }
        });
        vh1.profile_Name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenProfile(m.getUserId(),m.getUserName());
            }
        });
        if(m.getVerified().equals("1"))
            vh1.verified_profile.setVisibility(View.VISIBLE);
        else
            vh1.verified_profile.setVisibility(View.GONE);
        try {
            if (m.getComment().equals("0")) {
                vh1.comment_clicked_inside.setVisibility(View.GONE);
            } else {
                vh1.comment_clicked_inside.setVisibility(View.VISIBLE);
                vh1.commentboxcount.setText(m.getComment());
            }
        }catch(Exception e){ vh1.comment_clicked_inside.setVisibility(View.GONE); }
        vh1.comment_clicked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });
        vh1.comment_clicked_inside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });
        vh1.commentboxcount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OpenComment(m.getSocialId());
            }
        });

        vh1.text_description.setText(m.getText_description());

        if(Integer.parseInt(m.getWhatsAppCount())>0)
            vh1.shareQuotesNumber.setVisibility(View.VISIBLE);
        else
            vh1.shareQuotesNumber.setVisibility(View.GONE);
        vh1.share_quotes.setText(m.getWhatsAppCount());

        // An empty description is also cleared to "" so a recycled holder keeps no old text.
        if (!m.getText_description().equals("")) {
            vh1.text_description.setVisibility(View.VISIBLE);
            vh1.text_description.setText(m.getText_description());

        } else {
            vh1.text_description.setVisibility(View.GONE);
            vh1.text_description.setText("");
        }
        vh1.text_description.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        vh1.text_description.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Unlike the image row, the clamp here is gated on the description itself.
                        // Example: 18 lines shows 15 plus view_more, and 12 lines shows all.
                        if (vh1.text_description.getLineCount() > 14 && !m.getText_description().equals("")) {
                            vh1.text_description.setMaxLines(15);
                            vh1.view_more.setVisibility(View.VISIBLE);
                        } else{
                            vh1.text_description.setMaxLines(Integer.MAX_VALUE); // to clear the previous line limit
                            vh1.view_more.setVisibility(View.GONE);
                        }
                        return true;
                    }
                });
       vh1.view_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vh1.text_description.setMaxLines(Integer.MAX_VALUE);
                vh1.view_more.setVisibility(View.GONE);
            }
        });

        vh1.likeThisContentWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m.getLike_done().equals(0)) {
                    HeartAction(m,vh1);
                }
            }
        });
        vh1.LikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(m.getLike_done().equals(0)) {
                    HeartAction(m,vh1);
                }
            }
        });

        if (m.getLike_done().equals(1))
            vh1.likeIcon.setImageResource(R.drawable.k3);
        else
            vh1.likeIcon.setImageResource(R.drawable.k4);

        final String text_description = m.getText_description();

        if (!text_description.equals("")) {
            vh1.text_description.setVisibility(View.VISIBLE);
            vh1.text_description.setText(text_description);
            vh1.text_description.setMovementMethod(LinkMovementMethod.getInstance());
            vh1.text_description.setHighlightColor(Color.TRANSPARENT);
        } else {
            vh1.text_description.setVisibility(View.GONE);
        }

        try{
            if(m.getTags_first().getName()!=null){
                vh1.content_chip.setText(m.getTags_first().getName());
                vh1.content_chip.setVisibility(View.VISIBLE);
            }else
                vh1.content_chip.setVisibility(View.GONE);
        }catch(Exception e){
            vh1.content_chip.setVisibility(View.GONE);
        }


        // Same scaling as the image row: height over width times the display width. The player
        // container and view share the thumbnail's height, so playback does not resize the row.
        final float aspectRatio = Float.parseFloat(m.getHeight())/Float.parseFloat(m.getWidth());
        final float scaledHeight = aspectRatio*(deviceWidth);



        vh1.rashifalFullImage.getLayoutParams().width = (deviceWidth);

        // The width is set outside the try. If the player views are absent from the layout, the
        // thumbnail height set first still applies and the null-pointer exception is swallowed.
        try{
            vh1.rashifalFullImage.getLayoutParams().height = Math.round(scaledHeight);
            vh1.player_back.getLayoutParams().height = Math.round(scaledHeight);
            vh1.player_view.getLayoutParams().height = Math.round(scaledHeight);

        }catch(Exception e){

        }


        // Loads the thumbnail bitmap with the adapter context. Unlike the image row, it keeps no
        // bitmap for sharing, since GIF and video shares pass URLs.
        GlideApp.with(context)
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .dontAnimate() //for gif to load first frame only
                .apply(
                        new RequestOptions()
                                .format(DecodeFormat.PREFER_ARGB_8888)
                                .override(Target.SIZE_ORIGINAL))
                .load(Uri.parse(m.getImage_url()))
                .into(new BitmapImageViewTarget(vh1.rashifalFullImage){

                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        vh1.rashifalFullImage.setImageBitmap(resource);
                    }
                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                    }

                });

        // In panel mode, taps on the media area are taken by an empty listener and do nothing.
        // Playback restarts only from the replay control.
        if (isOnBind == 4433) {
            vh1.fromVideo.setVisibility(View.VISIBLE);
            vh1.icon_play.setVisibility(View.INVISIBLE);
            vh1.gif_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }else {
            vh1.fromVideo.setVisibility(View.GONE);
            vh1.icon_play.setVisibility(View.VISIBLE);

            // Tapping the thumbnail shows the player container, re-renders the fragment's player
            // adapter only when another position was current, then starts the player after 100 ms.
            vh1.gif_click.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    vh1.player_back.setVisibility(View.VISIBLE);

                    // fragment.currentVideoNumber remembers the last tapped position, so repeated
                    // taps on one row skip the re-render.
                    if(position!=fragment.currentVideoNumber) {
                        fragment.reRenderExoplayerAdpter();
                        fragment.currentVideoNumber=position;
                    }
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            vh1.icon_play.setVisibility(View.GONE);
                            initializePlayer(vh1, m.getVideo_url(), type, position);
                        }
                    }, 100);

                }
            });
        }
        // The video URL is sent as the third report argument, where the text and image rows send
        // "0".
        vh1.reportContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fragment.report(m.getSocialId(),m.getUserId(),m.getVideo_url());
            }
        });

        final String dynamicLink = m.getshareLink();
        // Color.parseColor is not guarded here, so the model's color must parse.
        vh1.gif_click.setBackgroundColor(Color.parseColor(m.getColor()));
        // Replay repeats the tap-to-play steps, from the panel shown in 4433 mode.
        vh1.replayFromVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vh1.player_back.setVisibility(View.VISIBLE);

                if(position!=fragment.currentVideoNumber) {
                    fragment.reRenderExoplayerAdpter();
                    fragment.currentVideoNumber=position;
                }
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        vh1.icon_play.setVisibility(View.GONE);



                            initializePlayer(vh1, m.getVideo_url(), type, position);



                    }
                }, 100);
            }
        });

        vh1.content_chip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OpenHash(m.getTags_first().getId(),m.getTags_first().getName());
            }
        });
        // Every share control waits 400 ms, then takes the GIF route for type 0, with the progress
        // dialog and the GIF URL, or the video route for type 1, with the video share URL. Only
        // the GIF route shows the dialog here.
        vh1.shareFromVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Video shares pass channel 0 with the caption and link. The fb and
                        // plain-share controls below pass 1 and 2 with both left empty.
                        if (type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(washarabledesc,m.getGif_url(),m.getSocialId());
                        } else
                            fragment.shareVideoWANew(washarabledesc,m.getVideo_share_url(),m.getSocialId(),0,dynamicLink);
                    }
                }, 400);

            }
        });
        vh1.shareQuotesWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(washarabledesc,m.getGif_url(),m.getSocialId());
                        } else
                            fragment.shareVideoWANew(washarabledesc,m.getVideo_share_url(),m.getSocialId(),0,dynamicLink);
                    }
                }, 400);

            }
        });
        vh1.share_quotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(washarabledesc,m.getGif_url(),m.getSocialId());
                        } else
                            fragment.shareVideoWANew(washarabledesc,m.getVideo_share_url(),m.getSocialId(),0,dynamicLink);
                    }
                }, 400);

            }
        });
        vh1.shareHomeWa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFwa(washarabledesc,m.getGif_url(),m.getSocialId());
                        } else
                            fragment.shareVideoWANew(washarabledesc,m.getVideo_share_url(),m.getSocialId(),0,dynamicLink);
                    }
                }, 400);

            }
        });
        // The fb control sends no caption on either route.
        vh1.shareHomefb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIFfb(m.getGif_url(),m.getSocialId());
                        } else
                            fragment.shareVideoWANew("",m.getVideo_share_url(),m.getSocialId(),1,"");
                    }
                }, 400);

            }
        });
        // The plain share control sends the GIF URL with no caption for type 0, or channel 2 for
        // video.
        vh1.shareHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 0) {
                            fragment.showProgressDialog();
                            fragment.shareGIF(m.getGif_url(),m.getSocialId());
                        } else
                            fragment.shareVideoWANew("",m.getVideo_share_url(),m.getSocialId(),2,"");
                    }
                }, 400);

            }
        });




    }

    /**
     * Records a like. The fragment decides first, and local state changes only when it returns
     * nonzero.
     */
    public void HeartAction(MovieHome m, MyViewHolder vh1){
        int like = fragment.sendLikeCount(m.getSocialId());
        // A result of 0 leaves the icon, flag and counter untouched, so the user can try again.
        if(like == 0){
            return;
        }else{
            // Setting the model's flag to 1 makes the not-yet-liked guards on every like control
            // skip later taps, and the icon stays filled on rebind.
            vh1.likeIcon.setImageResource(R.drawable.k3);
            m.setLike_done(1);
            // The new count comes from the text currently on screen, so the text must hold a plain
            // integer. For example, "12" becomes "13". The model keeps it for the next binding.
            Integer like_count = Integer.parseInt(vh1.LikeCount.getText().toString());
            vh1.likeQuotesNumber.setVisibility(View.VISIBLE);
            like_count=like_count+1;
            vh1.LikeCount.setText(like_count.toString());
            m.setLike_count(like_count.toString());
        }
    }

    /**
     * Empty, so a recycled holder keeps its listeners and views until the next bind overwrites
     * them. Player release happens in configureViewHolderGif and the start methods instead.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
    }

    /**
     * Starts playback in a row from the "4533" payload. It records the row as running, releases
     * any earlier player, sets up the new one for the row's URL, and keeps it in tvToRelease.
     */
    public void startAutoplay(RecyclerView.ViewHolder holder,int position){

        // The position is recorded before the release and setup, so a bind of this row during
        // setup already sees it as running.
        AppController.RunningTVPosition=position;
        // Releasing first keeps at most one active player. A null tvToRelease on the first start
        // throws and is swallowed.
        try{
            tvToRelease.releaseInstanceExo();
        }catch(Exception e){}
        // Coding 52 plays with type 0 and every other coding with type 1, the same split the full
        // bind uses for GIF and video rows.
        if(movieItems.get(position).getCoding()==52)
            playResult = TVExo.getInstance(context, holder,fragment,position).setUpPlayer(movieItems.get(position).getVideo_url(),0);
        else
            playResult = TVExo.getInstance(context, holder,fragment,position).setUpPlayer(movieItems.get(position).getVideo_url(),1);
        // A second getInstance call with the same arguments supplies the reference kept for later
        // release.
        tvToRelease = TVExo.getInstance(context, holder,fragment,position);
        // The lite instance also receives the URL. Any failure there is ignored, so playback setup
        // above still stands.
        try{
            TVExo.getLiteInstance(holder).direct(movieItems.get(position).getVideo_url());
        }catch(Exception e){

        }


    }
    /**
     * Handles the "6666" payload by putting the row back to its thumbnail look: overlay shown,
     * player hidden, play icon back. Rows without these views throw, and the exception is
     * swallowed.
     */
    public void closePlayback(RecyclerView.ViewHolder holder,int position){
    MyViewHolder vh1 = (MyViewHolder) holder;
    try{
        vh1.gif_overlay.setVisibility(View.VISIBLE);
        vh1.player_back.setVisibility(View.GONE);
        vh1.icon_play.setVisibility(View.VISIBLE);}catch(Exception e){}}

    /**
     * Tap-driven counterpart of startAutoplay: the caller passes the type and URL, and the same
     * release-then-setup order keeps a single player.
     */
    private void initializePlayer(RecyclerView.ViewHolder holder,String url,int type,int position) {
        MyViewHolder vh1 = (MyViewHolder) holder;

        // Marking the position running means the next full bind of this row releases the player.
        AppController.RunningTVPosition=position;
        try{
            tvToRelease.releaseInstanceExo();
        }catch(Exception e){}
        playResult = TVExo.getInstance(context, vh1,fragment,position).setUpPlayer(url,type);
        tvToRelease = TVExo.getInstance(context, vh1,fragment,position);
    }
}

/*
 * Plays a video URL in the player view found under a static root view, reading the stream over
 * HTTP through the app-wide cache. Callers first pass the context and root view to getInstance,
 * because every setup step looks up views under that root. setUpPlayer then builds the player and
 * prepares the source, and direct reuses that player for another URL. The single instance is also
 * the player's event listener: it shows the loader bar while buffering and hides it when ready. On
 * an error it shows a retry overlay whose click runs setUpPlayer again with the same arguments.
 */
package com.ralsatia.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.ralsatia.R;
import com.ralsatia.app.AppController;
import com.ralsatia.fragment.SampleVideoFragment;

/**
 * Although it extends AppCompatActivity, its only instance comes from the private constructor
 * below, so the system never creates or drives it as an Activity; its state lives on that one
 * object and its static fields.
 */
public class TVExoFragment extends AppCompatActivity implements ExoPlayer.EventListener{
    public static int globalPosition;
    public static SampleVideoFragment fragmentPointer;
    public static Context context;
    public static Cache cache;
    private SimpleExoPlayer player;
    ProgressBar video_loader_bar;
    FrameLayout retry_wrapper;
    public int contentTypeGlobal;
    /**
     * Read when playback ends, in the STATE_ENDED branch.
     */
    public int repeatPlay=-1;
    static View rootView;
    DefaultTimeBar exo_timer, exo_progress;
    public ImageButton exo_play, exo_pause, fake_pause;
    FrameLayout showTitle;

    ExtractorsFactory extractorsFactory;
    private boolean shouldAutoPlay;
    private BandwidthMeter bandwidthMeter;
    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;


    /**
     * Created eagerly and shared by all callers. A later getInstance call with another root view
     * redirects every setup that follows.
     */
    private static final TVExoFragment ourInstance = new TVExoFragment();

    /**
     * Overwrites the static context, root view and fragment on each call, then returns the one
     * instance; setUpPlayer and direct depend on rootView being set here first.
     */
    public static TVExoFragment getInstance(Context cont, View rootViewPointer, SampleVideoFragment SvideoFragment) {
        context=cont;
        rootView=rootViewPointer;
        fragmentPointer=SvideoFragment;
        return ourInstance;
    }
    public static TVExoFragment getLiteInstance() {
        return ourInstance;
    }
    private TVExoFragment() {
    }

    public Void releaseInstanceExo() throws Cache.CacheException {
        try{
            // Any exception is swallowed, including the one thrown when setUpPlayer never ran; the
            // field still refers to the released player afterwards.
            player.release();
        }catch (Exception e){}

        return null;
    }

    /**
     * Safe to call before setUpPlayer has run: a missing player is caught and ignored.
     */
    public Void pausePlayback(){
        try{
            player.setPlayWhenReady(false);

        }catch (Exception e){}

        return null;
    }

    /**
     * Unlike pausePlayback, this throws if called before setUpPlayer has built a player.
     */
    public Void playPlayback(){

        player.setPlayWhenReady(true);
        return null;
    }


    /**
     * Reuses the player, cache and extractors factory set by an earlier setUpPlayer call; calling this
     * first fails on null fields.
     */
    public Void direct(String videoURL){

            // This is the same cache-backed HTTP chain as in setUpPlayer, so data already in the
            // cache can be read from it instead of the network.
            DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
            CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory);

            //player
            final SimpleExoPlayerView playerView = (SimpleExoPlayerView) rootView.findViewById(R.id.player_view);
            rootView.requestFocus();
            // Rebinds the view in case the root view changed since setUpPlayer; preparing a new
            // source replaces whatever the player had loaded.
            playerView.setPlayer(player);

            // The two null arguments mean no handler or listener gets source events; load errors
            // still reach onPlayerError through the player listener.
            ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoURL), cacheDataSourceFactory, extractorsFactory, null, null);
            player.addListener(this);
            player.prepare(videoSource);



        return null;
    }


    /**
     * Builds a new player on every call, including each retry, after releasing the previous one.
     */
    public Void setUpPlayer(final String videoURL, final int destFlagForStartupPlayer){

        // Kept on the instance; a value of 0 takes the looping branch below.
        contentTypeGlobal=destFlagForStartupPlayer;

        video_loader_bar=(ProgressBar)rootView.findViewById(R.id.video_loader_bar);
        exo_progress=(DefaultTimeBar)rootView.findViewById(R.id.exo_progress);
        retry_wrapper=(FrameLayout)rootView.findViewById(R.id.retry_wrapper);
        // Set again on every call. The click hides the overlay and reruns the whole setup with the
        // captured URL and flag, which releases the failed player and builds a new one.
        retry_wrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retry_wrapper.setVisibility(View.GONE);
                setUpPlayer(videoURL, destFlagForStartupPlayer);
            }
        });

        // The meter feeds the adaptive track selection factory below, which uses measured
        // bandwidth to choose among track variants.
        bandwidthMeter = new DefaultBandwidthMeter();
        shouldAutoPlay=true;
        mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);


        //player
        final SimpleExoPlayerView simpleExoPlayerView = (SimpleExoPlayerView) rootView.findViewById(R.id.player_view);

        simpleExoPlayerView.requestFocus();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Releases the player from an earlier call or retry before replacing it, so the old
        // instance frees its resources.
        if (player != null)
            player.release();
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl(), null, 1);
        simpleExoPlayerView.setPlayer(player);
        // shouldAutoPlay was set true above, so playback starts once the source is prepared and
        // enough is buffered.
        player.setPlayWhenReady(shouldAutoPlay);

        // Kept in the static field so that direct can later build its cache chain on the same
        // cache.
        cache = AppController.getCache();
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, dataSourceFactory);

        extractorsFactory = new DefaultExtractorsFactory();


        ExtractorMediaSource videoSource = new ExtractorMediaSource(Uri.parse(videoURL), cacheDataSourceFactory, extractorsFactory, null, null);
        if(contentTypeGlobal==0){
            // the looping source is built but the plain source is what gets prepared
            LoopingMediaSource loopingSource = new LoopingMediaSource(videoSource);
            player.addListener(this);
            player.prepare(videoSource);
        }
        else{
            player.addListener(this);
            player.prepare(videoSource);
        }

        return null;
    }

    public void ToggleInternalPause(){
    }

    public void showPause(){
    }
    /**
     * Unlike pausePlayback, this has no guard and throws if no player has been built yet.
     */
    public void pausePlayer() {

        player.setPlayWhenReady(false);
    }
    public void startPlayer() {

        player.setPlayWhenReady(true);
    }

    public void hidePause() {
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        Log.d("d","onTracksChanged: ");

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("d","onTracksChanged: ");
        // Only the loader bar reacts to state: it is shown while buffering and hidden once ready;
        // idle only logs.
        switch (playbackState) {
            case Player.STATE_IDLE:
                // player neither playing or ready.

                Log.d("a", "onLoadStarted: a");
                break;
            case Player.STATE_BUFFERING:
                // Fetching data/loading/buffering
                Log.d("a", "onLoadStarted: a");
                video_loader_bar.setVisibility(View.VISIBLE);
                break;

            case Player.STATE_READY:
                video_loader_bar.setVisibility(View.GONE);
                // Data in buffer - playing/resume
                long t = player.getDuration();
                Long t1 = Long.valueOf(t);

                Runnable notification = new Runnable() {
                    public void run() {
                    }
                };

                Log.d("a", "onLoadStarted: a");
                break;

            // Either way the position goes back to the start. With repeatPlay equal to 1,
            // play-when-ready stays true and the video plays again. Any other value, including the
            // default -1, pauses it at the start.
            case Player.STATE_ENDED:
                if(repeatPlay==1){
                    player.seekToDefaultPosition();
                }
                else{
                    player.seekToDefaultPosition();
                    player.setPlayWhenReady(false);
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {

        // Hides the loader and shows the retry overlay whose click listener was set in
        // setUpPlayer; the failed player is only replaced once that retry runs.
        video_loader_bar.setVisibility(View.GONE);
        retry_wrapper.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
    }

    @Override
    public void onSeekProcessed() {

    }
}

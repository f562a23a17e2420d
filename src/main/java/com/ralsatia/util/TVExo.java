/*
 * Drives one ExoPlayer for video items in the home list, held as a single shared TVExo object
 * rather than a started Activity. Callers first call getInstance to store the context, list
 * holder, Home fragment and item position in statics, then call setUpPlayer. setUpPlayer builds a
 * new player bound to the holder's player view, reads through the AppController cache, and loops
 * when contentType is 0. The EventListener callbacks show or hide the loading bar and record
 * positions in AppController. When a non-looping video ends, they either restart it or release the
 * player and ask the fragment to redraw that item.
 */
package com.ralsatia.util;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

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
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.ralsatia.R;
import com.ralsatia.adapter.CustomListAdapter_home;
import com.ralsatia.app.AppController;
import com.ralsatia.fragment.Home;

import java.io.File;

public class TVExo extends AppCompatActivity implements ExoPlayer.EventListener {
    /**
     * Built once through the private constructor, not by the Android framework. Every getInstance
     * and getLiteInstance call returns this same object.
     */
    private static final TVExo ourInstance = new TVExo();
    public static Context context;
    public static Home fragmentPointer;
    public static Cache cache;
    /**
     * Position of the item being set up. STATE_READY copies it to AppController.lastTVPosition,
     * and STATE_ENDED passes it to reRenderExoplayer.
     */
    public static int globalPosition;

    static CustomListAdapter_home.MyViewHolder currentHolder;
    ProgressBar video_loader_bar;
    DefaultTimeBar exo_timer;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    private DataSource.Factory mediaDataSourceFactory;
    private boolean shouldAutoPlay;
    /**
     * Stays -1 unless changed from outside. Only the value 1 makes an ended video seek back and
     * keep playing.
     */
    public int repeatPlay = -1;
    FrameLayout retry_wrapper ;
    private BandwidthMeter bandwidthMeter;



    ExtractorsFactory extractorsFactory;

    public int contentTypeGlobal;

    private TVExo() {



    }

    /**
     * Must run before setUpPlayer, because it sets every static that setUpPlayer and the listener callbacks
     * use. Each call replaces them, so callbacks from a player that is still running act on the
     * newest holder.
     */
    public static TVExo getInstance(Context ctx, RecyclerView.ViewHolder holder, Home fragmentPointerKey, int globalPositionParams) {
        context = ctx;

        currentHolder = (CustomListAdapter_home.MyViewHolder) holder;
        fragmentPointer = fragmentPointerKey;
        globalPosition = globalPositionParams;
        return ourInstance;
    }

    /**
     * Swaps only the holder; context, fragment and position keep their values from the last
     * getInstance call. The holder must be a CustomListAdapter_home.MyViewHolder or the cast
     * throws.
     */
    public static TVExo getLiteInstance(RecyclerView.ViewHolder holder) {


        currentHolder = (CustomListAdapter_home.MyViewHolder) holder;

        return ourInstance;
    }

    /**
     * Requires setUpPlayer to have created the player first.
     */
    public Void releaseInstanceExo() {
        player.release();
        return null;
    }

    public Void setUpPlayer(String videoUrl, int contentType) {


        contentTypeGlobal = contentType;
        // The loading bar is captured here, so later callbacks toggle the bar of the holder that
        // was current at setup. STATE_READY instead reads player_back from whichever holder is
        // current when it fires.
        video_loader_bar = currentHolder.player_view.findViewById(R.id.video_loader_bar);
        exo_timer = currentHolder.player_view.findViewById(R.id.exo_progress);
        bandwidthMeter = new DefaultBandwidthMeter();
        shouldAutoPlay = true;
        mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "mediaPlayerSample"), (TransferListener<? super DataSource>) bandwidthMeter);

        currentHolder.player_view.requestFocus();

        // Adaptive track selection takes bandwidthMeter as its source of bandwidth estimates.
        TrackSelection.Factory adaptiveTrackSelectionFactory =
                new AdaptiveTrackSelection.Factory(bandwidthMeter);

        trackSelector =
                new DefaultTrackSelector(adaptiveTrackSelectionFactory);

        // Each call builds a new player and overwrites the field, so releaseInstanceExo,
        // pausePlayback and playPlayback reach only the newest one.
        player =
                ExoPlayerFactory.newSimpleInstance(context, trackSelector, new DefaultLoadControl(), null, 1);

        currentHolder.player_view.setPlayer(player);
        player.setPlayWhenReady(shouldAutoPlay);

        // Media reads go through AppController's shared cache via CacheDataSourceFactory, and
        // DefaultHttpDataSourceFactory fetches whatever is not cached.
        cache = AppController.getCache();


        DefaultHttpDataSourceFactory upstreamFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, upstreamFactory);

        extractorsFactory = new DefaultExtractorsFactory();
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                cacheDataSourceFactory, extractorsFactory, null, null);


        // contentType 0 wraps the source in LoopingMediaSource, which repeats without end when
        // given no count, so STATE_ENDED is not reached. Any other value plays once and then ends.
        if (contentTypeGlobal == 0) {
            LoopingMediaSource loopingSource = new LoopingMediaSource(mediaSource);
            player.addListener(this);
            player.prepare(loopingSource);

        } else {
            player.addListener(this);
            player.prepare(mediaSource);
        }


        return null;

    }

    /**
     * Reuses the player and extractorsFactory set by setUpPlayer, so setUpPlayer must have run first. The
     * LRU limit is 1024 × 1024 × 100 = 104857600 bytes, i.e. 100 MiB.
     */
    public Void direct(String videoUrl) {
        // Unlike setUpPlayer, this builds its own cache in a media_cache folder under the cache
        // directory instead of using AppController's cache.
        SimpleCache cache = new SimpleCache(new File(getCacheDir(), "media_cache"), new LeastRecentlyUsedCacheEvictor(1024 * 1024 * 100));
        DefaultHttpDataSourceFactory upstreamFactory = new DefaultHttpDataSourceFactory("ExoPlayerPlaybackTests");
        CacheDataSourceFactory cacheDataSourceFactory = new CacheDataSourceFactory(cache, upstreamFactory);
        currentHolder.player_view.requestFocus();
        // The player from setUpPlayer is moved to the current holder's view and then prepared
        // again with the new URL.
        currentHolder.player_view.setPlayer(player);
        MediaSource mediaSource = new ExtractorMediaSource(Uri.parse(videoUrl),
                cacheDataSourceFactory, extractorsFactory, null, null);


        player.addListener(this);
        player.prepare(mediaSource);

        return null;
    }

    public Void pausePlayback() {
        // Only playWhenReady changes, so the playback position is kept and playPlayback resumes
        // from it.
        player.setPlayWhenReady(false);
        return null;
    }

    public Void playPlayback() {
        player.setPlayWhenReady(true);
        return null;
    }

    @Override
    public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        Log.d("d", "onTracksChanged: ");
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        Log.d("d", "onTracksChanged: ");

        switch (playbackState) {

            case Player.STATE_BUFFERING:
                Log.d("a", "onLoadStarted: a");
                // Shown while buffering; hidden again on STATE_READY or on a player error.
                video_loader_bar.setVisibility(View.VISIBLE);
                break;
            case Player.STATE_ENDED:

                // -1 marks that no list item is running a video; onPlayerError sets the same
                // value.
                AppController.RunningTVPosition =-1;
                if (repeatPlay == 1) {
                    // playWhenReady is still true, so seeking to the default position restarts
                    // playback from the beginning.
                    player.seekToDefaultPosition();
                } else {

                    player.seekToDefaultPosition();
                    // The player is stopped and released before the fragment is asked to redraw
                    // the item. The player field must not be used again until setUpPlayer builds a
                    // new player.
                    player.stop();
                    releaseInstanceExo();
                    fragmentPointer.reRenderExoplayer(globalPosition);
                }
                break;
            case Player.STATE_IDLE:
                Log.d("a", "onLoadStarted: a");
                break;
            case Player.STATE_READY:
                // Records the last item that reached the ready state and shows the holder's
                // player_back view.
                AppController.lastTVPosition = globalPosition;
                currentHolder.player_back.setVisibility(View.VISIBLE);
                video_loader_bar.setVisibility(View.GONE);
                Log.d("a", "onLoadStarted: a");

                Long dur = player.getDuration();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Uses the static context stored by the last getInstance call.
        Toast.makeText(context, "Error in video playing", Toast.LENGTH_LONG).show();
        video_loader_bar.setVisibility(View.GONE);
        AppController.RunningTVPosition = -1;

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
    }

    @Override
    public void onSeekProcessed() {
    }
}

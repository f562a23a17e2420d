/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.SimpleExoPlayer (not served by Maven
 * Central). No video is decoded or drawn. prepare() opens the source's URL through its data-source
 * chain (HTTP through the cache) on a background thread and reads the duration from the bytes; the
 * player reports STATE_BUFFERING, then STATE_READY when the bytes have arrived (or onPlayerError
 * and STATE_IDLE when they can't be had). While READY and playWhenReady the position advances in
 * real time; at the duration a looping source starts over, any other source reaches STATE_ENDED.
 * Listener callbacks are posted to the main looper; none is delivered after release().
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    /** getDuration() while the duration is not known. */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;
    private static final long TICK_MS = 50;
    private static final int TIMELINE_CHANGE_REASON_PREPARED = 0;
    private static final int DISCONTINUITY_REASON_PERIOD_TRANSITION = 0;
    private static final int DISCONTINUITY_REASON_SEEK = 1;

    private interface Event {
        void send(Player.EventListener listener);
    }

    /**
     * Callbacks always go to the main looper; ExoPlayer uses the looper of the thread that built
     * the player.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Object lock = new Object();

    // All guarded by lock.
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean released;
    /** Raised by every prepare, stop and release; loader and clock threads of older ones quit. */
    private int generation;
    private boolean looping;
    private long durationMs = TIME_UNSET;
    private long positionMs;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(final MediaSource mediaSource) {
        final int gen;
        synchronized (lock) {
            if (released) {
                return;
            }
            gen = ++generation;
            looping = mediaSource.isLooping();
            durationMs = TIME_UNSET;
            positionMs = 0;
            setState(STATE_BUFFERING);
            post(l -> l.onLoadingChanged(true));
        }
        Thread loader = new Thread(() -> load(mediaSource, gen), "ExoPlayerStandIn-" + gen);
        loader.setDaemon(true);
        loader.start();
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        synchronized (lock) {
            if (released || this.playWhenReady == playWhenReady) {
                return;
            }
            this.playWhenReady = playWhenReady;
            final int s = state;
            post(l -> l.onPlayerStateChanged(playWhenReady, s));
        }
    }

    /** Duration in milliseconds, known once the player is READY. */
    public long getDuration() {
        synchronized (lock) {
            return durationMs;
        }
    }

    /** Back to the start; an ENDED player becomes READY again. */
    public void seekToDefaultPosition() {
        synchronized (lock) {
            if (released) {
                return;
            }
            positionMs = 0;
            // ExoPlayer passes through STATE_BUFFERING before READY after a seek; this stub goes
            // straight to READY.
            if (state == STATE_ENDED) {
                setState(STATE_READY);
            }
            post(l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK));
            post(Player.EventListener::onSeekProcessed);
        }
    }

    /** Stops loading and playback; the player goes IDLE until prepared again. */
    public void stop() {
        synchronized (lock) {
            if (released) {
                return;
            }
            generation++;
            durationMs = TIME_UNSET;
            positionMs = 0;
            setState(STATE_IDLE);
        }
    }

    public void release() {
        synchronized (lock) {
            released = true;
            generation++;
            state = STATE_IDLE;
        }
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
    }

    /** Loader thread: fetches the media, then keeps the playback clock of this preparation. */
    private void load(MediaSource source, int gen) {
        long duration;
        ExoPlaybackException error = null;
        try {
            duration = source.load();
        } catch (IOException | RuntimeException e) {
            duration = TIME_UNSET;
            error = ExoPlaybackException.createForSource(e);
        }
        synchronized (lock) {
            if (released || gen != generation) {
                return;
            }
            post(l -> l.onLoadingChanged(false));
            if (error != null) {
                final ExoPlaybackException e = error;
                post(l -> l.onPlayerError(e));
                setState(STATE_IDLE);
                return;
            }
            durationMs = duration;
            final Timeline timeline = new Timeline();
            post(l -> l.onTimelineChanged(timeline, null, TIMELINE_CHANGE_REASON_PREPARED));
            post(l -> l.onTracksChanged(TrackGroupArray.EMPTY, new TrackSelectionArray()));
            setState(STATE_READY);
        }
        runClock(gen);
    }

    private void runClock(int gen) {
        long last = System.nanoTime();
        while (true) {
            try {
                Thread.sleep(TICK_MS);
            } catch (InterruptedException e) {
                return;
            }
            long now = System.nanoTime();
            long elapsedMs = (now - last) / 1000000L;
            last = now;
            synchronized (lock) {
                if (released || gen != generation) {
                    return;
                }
                if (state != STATE_READY || !playWhenReady) {
                    continue;
                }
                positionMs += elapsedMs;
                if (positionMs >= durationMs) {
                    if (looping) {
                        positionMs = 0;
                        post(l -> l.onPositionDiscontinuity(DISCONTINUITY_REASON_PERIOD_TRANSITION));
                    } else {
                        positionMs = durationMs;
                        setState(STATE_ENDED);
                    }
                }
            }
        }
    }

    /** Call with lock held. */
    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        final boolean pwr = playWhenReady;
        post(l -> l.onPlayerStateChanged(pwr, newState));
    }

    private void post(final Event event) {
        mainHandler.post(() -> {
            for (Player.EventListener listener : listeners) {
                synchronized (lock) {
                    if (released) {
                        return;
                    }
                }
                event.send(listener);
            }
        });
    }
}

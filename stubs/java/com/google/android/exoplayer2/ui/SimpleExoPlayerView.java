/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ui.SimpleExoPlayerView (not served by
 * Maven Central): the older name of PlayerView.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleExoPlayerView extends PlayerView {

    public SimpleExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

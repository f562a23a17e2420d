/*
 * Stand-in for ExoPlayer 2's com.google.android.exoplayer2.ui.PlayerView (not served by Maven
 * Central). No video is drawn: it is a FrameLayout (black unless the layout gives it a background)
 * that holds the views a layout nests in it; the player it is given is not kept.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getBackground() == null) {
            setBackgroundColor(Color.BLACK);
        }
    }

    /** Takes the player whose media this view stands for; nothing is drawn for it. */
    public void setPlayer(Player player) {
    }
}

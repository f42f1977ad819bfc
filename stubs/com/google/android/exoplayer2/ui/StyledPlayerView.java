// Stand-in for ExoPlayer's StyledPlayerView: a FrameLayout that holds its player.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import y5.i2_2;

public class StyledPlayerView extends FrameLayout {
    private i2_2 player;

    public StyledPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(i2_2 player) {
        // Only stored; nothing renders the player here, unlike StyledPlayerView.
        this.player = player;
    }
}

// Stand-in for ExoPlayer's RTSP client (rtsp.f): the video player is a plain stand-in, so the
// callback a posted task runs on the client is accepted and does nothing.
package com.google.android.exoplayer2.source.rtsp;

public class f_2 {
    public static void a(f_2 client) {
    }
}

/*
 * Player event listener for the splash screen that reacts only to state changes and errors. Most
 * overrides have empty bodies; Y logs each state change, j0 logs an error, and i0 logs an error
 * and swaps the video view for the fallback view. Every log line uses the splash_log tag and
 * prints "null" when the error is absent.
 */
package ui;

import android.util.Log;
import android.view.View;

import geeks.appz.guestlist.splash.SplashActivity;

import java.util.List;

import u7.u_2;

import y5.g1_2;
import y5.h2_2;
import y5.i1_2;
import y5.i2_2;
import y5.y2_2;

import y7.s_2;

public final class SplashPlayerListener implements i2_2.c_2 {
    public final SplashActivity activity;


    public SplashPlayerListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty overrides ignore their events; they exist because the interface declares them.
     */
    @Override
    public final void A(boolean value) { }




    @Override
    public final void N(y2_2 value) { }

    @Override
    public final void O(h2_2 value) { }



    @Override
    public final void P(u_2 value) { }

    @Override
    public final void Q(boolean value) { }



    @Override
    public final void T(int value, boolean flag) { }

    @Override
    public final void U(i2_2.b_2 value) { }

    @Override
    public final void W(y5.n_2 value) { }

    @Override
    public final void X(int reason, i2_2.d_2 oldValue, i2_2.d_2 newValue) { }

    @Override
    public final void Y(int state) {
        // The state number is logged raw, with no mapping to names.
        Log.d("splash_log", "changed: "+state+"(ended =4");
    }

    @Override
    public final void b0(boolean value) { }

    @Override
    public final void c(s_2 value) { }

    @Override
    public final void c0(int value, boolean flag) { }

    @Override
    public final void d0(int value) { }



    @Override
    public final void g0(int value) { }

    @Override
    public final void h0(i1_2 value) { }

    @Override
    public final void j() { }



    @Override
    public final void j0(y5.o_2 error) {
        Log.d("splash_log", "error2: "+(error == null ? "null" : error.getMessage()));
    }

    @Override
    public final void k0(List items) { }



    @Override
    public final void m0(i2_2.a_2 value) { }

    @Override
    public final void n0(int value, boolean flag) { }

    @Override
    public final void o0(int first, int second) { }

    @Override
    public final void p0(boolean value) { }





    @Override
    public final void v(q6.a_2 value) { }

    @Override
    public final void w(k7.c_2 value) { }

    @Override
    public final void x() { }

    @Override
    public final void z() { }

    @Override
    public final void i0(y5.o_2 error) {
        // A null error is logged as "null" instead of throwing on getMessage.
        Log.d("splash_log", "error: "+(error == null ? "null" : error.getMessage()));
        // Playback failed: hide the video and show the fallback view
        if(activity.playerView != null) {
            // INVISIBLE hides the player view but keeps its place in the layout, unlike GONE.
            activity.playerView.setVisibility(View.INVISIBLE);
            activity.fallbackView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Like the other empty overrides, D and J take no action.
     */
    @Override
    public final void D() {

    }

    @Override
    public final void S(g1_2 item, int reason) { }

    @Override
    public final void J(int value) {

    }
}

// Stand-in for ExoPlayer's Player interface, with its Listener (c_2) and the types the listener is told about.
package y5;

import java.util.List;

public interface i2_2 {

    /** Player listener: every event has a method; a listener overrides what it needs. */
    interface c_2 {
        void A(boolean value);

        void D();

        void J(int value);

        void N(y2_2 tracks);

        void O(h2_2 parameters);

        void P(u7.u_2 trackSelection);

        void Q(boolean value);

        void S(g1_2 item, int reason);

        void T(int value, boolean flag);

        void U(b_2 commands);

        void W(n_2 deviceInfo);

        void X(int reason, d_2 oldPosition, d_2 newPosition);

        /** The playback state changed (1 idle, 2 buffering, 3 ready, 4 ended). */
        void Y(int state);

        void b0(boolean value);

        void c(y7.s_2 videoSize);

        void c0(int value, boolean flag);

        void d0(int value);

        void g0(int value);

        void h0(i1_2 metadata);

        void i0(o_2 error);

        void j();

        void j0(o_2 error);

        void k0(List items);

        void m0(a_2 events);

        void n0(int value, boolean flag);

        void o0(int width, int height);

        void p0(boolean value);

        void v(q6.a_2 metadata);

        void w(k7.c_2 cues);

        void x();

        void z();
    }

    /** Events that happened together. */
    class a_2 {
    }

    /** Available commands. */
    class b_2 {
    }

    /** A playback position. */
    class d_2 {
    }
}

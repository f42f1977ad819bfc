package ec;

import y5.k0_2;

/**
 * Told when ExcelActivity's consent information update failed: consent gathering ends with the
 * error.
 */
public final class c_2 implements mb.d_2.a_2 {
    public final int kind;
    public final k0_2 listener;

    public c_2(int kind, k0_2 listener) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void a(mb.f_2 error) {
        // Forwards the error unchanged to the listener, on the calling thread.
        listener.a(error);
    }
}

/*
 * Passes each value it receives to the wrapped listener, which must be a k0_2 or the cast throws.
 */
package ui;

import y5.k0_2;

public final class ForwardingCallback implements mb.b_2.a_2 {
    public final DatabaseHolder.Callback listener;

    public ForwardingCallback(DatabaseHolder.Callback listener) {
        this.listener = listener;
    }

    @Override
    public final void a(mb.f_2 value) {
        k0_2 listener = (k0_2)this.listener;

        listener.a(value);
    }
}

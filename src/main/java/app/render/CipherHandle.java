package app.render;

/**
 * An ARCFOUR cipher handle (ChartUtils.createArcFourCipherConfig): holder is a CallbackHolder whose
 * target, listener and callback take the algorithm, direction and mode; state is the Rc4State.
 */
public final class CipherHandle {
    public Object holder;
    public Object state;

    /**
     * Each handle made from a mode gets its own new holder and state; nothing is shared between
     * handles.
     */
    public CipherHandle(int mode) {
        this.holder = new CallbackHolder(mode);
        this.state = new Rc4State();
    }

    // The pair CallbackHolder.onSessionReady hands on with a session (it passes itself as both).
    public CipherHandle(Object holder, Object state) {
        this.holder = holder;
        this.state = state;
    }
}

package app.render;

/**
 * The rendering state shared on the calling thread (getState()): flag is set once an in-cell
 * drop-down (a Cell3 made for an auto-filter, validation list or pivot field, with its tag) has
 * been created, so the drawing knows the sheet carries drop-down arrows.
 */
public final class RenderContext {
    private static final ThreadLocal<State> STATE = new ThreadLocal<State>() {
        @Override
        protected State initialValue() {
            return new State();
        }
    };

    public static State getState() {
        return STATE.get();
    }

    public static final class State {
        /** An in-cell drop-down has been created on this thread. */
        public boolean flag;
    }
}

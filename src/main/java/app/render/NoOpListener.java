/*
 * Implements Dirtyable with empty callbacks, so passing it where a listener is required leaves
 * updates and enable changes unhandled.
 */
package app.render;

/** Dirtyable whose callbacks do nothing. */
public final class NoOpListener implements Dirtyable {

    public int    flags;
    public Object target;

    public NoOpListener() {
        this.flags = 0;
    }

    @Override
    public final void onUpdate(ScriptCursor newValue) {}
    @Override
    public final void onEnabled(boolean enabled)    {}
}

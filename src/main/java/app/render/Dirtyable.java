package app.render;

/**
 * Told when the value it watches is updated, and when it is switched on or off.
 */
public interface Dirtyable {
    void onUpdate(ScriptCursor newValue);

    /**
     * Called on each switch; enabled gives the state after the switch.
     */
    void onEnabled(boolean enabled);
}

/*
 * Mutable holder of two flags and a counter, starting enabled and unlocked.
 */
package app.render;

public final class ToggleState {

    public boolean enabled = true;

    public boolean locked = false;

    public int count;
}

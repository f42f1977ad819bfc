/*
 * Holds a single public on/off switch that callers read and set directly.
 */
package app.render;

public final class Flags {

    public boolean enabled;
}

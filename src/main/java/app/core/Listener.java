package app.core;

/**
 * The constructor marker of app.common.Listener, under the name these callers use.
 */
public final class Listener extends app.common.Listener {
}

package app.common;

/**
 * Sizing arithmetic; the helpers themselves are in app.math.BoundsMath, which extends this name.
 */
public class BoundsMath {
}

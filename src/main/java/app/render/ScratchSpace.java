package app.render;

/**
 * Working space a layout system renews for each layout pass.
 */
public final class ScratchSpace {
}

package app.graphics;

/**
 * What a shape is filled or stroked with: a colour, a gradient or a pattern.
 */
public interface Paint2 {
}

package app.render;

/**
 * Base of the placeholder entries; it holds nothing.
 */
public abstract class StubBase {
}

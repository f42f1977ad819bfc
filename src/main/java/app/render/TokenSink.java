package app.render;

/**
 * A token handler that takes the tokens as they are written.
 */
public interface TokenSink {
}

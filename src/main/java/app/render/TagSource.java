package app.render;

/**
 * A source of tagged records.
 */
public interface TagSource {
}

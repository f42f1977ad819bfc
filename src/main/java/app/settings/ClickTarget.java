package app.settings;

/**
 * What a settings row reports its clicks to.
 */
public interface ClickTarget {
}

package app.render;

/** The renderer an ad component is made with and hands to its ad loader. */
public final class ViewRenderer {
}

package app.layout;

/** The measured layout of a chart, as a renderer hands it on to be drawn. */
public class LayoutResult {
}

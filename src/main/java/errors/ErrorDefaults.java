package errors;

/**
 * The shared defaults object that text.layout.LayoutDefaults hands to its AnalyticsBridge base as
 * its target; it holds nothing.
 */
public final class ErrorDefaults {
}

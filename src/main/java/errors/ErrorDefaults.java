package errors;

/**
 * The shared defaults object that text.layout.LayoutDefaults hands to its AnalyticsBridge base as
 * its target; its callers use nothing but the instance.
 */
public final class ErrorDefaults {
}

package core;

/** A reader of one media container format, as an extractors factory lists them. */
public interface StreamExtractor {
}

package common;

/**
 * One metrics block of a record envelope (RequestEnvelope's first optional part): the envelope
 * only counts them; a block with content is never written.
 */
public final class ImageMetrics {
}

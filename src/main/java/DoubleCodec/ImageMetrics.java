package DoubleCodec;

/**
 * One entry per document-info series that WorkbookHandle keeps while a book is saved; no member of it
 * is read.
 */
public final class ImageMetrics {
}

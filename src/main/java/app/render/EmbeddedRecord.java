package app.render;

/**
 * The tag of an in-cell drop-down (DropDownShape) that belongs to an embedded record rather than to a
 * cell area or a single cell; ElementStreamWriter has no anchor writer for this kind.
 */
public final class EmbeddedRecord {
}

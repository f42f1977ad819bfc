package app.render;

/**
 * The options object a type-31 sheet shape may carry (ExtendedLayoutNode.tag); ItemListWriter
 * writes one header record per entry of the list it sits in. No member of it is read.
 */
public final class SimpleOptions {
}

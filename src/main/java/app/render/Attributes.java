package app.render;

/**
 * The number-format and locale context of a workbook or chart (RenderSettings2.engine,
 * DiagramNode.graphicsContext, Page.attributes); EntryRegistry keeps the shared ones by id. Its
 * formatting members (symbols, patterns, formatters) are not written yet.
 */
public final class Attributes {
}

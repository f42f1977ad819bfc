package app.render;

/**
 * The base of a drawing marker that carries no data of its own (ChartLink adds the linked OLE
 * object).
 */
public class EmptyMarker {
}

/*
 * Extends EmptyMarker with one field holding the linked OleObject target.
 */
package app.render;

public final class ChartLink extends EmptyMarker {
   public OleObject target;
}

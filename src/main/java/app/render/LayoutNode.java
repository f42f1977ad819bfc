/*
 * Holds the placement of one node on a sheet: position, a span of widthMultiplier columns by
 * heightMultiplier rows, border, chain and anchor data. computeOffset measures the span and caches
 * the row extent in cachedStart and the column extent in cachedEnd, where -1 means not yet
 * computed.
 */
package app.render;

import java.util.ArrayList;
import java.util.HashMap;

public final class LayoutNode {

   public int xPos;
   public int yPos;
   public CellFormat resolvedBox;
   public float horizontalWeight;
   public float verticalWeight;
   public int groupIndex;
   public boolean isLeftFixed = false;
   public boolean isTopFixed = false;
   public boolean isWrapped = false;
   public int priority = 1;
   public int cachedStart = -1;
   public int cachedEnd = -1;
   public CellRange chain;
   public boolean isHorizontalChain = false;
   public boolean isVerticalChain = false;
   public CellFormat leftRef = null;
   public boolean isWidthFixed = true;
   public CellFormat topRef = null;
   public boolean isHeightFixed = false;
   public int flags = 0;
   public int widthMultiplier;
   public int heightMultiplier;
   public int offset;
   public int anchorIndex;
   public LayoutNode parentLayout;
   public StrokeState leftAnchor;
   public StrokeState rightAnchor;
   public ArrayList groups;
   public HashMap attributes;
   public CellBox dimensionRule;
   public int layoutIndex;
   public HyperlinkInfo cacheIndex;

   public final int computeOffset(Worksheet sheet, CellFormat style) {
      int endPos;
      // Rotations of 90, -90 and 255 are measured across columns; all others across rows, less any
      // indent.
      if (resolvedBox.rotation != 90 && resolvedBox.rotation != -90 && resolvedBox.rotation != 255) {
         endPos = this.cachedStart;
         // Computed once per node. The cached value excludes the indent, which is subtracted on
         // every call.
         if (endPos <= -1) {
            this.cachedStart = 0;
            int topY = this.yPos + this.offset;
            // The top is clamped to 0 and the bottom to row 16383; if the top then lies below the
            // bottom, the height is 0.
            if (topY < 0) {
               topY = 0;
            }
            int bottomY = this.getBottom();
            bottomY = Math.min(bottomY, 16383);
            float scale = LabelUtil.scale;
            this.cachedStart += (topY > bottomY ? 0 : sheet.rowHandler.getRawValue(topY, bottomY));
            endPos = this.cachedStart;
         }

         CellName fontFmt = style.getExtStyle();
         float indentScale = LabelUtil.scale;
         int extra = 0;
         if (resolvedBox.getIndent() != 0) {
            pdf.FontData metrics = FontCatalog.getInstance().lookupFont(fontFmt.getStyle(), fontFmt.getFontName());
            float charWidth = metrics.charWidth(32, (float)fontFmt.getFontSize());
            // The indent is three space widths per level in the style's font. For example, a space
            // width of 4.0 with indent 2 subtracts 24.
            extra = (int)(1.0F * (charWidth * 3.0F * (float)resolvedBox.getIndent()));
         }

         endPos -= extra;
      } else {
         endPos = this.cachedEnd;
         if (endPos <= -1) {
            this.cachedEnd = 0;
            endPos = this.xPos;
            // For example, xPos 3 with widthMultiplier 2 sums columns 3 and 4.
            int endX = endPos + this.widthMultiplier - 1;
            float scale = LabelUtil.scale;
            this.cachedEnd = 0 + (endPos > endX ? 0 : columnsWidth(sheet, endPos, endX));
            endPos = this.cachedEnd;
         }
      }
      return endPos;
   }

   public final boolean hasAnyConstraint() {
      CellFormat style = this.resolvedBox;
      if (style != null && style.borderSet != null) {
         CellBorders edges = this.resolvedBox.getBorders();
         // The sides are looked up by codes 1, 4, 2 and 8; any one with a nonzero state counts as
         // a constraint.
         return edges.getSide(1).state != 0 || edges.getSide(4).state != 0 || edges.getSide(2).state != 0 || edges.getSide(8).state != 0;
      } else {
         return false;
      }
   }

   /**
    * Last row covered, inclusive: yPos 5 with height 3 gives 7.
    */
   public final int getBottom() { return yPos + heightMultiplier - 1; }
   /** Width of the columns first..last, summed from the sheet's column widths. */
   private static int columnsWidth(Worksheet sheet, int first, int last) {
      int width = 0;
      for (int c = first; c <= last; c++) {
         width += sheet.getWidthOf(c);
      }
      return width;
   }

   public final boolean hasFlag() { return (flags & 1) == 1; }
   public final boolean isInChain() { return chain != null && chain.ranges.size() != 0; }

   /**
    * Both constructors default to a 1 by 1 span, offset 0 and anchorIndex -1.
    */
   public LayoutNode() {
      widthMultiplier = 1;
      heightMultiplier = 1;
      offset = 0;
      anchorIndex = -1;
   }

   public LayoutNode(int xPos, int yPos) {
      this.xPos = xPos;
      this.yPos = yPos;
      widthMultiplier = 1;
      heightMultiplier = 1;
      offset = 0;
      anchorIndex = -1;
   }
}

/*
 * Estimates how many characters fit across a fixed width for the cell format chosen by index. It
 * keeps one FontMetrics and one cached width per entry of the book's cell-format table. Width
 * entries are filled lazily by resolveIndex and encode a state: -2 unmeasured, -1 no measurement,
 * a pointer to a slot with the same font, or a digit width. Callers set index, then call
 * lookupIndex, findCharIndex or measureText, each of which resolves the slot first. The available
 * width is twelve digit widths of the default font.
 */
package app.render;

import app.util.StringUtil;

import fonts.FontStrategy;

import java.util.Arrays;

public final class WidthMeasurer extends FontStrategy {
   public final CellIndex table;
   public final boolean kerning;
   public final boolean scaled;
   public final boolean symbolFont;
   public double unitWidth;
   public double maxWidth;
   public final FontMetrics[] metrics;
   public final FontMetrics defaultMetric;
   public int index;
   public double scale = 1.0D;
   public final double[] widths;

   public WidthMeasurer(TextDocument document) {
      super(17);
      this.table = document.book.cellFormats;
      this.kerning = true;
      this.scaled = true;
      CellFormat format = document.getSheet();
      this.symbolFont = format.isWrapText();
      CellName style = format.getExtStyle();
      FontMetrics fallback = new FontMetrics(style.getFontName(), style.getFontSize(), style.getFontStyle(), (FontMetrics)null);
      this.defaultMetric = fallback;
      int count = this.table.size();
      this.metrics = new FontMetrics[count];
      // Slots 0 and 15 share the default metrics, so the format table must have at least 16
      // entries.
      this.metrics[0] = fallback;
      this.metrics[15] = fallback;
      this.widths = new double[count];
      // Slot 0 is left out of the fill; computeUnitWidth sets slots 0 and 15, so it has to run
      // after this.
      Arrays.fill(this.widths, 1, count, -2.0D);
      this.computeUnitWidth();
   }

   // Widths below -9.5 point to another slot sharing the same font; -2 means not measured yet.
   public final int resolveIndex() {
      int slot = this.index;
      double width = this.widths[this.index];
      if (width < -9.5D) {
         // Decodes a pointer written as -other - 10.5: for other 3 the entry is -13.5, the cast
         // gives -13, and 13 - 10 is 3.
         slot = -((int)width) - 10;
         if (this.widths[slot] < -1.5D) {
            if (this.scaled) {
               this.widths[slot] = this.metrics[slot].measureDigit(this.scale, this.kerning);
            } else {
               this.widths[slot] = this.metrics[slot].measureDigit(this.scale, this.kerning) / this.unitWidth;
            }
         }
      } else if (!(width > -1.5D)) {
         CellFormat format = this.table.getNode(slot);
         if (format == null) {
            this.metrics[slot] = this.defaultMetric;
            this.widths[slot] = this.symbolFont ? -1.0D : (this.scaled ? this.unitWidth : 1.0D);
         } else if (format.isWrapText()) {
            // Wrap-text formats are stored as -1, which makes every measuring method return its
            // fallback without using metrics.
            this.widths[slot] = -1.0D;
         } else {
            CellName style = format.extStyle;
            if (style == null) {
               int parent = format.parentIndex;
               // With no style of its own, a format takes its parent's style unless the parent
               // index is 0, negative or 15.
               if (parent > 0 && parent != 15) {
                  style = this.table.getNode(parent).extStyle;
               }
            }

            if (style == null || (style.getFontSize() == this.defaultMetric.size && style.getFontStyle() == this.defaultMetric.style) && StringUtil.sameText(style.getFontName(), this.defaultMetric.name)) {
               this.metrics[slot] = this.defaultMetric;
               this.widths[slot] = this.symbolFont ? -1.0D : (this.scaled ? this.unitWidth : 1.0D);
            } else {
               // Only slots with a real width (above -0.5) can match, so a new pointer leads to a
               // measured slot rather than to another pointer.
               for(int other = 0; other < this.widths.length; ++other) {
                  if (this.widths[other] > -0.5D) {
                     FontMetrics candidate = this.metrics[other];
                     String fontName = style.getFontName();
                     int fontSize = style.getFontSize();
                     int fontStyle = style.getFontStyle();
                     if (fontSize == candidate.size && fontStyle == candidate.style && StringUtil.sameText(fontName, candidate.name)) {
                        this.widths[slot] = -other - 10.5D;
                        return other;
                     }
                  }
               }

               // Unscaled mode stores widths relative to the default digit, so the default font
               // measures 1.0.
               this.metrics[slot] = new FontMetrics(style.getFontName(), style.getFontSize(), style.getFontStyle(), this.defaultMetric);
               if (this.scaled) {
                  this.widths[slot] = this.metrics[slot].measureDigit(this.scale, this.kerning);
               } else {
                  this.widths[slot] = this.metrics[slot].measureDigit(this.scale, this.kerning) / this.unitWidth;
               }
            }
         }
      }

      return slot;
   }

   @Override
   public final int lookupIndex(String text) {
      int slot = this.resolveIndex();
      if (this.widths[slot] < -0.5D) {
         return 1;
      } else {
         double textWidth = this.metrics[slot].measureString(this.scale, text, this.kerning);
         if (textWidth <= 0.0D) {
            return 0;
         } else {
            // Unscaled maxWidth is in digit units, so multiplying by unitWidth brings it back to
            // metric units: a unitWidth of 7 gives 84.
            double available = this.scaled ? this.maxWidth : this.maxWidth * this.unitWidth;
            double suffixWidth = StringUtil.isBlank(null) ? 0.0D : this.metrics[slot].measureString(this.scale, null, this.kerning);
            return (int)((available - suffixWidth) / textWidth);
         }
      }
   }

   public final void computeUnitWidth() {
      this.unitWidth = this.defaultMetric.measureDigit(this.scale, this.kerning);
      if (this.scaled) {
         this.widths[0] = this.widths[15] = this.unitWidth;
         this.maxWidth = this.widths[0] * 12.0D;
      } else {
         this.widths[0] = this.widths[15] = 1.0D;
         this.maxWidth = 12.0D;
      }

   }

   @Override
   public final int findCharIndex(char character, String suffix) {
      int slot = this.resolveIndex();
      if (this.widths[slot] < -0.5D) {
         return 1;
      } else {
         double charWidth = this.metrics[slot].measureChar(character, this.kerning, this.scale);
         if (charWidth <= 0.0D) {
            return 0;
         } else {
            double available = this.scaled ? this.maxWidth : this.maxWidth * this.unitWidth;
            double suffixWidth = StringUtil.isBlank(suffix) ? 0.0D : this.metrics[slot].measureString(this.scale, suffix, this.kerning);
            // E.g. available 84, suffix 14 and a character 7 wide give (84 - 14) / 7 = 10.
            return (int)((available - suffixWidth) / charWidth);
         }
      }
   }

   @Override
   public final int measureText(String text) {
      int slot = this.resolveIndex();
      double width = this.widths[slot];
      if (width < -0.5D) {
         // An unmeasured slot falls back to 11 less the text length: "abc" gives 8, and blank text
         // gives 11.
         return !StringUtil.isBlank(text) ? 11 - text.length() : 11;
      } else if (width <= 0.0D) {
         return 0;
      } else if (StringUtil.isBlank(text)) {
         return (int)(this.maxWidth / width);
      } else {
         double available = this.maxWidth;
         // Text width is taken in the same units as maxWidth: scaled, with maxWidth 84, text 21
         // and digit width 7, the result is (84 - 21) / 7 = 9.
         available -= this.scaled ? this.metrics[slot].measureString(this.scale, text, this.kerning) : this.metrics[slot].measureString(this.scale, text, this.kerning) / this.unitWidth;
         return (int)(available / width);
      }
   }
}

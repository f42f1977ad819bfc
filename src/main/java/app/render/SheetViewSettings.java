/*
 * Declares the style operations of a sheet view. There are setters for rotation, number format,
 * font traits, alignment, indent, wrapping, merging, locking and visibility, and getters for its
 * index, name, fill, font and border. Every setter returns void, so calls cannot be chained.
 */
package app.render;

import app.model.ChartBase;

public interface SheetViewSettings extends ChartBase {
   void setRotation(int rotation);

   void setNumberFormat(String format);

   int getIndex();

   void setVisible(boolean visible);

   void setShrinkToFit(boolean shrinkToFit);

   void setBorderStyle(CellName borderStyle);

   void setItalic(boolean italic);

   void setStrikethrough(boolean strikethrough);

   void setStyle(CellStyle style);

   boolean isFrozen();

   void setPrefix(String prefix);

   void setMerged(boolean merged);

   Canvas2 getFill();

   void setFontSize(int size);

   String getName();

   void setComment(String comment);

   void setLocked(boolean locked);

   void setIndent(int indent);

   void setColor(int color);

   DataFormat getFont();

   void setPattern(int pattern);

   void setWrapText(boolean wrap);

   void setHidden(boolean hidden);

   void setVerticalAlign(int align);

   void setHorizontalAlign(int align);

   void setBold(boolean bold);

   FormulaStack getBorder();

   void setUnderline(boolean underline);
}

/*
 * Extends ChartBase with style access: font name, size, family and weight, italic, underline and
 * strikeout, alignment, wrapping and shrinking, border, fill and paint, protection, visibility,
 * scale, opacity, number format, comment, tag and value. Several properties have only a setter or
 * only a getter.
 */
package app.render;

import app.model.ChartBase;

public interface StyleProperties extends ChartBase {

    boolean isBold();

    String getFontName();

    double getFontSize();

    int getFontFamily();

    SheetViewSettings getAlignment();

    void setBold(boolean bold);

    void setRowHeight(double sizePoints);

    void setItalic(boolean italic);

    void setUnderline(boolean underline);

    void setStrikeout(boolean strikeout);

    void setFontName(String name);

    void setWrapText(boolean wrapText);

    SheetView getBorder();

    boolean isShrinkToFit();

    void setShrinkToFit(boolean shrinkToFit);

    double getScale();

    void setFontFamily(int family);

    boolean isVisible();

    void setScale(double scale);

    void setIndent(int indent);

    boolean isLocked();

    RenderTarget3 getFill();

    void setLocked(boolean locked);

    /**
     * Opacity is read as a float here and written through setOpacityValue, not a matching setter
     * name.
     */
    float getOpacity();

    void setHidden(boolean hidden);

    boolean isSuperscript();

    void setNumberFormat(String numberFormat);

    void setTag(Object tag);

    void setOutline(boolean outline);

    void setValue(Object value);

    void setComment(String text);

    void setMargin(double size);

    boolean isFrozen();

    RenderTarget getPaint();

    void setOpacityValue(float value);

    void setSelected(boolean selected);
}

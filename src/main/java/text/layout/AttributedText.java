/*
 * Pairs one text segment with the font data and sized font used to measure it; font can be
 * reassigned, while text and style are fixed.
 */
package text.layout;

import pdf.FontData;

import app.geometry.SizedFont;

public final class AttributedText implements Cloneable {
    public final String text;
    public final SizedFont style;
    public FontData font;

    public AttributedText(String str, FontData font2, SizedFont style) {
        this.text = str;
        this.style = style;
        this.font = font2;
    }
}

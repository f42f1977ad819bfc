package app.render;

/**
 * Text settings of a sheet element (title, font, size, style flags, colors, position).
 */
public interface SheetOptions2 {
    String getLabel();

    void setFont(CellName font);

    void setTitle(String title);

    void setSize(int size);

    void setBackground(Color2 color);

    void setColumn(int column);

    void setRow(int row);

    void setItalic(boolean italic);

    void setBold(boolean bold);

    /** Shows or hides the element (PageSetup names it setWrap). */
    void setEnabled(boolean enabled);

    /** The text font (PageSetup names it setBorder). */
    void setFontMetrics(app.geometry.SizedFont font);

    /** Frees the settings once (PageSetup names it close). */
    void release();

    default void setWrap(boolean wrap) {
        this.setEnabled(wrap);
    }

    default void setBorder(app.geometry.SizedFont font) {
        this.setFontMetrics(font);
    }
}

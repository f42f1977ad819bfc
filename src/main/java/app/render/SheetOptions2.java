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
}

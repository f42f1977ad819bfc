package app.render;

/**
 * A text element of a chart or page (a title, a label line) whose text and font can be set.
 */
public interface Target {
    void onRelease();

    String getLabel();

    void setName(String label);

    ShapeView3 getStyle();

    DataFormat getFont();

    void setBold(boolean bold);

    void setItalic(boolean italic);

    void setUnderline(boolean underline);

    void setSize(int size);

    void setAlignment(int align);

    void setLineWidth(int width);

    void setIndent(int indent);
}

package app.render;

/**
 * An item with a title text, its content source, style, parameters and kind.
 */
public interface Labeled {
    String getTitle();

    void setTitle(String title);

    void release();

    app.geometry.SizedFont getSource();

    int getKind();

    Color2 getStyle();

    ConditionState getParams();
}

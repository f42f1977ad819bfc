package app.render;

/**
 * A text element of a chart or page (a title, a label line, a text section) whose text and font
 * can be set: the first commit's TextTarget under the name Page, Settings, ChartAxis2 and TextLine
 * use, so one element serves both names.
 */
public interface Target extends TextTarget {
    /** Releases the element; unless an element says otherwise, the same as dispose. */
    default void onRelease() {
        dispose();
    }
}

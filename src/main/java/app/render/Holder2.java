package app.render;

/**
 * Each implementation also links to the next holder through getNext().
 */
public interface Holder2 {
    int getCount();

    ItemStore getChild();

    boolean isEnabled();

    boolean isFlagged();

    boolean isReady();

    void setActive(boolean bool);

    void setVisible(boolean bool);

    void setLabel(String str);

    String getLabel();

    void setState(int state);

    Object getData();

    Holder2 getNext();

    /** The number format code the holder's label is written with (AppUtils.getLabelText). */
    String getFormat();

    /** Whether the label holds a number (a serial date/value) rather than text. */
    boolean isNumeric();
}

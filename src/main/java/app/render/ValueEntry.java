package app.render;

/**
 * The extension data of a conditional-format rule: a list of its extended format properties
 * (FormatCellList holds them in write order).
 */
public class ValueEntry extends BaseList {
    public ValueEntry(int capacity) {
        super(capacity);
    }
}

package app.render;

/**
 * One labelled range of characters: the first character, the character count and the label.
 */
public final class NamedRange {
    public int first;
    public int last;
    public String label;
}

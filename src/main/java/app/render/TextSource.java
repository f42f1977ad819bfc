package app.render;

/**
 * A text criterion: matches a name or a text, and orders a text against its own.
 */
public interface TextSource {
    int indexOf(String s);

    String getText();

    boolean contains(String s);

    /**
     * Tests one list entry's text against the criterion.
     */
    boolean accepts(MutableNode entry);
}

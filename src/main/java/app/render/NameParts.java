package app.render;

/**
 * The parts of an XML node name: prefix, local name, node type and value.
 */
public final class NameParts {
    /**
     * Fields start as null or 0. Nothing in this class sets them.
     */
    public int nodeType;
    public String localName;
    public String prefix;
    public String value;
}

package app.render;

/**
 * Holds an int start and end and a name, all public fields left unset.
 */
public final class NamedRange {
    public int start;
    public int end;
    public String name;
}

package app.render;

/**
 * Key of a drawing shape: its id and its instance number.
 */
public final class OfficeKey {
    public int id;
    public int instance;
}

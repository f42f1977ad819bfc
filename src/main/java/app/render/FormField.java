package app.render;

/**
 * A revision-log rename entry (record 318): its id, visible and locked flags, and the name and
 * value texts.
 */
public final class FormField extends RevisionRecord {
    public int id;
    public boolean visible;
    public boolean locked;
    public String name;
    public String value;

    @Override
    public final int getDefaultSize() {
        // The same 12 for every entry, whatever the name and value hold.
        return 12;
    }
}

package app.render;

import pdf.lookup.SchemaInfo;

/**
 * Holds the one shared default schema.
 */
public final class SchemaRegistry {
    /**
     * Created once when the class loads and shared by every user.
     */
    public static final SchemaInfo defaultSchema = new SchemaInfo();
}

package app.render;

import java.util.HashMap;

/**
 * A workbook's built-in document properties as the extended-properties part (docProps/app.xml,
 * AppPropertiesWriter) reads them, by name. The counts and texts that part always writes start at
 * 0 / 0.0 / ""; other names are present only once set.
 */
public final class DocumentProperties {

    /** One property: its value (a String, Integer, Double or Boolean). */
    public static final class Property {
        public Object value;

        public Property(Object value) {
            this.value = value;
        }

        public final int intValue() {
            // null, text and Boolean values read as 0; a Double is truncated, so 2.9 gives 2.
            return this.value instanceof Number ? ((Number) this.value).intValue() : 0;
        }

        @Override
        public String toString() {
            // A null value prints as empty text, not "null".
            return this.value == null ? "" : this.value.toString();
        }
    }

    /**
     * Kept unless the caller sets another name.
     */
    public String applicationName = "Microsoft Excel";
    /** Whether the sheet names are listed (HeadingPairs / TitlesOfParts). */
    public boolean includeSheetNames = true;
    public final HashMap<String, Property> entries = new HashMap<>();

    public DocumentProperties() {
        // These counts start as Integer 0, so intValue reads 0 before any are set.
        for (String name : new String[]{"Security", "Pages", "Words", "Characters", "Lines", "Paragraphs", "CharactersWithSpaces"}) {
            this.entries.put(name, new Property(0));
        }
        // Editing time starts as a Double; intValue truncates it.
        this.entries.put("TotalEditingTime", new Property(0.0));
        for (String name : new String[]{"Template", "Manager", "Company"}) {
            this.entries.put(name, new Property(""));
        }
    }

    public final String getApplicationName() {
        return this.applicationName;
    }

    public final boolean contains(String name) {
        // Also true for the defaults set in the constructor, even if never changed.
        return this.entries.containsKey(name);
    }

    /** The property of that name; null when it was never set and has no default. */
    public final Property get(String name) {
        return this.entries.get(name);
    }
}

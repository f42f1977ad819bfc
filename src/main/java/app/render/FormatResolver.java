package app.render;

/**
 * Resolves a text body's pending formatting: RichTextBody.getFormatting keeps it as XML text in
 * NamedItem.title until it is first needed, as TextBodyProperties.getHeader keeps its record text.
 */
public final class FormatResolver {

    private FormatResolver() {
    }

    /** Adds the name of each child element of the pending text's root to the item's list. */
    public static void resolve(NamedItem item, RichTextBody body) {
        XmlNodeReader reader = new XmlNodeReader(item.title);
        reader.setPosition(0);
        if (!reader.prepare()) {
            return;
        }
        int rootDepth = reader.getDepth();
        while (reader.advance() && reader.getDepth() > rootDepth) {
            if (reader.getDepth() == rootDepth + 1) {
                item.items.add(reader.getName());
            }
        }
    }
}

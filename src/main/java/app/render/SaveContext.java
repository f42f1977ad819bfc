package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

/**
 * The context of a streamed drawing save: the package being written (options; its document is the
 * workbook whose styles StyleCollector gathers), the styles part being built (writer: the fonts of
 * the extended styles and the custom number formats) and the cell styles collected so far, by
 * style index. Workbook.drawing holds it while one is open.
 */
public final class SaveContext {
    public final Workbook options;
    public final StylesBuilder writer = new StylesBuilder();
    /**
     * TreeMap keeps the styles in index order. Adding an index again replaces its style.
     */
    public final TreeMap<Integer, CellFormat> styles = new TreeMap<>();

    public SaveContext(Workbook options) {
        this.options = options;
    }

    /** Records a cell style the sheets use, under its index in the book's style table. */
    public final void addStyle(int index, CellFormat style) {
        this.styles.put(index, style);
    }

    /** The styles part's lists: fonts (extStyles) and custom number formats (ids from 164, as OOXML numbers them). */
    public static final class StylesBuilder {
        public final FontList extStyles = new FontList();
        public final HashMap<String, Integer> numberFormats = new HashMap<>();

        /** The id of a custom number format code, given the next free id (164 up) the first time. */
        public final int addNumberFormat(String code) {
            Integer id = this.numberFormats.get(code);
            if (id == null) {
                // Ids go in first-use order: the first code gets 164 and the next 165. This holds
                // only while no entry is removed.
                id = 164 + this.numberFormats.size();
                this.numberFormats.put(code, id);
            }
            return id;
        }
    }

    /** The fonts of the styles part, each listed once; register returns its position. */
    public static final class FontList {
        public final ArrayList<CellName> fonts = new ArrayList<>();

        public final int register(CellName font) {
            // indexOf compares with equals, so equal fonts share one position.
            int index = this.fonts.indexOf(font);
            if (index == -1) {
                index = this.fonts.size();
                this.fonts.add(font);
            }
            return index;
        }
    }
}

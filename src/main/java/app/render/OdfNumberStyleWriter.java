/*
 * Holds the state for exporting a document's book to OpenDocument: lists of page, master, data,
 * condition and column styles, font faces, sheet names, and a formula decoder built from the book.
 * The constructor sets format defaults and reconciles the document's application-name property
 * with options.targetApp. appendNumberStyles turns number format codes into NumberStyle entries; a
 * multi-section code gets one style per section, with sign-based map elements on the last.
 * formatCellValue decodes a formula cell's tokens to text, following a reference to a shared
 * formula when the tokens point elsewhere. release nulls the held references.
 */
package app.render;

import android.support.v4.media.b_2;
import app.base.ChartBase;
import app.util.StringUtil;
import app.font.GlyphIndexUtils;
import app.util.ByteUtil;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;

public final class OdfNumberStyleWriter implements ChartBase {
    public ArrayList pageStyles;
    public TextDocument document;
    public ArrayList masterPages;
    public ArrayList dataStyles;
    /**
     * Sized to the book's sheet count at construction, with every slot starting as null.
     */
    public String[] sheetNames;
    public ArrayList conditionStyles;
    public ArrayList columnStyles;

    public String namespacePrefix;
    public FormulaDecoder3 formatter;
    public ResourceCache stylePool;
    public ArrayList fontFaces;
    public ArrayList extraElements;
    /**
     * Not set by the constructor, so it stays null until assigned.
     */
    public int[] columnRepeats;

    public String version;
    public boolean formulaEnabled;
    public int rowIndex;
    public ExportOptions options;

    public OdfNumberStyleWriter(TextDocument document, ExportOptions options) {
        this.document = document;
        this.options = options;
        this.pageStyles = new ArrayList();
        this.masterPages = new ArrayList();
        this.stylePool = new ResourceCache();
        this.dataStyles = new ArrayList();
        this.masterPages = new ArrayList();
        this.conditionStyles = new ArrayList();
        this.columnStyles = new ArrayList();
        new HashMap();
        this.sheetNames = new String[document.book.getSheetCount()];
        this.fontFaces = new ArrayList();
        this.formatter = new FormulaDecoder3(document.book);
        if (this.options instanceof ExportOptions) {
            this.options.getClass();
        }

        this.version = "1.2";
        this.namespacePrefix = "of:";
        this.formulaEnabled = true;
        this.extraElements = new ArrayList();
        String appName;
        // A non-empty application name sets targetApp from its prefix. An empty one is instead
        // replaced by a fixed name chosen by the current targetApp and written back to the
        // NameOfApplication property.
        if (!StringUtil.isEmpty(appName = this.document.getBuiltinProperties().getApplicationName())) {
            if (!StringUtil.isEmpty(appName) && !appName.startsWith("OpenOffice")) {
                appName.startsWith("LibreOffice");
            }

            this.options.getClass();
            // 0 targets LibreOffice, 1 targets OpenOffice
            this.options.targetApp = !StringUtil.isEmpty(appName) && !appName.startsWith("OpenOffice") && appName.startsWith("LibreOffice") ? 0 : 1;
        } else {
            if (StringUtil.isEmpty(appName)) {
                if (this.options.targetApp == 0) {
                    appName = "LibreOffice/6.2.2.2$Windows_X86_64 LibreOffice_project/2b840030fec2aae0fd2658d8d4f9548af4e3518d";
                } else {
                    appName = "OpenOffice/4.1.5$Win32 OpenOffice.org_project/415m1$Build-9789";
                }
            }

            this.document.getBuiltinProperties().getProperty("NameOfApplication").setValue(appName);
        }

    }

    /**
     * Always starts with a default style for id 0, then handles each NamedValue in order. A
     * missing code is looked up by id when the id is positive. Codes containing "General" get a
     * default style and other codes are split into sections, while an entry with no code but a
     * positive id gets a bare named style.
     */
    public static void appendNumberStyles(ArrayList formats, ArrayList styles, TextDocument document) {
        appendDefaultStyle(0, styles);

        NumberStyle style;
        for (int index = 0; index < formats.size(); ++index) {
            NamedValue entry = (NamedValue) formats.get(index);
            int formatId = entry.index;
            String formatCode = entry.label;
            // Ids of 0 and below never trigger the lookup, so an entry with neither a code nor a
            // positive id adds nothing.
            if (StringUtil.isEmpty(formatCode) && formatId > 0) {
                formatCode = document.options.engine.getFormat(formatId);
            }

            if (!StringUtil.isEmpty(formatCode)) {
                // This is a plain substring match, so any code containing General, even inside
                // quoted text, takes this path.
                if (formatCode.indexOf("General") != -1) {
                    appendDefaultStyle(formatId, styles);
                } else {
                    ArrayList sections = new ArrayList();
                    int sectionStart = 0;

                    // Split the format code into ';'-separated sections, skipping quoted text and bracketed parts
                    for (int pos = 0; pos < formatCode.length(); ++pos) {
                        char ch = formatCode.charAt(pos);
                        // A quote skips ahead to the closing quote, so a ';' inside quoted text
                        // does not split. A quote as the last character is left alone, and an
                        // unclosed quote runs to the end.
                        if (ch == '"') {
                            if (pos != formatCode.length() - 1) {
                                do {
                                    ++pos;
                                } while (pos < formatCode.length() && formatCode.charAt(pos) != '"');
                            }
                        } else if (ch == ';') {
                            int sectionLength = pos - sectionStart;
                            String section;
                            // A section with no characters is stored as empty, so "0;-"
                            // keeps "0" and then the trailing "-" through the tail step below.
                            if (sectionLength > 0) {
                                section = formatCode.substring(sectionStart, sectionLength + sectionStart);
                            } else {
                                section = "";
                            }

                            ListUtil.addAndGetIndex(section, sections);
                            sectionStart = pos + 1;
                        } else if (ch == '[' && pos != formatCode.length() - 1) {
                            do {
                                ++pos;
                            } while (pos < formatCode.length() && formatCode.charAt(pos) != ']');
                        }
                    }

                    // Adds the text after the last ';', so a trailing ';' adds no empty final
                    // section. For "#,##0;[Red]-#,##0" the sections are "#,##0" and "[Red]-#,##0".
                    if (sectionStart < formatCode.length()) {
                        ListUtil.addAndGetIndex(formatCode.substring(sectionStart), sections);
                    }

                    int count = sections.size();
                    String[] sectionCodes = new String[count];

                    for (int i = 0; i < sections.size(); ++i) {
                        sectionCodes[i] = (String) sections.get(i);
                    }

                    // With one section the whole code is used as it stands, so a code such as ";"
                    // still makes a single style.
                    if (count > 1) {
                        style = null;

                        for (int part = 0; part < count; ++part) {
                            String styleName;
                            // The last section takes the plain name built from N and the id. The
                            // others add P and the part index, matching the names the map elements
                            // build below.
                            if (part == count - 1) {
                                styleName = ListAccess.concat("N", formatId);
                            } else {
                                styleName = ListAccess.concatIndexed("N", formatId, "P", part);
                            }

                            style = new NumberStyle();
                            style.set(formatId, styleName, sectionCodes[part]);
                            // Every section but the last is marked volatile.
                            if (part != count - 1) {
                                String[] volatileAttribute = new String[]{"style:volatile", "true"};
                                ListUtil.addAndGetIndex(volatileAttribute, style.attributes);
                            }

                            ListUtil.addAndGetIndex(style, styles);
                        }

                        // Only the last style gets map elements, and they name the earlier
                        // sections' styles from style.id.
                        if (style != null) {
                            style.conditional = true;
                            // The last style maps the value sign to the styles of the other sections
                            switch (count) {
                                // With two sections, non-negative values use section 0 and the
                                // rest fall to the last style's own format.
                                case 2: {
                                    Group map = new Group(null, 5);
                                    String[] attribute = new String[]{"condition", "value()>=0"};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    attribute = new String[]{"apply-style-name", b_2.i("N").append(style.id).append("P").append(0).toString()};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    ListUtil.addAndGetIndex(map, style.elements);
                                    break;
                                }
                                // Three sections map positive values to P0 and negative values to
                                // P1, leaving zero to the last style. Four sections also map zero
                                // to P2, and the last style keeps whatever no condition matches.
                                // Five or more sections get no map elements.
                                case 3:
                                case 4: {
                                    Group map;
                                    String[] attribute;
                                    map = new Group(null, 5);
                                    attribute = new String[]{"condition", "value()>0"};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    attribute = new String[]{"apply-style-name", b_2.i("N").append(style.id).append("P").append(0).toString()};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    ListUtil.addAndGetIndex(map, style.elements);
                                    map = new Group(null, 5);
                                    attribute = new String[]{"condition", "value()<0"};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    attribute = new String[]{"apply-style-name", b_2.i("N").append(style.id).append("P").append(1).toString()};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    ListUtil.addAndGetIndex(map, style.elements);
                                    if (count != 4) {
                                        break;
                                    }

                                    map = new Group(null, 5);
                                    attribute = new String[]{"condition", "value()=0"};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    attribute = new String[]{"apply-style-name", b_2.i("N").append(style.id).append("P").append(2).toString()};
                                    ListUtil.addAndGetIndex(attribute, map.attributes);
                                    ListUtil.addAndGetIndex(map, style.elements);
                                }
                            }
                        }
                    } else {
                        style = new NumberStyle();
                        style.set(formatId, "N" + formatId, formatCode);
                        ListUtil.addAndGetIndex(style, styles);
                    }
                }
            } else if (formatId > 0) {
                // No code is known, so only the id and name are set.
                style = new NumberStyle();
                style.id = formatId;
                style.name = ListAccess.concat("N", formatId);
                ListUtil.addAndGetIndex(style, styles);
            }
        }

    }

    /**
     * Adds a style named from N and the id, of kind 1, holding one Group of kind 4 with
     * min-integer-digits 1. The style is added to the list before it is filled, and the list holds
     * that same object.
     */
    public static void appendDefaultStyle(int formatId, ArrayList styles) {
        NumberStyle style = new NumberStyle();
        String[] attribute = new String[]{"min-integer-digits", "1"};

        ListUtil.addAndGetIndex(style, styles);
        style.name = ListAccess.concat("N", formatId);
        style.kind = 1;
        Group number = new Group(null, 4);
        ListUtil.addAndGetIndex(number, style.elements);
        ListUtil.addAndGetIndex(attribute, number.attributes);
    }

    /**
     * Returns null unless the cell has type 5 and carries tokens.
     */
    public final String formatCellValue(CellRange range) {
        CellValue3 cellValue = range.cell;
        byte[] tokens = cellValue.type == 5 ? ((Cell2) cellValue.value).tokens : null;

        if (tokens == null) {
            return null;
        } else {
            // Tokens that only point to a formula stored at another cell
            boolean isReference = this.document.usesWideHeader() ? ByteUtil.readInt(0, tokens) == 7 && tokens[4] == 1 : tokens[0] == 5 && tokens[2] == 1;

            // The offsets depend on usesWideHeader. With it, the row is an int at 5 and the column
            // an unsigned short at 9; without it, the row is an unsigned 16-bit value at 3 and the
            // column an unsigned byte at 5.
            if (isReference) {
                int[] rows = new int[]{0};
                int[] columns = new int[]{0};
                if (this.document.usesWideHeader()) {
                    rows[0] = ByteUtil.readInt(5, tokens);
                    columns[0] = GlyphIndexUtils.readUnsignedShort(9, tokens);
                } else {
                    rows[0] = ByteUtil.readShort(3, tokens) & '\uffff';
                    columns[0] = tokens[5] & 255;
                }

                CellRange target;
                // range.cell.style is compared as the column, the same value passed as the column
                // to decode. A reference to the cell itself avoids a sheet lookup.
                if (rows[0] == range.getRow() && columns[0] == range.cell.style) {
                    target = range;
                } else {
                    target = range.sheet.getCellRaw(rows[0], columns[0]);
                }

                if (target.hasFormula()) {
                    Cell2 formula = (Cell2) target.cell.value;
                    // Only shared formulas are decoded, from their shared tokens, with the last
                    // argument true when this formula is not the master. Any other target leads to
                    // null.
                    if (formula instanceof SharedCell) {
                        return this.formatter.decode(((SharedCell) formula).sharedTokens, range.getRow(), range.cell.style, !formula.isMaster());
                    }
                }
            } else {
                return this.formatter.decode(tokens, range.getRow(), range.cell.style, false);
            }

            return null;
        }
    }

    /**
     * Nulls the held references, so methods that reach document or formatter cannot run afterward.
     */
    @Override
    public final void release() {
        this.options = null;
        this.masterPages = null;
        this.columnStyles = null;
        this.formatter = null;
        this.conditionStyles = null;
        this.pageStyles = null;
        this.namespacePrefix = null;
        this.fontFaces = null;
        this.dataStyles = null;
        this.stylePool = null;
        this.columnRepeats = null;
        this.document = null;
        this.sheetNames = null;
    }
}

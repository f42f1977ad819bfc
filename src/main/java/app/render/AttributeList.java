/*
 * Holds a list of SizedEntry items and rewrites the data they carry through a FontStrategy.
 * remapReferences walks the entries and chooses a cast from each entry's getDefaultSize() code.
 * Depending on that code it replaces an image's bytes, recurses into a nested AttributeList, or
 * has type-5 cell records take their formula from the strategy. writeFormulas routes a
 * FormulaHandler into the same walk.
 */
package app.render;

import fonts.FontStrategy;

public final class AttributeList extends BaseList {
    public Object payload;

    public AttributeList(int unused, Object payload) {
        super(0);
        this.payload = payload;
    }

    public final void addAttribute(SizedEntry e) {
        app.chart3.AxisLayout.addAndGetIndex(e, this.items);
        this.items.size();
    }

    /** Re-encodes the formulas held in the list's entries through the converter (mode change). */
    public final void writeFormulas(FormulaHandler converter) {
        remapReferences(converter);
    }

    public final void remapReferences(FontStrategy strategy) {
        AttributeList attrs;
        for (SizedEntry e : (Iterable<SizedEntry>) this) {
            // The size code picks the concrete type. Codes 1, 8, 11 and 2 are handled, and any
            // other code is passed over.
            switch (e.getDefaultSize()) {
                case 1: {
                    ImageRecord img = (ImageRecord) e;
                    // Bytes are replaced only when writeBytes returns true. A null array or a
                    // false result leaves the entry unchanged.
                    if (img.bytes == null || !strategy.writeBytes(img.bytes, 0, -1)) break;
                    img.bytes = strategy.getData();
                    break;
                }
                case 8: {
                    attrs = ((TickStyle) e).labelFormat;
                    if (attrs == null) break;
                    attrs.remapReferences(strategy);
                    break;
                }
                case 11: {
                    attrs = ((ElementBase) e).format;
                    if (attrs == null) break;
                    attrs.remapReferences(strategy);
                    break;
                }
                case 2: {
                    ClassInfo dv = (ClassInfo) e;
                    if (dv.primaryRecord != null && dv.primaryRecord.type == 5) {
                        ((Cell2) dv.primaryRecord.value).setFormulaFrom(strategy);
                    }
                    if (dv.secondaryRecord == null || dv.secondaryRecord.type != 5) break;
                    ((Cell2) dv.secondaryRecord.value).setFormulaFrom(strategy);
                }
            }
        }
    }
}

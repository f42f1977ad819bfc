/*
 * Presents the workbook's cell-format table to the saver and registers each new format the first
 * time it is looked up. lastIndex marks the highest index handled so far, and formats present at
 * construction count as already known.
 */
package app.render;

import app.util.StringUtil;

public final class StyleCollector implements TypeTable
{
    public final SaveContext context;
    public final FrameStack styleTable;
    public final int count;
    public int lastIndex;

    public StyleCollector(final SaveContext context) {
        super();
        this.context = context;
        this.styleTable = (FrameStack)context.options.document.book.cellFormats;
        this.count = this.styleTable.getCount();
        this.lastIndex = this.count - 1;
    }

    @Override
    public final int indexOf(final CellFormat cellFormat) {
        return -1;
    }

    @Override
    public final CellFormat getNode(final int n) {
        return this.styleTable.getNode(n);
    }

    @Override
    public final int lastIndexOf(final CellFormat cellFormat) {
        // Only an index above lastIndex is new. It is checked against maxStyleCount, its extended
        // style and custom number format are registered, and it is passed to context.addStyle. An
        // index at or below lastIndex returns without registration: with 20 formats, a result of
        // 20 registers and sets lastIndex to 20, and a later 19 or 20 does nothing.
        final int lastIndexOf = this.styleTable.lastIndexOf(cellFormat);
        if (lastIndexOf > this.lastIndex) {
            if (lastIndexOf >= this.context.options.maxStyleCount) {
                throw new WorkbookException("You have used too many different styles.", 10);
            }
            this.lastIndex = lastIndexOf;
            final CellFormat node = this.styleTable.getNode(lastIndexOf);
            final CellName extStyle = node.extStyle;
            if (extStyle != null) {
                this.context.writer.extStyles.register(extStyle);
            }
            // Only formats with built-in id 0 get a number format id, and a null or empty format
            // string is skipped.
            if (node.getBuiltinFormatId() == 0) {
                final String numberFormat = node.numberFormat;
                if (!StringUtil.isNullOrEmpty(numberFormat)) {
                    node.numberFormatId = this.context.writer.addNumberFormat(numberFormat);
                }
            }
            this.context.addStyle(lastIndexOf, node);
        }
        return lastIndexOf;
    }

    @Override
    public final int size() {
        return this.styleTable.getCount();
    }

    @Override
    public final boolean isEmpty() {
        return false;
    }

    @Override
    public final CellFormat findNode(final String s) {
        return this.styleTable.findNode(s);
    }
}

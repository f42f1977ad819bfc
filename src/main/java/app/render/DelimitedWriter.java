/*
 * Writes an array of values as text into a shared StringBuilder through the RowOperations
 * callbacks. Each element is written followed by the column separator, and later calls overwrite
 * that trailing character with the row separator or a closing brace. The callbacks therefore rely
 * on the buffer ending in a separator. Runs of the formatter's root value are rendered once and
 * then copied from cached text: indentUnit holds one element and repeatUnit one full row.
 */
package app.render;

public final class DelimitedWriter implements RowOperations {
    public String repeatUnit;
    public final char rowSeparator;
    public String indentUnit;
    public final char columnSeparator;
    public final StringBuilder buffer;
    public final BaseSequence formatter;
    public final FormulaTextBuilder options;
    /**
     * Set by the first moveElement of a pair and cleared by the second, or by mergeElements, which
     * then turns the trailing separator into a row separator.
     */
    public boolean needsSeparator;

    @Override
    public final void setElement(int index, Value value) {
        value.appendTo(this.buffer, this.options);
        this.buffer.append(this.columnSeparator);
    }

    @Override
    public final void removeElement(int count) {
        this.buffer.append('{');
    }

    @Override
    public final Object getBacking() {
        // Turns the column separator left by the last element into the closing brace.
        this.buffer.setCharAt(this.buffer.length() - 1, '}');
        return null;
    }

    @Override
    public final void moveElement(int from, int to) {
        if(this.needsSeparator) {
            this.buffer.setCharAt(this.buffer.length() - 1, this.rowSeparator);
            this.needsSeparator = false;
            return;
        }

        this.needsSeparator = true;
    }

    @Override
    public final void swapElements(int start, int end) {
        if(this.indentUnit == null) {
            int length = this.buffer.length();
            this.formatter.getRoot().appendTo(this.buffer, this.options);
            this.buffer.append(this.columnSeparator);
            // The end offset works out to buffer.length(), so indentUnit is exactly the rendered
            // root plus its separator.
            this.indentUnit = this.buffer.substring(length, this.buffer.length() - length + length);
            // The render above already wrote one element; with start 0 and end 3 the root is
            // rendered once and indentUnit appended twice.
            if(++start < end) {
                while(start < end) {
                    this.buffer.append(this.indentUnit);
                    ++start;
                }
            }
        }
        else {
            while(start < end) {
                this.buffer.append(this.indentUnit);
                ++start;
            }
        }
    }

    @Override
    public final void mergeElements(int start, int end) {
        if(this.needsSeparator) {
            this.buffer.setCharAt(this.buffer.length() - 1, this.rowSeparator);
            this.needsSeparator = false;
        }

        if(this.repeatUnit == null) {
            int length = this.buffer.length();
            // Writes one row of end root elements and swaps its last separator for the row
            // separator; with root text 0 and the default separators, end 2 caches "0,0;".
            this.swapElements(0, end);
            this.buffer.setCharAt(this.buffer.length() - 1, this.rowSeparator);
            this.repeatUnit = this.buffer.substring(length, this.buffer.length() - length + length);
            return;
        }

        this.buffer.append(this.repeatUnit);
    }

    @Override
    public final void spliceElements(int index, int from, int to) {
        this.formatter.appendTo(from, to, this.buffer, this.options);
        this.buffer.append(this.columnSeparator);
    }

    @Override
    public final void insertElements(int start, int end, int width) {
        if(start < end) {
            // The first row goes through mergeElements with width columns and the remaining end -
            // start - 1 rows reuse repeatUnit; start 0, end 3 and width 2 write that row three
            // times.
            this.mergeElements(start, width);
            ++start;
            if(start < end) {
                while(start < end) {
                    this.buffer.append(this.repeatUnit);
                    ++start;
                }
            }
        }
    }

    public DelimitedWriter(BaseSequence formatter, FormulaTextBuilder options, StringBuilder buffer) {
        super();
        this.needsSeparator = false;
        this.formatter = formatter;
        this.options = options;
        this.buffer = buffer;
        char separator;
        if(options == null) {
            // Without options, rows are split by ';' and columns by ','.
            this.rowSeparator = ';';
            separator = ',';
        }
        else {
            this.rowSeparator = options.unionSeparator;
            separator = options.arraySeparator;
        }

        this.columnSeparator = separator;
    }
}

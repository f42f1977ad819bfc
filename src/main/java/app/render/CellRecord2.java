/*
 * Builds a record for one rule at a given row, deriving paragraph properties and a run list from
 * the rule's format. The column is kept only when the rule passes the check for its kind;
 * otherwise columnIndex stays -1.
 */
package app.render;

public final class CellRecord2 {
    public FormatRunList formulaResult;
    /**
     * Stays -1 whenever the constructor returns early, so -1 means the record was not accepted for
     * the column passed in.
     */
    public int columnIndex = -1;
    public ParagraphProperties valueHolder = null;
    public int row;
    public ConditionRule source;
    public byte[] rawData;

    public CellRecord2(int r, int c, ConditionRule src) {
        this.row = r;
        this.source = src;

        int kind = src.type;
        if(kind != 0 && kind != 1) {
            // Kinds 2, 3 and 4 return before computeValue runs, so valueHolder and formulaResult
            // stay unset.
            if(kind == 2 || kind == 3 || kind == 4) {
                return;
            }

            this.computeValue();

            ConditionRule s2 = this.source;
            this.rawData = s2.data;
            if(this.rawData == null) {
                return;
            }
        } else {
            this.computeValue();
            ParagraphProperties vh = this.valueHolder;
            if(vh != null && vh.encodedName != null) {
                ConditionRule s3 = this.source;
                CellFormat cf = s3.format;
                int formatLength = cf.numberFormat.length();

                int nameLength = vh.encodedName.length;
                // Kinds 0 and 1 reject a rule whose number format length differs from the encoded
                // name length, for example 5 against 3.
                if(nameLength != formatLength) {
                    return;
                }
            }
        }

        this.columnIndex = c;
    }

    public final void computeValue() {
        ConditionRule s = this.source;
        if(s.format != null) {
            CellFormat cf = s.format;
            this.valueHolder = new ParagraphProperties(cf);
            FormatRunList rec = new FormatRunList();
            this.formulaResult = rec;
            s = this.source;
            cf = s.format;
            rec.load(cf);

            // An empty run list is dropped, so formulaResult is null unless at least one run
            // loaded.
            if(this.formulaResult.getCount() < 1) {
                this.formulaResult = null;
            }
        }
    }
}

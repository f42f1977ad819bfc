package app.render;

import java.util.ArrayList;

/**
 * The FRTHeader that starts the x14 conditional formatting records: for a holder the sqref of
 * its ranges (fSqref), for a rule its formulas (fFormula: each an FRTParsedFormula, cce + rgce +
 * cb 0). formulas holds each formula's 4-byte size, which the rule record copies into its cbFmla fields.
 */
public final class FrtHeader {
    private final ArrayList areas = new ArrayList();
    private final ArrayList tokens = new ArrayList();
    public Object formulas;

    public FrtHeader(ConditionalFormat holder) {
        if (holder.ranges != null) areas.addAll(holder.ranges);
    }

    public FrtHeader(ConditionRule rule) {
        if (rule.formula1 != null) tokens.add(rule.formula1);
        if (rule.formula2 != null) tokens.add(rule.formula2);
        if (!tokens.isEmpty()) {
            byte[][] sizes = new byte[tokens.size()][];
            for (int i = 0; i < sizes.length; i++) sizes[i] = app.util.ByteUtil.toBytes4(((byte[]) tokens.get(i)).length);
            formulas = sizes;
        }
    }

    public final int getSize() {
        int n = 4;
        if (!areas.isEmpty()) n += 8 + 16 * areas.size();
        for (int i = 0; i < tokens.size(); i++) n += 8 + ((byte[]) tokens.get(i)).length;
        return n;
    }

    /** Writes the header at 0 of out; returns the position after it. */
    public final int writeHeader(byte[] out) {
        int flags = (areas.isEmpty() ? 0 : 2) | (tokens.isEmpty() ? 0 : 4);
        ControlRecord.putInt(out, 0, flags);
        int pos = 4;
        if (!areas.isEmpty()) {
            ControlRecord.putInt(out, pos, 0);
            ControlRecord.putInt(out, pos + 4, areas.size());
            pos += 8;
            for (int i = 0; i < areas.size(); i++) {
                app.bytes.ByteWriter.writeArea(pos, (CellArea) areas.get(i), out);
                pos += 16;
            }
        }
        for (int i = 0; i < tokens.size(); i++) {
            byte[] t = (byte[]) tokens.get(i);
            ControlRecord.putInt(out, pos, t.length);
            System.arraycopy(t, 0, out, pos + 4, t.length);
            pos += 4 + t.length;
            ControlRecord.putInt(out, pos, 0);
            pos += 4;
        }
        return pos;
    }
}

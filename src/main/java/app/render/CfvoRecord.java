package app.render;

import app.util.ByteUtil;

/**
 * One threshold of a color scale, data bar or icon set in an xlsb sheet: BrtCFVO (471), or with
 * extended set BrtCFVO14 (1050), which has a 4-byte future-record header in front. The body is the
 * threshold type, its number, the GTE flags (icon sets) and its formula tokens.
 */
public final class CfvoRecord extends BinaryRecord2 {

    public CfvoRecord(ValueAxis holder, boolean extended) {
        this.recordType = extended ? 1050 : 471;
        int ofs = extended ? 4 : 0;
        // engine types 0 formula, 1 max, 2 min, 3 number, 4 percent, 5 percentile, 6 auto max,
        // 7 auto min; xlsb: 1 number, 2 min, 3 max, 4 percent, 5 percentile, 6 formula,
        // 7 auto min, 8 auto max
        int[] xlsb = {6, 3, 2, 1, 4, 5, 8, 7};
        int type = holder == null ? 2 : holder.type >= 0 && holder.type < xlsb.length ? xlsb[holder.type] : 1;
        byte[] formula = holder == null ? null : holder.getFormula();
        int cb = formula == null ? 0 : formula.length;
        this.data = new byte[ofs + 20 + cb];
        System.arraycopy(ByteUtil.toBytes4(type), 0, this.data, ofs, 4);
        double num = 0;
        if (holder != null && holder.value instanceof Number) {
            num = ((Number) holder.value).doubleValue();
        }
        System.arraycopy(ByteUtil.toBytes8(num), 0, this.data, ofs + 4, 8);
        // fSaveGTE, and fGTE when the threshold counts equality as a pass (IconSetRule)
        this.data[ofs + 12] = (byte) (holder != null && holder.reversed ? 3 : 1);
        System.arraycopy(ByteUtil.toBytes4(cb), 0, this.data, ofs + 16, 4);
        if (cb > 0) {
            System.arraycopy(formula, 0, this.data, ofs + 20, cb);
        }
    }
}

package app.render;

import app.util.ByteUtil;

/**
 * BrtMargins (476) of a sheet: the left, right, top, bottom, header and footer margins of the page
 * setup, in inches, each an 8-byte double.
 */
public final class OptionsRecord extends BinaryRecord2 {

    public OptionsRecord(PrintSetup options) {
        this.recordType = 476;
        this.data = new byte[48];
        double[] margins = {options.leftMargin, options.rightMargin, options.topMargin, options.bottomMargin, options.headerMargin, options.footerMargin};
        // The order fixes the layout: left, right, top, bottom, header and footer fill bytes 0 to
        // 47, eight bytes each.
        for (int i = 0; i < margins.length; i++) {
            System.arraycopy(ByteUtil.doubleToBytes(margins[i]), 0, this.data, i * 8, 8);
        }
    }
}

package app.render;

import app.text.StringUtil;
import app.util.ByteUtil;

public final class PayloadHolder {

    public FontResource payload;

    /**
     * True when a hash algorithm is named (key), or else when the data's first short (the legacy
     * hash) is non-zero; null data counts as no payload.
     */
    public final boolean hasPayload() {
        if (this.payload != null) {
            if (app.util.StringUtil.isNullOrEmpty(this.payload.key)) {
                byte[] data = (byte[]) payload.data;
                if (data != null) {
                    boolean nonEmpty;
                    if ((ByteUtil.readShort(0, data) & '\uffff') != 0) {
                        nonEmpty = true;
                    } else {
                        nonEmpty = false;
                    }

                    if (nonEmpty) {
                        return true;
                    }
                }
            } else {
                return true;
            }
        }

        return false;
    }

}

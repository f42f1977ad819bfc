package app.render;

import pdf.lookup.StringIndex;

public final class FontNames extends android.support.v4.media.e_2 {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
        new StringIndex("Berlin Sans FB Demi", "Aharoni", "Monotype Corsiva");
    }

}

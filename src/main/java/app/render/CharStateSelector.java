/*
 * Switches the TextLayout's fontHolder according to the first character of the first token. A
 * newline or carriage return selects wordHelper, '&' selects spaceHelper and anything else selects
 * lineHelper.
 */
package app.render;

import base.Cache;

public final class CharStateSelector extends Cache {
    public CharStateSelector(TextLayout textLayout) {
        super(2);
        this.target = textLayout;
    }

    @Override // app.parse.Cache
    public final int advance(String[] tokens) {
        // An empty first token returns -1 and leaves fontHolder unchanged; every other case
        // returns 1.
        if (tokens[0].length() == 0) {
            return -1;
        }
        char charAt = tokens[0].charAt(0);
        if (charAt == '\n' || charAt == '\r') {
            TextLayout textLayout = (TextLayout) this.target;
            textLayout.fontHolder = textLayout.wordHelper;
        } else if (charAt != '&') {
            TextLayout textLayout2 = (TextLayout) this.target;
            textLayout2.fontHolder = textLayout2.lineHelper;
        } else {
            TextLayout textLayout3 = (TextLayout) this.target;
            textLayout3.fontHolder = textLayout3.spaceHelper;
        }
        return 1;
    }
}

/*
 * A raw list whose String elements are written as a PDF array, each followed by a space; "1", "2"
 * gives [1 2 ].
 */
package pdf;

import java.util.ArrayList;

public final class PdfArray extends ArrayList {
    public void writeTo(PdfContentWriter2 writer) {
        writer.writeString("[");
        for (int i = 0; i < this.size(); i++) {
            writer.writeString((String) this.get(i));
            writer.writeString(" ");
        }
        writer.writeString("]");
    }
}

/*
 * Decides whether a scan position can be accepted. A position at or past endPos is clamped to
 * endPos and accepted; otherwise it must reach limit, which is set to step * 2 + baseLimit only
 * while limit is negative.
 */
package app.render;

public final class ScanState3 {

    public final byte[] buffer = new byte[11];
    public int baseLimit;
    public int step;
    public int position;
    public int startPos;
    public int endPos;
    public int limit;

    public final boolean accepts(int pos) {
        int end = this.endPos;
        if (pos >= end) {
            this.position = end;
            return true;
        } else {
            if (this.limit < 0) {
                this.limit = this.step * 2 + this.baseLimit;
            }

            if (pos >= this.limit) {
                this.position = pos;
                return true;
            } else {
                this.position = end;
                return false;
            }
        }
    }
}

/*
 * Binary record carrying only record type 0x1a2 and no data.
 */
package app.render;

public final class EmptyRecord extends BinaryRecord2 {
    public EmptyRecord() {
        this.recordType = 0x1a2;
    }
}

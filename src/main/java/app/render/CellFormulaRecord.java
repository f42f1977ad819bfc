package app.render;

/**
 * The FORMULA record (6) of one cell: row, column and XF index (bytes 0-5), the cached result
 * (6-13), option flags (14-15), a reserved int (16-19), then the token byte count and the tokens.
 * The caller fills the fixed part.
 */
public final class CellFormulaRecord extends SizedRecord {
    public CellFormulaRecord(byte[] tokens) {
        this.type = 6;
        // Size is the 22 fixed bytes plus the tokens, so 10 token bytes give a length of 32.
        this.data = new byte[this.length = (short) (22 + tokens.length)];
        // Token count goes into bytes 20-21, low byte first.
        this.data[20] = (byte) tokens.length;
        this.data[21] = (byte) (tokens.length >> 8);
        System.arraycopy(tokens, 0, this.data, 22, tokens.length);
    }
}

/*
 * Uses the AeadCipher base to hold record state: a type, a set of OR-ed flags and a date check.
 * The base's stream and cipher members throw or report no support.
 */
package app.render;

public final class SheetStateRecord extends AeadCipher {
    public int type;
    public int recordType;

    public SheetStateRecord() {
        super(2);
    }

    @Override
    public final int getNonceSize() {
        // The nonce size reported is the type field.
        return this.type;
    }

    @Override
    public final void reset() {
        super.reset();
        // Flags are cleared after the base reset.
        this.recordType = 0;
    }

    /** A record state holds no streams and no keys: the cipher members of its base do not apply. */
    @Override
    public final java.io.InputStream openStream(String name) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final app.ads.di.ChaCha20Core createCipher(int initialCounter, byte[] key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final crypto.StreamCipherCore createStreamCipher(int initialCounter, byte[] key) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean isSupported() {
        return false;
    }

    public final void addFlags(int flags) {
        this.recordType |= flags;
    }

    public final boolean hasValidDate() {
        if (this.type == 4) {
            return true;
        } else if ((this.recordType & 1) == 0) {
            return true;
        } else {
            // Reached only for a type other than 4 with flag bit 1 set. Value 0 of the key
            // generator, cast to ControlPoint, is taken as the year, and only years below 1900
            // fail.
            int year = ((ControlPoint) this.keyGenerator).getValue(0);
            return year < 1904 && year < 1900 ? false : true;
        }
    }
}

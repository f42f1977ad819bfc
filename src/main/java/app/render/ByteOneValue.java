package app.render;

/**
 * Emits a constant 1 value.
 */
public final class ByteOneValue extends ByteSource {


    /**
     * Always returns 1 and reads nothing from any source.
     */
    @Override
    public final byte readByte() {
        return 1;
    }

}

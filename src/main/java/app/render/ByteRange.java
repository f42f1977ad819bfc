/*
 * Describes a range whose start and end are stored as bytes, while size and index mapping are
 * delegated to the wrapped Mapper.
 */
package app.render;


public final class ByteRange implements LengthInfo {

    public final Mapper source;
    public final byte minValue;
    public final byte maxValue;

    public ByteRange(Mapper mapper, byte minValue, byte maxValue) {
        this.source = mapper;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public final boolean isClosed() {
        // Closed means start and end hold the same byte.
        return this.minValue == this.maxValue;
    }

    @Override
    public final int size() {
        return this.source.size();
    }

    @Override
    public final int getStart() {
        // Masking reads the byte as unsigned, so (byte) -1 gives 255 rather than -1; getEnd does
        // the same.
        return this.minValue & 0xff;
    }

    @Override
    public final int unmapIndex(final int index) {
        return this.source.unmapIndex(index);
    }

    @Override
    public final int getEnd() {
        return this.maxValue & 0xff;
    }

    @Override
    public final int mapIndex(final int index) {
        return this.source.mapIndex(index);
    }
}

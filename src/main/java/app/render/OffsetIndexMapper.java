package app.render;

/**
 * Column mapping installed when a sheet's column data is invalidated: every column maps to the
 * given value until the default mapping is restored.
 */
public final class OffsetIndexMapper implements IndexMapper {
    public final Worksheet sheet;
    public final int value;

    public OffsetIndexMapper(Worksheet sheet, int value) {
        this.sheet = sheet;
        this.value = value;
    }

    @Override
    public final int map(int index) {
        // The index is ignored, so map(0) and map(99) both return value.
        return this.value;
    }
}

package enums;

/** The ordinal of an enum value, 0 for none. */
public final class EnumOrdinals {
    private EnumOrdinals() {
    }

    public static int ordinalOf(Enum value) {
        // A null and the first constant both give 0.
        return value == null ? 0 : value.ordinal();
    }
}

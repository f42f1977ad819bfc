package ads;

/** Shared default objects. */
public final class Defaults {
    /**
     * One serializer is shared by every user of this field.
     */
    public static final Serializer SERIALIZER = new Serializer();
}

package ads;

/** Serializes entries. */
public final class Serializer {
}

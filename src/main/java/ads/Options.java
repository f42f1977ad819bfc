package ads;

/** Write options. */
public final class Options {
}

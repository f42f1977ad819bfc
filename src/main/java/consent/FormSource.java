package consent;

/** A consent form that can be built. */
public final class FormSource {
}

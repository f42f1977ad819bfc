package ads;

/** A handle built from a configuration. */
public interface Handle {
}

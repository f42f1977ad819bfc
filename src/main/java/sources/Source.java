package sources;

/** A source of media data. */
public interface Source {
}

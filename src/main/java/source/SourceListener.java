package source;

/** Marks a listener of media sources. */
public interface SourceListener {
}

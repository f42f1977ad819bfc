package ads;

/** Marks a listener of the ads runtime. */
public interface Listener {
}

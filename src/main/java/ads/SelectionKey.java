package ads;

/** The key a Resolver looks a result up by. */
public interface SelectionKey {
}

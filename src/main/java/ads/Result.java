package ads;

/** What a Resolver gives for a selection key. */
public interface Result {
}

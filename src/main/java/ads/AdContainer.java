package ads;

/** A view that holds an ad. */
public interface AdContainer {
}

package account;

/** Processes the user found by a lookup. */
public interface FilterSpec {
}

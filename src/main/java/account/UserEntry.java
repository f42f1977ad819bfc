package account;

/** A user found by a lookup. */
public final class UserEntry {
}

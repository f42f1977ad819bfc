package account;

/** The request a user lookup answers. */
public final class SheetRange {
}

package storage;

/** The account store a lookup's result is saved to. */
public interface FileSet {
}

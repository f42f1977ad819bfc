package app.settings;

/**
 * Type of the objects that hand out tagged values.
 */
public interface ValueSupplier {
}

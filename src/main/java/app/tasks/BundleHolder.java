package app.tasks;

/**
 * Extra parameters of a billing service request.
 */
public final class BundleHolder {
}

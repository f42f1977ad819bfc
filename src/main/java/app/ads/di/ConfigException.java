/*
 * Checked exception carrying nothing beyond what Exception provides.
 */
package app.ads.di;

public final class ConfigException extends Exception {
}

/*
 * Exposes one shared DefaultLogConfig, built with 0, as an interface constant.
 */
package app.ads.di;

public interface Constants2 {
    DefaultLogConfig DEFAULT_LOG = new DefaultLogConfig(0);
}

/*
 * Single-method callback for anything that can be asked to refresh.
 */
package app.ads.di;

public interface Refreshable {
    void refresh();
}

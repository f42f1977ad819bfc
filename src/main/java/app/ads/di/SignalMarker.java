/*
 * Marker interface with no methods; it serves only as a type tag.
 */
package app.ads.di;

public interface SignalMarker {
}

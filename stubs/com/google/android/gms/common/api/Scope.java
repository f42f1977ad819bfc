// Stand-in for Play services' Scope: an OAuth scope named by a string.
package com.google.android.gms.common.api;

public class Scope {
    private final String uri;

    /**
     * An empty URI is accepted in this stub; Play services' Scope throws.
     */
    public Scope(String uri) {
        this.uri = uri;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Scope && uri.equals(((Scope) other).uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri;
    }
}

package app.support;

import app.codec.Codec;

/** Process-wide defaults of the drawing readers. */
public final class Defaults {
    /** The codec stored picture bytes are read with. */
    public static final Codec codec = new Codec();

    /**
     * Private, so no instance is ever made; codec is one shared instance.
     */
    private Defaults() {
    }
}

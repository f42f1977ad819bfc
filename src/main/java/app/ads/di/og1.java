package app.ads.di;

import java.security.MessageDigest;

/** A callback of the ads SDK's internals. */
public interface og1 {
    /** The size of the data in bytes. */
    long a();

    /** Feeds the bytes [offset, offset + size) into every digest. */
    void l(MessageDigest[] digests, long offset, int size);
}

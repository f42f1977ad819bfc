package ads;

/** A key's serialized value as the key classes read it; app.ads.di.ByteBlock is the one that holds the bytes. */
public interface ByteValue {

    /**
     * The number of bytes toByteArray returns.
     */
    int size();

    byte[] toByteArray();
}

// Stand-in for a library digest holder: the message digest of the named algorithm and a use count.
package t1;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Digest {
    public final MessageDigest digest;
    public final int count;

    public Digest(String algorithm, int count) throws NoSuchAlgorithmException {
        this.digest = MessageDigest.getInstance(algorithm);
        this.count = count;
    }
}

/*
 * Wraps a javax.crypto Cipher fixed to AES in ECB mode without padding, for encrypting single
 * 16-byte blocks. The int constructor sets the transformation string and obtains the cipher, init
 * builds the key from that string and initializes the cipher, and encryptBlock then runs one block
 * through it. Both init and encryptBlock cast the shared fields to String and Cipher, so they rely
 * on the int constructor having run, and encryptBlock relies on init having run.
 */
package app.render;

import ads.internal.FipsProviderLoader;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherHelper {
    public Object cipher;
    public Object transformation;
    public Object primary;
    public Object secondary;

    public CipherHelper() {
        this.cipher = Collections.emptyList();
    }

    public CipherHelper(int mode) throws NoSuchAlgorithmException, NoSuchProviderException, NoSuchPaddingException {
        this.transformation = "AES/ECB/NoPadding";
        String provider = FipsProviderLoader.providerName;
        // The cipher is requested from the named provider only when
        // FipsProviderLoader.providerName is non-null; otherwise the default provider lookup
        // applies.
        this.cipher = provider == null
            ? Cipher.getInstance("AES/ECB/NoPadding")
            : Cipher.getInstance("AES/ECB/NoPadding", provider);
    }

    public final void init(int mode, byte[] key, byte[] iv) throws InvalidAlgorithmParameterException, InvalidKeyException {
        String transStr = (String)this.transformation;
        String algo = transStr;
        // 47 is the char code of '/', so "AES/ECB/NoPadding" yields the key algorithm "AES"; a
        // transformation without '/' is used whole as the algorithm name.
        int idx = transStr.indexOf(47);
        if (idx >= 0) algo = transStr.substring(0, idx);

        SecretKeySpec keySpec = new SecretKeySpec(key, algo);
        Cipher cipher = (Cipher)this.cipher;
        if (iv == null) {
            cipher.init(mode, keySpec);
        } else {
            cipher.init(mode, keySpec, new IvParameterSpec(iv));
        }
    }

    /**
     * Each call runs exactly 16 bytes from input offset 0 through a single doFinal into output
     * offset 0, so input must hold at least 16 bytes and output must have room for 16.
     */
    public final void encryptBlock(byte[] input, byte[] output) {
        try {
            ((Cipher)this.cipher).doFinal(input, 0, 16, output);
        } catch (GeneralSecurityException gse) {
            // The throw keyword is only there for the compiler, because rethrow never returns; the
            // checked exception leaves the method unwrapped.
            throw rethrow(gse);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased at runtime, so this cast checks nothing and the original throwable is thrown
        // as is.
        throw (T) thrown;
    }
}

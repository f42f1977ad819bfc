/*
 * Keeps the encryption parameters for one input buffer alongside a platform MediaCodec.CryptoInfo.
 * A nested helper sets the encryption pattern on that CryptoInfo on devices where the pattern API
 * exists.
 */
package media.decoder;

import android.media.MediaCodec;
import android.media.MediaCodec.CryptoInfo.Pattern;

import util.Build2;

public final class CryptoInfoHolder {
    public final MediaCodec.CryptoInfo platformCryptoInfo = new MediaCodec.CryptoInfo();
    // encryption patterns are only available from API level 24
    public final PatternHolderV24 patternHolder = (Build2.SDK >= 24 ? new PatternHolderV24(this.platformCryptoInfo) : null);
    public int cryptoMode;
    public int[] clearBytes;
    public int[] encryptedBytes;
    public byte[] key;
    public int encryptedBlocks;
    public int clearBlocks;
    public byte[] iv;
    public int subSampleCount;

    /**
     * Created only on SDK 24 and later, so patternHolder is null on older devices and callers must
     * check before calling set. It keeps one Pattern and reuses it on every set call.
     */
    public static final class PatternHolderV24 {
        public final MediaCodec.CryptoInfo frameworkCryptoInfo;
        public final Pattern pattern;

        public PatternHolderV24(MediaCodec.CryptoInfo frameworkCryptoInfo2) {
            this.frameworkCryptoInfo = frameworkCryptoInfo2;
            this.pattern = new Pattern(0, 0);
        }

        /**
         * Updates the reused Pattern with the new block counts, then assigns it to the CryptoInfo.
         */
        public static void set(PatternHolderV24 holder, int blocksToEncrypt, int blocksToSkip) {
            holder.pattern.set(blocksToEncrypt, blocksToSkip);
            holder.frameworkCryptoInfo.setPattern(holder.pattern);
        }
    }
}

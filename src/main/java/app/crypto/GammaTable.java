package app.crypto;

import app.chart.ChartUtils;
import app.render.CipherHandle;

/**
 * The ARCFOUR transform of app.chart.ChartUtils, under the name these callers use.
 */
public final class GammaTable {

    /** Encrypts or decrypts nSourceSize bytes through the handle's cipher; see ChartUtils.applyRc4Checked. */
    public static int applyRc4Checked(CipherHandle handle, byte[] input, int inputPos, int nSourceSize, byte[] result, int resultPos, int nOutputSize) {
        return ChartUtils.applyRc4Checked(handle, input, inputPos, nSourceSize, result, resultPos, nOutputSize);
    }
}

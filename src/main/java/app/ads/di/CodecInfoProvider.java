/*
 * Lists the device's media codecs through MediaCodecList, building the codec array on the first
 * getCodecCount or getCodecInfo call and reusing it afterwards. Feature queries are delegated to
 * the CodecCapabilities passed in.
 */
package app.ads.di;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public final class CodecInfoProvider implements CodecSource {
    public MediaCodecInfo[] codecInfos;
    public final int flags;

    public CodecInfoProvider(boolean includeSecure, boolean includeSoftware) {
        // Either option selects flag 1 (all codecs); only both false selects 0 (regular codecs).
        this.flags = (!includeSecure && !includeSoftware) ? 0 : 1;
    }

    @Override
    public final boolean isAvailable() {
        return true;
    }

    @Override
    public final int getCodecCount() {
        if (this.codecInfos == null) {
            this.codecInfos = new MediaCodecList(this.flags).getCodecInfos();
        }
        return this.codecInfos.length;
    }

    @Override
    public final boolean isFeatureSupported(String str, String str2, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        // Ignores the second string and checks only the feature name.
        return codecCapabilities.isFeatureSupported(str);
    }

    @Override
    public final boolean requiresFeature(String str, MediaCodecInfo.CodecCapabilities codecCapabilities) {
        return codecCapabilities.isFeatureRequired(str);
    }

    @Override
    public final MediaCodecInfo getCodecInfo(int i) {
        if (this.codecInfos == null) {
            this.codecInfos = new MediaCodecList(this.flags).getCodecInfos();
        }
        // The index must lie between 0 and getCodecCount() - 1; otherwise the array access throws.
        return this.codecInfos[i];
    }
}

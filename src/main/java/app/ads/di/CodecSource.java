package app.ads.di;

import android.media.MediaCodecInfo;

/** The device's media codecs, by index, and what their capabilities support or require. */
public interface CodecSource {
    boolean isAvailable();

    int getCodecCount();

    /**
     * The capabilities come from getCodecInfo, for a given index and MIME type.
     */
    boolean isFeatureSupported(String feature, String mimeType, MediaCodecInfo.CodecCapabilities capabilities);

    boolean requiresFeature(String feature, MediaCodecInfo.CodecCapabilities capabilities);

    /**
     * The index runs from 0 to getCodecCount() minus 1.
     */
    MediaCodecInfo getCodecInfo(int index);
}

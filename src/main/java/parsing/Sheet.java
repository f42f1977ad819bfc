package parsing;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's decoders for a media type, read from MediaCodecList.
 */
public final class Sheet {
    private Sheet() {
    }

    /** Thrown when the codec list cannot be read. */
    public static final class ParseException extends Exception {
        public ParseException(Throwable cause) {
            super("Failed to query underlying media codecs", cause);
        }
    }

    /**
     * The decoders (not encoders) that support mimeType, in the platform's order; with secure or
     * tunneling set, only those that offer secure or tunnelled playback for it.
     */
    public static List parse(String mimeType, boolean secure, boolean tunneling) throws ParseException {
        ArrayList result = new ArrayList();
        MediaCodecInfo[] infos;
        try {
            // Runtime failures while listing the platform's codecs reach the caller as the checked
            // ParseException.
            infos = new MediaCodecList(MediaCodecList.ALL_CODECS).getCodecInfos();
        } catch (RuntimeException e) {
            throw new ParseException(e);
        }
        for (MediaCodecInfo info : infos) {
            // Encoders are never returned.
            if (info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                // Type names are matched ignoring case.
                if (!type.equalsIgnoreCase(mimeType)) {
                    continue;
                }
                MediaCodecInfo.CodecCapabilities caps;
                try {
                    caps = info.getCapabilitiesForType(type);
                } catch (IllegalArgumentException e) {
                    // A codec that rejects a type it listed is skipped rather than failing the
                    // whole query.
                    break;
                }
                if (secure && !caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_SecurePlayback)) {
                    break;
                }
                if (tunneling && !caps.isFeatureSupported(MediaCodecInfo.CodecCapabilities.FEATURE_TunneledPlayback)) {
                    break;
                }
                result.add(info);
                // Adds each codec at most once, even if it lists the type twice with different
                // case.
                break;
            }
        }
        return result;
    }
}

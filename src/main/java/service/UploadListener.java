package service;

import java.util.Map;

/** Receives events to upload. */
public interface UploadListener {
    /**
     * Receives one logged event with its tag, type, error, payload and metadata.
     */
    void logEvent(String logTag, int eventType, Throwable throwable, byte[] payload, Map metadata);
}

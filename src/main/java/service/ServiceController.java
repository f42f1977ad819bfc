package service;

import java.util.Map;

/** Uploads logged events. */
public interface ServiceController {
    /**
     * Hands one logged event, with its tag, type, error and payload, on for upload.
     */
    void handleUpload(String logTag, int eventType, Throwable throwable, byte[] payload, Map metadata);
}

package app.render;

/**
 * Takes the images of an export that writes its pages with their images kept apart (output
 * kind 12): register fills in the request's stream, and may name the image (result).
 */
public interface ImageEmbedder {
    /**
     * Must fill in the request's stream; naming the image through result is optional.
     */
    void register(EmbedRequest request);
}

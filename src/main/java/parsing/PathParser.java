package parsing;

import java.util.List;

/**
 * Chooses the decoders for a media type: the list of codecs that can decode mimeType, limited to
 * secure or tunnelled ones when asked (MediaStateHelper answers with Sheet.parse).
 */
public interface PathParser {
    /**
     * Declares Sheet.ParseException, the exception Sheet.parse throws, so Sheet.parse can serve
     * here.
     */
    List parse(String mimeType, boolean secure, boolean tunneling) throws Sheet.ParseException;
}

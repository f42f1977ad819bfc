package pdf;

import java.util.ArrayList;

/**
 * The page references by page index, which explicit destinations ([page /XYZ x y 0]) name their
 * page by. The pages themselves are written by the page tree; write adds no object of its own.
 */
public final class DestinationMap {
    /**
     * Write does not read these names, because destinations carry their page references inline.
     */
    public final ArrayList<String> names = new ArrayList<>();

    public DestinationMap(RenderContext document) {
    }

    public void write(PdfObjectWriter writer) {
        // Explicit destinations carry the page references inline: there is no name dictionary to write.
    }
}

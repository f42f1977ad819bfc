package app.render;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What the part writers of one sheet share while a package is written: the package, the sheet,
 * the id of the relationship that points at the sheet part (name), the sheet part's own
 * relationships, and the links and parts collected for the sheet while its drawing, embeddings
 * and extensions are written.
 */
public final class SheetData {
    public Workbook workbook;
    public Worksheet2 sheet;
    public String name;
    /**
     * The sheet part's own relationships, kept apart from the workbook's.
     */
    public ResourceRegistry relations = new ResourceRegistry();
    public ArrayList hyperlinks = new ArrayList();
    public String backgroundId;
    public String legacyDrawingId;
    /** The sheet's drawing part link: relationId is the r:id of BrtDrawing, null while the sheet has no drawing. */
    public EmbedLink drawing = new EmbedLink();
    public ArrayList controls = new ArrayList();
    public ArrayList embeddedObjects = new ArrayList();
    public ArrayList tableParts = new ArrayList();
    /** The embedded objects' links (EmbedLink), in the order they were collected. */
    public ArrayList oleLinks = new ArrayList();
    /** Shape index -> the shape built for it in the drawing part. */
    public HashMap shapeMap = new HashMap();
    /** Extension uri -> the entry written under it (SlicerEntry for the slicer lists). */
    public HashMap extensions = new HashMap();
    /** Per shape index (1-based position - 1): the anchor the shape was placed by, null when none. */
    public ArrayList anchors;

    /**
     * Only workbook and sheet are set here; name and the ids stay null until the writers fill
     * them.
     */
    public SheetData(Workbook workbook, Worksheet2 sheet) {
        this.workbook = workbook;
        this.sheet = sheet;
    }

    /**
     * Adds a relationship of the sheet part under the next free id and returns it.
     */
    public final Relationship addRelation(String type, String target) {
        // Always passes null as the third argument.
        return this.relations.createEntry(type, target, null);
    }
}

package app.render;

/**
 * One revision of the shared-workbook revision log; level is the nesting level of the revision.
 */
public class RevisionRecord extends SizedEntry {
    /**
     * How deep this revision sits among the nested revisions of the log.
     */
    public int level;
}

/*
 * Holds one shape's record sections, creating each lazily on first request, and computes the byte
 * length of the container that wraps them. computeSize counts the first section only once
 * something has asked for it, and the second only once it also holds entries, so calling the
 * getters changes the size.
 */
package app.render;

import app.document.DocumentContext;

public final class ContentBundle {

    public SheetShape app;
    public DocumentContext context;
    public TableExporter firstSection;
    public TableExporter secondSection;
    public LayoutState   ifdSection;
    public StateFlags metaInfo;

    /**
     * metaInfo is always created here, so computeSize counts its 16 bytes unless the public field
     * is later cleared.
     */
    public ContentBundle( SheetShape app, DocumentContext context ) {
        this.app = app;
        this.context = context;
        app.getTitle();
        metaInfo = new StateFlags();
    }

    public final TableExporter getFirstSection() {
        if ( firstSection == null ) {
            firstSection = new TableExporter( this );
        }
        return firstSection;
    }

    /** The shape's property table (OPT), SheetShapeList's name for getFirstSection(). */
    public final TableExporter getTable() {
        return this.getFirstSection();
    }

    public final TableExporter getSecondSection() {
        if ( secondSection == null ) {
            secondSection = new TableExporter( this );
        }
        return secondSection;
    }

    public final LayoutState getIfdSection() {
        if ( ifdSection == null ) {
            ifdSection = new LayoutState( this );
        }
        return ifdSection;
    }

    // reads tag 50089, falling back to the second section when it exists
    public final byte[] loadBlob() {
        // Reads through app.builder, which need not be this bundle. getFirstSection there creates
        // that bundle's first section if absent, adding to its computeSize, while the second
        // section is read only if it already exists, so it is never created here.
        byte[] blob = app.builder.getFirstSection().getBytes( 50089 );
        if ( blob == null ) {
            ContentBundle builder = app.builder;
            if ( builder.secondSection != null ) {
                blob = builder.getSecondSection().getBytes( 50089 );
            }
        }
        return blob;
    }

    /** The shape container's body length: ElementStreamWriter's name for computeSize(). */
    public final int getContainerLength() {
        return computeSize();
    }

    public final int computeSize() {
        // Example: a group member outside a PrintSetup, not a group root, with no sections and no
        // text frame, gives 16 + 32 = 48.
        int i = 0;
        if ( metaInfo != null ) {
            i = 0 + 8 + 8;
        }
        if ( !(app.owner.owner instanceof PrintSetup) ) {
            // The ifd entry is 24 bytes for a group member and 26 otherwise, plus an 8-byte header.
            i += (app.isGroupMember() ? 24 : 26) + 8;
        }
        if ( firstSection != null ) {
            i += getFirstSection().computeSize() + 8;
        }
        TableExporter second = secondSection;
        if ( second != null && ((java.util.HashMap) second.first).size() > 0 ) {
            i += secondSection.computeSize() + 8;
        }
        if ( app.isGroupRoot() ) {
            i += 24;
        }
        return app.needsTextFrame() ? i + 8 : i;
    }
}

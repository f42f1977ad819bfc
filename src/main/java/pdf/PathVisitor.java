/*
 * Base visitor for drawable elements. Every visit and leave method is an empty hook that
 * subclasses override, and elements call the matching hook from accept, as ArcElement does with
 * visitArc. The base also carries per-pass state for subclasses: typed lists, maps, an image mode
 * and an optional font fallback config. finish ends a pass by calling end.
 */
package pdf;

import app.render.FontFamilyFallback;
import app.render.ImageFormat;
import app.render.PageRenderTask;

import java.util.ArrayList;
import java.util.HashMap;

public class PathVisitor {
    /**
     * The constructor fills this map with empty lists under keys 1, 2 and 4; clearLists casts
     * those three entries and throws if one has been removed.
     */
    public final HashMap listsByType;
    public final HashMap mapByKey;
    public FontFamilyFallback config;
    public final ArrayList firstList;
    public final ArrayList secondList;
    public boolean simpleMode;
    public ImageFormat mode;
    /** Set by visitors that draw gradients themselves. */
    public boolean nativeGradients;

    public PathVisitor(final FontFamilyFallback config) {
        this.listsByType = new HashMap();
        this.mapByKey = new HashMap();
        this.firstList = new ArrayList();
        this.secondList = new ArrayList();
        this.mode = ImageFormat.DEFAULT;
        this.simpleMode = false;
        this.config = config;
        this.listsByType.put(1, new ArrayList());
        this.listsByType.put(2, new ArrayList());
        this.listsByType.put(4, new ArrayList());
    }

    public PathVisitor() {
        this((FontFamilyFallback)null);
        // simpleMode is set after delegation, so it ends up true while every other field matches
        // the config constructor with a null config.
        this.simpleMode = true;
    }

    /**
     * Hooks like this one have empty bodies, so a subclass reacts only to the element types it
     * overrides.
     */
    public void visitPageRenderTask(final PageRenderTask pageRenderTask) {
    }

    public void visitArc(final ArcElement arcElement) {
    }

    public void visitRect(final RectNode rect3) {
    }

    public void visitShape(final ShapeNode shapeNode) {
    }

    public void visitTextFragment(final TextFragment textFragment) {
    }

    public void visitLink(final TextNode link) {
    }

    public void visitImage(final ImageStream imageStream) {
    }

    public void visitLine(final LineSegment lineSegment) {
    }

    public void visitCurve(final CurveSegment curveSegment) {
    }

    public void visitPageStart(final PageStart pageStart) {
    }

    public void endPage() {
    }

    public void visitCell(final CellAccess cellAccess) {
    }

    public void visitShape2(final ShapeNode2 shapeNode2) {
    }

    public void visitPath(final PathBuilder pathBuilder) {
    }

    public void visitPolyLine(final PolyLine polyLine) {
    }

    /** Called by PdfExporter when a new sheet or column band starts a new writer page. */
    public void newPage() {
    }

    public void leaveShape(final ShapeNode shapeNode) {
    }

    public void leaveShape2(final ShapeNode2 shapeNode2) {
    }

    public void leavePath(final PathBuilder pathBuilder) {
    }

    /**
     * The base does nothing here; finish calls it, so subclasses put their document-closing work
     * in this method.
     */
    public void end() {
    }

    /**
     * Empties the three lists in place rather than replacing them, so any reference to them held
     * elsewhere sees them empty.
     */
    public final void clearLists() {
        ((ArrayList)this.listsByType.get(1)).clear();
        ((ArrayList)this.listsByType.get(2)).clear();
        ((ArrayList)this.listsByType.get(4)).clear();
    }

    /** Called once everything has been visited: ends the document (end()). */
    public void finish() {
        end();
    }
}

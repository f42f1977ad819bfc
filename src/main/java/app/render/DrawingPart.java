package app.render;

/**
 * The DrawingML part of a DrawingWriter (xl/drawings/drawingN.xml, or drs/shapexml.xml for a
 * single shape): an xdr:wsDr holding one anchor per written shape (HyperlinkBuilder), or, for the
 * shapes drawn inside a chart (the writer has an anchor chart), a c:userShapes with cdr: anchors.
 * Anchors follow HyperlinkBuilder.linkType: 0 two-cell, 1 absolute, 3 one-cell, 2 relative-size and
 * 4 absolute-size (chart shapes). Each anchor holds the shape as the writer registered it: a chart
 * frame (type 5, c:chart r:id = location), a picture (8, an OLE object's picture 24, a 3-D model's
 * picture 35: blip r:embed = location, r:link = displayText), a diagram frame (33, the data /
 * layout / style / colours relationship ids), an ink part (34, r:id = target), a group (0) or a
 * plain shape (its preset geometry and text); tooltip is the shape's hyperlink relationship id.
 * Sheet anchors are in pixels (9525 EMU each); chart shape positions are in 1/4000 of the chart.
 */
public final class DrawingPart extends XmlPart {
    public static final String XDR_NS = "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
    public static final String CDR_NS = "http://schemas.openxmlformats.org/drawingml/2006/chartDrawing";
    public static final String C_NS = "http://schemas.openxmlformats.org/drawingml/2006/chart";
    public static final String A_NS = "http://schemas.openxmlformats.org/drawingml/2006/main";
    public static final String R_NS = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    public static final String DGM_NS = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
    /** EMU per pixel at 96 dpi. */
    public static final int EMU_PER_PIXEL = 9525;

    public final DrawingWriter drawing;
    public final HyperlinkBuilder[] shapes;

    public DrawingPart(DrawingWriter drawing) {
        // This writes every shape the writer holds. The two-argument form writes only the shapes
        // it is given.
        this(drawing, drawing.shapes);
    }

    public DrawingPart(DrawingWriter drawing, HyperlinkBuilder[] shapes) {
        this.drawing = drawing;
        this.shapes = shapes;
    }

    @Override
    public void writeXml(ShapeVisitor writer) {
        writer.startDocument();
        // A writer with an anchor chart produces the chart's c:userShapes, with c and cdr
        // declared. Any other writer produces an xdr:wsDr.
        boolean inChart = this.drawing.anchor != null;
        String prefix = inChart ? "c" : "xdr";
        writer.startElement(prefix, inChart ? "userShapes" : "wsDr");
        if (inChart) {
            writer.attribute("xmlns", "c", C_NS);
            writer.attribute("xmlns", "cdr", CDR_NS);
        } else {
            writer.attribute("xmlns", "xdr", XDR_NS);
        }
        // Both roots declare a and r, because every shape kind below may use them.
        writer.attribute("xmlns", "a", A_NS);
        writer.attribute("xmlns", "r", R_NS);
        // A null array still writes an empty root element. Null entries are skipped.
        if (this.shapes != null) {
            for (HyperlinkBuilder shape : this.shapes) {
                if (shape != null) {
                    writeAnchor(writer, shape);
                }
            }
        }
        writer.endElement();
        writer.endDocument();
    }

    /** One anchor and the shape in it. */
    public final void writeAnchor(ShapeVisitor writer, HyperlinkBuilder hk) {
        SheetShape sh = hk.anchor;
        // A single shape written on its own (drs/) has no sheet to anchor to: it is placed absolutely.
        int kind = this.drawing.topLevel || this.drawing.anchor != null ? hk.linkType : 1;
        // Relative-size and absolute-size anchors belong to the chartDrawing namespace. Every
        // other kind is written in the spreadsheetDrawing namespace.
        String ns = kind == 2 || kind == 4 ? "cdr" : "xdr";
        switch (kind) {
            case 2:
                writer.startElement(ns, "relSizeAnchor");
                // The "to" corner is the far corner in the same 1/4000 units. For example, x 1000
                // and width 2000 give from 0.25 and to 0.75.
                writeRelativePoint(writer, ns, "from", sh.x, sh.y);
                writeRelativePoint(writer, ns, "to", sh.x + sh.width, sh.y + sh.height);
                break;
            case 4:
                writer.startElement(ns, "absSizeAnchor");
                writeRelativePoint(writer, ns, "from", sh.x, sh.y);
                writeExtent(writer, ns, sh.width, sh.height);
                break;
            case 1:
                writer.startElement(ns, "absoluteAnchor");
                writer.startElement(ns, "pos");
                // Positions are pixels converted to EMU. For example, 10 px gives 95250.
                writer.attribute("x", Long.toString(toEmu(sh.x)));
                writer.attribute("y", Long.toString(toEmu(sh.y)));
                writer.endElement();
                writeExtent(writer, ns, sh.width, sh.height);
                break;
            case 3:
                writer.startElement(ns, "oneCellAnchor");
                writeCell(writer, ns, "from", sh.upperLeftColumn, sh.upperDeltaX, sh.upperLeftRow, sh.upperDeltaY);
                writeExtent(writer, ns, sh.width, sh.height);
                break;
            default:
                writer.startElement(ns, "twoCellAnchor");
                // Placement mode 0 floats free of the cells, 1 moves with them, 2 moves and sizes.
                if (sh.getMode() == 0) {
                    writer.attribute("editAs", "absolute");
                } else if (sh.getMode() == 1) {
                    writer.attribute("editAs", "oneCell");
                }
                writeCell(writer, ns, "from", sh.upperLeftColumn, sh.upperDeltaX, sh.upperLeftRow, sh.upperDeltaY);
                writeCell(writer, ns, "to", sh.lowerRightColumn, sh.lowerDeltaX, sh.lowerRightRow, sh.lowerDeltaY);
                break;
        }
        // The shape must follow the anchor's position elements and come before clientData.
        writeShape(writer, ns, hk);
        // Only xdr anchors carry clientData. The cdr anchors have no such element.
        if (ns.equals("xdr")) {
            writer.startElement(ns, "clientData");
            if (sh.isLocked()) {
                writer.attribute("fLocksWithSheet", "1");
            }
            writer.endElement();
        }
        writer.endElement();
    }

    /** The shape itself, by kind (see the class comment). */
    public final void writeShape(ShapeVisitor writer, String ns, HyperlinkBuilder hk) {
        SheetShape sh = hk.anchor;
        switch (sh.getShapeType()) {
            case 5:
                writer.startElement(ns, "graphicFrame");
                writer.attribute("macro", "");
                writer.startElement(ns, "nvGraphicFramePr");
                writeNonVisual(writer, ns, hk);
                writer.startElement(ns, "cNvGraphicFramePr");
                writer.endElement();
                writer.endElement();
                writeTransform(writer, ns, sh);
                writer.startElement("a", "graphic");
                writer.startElement("a", "graphicData");
                writer.attribute("uri", C_NS);
                // The c prefix is declared here as well, because a sheet drawing's root declares
                // only xdr, a and r.
                writer.startElement("c", "chart");
                writer.attribute("xmlns", "c", C_NS);
                writer.attribute("r", "id", hk.location);
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
                return;
            case 33: {
                writer.startElement(ns, "graphicFrame");
                writer.attribute("macro", "");
                writer.startElement(ns, "nvGraphicFramePr");
                writeNonVisual(writer, ns, hk);
                writer.startElement(ns, "cNvGraphicFramePr");
                writer.endElement();
                writer.endElement();
                writeTransform(writer, ns, sh);
                writer.startElement("a", "graphic");
                writer.startElement("a", "graphicData");
                writer.attribute("uri", DGM_NS);
                // The dgm prefix is never declared on the root, so it is declared locally.
                writer.startElement("dgm", "relIds");
                writer.attribute("xmlns", "dgm", DGM_NS);
                // Ids are read only from an ImageRelations shape, in data, layout, quick-style and
                // colours order. Otherwise, and past the end of a shorter array, each attribute is
                // passed null.
                String[] ids = sh instanceof ImageRelations ? ((ImageRelations) sh).names : null;
                String[] names = {"dm", "lo", "qs", "cs"};
                for (int i = 0; i < names.length; i++) {
                    writer.attribute("r", names[i], ids != null && i < ids.length ? ids[i] : null);
                }
                writer.endElement();
                writer.endElement();
                writer.endElement();
                writer.endElement();
                return;
            }
            case 34:
                writer.startElement(ns, "contentPart");
                // The ink part's id is target when set; otherwise it falls back to location.
                writer.attribute("r", "id", hk.target != null ? hk.target : hk.location);
                writer.endElement();
                return;
            case 8:
            case 24:
            case 35:
                writer.startElement(ns, "pic");
                writer.startElement(ns, "nvPicPr");
                writeNonVisual(writer, ns, hk);
                writer.startElement(ns, "cNvPicPr");
                writer.endElement();
                writer.endElement();
                writer.startElement(ns, "blipFill");
                writer.startElement("a", "blip");
                // The embedded image's relationship is location. The linked one is displayText.
                writer.attribute("r", "embed", hk.location);
                writer.attribute("r", "link", hk.displayText);
                writer.endElement();
                writer.startElement("a", "stretch");
                writer.startElement("a", "fillRect");
                writer.endElement();
                writer.endElement();
                writer.endElement();
                // Pictures always get rectangle geometry, whatever their kind.
                writeShapeProperties(writer, ns, sh, "rect");
                writer.endElement();
                return;
            case 0:
                writer.startElement(ns, "grpSp");
                writer.startElement(ns, "nvGrpSpPr");
                writeNonVisual(writer, ns, hk);
                writer.startElement(ns, "cNvGrpSpPr");
                writer.endElement();
                writer.endElement();
                writer.startElement(ns, "grpSpPr");
                // A group writes only its own frame here, with no child shapes inside it.
                writeXfrm(writer, sh);
                writer.endElement();
                writer.endElement();
                return;
            default:
                writer.startElement(ns, "sp");
                writer.attribute("macro", "");
                writer.attribute("textlink", "");
                writer.startElement(ns, "nvSpPr");
                writeNonVisual(writer, ns, hk);
                writer.startElement(ns, "cNvSpPr");
                // Shape type 6 is marked as a text box. Every other plain shape is an ordinary sp.
                if (sh.getShapeType() == 6) {
                    writer.attribute("txBox", "1");
                }
                writer.endElement();
                writer.endElement();
                writeShapeProperties(writer, ns, sh, presetOf(sh.getShapeType()));
                writeText(writer, ns, sh);
                writer.endElement();
                return;
        }
    }

    /** The DrawingML preset of the BIFF drawing kinds: 1 line, 3 oval, 4 arc, anything else a rectangle. */
    public static String presetOf(int shapeType) {
        switch (shapeType) {
            case 1:
                return "line";
            case 3:
                return "ellipse";
            case 4:
                return "arc";
            default:
                return "rect";
        }
    }

    /** cNvPr: the shape id and name, its hidden flag and its hyperlink (tooltip = relationship id). */
    public final void writeNonVisual(ShapeVisitor writer, String ns, HyperlinkBuilder hk) {
        SheetShape sh = hk.anchor;
        writer.startElement(ns, "cNvPr");
        // The id is the index plus 2. When no name is found, the name uses the index plus 1. For
        // example, index 0 gives id 2 and "Shape 1".
        writer.attribute("id", Integer.toString(sh.getIndex() + 2));
        // The name and the hidden flag are read only when the shape has a builder.
        String name = sh.builder == null ? null : sh.getDefaultName();
        writer.attribute("name", name == null || name.length() == 0 ? "Shape " + (sh.getIndex() + 1) : name);
        if (sh.builder != null && sh.isHidden()) {
            writer.attribute("hidden", "1");
        }
        if (hk.tooltip != null) {
            writer.startElement("a", "hlinkClick");
            writer.attribute("r", "id", hk.tooltip);
            writer.endElement();
        }
        writer.endElement();
    }

    public final void writeShapeProperties(ShapeVisitor writer, String ns, SheetShape sh, String preset) {
        writer.startElement(ns, "spPr");
        writeXfrm(writer, sh);
        writer.startElement("a", "prstGeom");
        writer.attribute("prst", preset);
        writer.startElement("a", "avLst");
        writer.endElement();
        writer.endElement();
        writer.endElement();
    }

    /** The graphic frame's xfrm (xdr:xfrm / cdr:xfrm). */
    public final void writeTransform(ShapeVisitor writer, String ns, SheetShape sh) {
        writer.startElement(ns, "xfrm");
        writeOffsetExtent(writer, sh);
        writer.endElement();
    }

    public final void writeXfrm(ShapeVisitor writer, SheetShape sh) {
        writer.startElement("a", "xfrm");
        if (sh.rotation != 0.0) {
            // rot is in 60000ths of a degree, so 90 degrees gives 5400000. It is written only when
            // rotation is nonzero.
            writer.attribute("rot", Long.toString(Math.round(sh.getNormalizedAngle() * 60000.0)));
        }
        if (sh.flipH) {
            writer.attribute("flipH", "1");
        }
        if (sh.flipV) {
            writer.attribute("flipV", "1");
        }
        writeOffsetExtent(writer, sh);
        writer.endElement();
    }

    public static void writeOffsetExtent(ShapeVisitor writer, SheetShape sh) {
        writer.startElement("a", "off");
        writer.attribute("x", Long.toString(toEmu(sh.x)));
        writer.attribute("y", Long.toString(toEmu(sh.y)));
        writer.endElement();
        writer.startElement("a", "ext");
        writer.attribute("cx", Long.toString(toEmu(sh.width)));
        writer.attribute("cy", Long.toString(toEmu(sh.height)));
        writer.endElement();
    }

    /** The shape's plain text as a text body, when it has a text frame. */
    public final void writeText(ShapeVisitor writer, String ns, SheetShape sh) {
        RichTextBody body = sh.getTextFrame();
        // Without a text frame, or with null text, no txBody is written at all.
        if (body == null || body.text == null) {
            return;
        }
        writer.startElement(ns, "txBody");
        writer.startElement("a", "bodyPr");
        writer.endElement();
        writer.startElement("a", "lstStyle");
        writer.endElement();
        // The \r\n alternative comes first, so CRLF counts as one break. The limit of -1 keeps
        // trailing empty lines, so "a\n" gives two paragraphs.
        String[] lines = body.text.split("\r\n|\n|\r", -1);
        for (String line : lines) {
            writer.startElement("a", "p");
            // An empty line still becomes an empty a:p, but with no run.
            if (line.length() > 0) {
                writer.startElement("a", "r");
                writer.startElement("a", "t");
                writer.writeText(line);
                writer.endElement();
                writer.endElement();
            }
            writer.endElement();
        }
        writer.endElement();
    }

    /**
     * Column and row are written as given. Only the two offsets are pixels converted to EMU.
     */
    public static void writeCell(ShapeVisitor writer, String ns, String name, int column, int columnOffset, int row, int rowOffset) {
        writer.startElement(ns, name);
        writer.startElement(ns, "col");
        writer.writeText(Integer.toString(column));
        writer.endElement();
        writer.startElement(ns, "colOff");
        writer.writeText(Long.toString(toEmu(columnOffset)));
        writer.endElement();
        writer.startElement(ns, "row");
        writer.writeText(Integer.toString(row));
        writer.endElement();
        writer.startElement(ns, "rowOff");
        writer.writeText(Long.toString(toEmu(rowOffset)));
        writer.endElement();
        writer.endElement();
    }

    /** A chart shape's corner as fractions of the chart (its coordinates run 0 to 4000). */
    public static void writeRelativePoint(ShapeVisitor writer, String ns, String name, int x, int y) {
        writer.startElement(ns, name);
        writer.startElement(ns, "x");
        // Coordinates are divided by 4000 and clamped to 0..1. For example, 1000 gives 0.25, 5000
        // gives 1.0 and -10 gives 0.0.
        writer.writeText(Double.toString(Math.max(0.0, Math.min(1.0, x / 4000.0))));
        writer.endElement();
        writer.startElement(ns, "y");
        writer.writeText(Double.toString(Math.max(0.0, Math.min(1.0, y / 4000.0))));
        writer.endElement();
        writer.endElement();
    }

    public static void writeExtent(ShapeVisitor writer, String ns, int width, int height) {
        writer.startElement(ns, "ext");
        writer.attribute("cx", Long.toString(toEmu(width)));
        writer.attribute("cy", Long.toString(toEmu(height)));
        writer.endElement();
    }

    public static long toEmu(int pixels) {
        // The value is widened to long before multiplying, so pixel counts beyond about 225,000 do
        // not overflow int.
        return (long) pixels * EMU_PER_PIXEL;
    }
}

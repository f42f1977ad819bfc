/*
 * Produces the drawing parts of a workbook package. Each sheet shape is turned into a
 * HyperlinkBuilder while the image, media, chart and diagram relationships it needs are created in
 * relations; then the drawing XML, its .rels file and its content type are written through the
 * Workbook. targetIds remembers the relationship id made for each link address, file tag or media
 * handle, so a target seen twice reuses one id. The three constructors differ in source: a chart's
 * anchor group, a sheet's drawings or a chart sheet's single chart, or one standalone shape
 * written under drs/. Shapes and relations are collected before the parts are built from this
 * writer.
 */
package app.render;

import app.chart3.AxisLayout;
import app.io.ByteStream;
import app.io.FilePaths;
import archive.ValueBox;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import app.util.StringUtil;
import util.StringConcat;
import xml.XmlEntries;
import zip.stream.ZipFile2;

public final class DrawingWriter {
    /**
     * Relationships of the drawing part itself; every id handed out by addRelationship comes from
     * here, and this registry is what the part's .rels file is written from.
     */
    public ResourceRegistry relations;
    /**
     * Maps a target to its relationship id. Keys are Strings for addresses and file tags, and
     * Integers for media handles and for a link or model index plus one, so the String "3" and the
     * Integer 3 are separate keys.
     */
    public HashMap targetIds;
    public SheetData context;
    public Workbook writer;
    /**
     * DefinedName entries for every chart written by writeChart, each carrying the relationship id
     * that links it from this drawing.
     */
    public ArrayList charts;
    /**
     * Builders of the visible shapes in container order; null when there was no shape container or
     * it was empty.
     */
    public HyperlinkBuilder[] shapes;
    public LayoutSystem anchor;
    /**
     * Assigned only when a drawing is to be written; writeDrawingPart does nothing while it is
     * empty.
     */
    public String drawingName;
    /**
     * True for sheet and chart drawings, false for a standalone shape. It picks the diagram
     * folders and decides whether shape type 34 registers its image handle.
     */
    public boolean topLevel;
    public String text;

    /**
     * Builds the chart-shapes drawing of a chart. Relationships already recorded on the chart's
     * anchor group are copied into relations under their own ids before any new entry is created.
     */
    public DrawingWriter(DefinedName defined) {
        this.relations = new ResourceRegistry();
        this.targetIds = new HashMap();
        this.charts = new ArrayList();
        this.context = null;
        this.anchor = null;
        this.topLevel = true;
        this.context = defined.sheet;
        this.writer = this.context.workbook;
        this.anchor = defined.chart;
        SheetShapeList container = this.anchor.anchorGroup;
        if (container != null) {
            ArrayList list = container.relations;
            if (list != null && list.size() > 0) {
                for (Relationship relation : (ArrayList<Relationship>) list) {
                    ((HashMap) this.relations.entries).put(relation.id, relation);
                }
            }
        }
        // anchor was dereferenced just above, so it is non-null here and shapes always come from
        // its anchor group.
        LayoutSystem definition = this.anchor;
        HyperlinkBuilder[] grp = this.createShapes(definition != null ? definition.anchorGroup : this.context.sheet.drawings);
        this.shapes = grp;
        // Only a chart with at least one visible shape gets a drawing number and part; true
        // selects the chart-shapes content type.
        if (grp != null && grp.length > 0) {
            this.drawingName = android.support.v4.media.b_2.i("drawing").append(String.valueOf(this.writer.nextDrawingNumber())).append(".xml").toString();
            this.writeDrawingPart(true);
        }
    }

    /**
     * Builds the drawing of a worksheet or chart sheet and writes it at the end.
     */
    public DrawingWriter(SheetData data) {
        this.relations = new ResourceRegistry();
        this.targetIds = new HashMap();
        this.charts = new ArrayList();
        this.context = null;
        this.anchor = null;
        this.topLevel = true;
        this.context = data;
        this.writer = data.workbook;
        Worksheet2 sheet = data.sheet;
        // A chart sheet (type 2) holds one chart, taken from the first cell range item. It is
        // written through writeChart and gets a drawing name even though shapes stays null.
        if (sheet.sheetType == 2) {
            this.writeChart(sheet.cellsRange.getItem(0));
            StringBuilder builder = new StringBuilder();
            this.drawingName = builder.append("drawing").append(String.valueOf(this.writer.nextDrawingNumber())).append(".xml").toString();
        } else {
            // For other sheets, the existing relationships of the sheet's drawings are carried
            // over by id before any shape is created.
            SheetShapeList container = sheet.drawings;
            if (container != null) {
                ArrayList list = container.relations;
                if (list != null && list.size() > 0) {
                    for (Relationship relation : (ArrayList<Relationship>) list) {
                        ((HashMap) this.relations.entries).put(relation.id, relation);
                    }
                }
            }

            // anchor is still null in this constructor, so this always reads the sheet's drawings.
            LayoutSystem definition = this.anchor;
            HyperlinkBuilder[] grp = this.createShapes(definition != null ? definition.anchorGroup : this.context.sheet.drawings);
            this.shapes = grp;
            if (grp != null && grp.length > 0) {
                StringBuilder builder = new StringBuilder();
                this.drawingName = builder.append("drawing").append(String.valueOf(this.writer.nextDrawingNumber())).append(".xml").toString();
            }
        }

        // Writes the drawing and its rels only if a name was assigned above, so a worksheet with
        // no visible shapes produces no drawing part.
        this.writeDrawingPart(false);
    }

    /**
     * Writes one shape as a standalone part set under drs/, with its own rels file, a root
     * relationship and a downrev part.
     */
    public DrawingWriter(Workbook wbook, SheetShape shape) {
        this.relations = new ResourceRegistry();
        this.targetIds = new HashMap();
        this.charts = new ArrayList();
        this.context = null;
        this.anchor = null;
        this.writer = wbook;
        // Standalone shapes put diagram parts under drs/diagrams/ and do not register an image
        // handle for shape type 34.
        this.topLevel = false;
        // A fresh SheetData on the parent's cell gives createShape a context. Because anchor stays
        // null, an empty shape with children is recorded in that data's shapeMap.
        this.context = new SheetData(wbook, shape.parent.cell);
        HyperlinkBuilder hg = this.createShape(shape.getIndex(), shape);
        // An empty shape that createShape rejects leaves the package unchanged.
        if (hg == null) {
            return;
        }

        this.shapes = new HyperlinkBuilder[]{hg};
        this.drawingName = "shapexml.xml";
        DrawingPart part = new DrawingPart(this);
        this.writer.writePart(android.support.v4.media.b_2.i("drs/").append(this.drawingName).toString(), part);
        RelationshipsPart rel = new RelationshipsPart(this.relations);
        this.writer.writePart(android.support.v4.media.b_2.i("drs/_rels/").append(this.drawingName).append(".rels").toString(), rel);
        // Slot 0 receives the part's content type and slot 1 the matching root relationship type.
        String[] contentTypeAndRelType = new String[2];

        // Chooses the pair by shape type. 33 is the diagram frame document; 8, 24 and 34 leave the
        // picture block and take the picture pair; every other type is a connector or a plain
        // shape, depending on its record type.
        selected:
        {
            picture:
            {
                if (hg.anchor.getShapeType() == 33) {
                    contentTypeAndRelType[0] = "application/vnd.ms-office.DrsE2oDoc+xml";
                    contentTypeAndRelType[1] = "http://schemas.microsoft.com/office/2006/relationships/graphicFrameDoc";
                    break selected;
                }

                if (hg.anchor.getShapeType() == 8 || hg.anchor.getShapeType() == 24) {
                    break picture;
                }

                if (hg.anchor.getShapeType() != 34) {
                    boolean isConnector;
                    classify:
                    {
                        // Record types 32 to 40 and 120 count as connectors; e.g. record type 36
                        // gives the connector pair and record type 41 the plain shape pair.
                        int cid = hg.anchor.getRecordType();
                        switch (cid) {
                            case 120:
                            case 32:
                            case 33:
                            case 34:
                            case 35:
                            case 36:
                            case 37:
                            case 38:
                            case 39:
                            case 40:
                                isConnector = true;
                                break classify;
                            default:
                                isConnector = false;
                                break classify;
                        }
                    }

                    if (isConnector) {
                        contentTypeAndRelType[0] = "application/vnd.ms-office.DrsConnector+xml";
                        contentTypeAndRelType[1] = "http://schemas.microsoft.com/office/2006/relationships/connectorXml";
                    } else {
                        contentTypeAndRelType[0] = "application/vnd.ms-office.DrsShape+xml";
                        contentTypeAndRelType[1] = "http://schemas.microsoft.com/office/2006/relationships/shapeXml";
                    }
                    break selected;
                }
            }

            contentTypeAndRelType[0] = "application/vnd.ms-office.DrsPicture+xml";
            contentTypeAndRelType[1] = "http://schemas.microsoft.com/office/2006/relationships/pictureXml";
        }

        // The content type is registered under the part's absolute name, while the root
        // relationship uses the same path without the leading slash.
        this.writer.addContentType(android.support.v4.media.b_2.i("/drs/").append(this.drawingName).toString(), contentTypeAndRelType[0], false);
        Workbook workbook = this.writer;
        String relType = contentTypeAndRelType[1];
        String partPath = android.support.v4.media.b_2.i("drs/").append(this.drawingName).toString();
        workbook.rootRelations.createEntry(relType, partPath, null);
        // A downrev part built from the same shape builder is added with its own content type and
        // root relationship.
        DownRev d = new DownRev(hg);
        this.writer.writePart("drs/downrev.xml", d);
        this.writer.addContentType("/drs/downrev.xml", "application/vnd.ms-office.DrsDownRev+xml", false);
        this.writer.rootRelations.createEntry("http://schemas.microsoft.com/office/2006/relationships/downRev", "drs/downrev.xml", null);
    }

    /**
     * Creates the relationships a shape needs and returns its HyperlinkBuilder, or null for an
     * empty shape. The shape type chooses the work: 8 pictures, 34 top-level image handles, 32 a
     * length-based handle, 5 charts, 33 diagrams and 35 models; other types only get the builder.
     */
    public final HyperlinkBuilder createShape(int idx, SheetShape sh) {
        boolean empty = sh.isDrawnEmpty();
        // Empty shapes are dropped unless they are type 24 or a type 8 picture that still has
        // image data; e.g. an empty type 8 whose imageData is null returns null.
        if (empty && sh.getShapeType() != 24 && (sh.getShapeType() != 8 || ((SegmentReader) sh).imageData == null)) {
            return null;
        }
        if (sh.getShapeType() == 8) {
            SegmentReader hl = (SegmentReader) sh;
            // bit 3 of property 262 marks a picture linked to an external file
            if ((8 & hl.builder.getFirstSection().getInt(262, 0)) != 0 && !this.targetIds.containsKey(hl.readTag())) {
                // The linked file is referenced by its file URI in External mode and keyed by the
                // tag, so the same file is linked once per drawing.
                String relid = this.addRelationship(this.writer.relTypes.imageType(), AxisLayout.toFileUri(hl.readTag()), "External");
                this.targetIds.put(hl.readTag(), relid);
            }

            // The picture's own image handle, if positive, becomes an image relationship too.
            this.registerRelation(hl.getCounter());
            LinkInfo hkt = hl.link;
            // A link with a non-empty address becomes an external relationship keyed by that
            // address. Without an address its media index is used instead, and index -1 means
            // there is no target.
            if (hkt != null) {
                String address = hkt.address;
                if (!StringUtil.isEmpty(address)) {
                    if (!this.targetIds.containsKey(address)) {
                        String relid = this.addRelationship(this.writer.relTypes.imageType(), AxisLayout.toFileUri(address), "External");
                        this.targetIds.put(address, relid);
                    }
                } else {
                    LinkInfo current = hl.link;
                    int index;
                    if (current != null) {
                        index = current.index;
                    } else {
                        index = -1;
                    }
                    if (index != -1) {
                        // Media names are stored under index plus one, so link index 0 looks up
                        // and caches key 1.
                        int key = index + 1;
                        if (!this.targetIds.containsKey(key)) {
                            // The target is the workbook media prefix followed by the stored media
                            // file name, with no target mode.
                            String target = this.writer.mediaPrefix + (String) this.writer.mediaNames.get(key);
                            String relid = this.addRelationship(this.writer.relTypes.imageType(), target, null);
                            this.targetIds.put(key, relid);
                        }
                    }
                }
            }
        } else if (sh.getShapeType() == 34 && this.topLevel) {
            // Only a top-level drawing registers this shape's image handle.
            this.registerRelation(((SegmentReader) sh).getCounter());
        } else if (sh.getShapeType() != 32) {
            if (sh.getShapeType() == 5) {
                // Type 5 is a chart: it is written as its own chart part and linked from this
                // drawing.
                this.writeChart(((ParsedRef) sh).operand);
            } else if (sh.getShapeType() == 33) {
                // Type 33 is a diagram: its blob is opened as a zip archive, and each listed part
                // is copied into the workbook together with its media. With no blob, only the
                // builder is made.
                ZipFile2 zf2 = null;
                ImageRelations mx = (ImageRelations) sh;
                byte[] buf = sh.builder.loadBlob();
                if (buf != null) {
                    ByteStream ch = new ByteStream(buf, true);
                    zf2 = new ZipFile2(ch);
                }

                if (zf2 != null) {
                    Workbook workbook = this.writer;
                    boolean wsFolder = this.topLevel;
                    ResourceRegistry out = this.relations;
                    String relItemFolder;
                    String partItemFolder;
                    // Top-level drawings live in xl/drawings, so the relationship target climbs
                    // one folder; standalone parts sit beside drs/diagrams/.
                    if (wsFolder) {
                        relItemFolder = "../diagrams/";
                        partItemFolder = "xl/diagrams/";
                    } else {
                        relItemFolder = "diagrams/";
                        partItemFolder = "drs/diagrams/";
                    }

                    // Maps an original media target to its copied relationship across all parts of
                    // this diagram, so an image used by several parts is copied once.
                    HashMap copiedMedia = new HashMap();
                    // Part counter passed into addPart, starting at 1 for each diagram.
                    int id = 1;
                    for (int i = 0; i < mx.targets.length; ++i) {
                        String partPath = mx.targets[i];
                        if (partPath != null) {
                            String name;
                            String ct;
                            String relta;
                            // The target slot decides the part kind: 0 data, 1 layout, 2
                            // quickStyle, 3 colors, 4 drawing. Any further slot is handled as
                            // data.
                            if (i == 0) {
                                relta = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
                                ct = "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml";
                                name = "data";
                            } else if (i == 1) {
                                name = "layout";
                                ct = "application/vnd.openxmlformats-officedocument.drawingml.diagramLayout+xml";
                                relta = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramLayout";
                            } else if (i == 2) {
                                name = "quickStyle";
                                ct = "application/vnd.openxmlformats-officedocument.drawingml.diagramStyle+xml";
                                relta = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramQuickStyle";
                            } else if (i == 3) {
                                name = "colors";
                                ct = "application/vnd.openxmlformats-officedocument.drawingml.diagramColors+xml";
                                relta = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramColors";
                            } else if (i == 4) {
                                name = "drawing";
                                ct = "application/vnd.ms-office.drawingml.diagramDrawing+xml";
                                relta = "http://schemas.microsoft.com/office/2007/relationships/diagramDrawing";
                            } else {
                                relta = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/diagramData";
                                ct = "application/vnd.openxmlformats-officedocument.drawingml.diagramData+xml";
                                name = "data";
                            }

                            // A target missing from the archive is skipped, leaving names[i] as it
                            // was.
                            byte[] part = ValueBox.readBytes(zf2, partPath);
                            if (part != null) {
                                PriorityNamedItem ii = new InkStream(part);
                                // addPart returns the next free number, and that number is
                                // carried on to the following part.
                                id = workbook.addPart(android.support.v4.media.a_2.d(partItemFolder, name), ".xml", id, ii);
                                // The new relationship id is stored back in names[i], so the
                                // diagram refers to its copied part.
                                Relationship relation = out.createEntry(relta, relItemFolder + ii.getFileName(), null);
                                mx.names[i] = relation.id;
                                workbook.addContentType(ii.getContentPath(), ct, false);
                                // 47 is the char code of '/'. The part's rels file sits in a _rels
                                // folder beside it: target diagrams/data1.xml gives folder
                                // diagrams and diagrams/_rels/data1.xml.rels. Targets are expected
                                // to contain a '/'.
                                int slash = mx.targets[i].lastIndexOf(47);
                                String folder = mx.targets[i].substring(0, slash);
                                XmlReader reader = XmlEntries.open(zf2,
                                        androidx.recyclerview.widget.n_2.f(folder, "/_rels/")
                                        .append(mx.targets[i].substring(slash + 1)).append(".rels").toString());
                                ResourceRegistry partRels;
                                // With no rels file in the archive, partRels stays null and no
                                // rels part is written for this part.
                                if (reader != null) {
                                    RelsParser.readHeader(reader);
                                    ArrayList list;
                                    // An empty root element yields an empty list. Otherwise each
                                    // Relationship child is parsed and other children are skipped.
                                    if (reader.isEmpty()) {
                                        list = new ArrayList();
                                    } else {
                                        list = new ArrayList();
                                        reader.enterElement();
                                        while (androidx.lifecycle.l0_2.nextChild(reader)) {
                                            if ("Relationship".equals(reader.current.name)) {
                                                AxisLayout.addTo(RelsParser.readRelationship(reader), list);
                                            } else {
                                                reader.skipElement();
                                            }
                                        }
                                    }
                                    partRels = new ResourceRegistry();
                                    // If the rels file has no children, list is empty and this
                                    // loop adds nothing.
                                    for (Relationship entry : (ArrayList<Relationship>) list) {
                                        // Entry targets are relative to the part's folder;
                                        // resolved[0] is the archive path used to read the media
                                        // bytes.
                                        String[] resolved = TextUtil.resolvePath(folder, entry.target);
                                        int kind = ImageRelations.IMAGE_REL_TYPES.indexOf(entry.type);
                                        // Relation kinds 0 and 1 refer to media: the file is
                                        // copied into the workbook media folder once, and later
                                        // references to the same target reuse the copied
                                        // target under their own id.
                                        if (kind == 0 || kind == 1) {
                                            // The extension, minus its first character, is
                                            // registered with the workbook under the image type
                                            // derived from it.
                                            String extension = FilePaths.getExtension(entry.target);
                                            int imageType = ImageTypes.fromExtension(extension);
                                            workbook.registerExtension(extension.substring(1), imageType);
                                            if (copiedMedia.get(entry.target) == null) {
                                                PriorityNamedItem media = workbook.addMedia(imageType, ValueBox.readBytes(zf2, resolved[0]));
                                                // The copy keeps the entry's id and type but points
                                                // at the new file in ../media/.
                                                Relationship copy = new Relationship(entry.id, entry.type,
                                                        android.support.v4.media.b_2.i("../media/").append(media.getFileName())
                                                        .toString(), null);
                                                partRels.put2(copy);
                                                copiedMedia.put(entry.target, copy);
                                                continue;
                                            }
                                            // A target already copied reuses the copied file under
                                            // this entry's own id.
                                            Relationship copied = (Relationship) copiedMedia.get(entry.target);
                                            entry = new Relationship(entry.id, entry.type, copied.target, null);
                                        }
                                        partRels.put2(entry);
                                    }
                                    reader.close();
                                } else {
                                    partRels = null;
                                }
                                // A rels part is written when it has entries, and always for the
                                // data and drawing parts (slots 0 and 4), provided the archive had
                                // a rels file.
                                if (partRels != null && (((HashMap) partRels.entries).size() > 0 || i == 4 || i == 0)) {
                                    // The rels path is built from the part's assigned name, which
                                    // places it in a _rels folder next to the part.
                                    String p = ii.name;
                                    int pathSlash = p.lastIndexOf(47);
                                    workbook.writePart(androidx.recyclerview.widget.n_2.f(p.substring(0, pathSlash),
                                            "/_rels/").append(p.substring(pathSlash + 1)).append(".rels")
                                            .toString(), new RelationshipsPart(partRels));
                                }
                            }
                        }
                    }
                }
            } else if (sh.getShapeType() == 35) {
                // Type 35 is a 3D model. An external file link, a model relationship from property
                // 16644, the model's media entry at modelIndex plus one, and an image handle from
                // property 16645 are all registered.
                SegmentReader m = (SegmentReader) sh;
                if ((8 & m.builder.getFirstSection().getInt(262, 0)) != 0 && !this.targetIds.containsKey(m.getTagId())) {
                    String relid = this.addRelationship(this.writer.relTypes.imageType(), AxisLayout.toFileUri(m.getTagId()), "External");
                    this.targetIds.put(m.getTagId(), relid);
                }

                this.registerImage("http://schemas.microsoft.com/office/2017/06/relationships/model3d", m.builder.getFirstSection().getInt(16644, 0));
                int modelIndex = m.modelIndex;
                if (modelIndex != -1) {
                    // Media names use index plus one, so modelIndex 0 looks up key 1; -1 means
                    // there is no model media.
                    modelIndex++;
                    if (!this.targetIds.containsKey(modelIndex)) {
                        String target = this.writer.mediaPrefix + (String) this.writer.mediaNames.get(modelIndex);
                        String relid = this.addRelationship(this.writer.relTypes.imageType(), target, null);
                        this.targetIds.put(modelIndex, relid);
                    }
                }

                this.registerRelation(m.builder.getFirstSection().getInt(16645, 0));
            }
        } else {
            // Type 32 registers the handle returned by computeLength as an image.
            this.registerRelation(((SpacerNode) sh).computeLength());
        }

        // The builder is made even when no relationship was created.
        HyperlinkBuilder hk = new HyperlinkBuilder(this, sh, empty);
        // Only empty shapes whose builder has children are recorded, under their container
        // position, and only for a sheet's own drawing where anchor is null.
        if (hk.hasChildren && empty) {
            SheetData data = this.context;
            if (data != null && this.anchor == null) {
                data.shapeMap.put(idx, hk);
            }
        }

        return hk;
    }

    /**
     * Returns null for a null or empty container. Every shape passes through createShape, hidden
     * ones included, so their relationships are still registered. Only non-null builders of
     * visible shapes are kept, and the array is trimmed to that count. The index given to
     * createShape counts all shapes: a hidden first shape makes the second shape index 1 but
     * result slot 0.
     */
    public final HyperlinkBuilder[] createShapes(SheetShapeList container) {
        if (container != null && container.getCount() != 0) {
            HyperlinkBuilder[] result = new HyperlinkBuilder[container.getCount()];
            int counter = -1;
            Iterator it = container.iterator();
            int count = 0;
            while (it.hasNext()) {
                SheetShape shape = (SheetShape) it.next();
                ++counter;
                HyperlinkBuilder hg = this.createShape(counter, shape);
                if (hg != null && !shape.isHidden()) {
                    result[count] = hg;
                    count++;
                }
            }
            HyperlinkBuilder[] trimmed = new HyperlinkBuilder[count];
            System.arraycopy(result, 0, trimmed, 0, count);
            return trimmed;
        }

        return null;
    }

    /**
     * Links a media handle with the given relationship type. Handles of 0 or less are ignored, and
     * handle h reads resource cache entry h - 1. Media bytes are stored once per workbook in
     * mediaNames, while each writer makes its own relationship.
     */
    public final void registerImage(String relation, int handle) {
        if (handle > 0) {
            if (!this.writer.mediaNames.containsKey(handle)) {
                BaseImageDecoder img = this.writer.document.book.getChartData().getResourceCache().getEntry(handle - 1);
                byte[] data = img.getData();
                // An image without bytes gets a relationship to the literal target NULL. It is
                // cached now, so the lookup below is skipped and mediaNames stays without this
                // handle.
                if (data == null) {
                    String relid = this.addRelationship(relation, "NULL", null);
                    this.targetIds.put(handle, relid);
                } else {
                    PriorityNamedItem media = this.writer.addMedia(img.getImageType(), data);
                    this.writer.mediaNames.put(handle, FilePaths.getFileName(media.name));
                }
            }

            // A handle already linked in this drawing reuses its id.
            if (!this.targetIds.containsKey(handle)) {
                String basedir = this.writer.mediaPrefix + (String) this.writer.mediaNames.get(handle);
                String id = this.addRelationship(relation, basedir, null);
                this.targetIds.put(handle, id);
            }
        }
    }

    /**
     * Shortcut for registerImage with the workbook's image relationship type.
     */
    public final void registerRelation(int handle) {
        this.registerImage(this.writer.relTypes.imageType(), handle);
    }

    /**
     * Creates an entry in this drawing's relations and returns only its id.
     */
    public final String addRelationship(String type, String target, String targetMode) {
        Relationship id = this.relations.createEntry(type, target, targetMode);
        return id.id;
    }

    /**
     * Writes a chart part, its rels and any theme override, style and color parts, then links the
     * chart from this drawing. The workbook chart count is incremented first, so the first chart
     * is chart1 and ids are unique across the workbook.
     */
    public final void writeChart(LayoutSystem chart) {
        String chartid = String.valueOf(++this.writer.chartCount);
        DefinedName defined = new DefinedName(this.context, chart);
        // Relationship target relative to xl/drawings; the content type name below is absolute.
        String relpath = androidx.activity.n_2.f("../charts/chart", chartid, ".xml");
        String filename = androidx.activity.n_2.f("/xl/charts/chart", chartid, ".xml");
        // When isTypeSupported is true, the chart is written with ChartExWriter and the chartex
        // content and relationship types; otherwise the standard chart types are used.
        boolean isChartEx = chart.isTypeSupported();
        this.writer.addContentType(filename, isChartEx ? "application/vnd.ms-office.chartex+xml" : "application/vnd.openxmlformats-officedocument.drawingml.chart+xml", false);
        ChartPartWriter chartWriter;
        if (isChartEx) {
            chartWriter = new ChartExWriter(defined);
        } else {
            chartWriter = new ChartWriter(defined);
        }

        this.writer.writePart("xl/charts/chart" + chartid + ".xml", chartWriter);
        RelationshipsPart chartRels = new RelationshipsPart(defined.relations);
        String relsPath = androidx.activity.n_2.f("xl/charts/_rels/chart", chartid, ".xml.rels");
        this.writer.writePart(relsPath, chartRels);
        String relType;
        if (isChartEx) {
            relType = "http://schemas.microsoft.com/office/2014/relationships/chartEx";
        } else {
            relType = this.writer.relTypes.chartType();
        }

        // The id is kept on the DefinedName, which is then added to charts.
        defined.relationId = this.addRelationship(relType, relpath, null);
        AxisLayout.addTo(defined, this.charts);
        ThemeOverride ohf = defined.chart.themeOverride;
        if (ohf != null && (byte[]) ohf.data != null) {
            // Theme override files are numbered by the workbook's own counter, not by chartid. The
            // counter is advanced after use, so the next override gets a new name.
            String themeName = StringConcat.join("themeOverride", defined.sheet.workbook.themeOverrideCount, ".xml");
            String themeRelType = defined.sheet.workbook.relTypes.themeOverrideType();
            String themeTarget = android.support.v4.media.a_2.d("../theme/", themeName);
            defined.relations.createEntry(themeRelType, themeTarget, null);
            defined.sheet.workbook.addContentType("/xl/theme/" + themeName, "application/vnd.openxmlformats-officedocument.themeOverride+xml", false);
            defined.sheet.workbook.themeOverrideCount++;
            InkStream themePart = new InkStream((byte[]) defined.chart.themeOverride.data);
            defined.sheet.workbook.writePart("xl/theme/" + themeName, themePart);
        }

        // Style and color parts are named after chartid, and their relationship targets are
        // relative to xl/charts.
        if (defined.chart.styleData != null) {
            String styleName = androidx.activity.n_2.f("style", chartid, ".xml");
            defined.relations.createEntry("http://schemas.microsoft.com/office/2011/relationships/chartStyle", styleName, null);
            defined.sheet.workbook.addContentType(androidx.activity.n_2.f("/xl/charts/style", chartid, ".xml"), "application/vnd.ms-office.chartstyle+xml",
                    false);
            InkStream stylePart = new InkStream(defined.chart.styleData);
            defined.sheet.workbook.writePart("xl/charts/style" + chartid + ".xml", stylePart);
        }

        if (defined.chart.colorData != null) {
            String colorsName = androidx.activity.n_2.f("colors", chartid, ".xml");
            defined.relations.createEntry("http://schemas.microsoft.com/office/2011/relationships/chartColorStyle", colorsName, null);
            defined.sheet.workbook.addContentType(androidx.activity.n_2.f("/xl/charts/colors", chartid, ".xml"),
                    "application/vnd.ms-office.chartcolorstyle+xml", false);
            InkStream colorsPart = new InkStream(defined.chart.colorData);
            defined.sheet.workbook.writePart("xl/charts/colors" + chartid + ".xml", colorsPart);
        }
    }

    /**
     * Writes the drawing part, its rels from relations and its content type, but only when
     * drawingName is not empty. asChart selects the chart-shapes content type, used for a chart's
     * own shapes, instead of the worksheet drawing type.
     */
    public final void writeDrawingPart(boolean asChart) {
        if (!StringUtil.isEmpty(this.drawingName)) {
            String relitem = android.support.v4.media.b_2.i("xl/drawings/").append(this.drawingName).toString();
            DrawingPart part = new DrawingPart(this);
            this.writer.writePart(relitem, part);
            String relsPath = android.support.v4.media.b_2.h(new StringBuilder().append("xl/drawings/_rels/"), this.drawingName, ".rels");
            RelationshipsPart rel = new RelationshipsPart(this.relations);
            this.writer.writePart(relsPath, rel);
            String filename = android.support.v4.media.a_2.d("/", relitem);
            String contentType = asChart ? "application/vnd.openxmlformats-officedocument.drawingml.chartshapes+xml" : "application/vnd.openxmlformats-officedocument.drawing+xml";
            this.writer.addContentType(filename, contentType, false);
        }
    }
}

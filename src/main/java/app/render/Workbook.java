package app.render;

import java.util.ArrayList;
import java.util.HashMap;
import pdf.lookup.StringIndex;

/**
 * The save context of one package export: the document being written, the parts collected for the
 * package (written in priority order by AbstractSheetExporter.exportTo), the package's root
 * relationships, its content types and the media and numbering counters the part writers share.
 */
public final class Workbook {
    /**
     * Extensions of embedded files that get a content type of their own (EmbeddedObjectCollector
     * switches on the position): 0 a binary macro workbook, 1 a drawing.
     */
    public static final StringIndex EMBEDDING_TYPES = new StringIndex("xlsb", "vsdx");

    public TextDocument document;
    public RenderOptions settings;
    public RelationshipTypes relTypes = new TransitionalRelationshipTypes();
    /**
     * The namespaces the parts are written under: spreadsheetNamespace() the spreadsheet main
     * namespace, extendedPropertiesNamespace() the extended properties, valueTypesNamespace() the
     * variant types, drawingNamespace() the drawing main namespace.
     */
    public android.support.v4.media.e_2 namespaces = new OoxmlNamespaces();
    /**
     * The package's own relationships (_rels/.rels).
     */
    public ResourceRegistry rootRelations = new ResourceRegistry();
    /**
     * All parts of the package; partIndex maps a part name to its position here.
     */
    public ArrayList<PriorityNamedItem> parts = new ArrayList<>();
    public HashMap partIndex = new HashMap();
    /**
     * Default (extension) and Override (part name) entries of [Content_Types].xml, as LabeledValue.
     */
    public ArrayList contentEntries = new ArrayList();
    public ArrayList sheets = new ArrayList();
    public ArrayList nameInfos = new ArrayList();
    /**
     * Image handle -> file name of the media part written for it; drawings link to
     * mediaPrefix + name.
     */
    public HashMap mediaNames = new HashMap();
    public String mediaPrefix = "../media/";
    /**
     * The streamed drawing save, while one is open (its temporary stream is closed when the
     * export ends); null for a plain save.
     */
    public SaveContext drawing;
    public app.io.ByteStream drawingStream;
    /** The most cell styles a package may hold (Excel's limit); StyleCollector fails past it. */
    public int maxStyleCount = 64000;
    /**
     * The .xlsb style table: styleIds maps a format index to the id of the style written for it.
     * No xlsb styles part is written on this path, so it stays empty and the sheet writer's
     * lookups fall back to their default style.
     */
    public final XlsbStyles styles = new XlsbStyles();

    /** Format index -> written style id of the .xlsb style table. */
    public static final class XlsbStyles {
        public HashMap styleIds = new HashMap();
        /** The styles part's lists as ProfilePacketWriter writes them: fills (FillFactory), borders (StreamHeader). */
        public java.util.ArrayList fills = new java.util.ArrayList();
        public java.util.ArrayList borders = new java.util.ArrayList();
        /** Cell formats (BrtXF as PacketConfig): primaryFormats the cellStyleXfs (626), secondaryFormats the cellXfs (617). */
        public java.util.ArrayList primaryFormats = new java.util.ArrayList();
        public java.util.ArrayList secondaryFormats = new java.util.ArrayList();
        /** Named cell styles (NamedStyle: name, index of its cellStyleXf). */
        public java.util.ArrayList namedStyles = new java.util.ArrayList();
    }
    public int embeddingCount;
    public int inkCount;
    public int chartCount;
    /** Number of chart theme override parts written (themeOverrideN.xml, from 0). */
    public int themeOverrideCount;
    private int drawingCount;
    private int mediaCount;

    /**
     * Collects the parts every package has: the content types, the root relationships, the
     * application properties and the theme. The template package is not used on this path.
     */
    public Workbook(TextDocument document, Object template, boolean fullExport, int digits, RenderOptions settings) {
        this.document = document;
        this.settings = settings;
        this.addContentType("rels", "application/vnd.openxmlformats-package.relationships+xml", true);
        this.addContentType("xml", "application/xml", true);
        this.writePart("[Content_Types].xml", new ContentTypesPart(this));
        this.writePart("_rels/.rels", new RelationshipsPart(this.rootRelations));
        this.writePart("docProps/app.xml", new AppPropertiesWriter(this));
        this.addContentType("/docProps/app.xml", "application/vnd.openxmlformats-officedocument.extended-properties+xml", false);
        this.rootRelations.createEntry(this.relTypes.extendedPropertiesType(), "docProps/app.xml", null);
        this.writePart("xl/theme/theme1.xml", new ThemeWriter(this));
        this.addContentType("/xl/theme/theme1.xml", "application/vnd.openxmlformats-officedocument.theme+xml", false);
        // The workbook part itself is written last, by SheetBuilder, after the parts that list it.
        this.addContentType("/xl/workbook.xml", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet.main+xml", false);
        this.rootRelations.createEntry(this.relTypes.officeDocumentType(), "xl/workbook.xml", null);
    }

    /**
     * The package of one shape's DrawingML description (the compressed blob ElementStreamWriter
     * stores in property 50089 of a binary shape): the content types, the root relationships and
     * the drs/ shape and downrev parts DrawingWriter adds; media go to xl/media, linked from drs/.
     */
    public Workbook(SheetShape shape, ExtendedOptions settings) {
        this.document = shape.owner.sheet.host;
        this.settings = settings;
        this.mediaPrefix = "../xl/media/";
        this.addContentType("rels", "application/vnd.openxmlformats-package.relationships+xml", true);
        this.addContentType("xml", "application/xml", true);
        this.writePart("[Content_Types].xml", new ContentTypesPart(this));
        this.writePart("_rels/.rels", new RelationshipsPart(this.rootRelations));
        new DrawingWriter(this, shape);
    }

    /**
     * Adds the part under the given name, replacing a part already stored under it.
     */
    public final void writePart(String name, PriorityNamedItem part) {
        part.name = name;
        Object index = this.partIndex.get(name);
        if (index == null) {
            this.partIndex.put(name, this.parts.size());
            this.parts.add(part);
        } else {
            this.parts.set((Integer) index, part);
        }
    }

    /**
     * Adds the part under prefix + number + extension, with the first number after last that no
     * part uses yet, and returns that number (the next call passes it back as last).
     */
    public final int addPart(String prefix, String extension, int last, PriorityNamedItem part) {
        int number = last + 1;
        while (this.partIndex.get(prefix + number + extension) != null) {
            number++;
        }
        this.writePart(prefix + number + extension, part);
        return number;
    }

    /**
     * Adds an image as a media part named by its type's extension.
     */
    public final PriorityNamedItem addMedia(int imageType, byte[] data) {
        InkStream media = new InkStream(data);
        String extension = ImageFormats.extensionOf(imageType);
        this.mediaCount = this.addPart("xl/media/image", extension, this.mediaCount, media);
        this.registerExtension(extension.substring(1), imageType);
        return media;
    }

    /**
     * Makes sure the content types list an image extension.
     */
    public final void registerExtension(String extension, int imageType) {
        if (!this.hasContentType(extension)) {
            this.addContentType(extension, "image/" + ImageFormats.extensionOf(imageType).substring(1), true);
        }
    }

    public final int nextDrawingNumber() {
        return ++this.drawingCount;
    }

    public final boolean hasContentType(String extension) {
        for (int i = 0; i < this.contentEntries.size(); i++) {
            LabeledValue entry = (LabeledValue) this.contentEntries.get(i);
            if (entry.enabled && extension.equals(entry.value)) {
                return true;
            }
        }
        return false;
    }

    public final void addContentType(String extension, String contentType) {
        this.addContentType(extension, contentType, true);
    }

    /**
     * A default entry is keyed by extension, an override by part name; an entry already listed
     * for the same key is kept.
     */
    public final void addContentType(String name, String contentType, boolean isDefault) {
        for (int i = 0; i < this.contentEntries.size(); i++) {
            LabeledValue entry = (LabeledValue) this.contentEntries.get(i);
            if (entry.enabled == isDefault && name.equals(isDefault ? entry.value : entry.key)) {
                return;
            }
        }
        this.contentEntries.add(isDefault
                ? new LabeledValue(null, contentType, name, true)
                : new LabeledValue(name, contentType, null, false));
    }

    public final void release() {
        this.parts.clear();
        this.partIndex.clear();
        this.mediaNames.clear();
        this.contentEntries.clear();
        this.document = null;
    }
}

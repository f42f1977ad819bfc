package app.render;

import ads.internal.NumberFormatter;
import app.chart3.AxisLayout;
import app.io.ByteStream;
import app.io.FilePaths;
import app.text.StringUtil;
import pdf.lookup.StringIndex;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class EmbeddedObjectCollector {
    public SheetShapeList records;
    public ResourceRegistry registry = new ResourceRegistry();
    public HashMap lookup = new HashMap<>();
    public ArrayList items;
    public boolean hasPictures;
    public boolean hasShapes;
    public boolean hasFrames;
    public int shapeIndex;
    public ArrayList groups;
    public SheetData sheet;

    public final void addToGroup(int index, ValueDescriptor valueDescriptor) {
        ArrayList target;
        if (this.sheet.anchors.get(index - 1) == null && valueDescriptor.source.isGrouped()) {
            GroupShape container = valueDescriptor.source.getParentGroup();
            Iterator it = this.groups.iterator();
            ItemBuffer itemBuffer;
            while (true) {
                if (it.hasNext()) {
                    itemBuffer = (ItemBuffer) it.next();
                    if (itemBuffer.source == container) {
                        break;
                    }
                } else {
                    // first shape of this group: register the group itself as an item
                    itemBuffer = new ItemBuffer(container);
                    AxisLayout.addAndGetIndex(itemBuffer, this.groups);
                    addToGroup(-1, itemBuffer);
                    break;
                }
            }
            target = itemBuffer.items;
        } else {
            target = this.items;
        }
        AxisLayout.addAndGetIndex(valueDescriptor, target);
    }

    public final boolean collectEmbeddings(SheetData sheetData, SheetShapeList records) {
        this.records = records;
        Worksheet2 model;
        ParsedRef skipped;
        boolean found;
        if (sheetData != null && (model = sheetData.sheet).sheetType == 2) {
            LayoutSystem layoutSystem = model.cellsRange.getItem(0);
            skipped = layoutSystem.contextFactory;
            SheetShapeList anchorGroup = layoutSystem.anchorGroup;
            found = anchorGroup != null && anchorGroup.getCount() > 0 && collectEmbeddings(null, layoutSystem.anchorGroup);
        } else {
            skipped = null;
            found = false;
        }
        if (records != null) {
            for (SheetShape next : (Iterable<SheetShape>) records) {
                int index = this.shapeIndex + 1;
                this.shapeIndex = index;
                SheetData current = this.sheet;
                boolean anchored = current != null && current.anchors != null && current.anchors.get(index - 1) != null;
                if (next == skipped) {
                    continue;
                }
                int shapeType = next.getShapeType();
                switch (shapeType) {
                    case 5: {
                        LayoutSystem layoutSystem = ((ParsedRef) next).operand;
                        SheetShapeList anchorGroup = layoutSystem.anchorGroup;
                        if (anchorGroup != null && anchorGroup.getCount() > 0 && collectEmbeddings(null, layoutSystem.anchorGroup)) {
                            found = true;
                        }
                        break;
                    }
                    case 7:
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                        addToGroup(this.shapeIndex, new ValueDescriptor(next, anchored));
                        found = true;
                        this.hasShapes = true;
                        break;
                    case 8: {
                        int pictureIndex = this.shapeIndex;
                        SegmentReader segmentReader = (SegmentReader) next;
                        if (segmentReader.hasPicture()) {
                            BasicSettings basicSettings = new BasicSettings(segmentReader);
                            if (segmentReader.getCounter() != 0
                                    && (basicSettings.subtitle = (String) this.sheet.workbook.mediaNames.get(segmentReader.getCounter())) != null) {
                                basicSettings.title = this.registry.createEntry(this.sheet.workbook.relTypes.imageType(),
                                        android.support.v4.media.b_2.i("../media/").append(basicSettings.subtitle).toString(),
                                        null).id;
                            }
                            addToGroup(pictureIndex, basicSettings);
                            this.hasPictures = true;
                            found = true;
                        }
                        break;
                    }
                    case 20:
                        if (!next.isHidden()) {
                            addToGroup(this.shapeIndex, new ValueDescriptor(next, anchored));
                            this.hasShapes = true;
                            found = true;
                        }
                        break;
                    case 24:
                        collectOleObject(next);
                        found = true;
                        break;
                    case 25:
                        addToGroup(this.shapeIndex, new ValueDescriptor(next, false));
                        this.hasFrames = true;
                        found = true;
                        break;
                    default:
                        break;
                }
            }
        }
        return found;
    }

    private void collectOleObject(SheetShape next) {
        int objectIndex = this.shapeIndex;
        Workbook workbook = this.sheet.workbook;
        OleObject oleObject = (OleObject) next;
        BasicSettings basicSettings2 = new BasicSettings(next);
        if (oleObject.getStorageIndex() != 0
                && (basicSettings2.subtitle = (String) this.sheet.workbook.mediaNames.get(oleObject.getStorageIndex())) != null) {
            basicSettings2.title = this.registry.createEntry(this.sheet.workbook.relTypes.imageType(),
                    android.support.v4.media.b_2.i("../media/").append(basicSettings2.subtitle).toString(),
                    null).id;
        }
        addToGroup(objectIndex, basicSettings2);
        this.hasPictures = true;
        boolean isLinked = oleObject.isLinked();
        byte[] payloadBytes;
        if (!isLinked) {
            if (oleObject.needsConversion()) {
                // wrap the raw payload as an Ole10Native stream inside a new compound file
                CompoundFileWriter compoundFileWriter = new CompoundFileWriter(oleObject.classId);
                ByteStream byteStream = new ByteStream(oleObject.getPayloadBytes(), true);
                compoundFileWriter.root.putStream("\u0001Ole10Native", byteStream);
                ByteStream byteStream2 = new ByteStream();
                compoundFileWriter.write(byteStream2);
                payloadBytes = byteStream2.toByteArray();
            } else {
                oleObject.detectProgId();
                int formatCode = oleObject.formatCode;
                StringIndex lookup = Workbook.EMBEDDING_TYPES;
                if (formatCode != 16 && formatCode != 26 && formatCode != 27) {
                    switch (formatCode) {
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                            break;
                        default:
                            switch (formatCode) {
                                default:
                                    break;
                            }
                            break;
                    }
                }
                payloadBytes = oleObject.getPayloadBytes();
            }
        } else {
            payloadBytes = null;
        }
        if (!isLinked && payloadBytes == null) {
            return;
        }
        EmbedLink embedLink = new EmbedLink();
        embedLink.oleObject = oleObject;
        embedLink.shapeId = basicSettings2.shapeId;
        if (!StringUtil.isNullOrEmpty(basicSettings2.shapeName)) {
            String number = basicSettings2.shapeName.substring(2);
            String[] formats = NumberFormatter.formats;
            Integer.parseInt(number.trim());
        }
        if (!isLinked) {
            String sourcePart = this.sheet.workbook.relTypes.oleObjectType();
            boolean converted = oleObject.needsConversion();
            String extension = ".bin";
            String partName;
            if (converted) {
                partName = null;
            } else {
                oleObject.detectProgId();
                int formatCode = oleObject.formatCode;
                StringIndex lookup = Workbook.EMBEDDING_TYPES;
                boolean legacyObject;
                switch (formatCode) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 16:
                    case 26:
                    case 27:
                    case 37:
                    case 38:
                    case 39:
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        legacyObject = true;
                        break;
                    default:
                        legacyObject = false;
                        break;
                }
                if (legacyObject) {
                    RenderOptions renderOptions = this.sheet.workbook.settings;
                    if (renderOptions instanceof WritableOptions) {
                        ((WritableOptions) renderOptions).getClass();
                    }
                }
                partName = oleObject.filePath;
                oleObject.detectProgId();
                int code = oleObject.formatCode;
                if (StringUtil.isNullOrEmpty(partName)) {
                    boolean isPackage = false;
                    if (code == 32 && oleObject.classId != null) {
                        oleObject.detectProgId();
                        isPackage = oleObject.classId.equals(FileFormat.PACKAGE_CLASS_ID);
                    }
                    if (!isPackage && code != 13) {
                        extension = OleTypes.extensionFor(".bin", code);
                    }
                } else {
                    String fileExtension = FilePaths.getExtension(partName);
                    if (code == 13 && ".pdf".equals(fileExtension)) {
                        partName = StringUtil.replace(partName, ".pdf", ".bin");
                    } else {
                        extension = fileExtension;
                    }
                    partName = android.support.v4.media.b_2.i("xl/embeddings/")
                            .append(RenderUtil.sanitizeName(FilePaths.getFileName(partName))).toString();
                }
                if (legacyObject) {
                    // Formats 6-9, 16, 26, 27 and 37-45 (xlsx and the other Open XML packages) are embedded
                    // under the package relationship; the rest as OLE objects.
                    sourcePart = this.sheet.workbook.relTypes.packageType();
                }
            }
            PriorityNamedItem inkStream = new InkStream(payloadBytes);
            int nextIndex = workbook.embeddingCount;
            if (partName != null && !"".equals(partName) && workbook.partIndex.get(partName) == null) {
                Object obj = workbook.partIndex.get(partName);
                if (obj == null) {
                    workbook.partIndex.put(partName, workbook.parts.size());
                    workbook.parts.add(inkStream);
                } else {
                    workbook.parts.set((Integer) obj, inkStream);
                }
                inkStream.name = partName;
            } else {
                nextIndex = workbook.addPart("xl/embeddings/oleObject", extension, nextIndex, inkStream);
            }
            workbook.embeddingCount = nextIndex;
            embedLink.relationId = this.sheet.addRelation(sourcePart,
                    android.support.v4.media.b_2.i("../embeddings/").append(inkStream.getFileName()).toString()).id;
            embedLink.fileName = inkStream.getFileName();
        }
        if (basicSettings2.subtitle != null) {
            embedLink.imageRelationId = this.sheet.addRelation(workbook.relTypes.imageType(),
                    android.support.v4.media.b_2.i("../media/").append(basicSettings2.subtitle).toString()).id;
        }
        AxisLayout.addAndGetIndex(embedLink, this.sheet.oleLinks);
        Workbook owner = this.sheet.workbook;
        String fileExtension;
        String contentType;
        if (!StringUtil.isNullOrEmpty(embedLink.fileName)) {
            int lastIndexOf = embedLink.fileName.lastIndexOf(".");
            fileExtension = embedLink.fileName.substring(lastIndexOf + 1);
            switch (Workbook.EMBEDDING_TYPES.indexOf(fileExtension)) {
                case 0:
                    contentType = "application/vnd.ms-excel.sheet.binary.macroEnabled.12";
                    break;
                case 1:
                    contentType = "application/vnd.ms-visio.drawing";
                    break;
                case 2:
                case 3:
                case 4:
                    contentType = "application/vnd.ms-excel";
                    break;
                case 5:
                    contentType = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                    break;
                case 6:
                    contentType = "application/vnd.ms-excel.sheet.macroEnabled.12";
                    break;
                case 7:
                case 8:
                    contentType = "application/msword";
                    break;
                case 9:
                    contentType = "application/vnd.ms-word.document.macroEnabled.12";
                    break;
                case 10:
                    contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                    break;
                case 11:
                    contentType = "application/vnd.ms-word.template.macroEnabled.12";
                    break;
                case 12:
                    contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.template";
                    break;
                case 13:
                    contentType = "application/vnd.ms-powerpoint";
                    break;
                case 14:
                    contentType = "application/vnd.ms-powerpoint.presentation.macroEnabled.12";
                    break;
                case 15:
                    contentType = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                    break;
                case 16:
                    contentType = "application/vnd.openxmlformats-officedocument.presentationml.slide";
                    break;
                case 17:
                    contentType = "application/vnd.ms-powerpoint.slide.macroEnabled.12";
                    break;
                default:
                    contentType = null;
                    break;
            }
        } else {
            fileExtension = null;
            contentType = null;
        }
        if (contentType != null) {
            if (!owner.hasContentType(fileExtension)) {
                owner.addContentType(fileExtension, contentType);
            }
        } else if (!embedLink.oleObject.isLinked()) {
            owner.addContentType(android.support.v4.media.b_2.i("/xl/embeddings/").append(embedLink.fileName).toString(),
                    "application/vnd.openxmlformats-officedocument.oleObject", false);
        }
    }

    public EmbeddedObjectCollector() {
        new HashMap<>();
        this.items = new ArrayList<>();
        this.hasPictures = false;
        this.hasShapes = false;
        this.hasFrames = false;
        this.shapeIndex = 0;
        this.groups = new ArrayList<>();
    }

    public EmbeddedObjectCollector(SheetData sheetData) {
        new HashMap<>();
        this.items = new ArrayList<>();
        this.hasPictures = false;
        this.hasShapes = false;
        this.hasFrames = false;
        this.shapeIndex = 0;
        this.groups = new ArrayList<>();
        this.sheet = sheetData;
        collectEmbeddings(sheetData, sheetData.sheet.getDrawings());
    }
}

/*
 * Builds a list of path pieces for a sheet shape from drawing properties in the first section of
 * its builder: 0x0143 and 0x0142 give the row and column limits, 0xC145 holds a table of
 * coordinate pairs and 0xC146 holds a stream of two-byte commands. The constructor walks the
 * commands in order while keeping one shared point index into the pair table, so each command's
 * operands depend on how many points earlier commands used. A piece is stored only when an end
 * command closes it. recomputeBounds later rescans all stored coordinates to reset the limits and
 * the valid flag.
 */
package app.render;

import app.util.ByteUtil;
import app.util.ListUtil;
import pdf.lookup.StringIndex;

public final class TileMap extends BaseList {
    public SheetShape sheet;
    public long maxRow = 0;
    public long maxCol = 0;
    public boolean valid = true;

    public TileMap(SheetShape sheet) {
        super(0);
        this.sheet = sheet;
        // Both limits stay 0 when their property is missing, and each stored piece receives them
        // at the end of construction.
        DrawingProperty rdws = sheet.builder.getFirstSection().getEntry(0x0143);
        if (rdws != null) maxRow = (Integer) rdws.payload;
        DrawingProperty rdcs = this.sheet.builder.getFirstSection().getEntry(0x0142);
        if (rdcs != null) maxCol = (Integer) rdcs.payload;
        ContentBundle ds = this.sheet.builder;
        DrawingProperty PathList = ds.getFirstSection().getEntry(0xC145);
        DrawingProperty EffectProperty = ds.getFirstSection().getEntry(0xC146);
        // Commands are parsed only when 0xC146 exists; without 0xC145 the pair table stays empty,
        // so any command that needs a point takes the shortage path.
        if (EffectProperty != null) {
            NodeList sinks = new NodeList(1);
            if (PathList != null) {
                byte[] bytes = (byte[]) PathList.payload;
                int version1;
                // The first two bytes hold the pair count and pairs start at byte 6; three 16-bit
                // pairs need 6 + 3 × 4 = 18 bytes. A truncated table stops the loop early, leaving
                // fewer pairs than the count.
                int nSinkLocsBytes = bytes.length >= 2 ? ByteUtil.readUInt16(0, bytes) & 0xffff : 0;
                int offset = 4;
                // 0xF0 0xFF marks 16-bit coordinates, otherwise they are 32-bit
                if (bytes.length >= offset + 2 && (bytes[offset] & 0xff) == 0xf0 && (bytes[offset + 1] & 0xff) == 0xff) {
                    version1 = 1;
                } else version1 = 0;
                offset = 6;
                for (int i = 0; i < nSinkLocsBytes; i++) {
                    if (version1 == 1) {
                        if (offset + 4 > bytes.length) break;
                        ObjectPair p = new ObjectPair(ByteUtil.readInt16(offset, bytes), ByteUtil.readInt16(offset + 2, bytes));
                        sinks.addChild(p);
                        offset += 4;
                    } else {
                        if (offset + 8 > bytes.length) break;
                        ObjectPair p = new ObjectPair(ByteUtil.readInt32(offset, bytes), ByteUtil.readInt32(offset + 4, bytes));
                        sinks.addChild(p);
                        offset += 8;
                    }
                }
            }
            byte[] bytes = (byte[]) EffectProperty.payload;
            // Commands also start at byte 6 and take two bytes each: the first is the low byte of
            // a repeat count, and in the second the top three bits select the command and the low
            // five bits extend the count. The bytes 0x02, 0x20 give command 1 repeated twice.
            int nTiles = bytes.length >= 2 ? ByteUtil.readUInt16(0, bytes) & 0xffff : 0;
            PathPiece path = new PathPiece();
            int pointIndex = 0;
            int offset = 2 + 4;
            int iTile = 0;
            while (iTile < nTiles) {
                if (offset + 2 > bytes.length) break;
                int ix = offset + 1;
                int header = bytes[ix] & 0xff;
                int type = (header & 0xe0) >> 5;
                StringIndex op = AccessFlags.keys;
                int kind;
                switch (type) {
                    case 0:
                        kind = 0;
                        break;
                    case 1:
                        kind = 1;
                        break;
                    case 2:
                        kind = 2;
                        break;
                    case 3:
                        kind = 3;
                        break;
                    case 4:
                        kind = 4;
                        break;
                    case 5:
                        kind = 5;
                        break;
                    // Command codes 6 and 7 are mapped to 7 and skipped, though they still use
                    // their two bytes.
                    default:
                        kind = 7;
                        break;
                }
                if (kind != 7) {
                    int high = header & 0x1f;
                    int count = (high << 8) + (bytes[offset] & 0xff);
                    PathOp tileOp;
                    switch (kind) {
                        case 0:
                            // segments of two points each
                            int b = 0;
                            while (b < count) {
                                // Each line takes the current point and the next one and leaves
                                // the index on the latter, so consecutive lines share end points.
                                // On a shortage clear is called and only this command's repeat
                                // loop stops; later commands are still read.
                                if (pointIndex + 1 > sinks.size() - 1) {
                                    // not enough points left
                                    clear();
                                    break;
                                }
                                tileOp = new PathOp(0);
                                tileOp.operands.addChild(sinks.getChild(pointIndex));
                                pointIndex++;
                                tileOp.operands.addChild(sinks.getChild(pointIndex));
                                path.add(tileOp);
                                b++;
                            }
                            break;
                        case 1:
                            // segments of four points, sharing the end point with the next one
                            b = 0;
                            while (b < count) {
                                // A curve needs the current point and three more, so pointIndex +
                                // 3 must be a valid index.
                                if (pointIndex + 3 > sinks.size() - 1) {
                                    // not enough points left
                                    clear();
                                    break;
                                }
                                tileOp = new PathOp(1);
                                tileOp.operands.addChild(sinks.getChild(pointIndex));
                                pointIndex++;
                                tileOp.operands.addChild(sinks.getChild(pointIndex));
                                pointIndex++;
                                tileOp.operands.addChild(sinks.getChild(pointIndex));
                                pointIndex++;
                                tileOp.operands.addChild(sinks.getChild(pointIndex));
                                path.add(tileOp);
                                b++;
                            }
                            break;
                        case 2:
                            // A move adds the current point without advancing the index, so a
                            // following line or curve starts from the same point.
                            if (pointIndex > sinks.size() - 1) {
                                // not enough points left
                                clear();
                                break;
                            }
                            tileOp = new PathOp(2);
                            tileOp.operands.addChild(sinks.getChild(pointIndex));
                            path.add(tileOp);
                            break;
                        case 3:
                            tileOp = new PathOp(3);
                            path.add(tileOp);
                            break;
                        case 4:
                            // end of a piece: store it and start a new one
                            tileOp = new PathOp(4);
                            path.add(tileOp);
                            pointIndex++;
                            ListUtil.append(path, items);
                            items.size();
                            path = new PathPiece();
                            break;
                        case 5:
                            switch (high) {
                                // Code 0x0A sets fillMode 4 and opens the path, code 0x0B turns
                                // off filling and opens it; other values are ignored.
                                case 10: // 0x0A
                                    path.fillMode = 4;
                                    path.closed = false;
                                    break;
                                case 11: // 0x0B
                                    path.filled = false;
                                    path.closed = false;
                                    break;
                            }
                            break;
                    }
                }
                // The offset advances on every command, including skipped ones.
                offset += 2;
                iTile++;
            }
        }
        for (int i = 0; i < size(); i++) {
            PathPiece path = getTile(i);
            path.colLimit = maxCol;
            path.rowLimit = maxRow;
        }
    }

    /**
     * Both limits restart at 0 and grow to the largest first value (column) and second value (row)
     * seen, so negative coordinates never lower them. The limits already copied into each piece
     * are not updated here.
     */
    public final void recomputeBounds() {
        maxRow = 0;
        maxCol = 0;
        for (int i = 0; i < size(); i++) {
            PathPiece tile = getTile(i);
            for (int i1 = 0; i1 < tile.commands.size(); i1++) {
                PathOp op = (PathOp) tile.commands.items.get(i1);
                if (op.operands.size() > 0) {
                    NodeList pairs = op.operands;
                    for (int i2 = 0; i2 < pairs.size(); i2++) {
                        ObjectPair pair = pairs.getChild(i2);
                        // coordinates outside 0..65535 mark the map as invalid
                        if (pair.getFirstInt() > 65535 || pair.getFirstInt() < 0 || pair.getSecondInt() > 65535 || pair.getSecondInt() < 0)
                            valid = false;
                        if (pair.getFirstInt() > maxCol) maxCol = pair.getFirstInt();
                        if (pair.getSecondInt() > maxRow) maxRow = pair.getSecondInt();
                    }
                }
            }
        }
    }

    @Override
    public final int size() {
        return items.size();
    }

    /**
     * The index must be below size().
     */
    public final PathPiece getTile(int i) {
        return (PathPiece) items.get(i);
    }
}

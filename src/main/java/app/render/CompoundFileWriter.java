/*
 * Serializes a DocumentDirectory tree into a compound file. write() skips the first 512 bytes and
 * lets writeDirectory walk the tree, which builds the directory entries and writes each stream as
 * a sector chain through writeStreamChain. It then writes the mini stream, mini FAT, directory,
 * FAT and DIFAT, and fills in the header last. writeStreamChain appends chain entries to the FAT
 * or mini FAT table, and small streams land in the shared mini stream, so these tables are
 * complete only after every stream is written. Each write() call creates a fresh header and fresh
 * tables.
 */
package app.render;

import app.io.StreamWriter;
import app.chart3.AxisLayout;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.core.RandomSource;
import app.stream.SeekableStream;
import app.util.ValueBox;
import java.util.ArrayList;

public final class CompoundFileWriter {
    public AbstractByteStream output;
    public EncoderOptions header;
    public PaintedShape sectorTable;
    /**
     * Chain table for the 64-byte mini sectors held in the mini stream.
     */
    public OffsetTable miniSectorTable;
    /**
     * Directory entries in id order; during write() index 0 is the root entry.
     */
    public OffsetTable directory;
    public ByteStream miniStream;
    public DocumentDirectory root;

    /**
     * Copies a whole stream into the output (512-byte sectors) or the mini stream (64-byte
     * sectors), records its chain in the matching table and returns its first sector, with the
     * sector count in iArr[0]. Example: a 1300-byte regular stream takes 3 sectors and adds
     * entries first+1, first+2 and then the terminator value.
     */
    public final long writeStreamChain(AbstractByteStream abstractByteStream, boolean z, int[] iArr) {
        iArr[0] = 0;
        // An empty stream takes no sector: the count stays 0, no table entry is added and the
        // terminator value is returned.
        if (abstractByteStream.length() == 0L) {
            return 4294967294L;
        }
        // small streams go to the mini stream unless a regular chain is forced
        boolean regular = abstractByteStream.length() >= (this.header.miniStreamCutoff & 4294967295L) || z;
        OffsetTable offsetTable;
        if (regular) {
            offsetTable = this.sectorTable;
        } else {
            offsetTable = this.miniSectorTable;
        }
        AbstractByteStream target;
        if (regular) {
            target = this.output;
        } else {
            target = this.miniStream;
        }
        int sectorSize;
        if (regular) {
            sectorSize = 512;
        } else {
            sectorSize = 64;
        }
        // The first sector is read from the target position before copying, so it is the sector
        // where the data begins.
        long firstSector = ValueBox.toSectorIndex(regular, target.position());
        abstractByteStream.seek(0L);
        ValueBox.copy(abstractByteStream, target);
        // Padding makes the next stream written to this target start on a sector boundary.
        ValueBox.padTo(sectorSize, target);
        iArr[0] = ValueBox.divideRoundingUp(sectorSize, abstractByteStream.length());
        // The chain is contiguous because the data was written in one run, so entry j links to
        // sector first+j and the last sector gets the terminator instead.
        for (long j = 1L; (j & 4294967295L) < iArr[0]; j++) {
            ArrayList entries = offsetTable.entries;
            AxisLayout.addAndGetIndex((firstSector & 4294967295L) + (j & 4294967295L), entries);
        }
        ArrayList entries = offsetTable.entries;
        AxisLayout.addAndGetIndex(4294967294L, entries);
        return firstSector;
    }

    public final void write(AbstractByteStream abstractByteStream) {
        this.output = abstractByteStream;
        // Header values are known only at the end, so the header's 512 bytes are skipped now and
        // written last.
        abstractByteStream.seek(512L);
        EncoderOptions encoderOptions = this.header = new EncoderOptions();
        this.sectorTable = new PaintedShape(this.output, encoderOptions);
        this.miniSectorTable = new OffsetTable(0);
        this.miniStream = new ByteStream();
        this.directory = new OffsetTable(1);
        // Building the directory also writes every stream, which fills the FAT, the mini FAT and
        // the mini stream serialized below.
        writeDirectory(this.root, null);
        if (this.miniStream.length() > 0L) {
            // The mini stream is stored as a forced regular chain owned by entry 0, the root entry
            // that writeDirectory adds first.
            this.directory.getEntry(0L).startBlock = writeStreamChain(this.miniStream, true, new int[]{0});
            this.directory.getEntry(0L).size = this.miniStream.length();
            int[] iArr = {0};
            this.header.firstMiniFatSector = writeStreamChain(this.miniSectorTable.toBytes(), true, iArr);
            int miniFatSectors = iArr[0];
            this.header.miniFatSectorCount = miniFatSectors;
        } else {
            this.header.firstMiniFatSector = 4294967294L;
        }
        EncoderOptions directoryHeader = this.header;
        OffsetTable offsetTable = this.directory;
        ByteStream byteStream = new ByteStream();
        StreamWriter writer = new StreamWriter(byteStream, Charsets.defaultCharset());
        // Entries are serialized in list order, so an entry's list index is the id that
        // childSibling and nextSibling refer to.
        for (long j = 0L; (j & 4294967295L) < offsetTable.entries.size(); j++) {
            offsetTable.getEntry(j).writeTo(writer);
        }
        StorageEntry storageEntry = new StorageEntry();
        // Empty entries pad the directory to whole 512-byte sectors.
        while (byteStream.length() % 512L != 0L) {
            storageEntry.writeTo(writer);
        }
        directoryHeader.firstDirectorySector = writeStreamChain(byteStream, true, new int[]{0});
        PaintedShape paintedShape = this.sectorTable;
        ByteStream fatBytes = paintedShape.toBytes();
        StreamWriter fatWriter = new StreamWriter(paintedShape.stroke, Charsets.defaultCharset());
        // The FAT starts at the current output sector; the DIFAT below lists its sectors counting
        // up from this one.
        long sector = ValueBox.toSectorIndex(true, paintedShape.stroke.position());
        int size = paintedShape.entries.size();
        // The FAT must also describe its own sectors, so an estimate of them is added before
        // rounding, at 128 four-byte entries per sector. Example: 200 entries give
        // ceil(200/128)=2, then ceil(202/128)=2 FAT sectors.
        int fatSectors = ValueBox.divideRoundingUp(128, ValueBox.divideRoundingUp(128, size) + size);
        SeekableStream fatStream = paintedShape.stroke;
        byte[] bytes = fatBytes.getBuffer();
        int length = (int) fatBytes.length();
        fatStream.write(bytes, 0, length);
        // One marker entry is appended for each FAT sector.
        for (int i = 0; i < fatSectors; i++) {
            fatWriter.writeInt((int) 4294967293L);
        }
        int total = size + fatSectors;
        int sectorCount = ValueBox.divideRoundingUp(128, total);
        if (sectorCount > 109) {
            // sectors beyond the header's 109 entries need extra DIFAT sectors
            sectorCount -= 109;
            // Each DIFAT sector holds 127 FAT sector numbers. Example: 300 FAT sectors leave 191
            // beyond the header and need 2 DIFAT sectors, whose entries are appended before the
            // FAT count is recomputed.
            int difatSectors = ValueBox.divideRoundingUp(127, sectorCount);
            for (int i = 0; i < difatSectors; i++) {
                fatWriter.writeInt((int) 4294967293L);
            }
            for (int i = 0; i < difatSectors; i++) {
                fatWriter.writeInt((int) 4294967292L);
            }
            sectorCount = ValueBox.divideRoundingUp(128, total + difatSectors);
        }
        paintedShape.header.fatSectorCount = sectorCount;
        ValueBox.flush(fatWriter);
        AbstractByteStream stream = paintedShape.stroke;
        EncoderOptions fatHeader = paintedShape.header;
        StreamWriter difatWriter = new StreamWriter(stream, Charsets.defaultCharset());
        long position = stream.position();
        // The header fields end at byte 76 (8+16+6*2+10*4), which is where the first 109 FAT
        // sector numbers are written.
        stream.seek(76L);
        int min = Math.min(sectorCount, 109);
        for (int i = 0; i < min; i++) {
            difatWriter.writeInt((int) (4294967295L & sector));
            sector++;
        }
        ValueBox.flush(difatWriter);
        // Returns to the end of the FAT so that any DIFAT sectors follow it.
        stream.seek(position);
        int remaining = sectorCount - min;
        if (remaining > 0) {
            fatHeader.firstDifatSector = ValueBox.toSectorIndex(true, stream.position());
            fatHeader.difatSectorCount = 0;
            // Each batch writes up to 127 sector numbers. Its last four bytes are then overwritten
            // with the following sector number, or with the terminator value after the final
            // batch.
            while (remaining > 0) {
                int batch = Math.min(remaining, 127);
                for (int i = 0; i < batch; i++) {
                    difatWriter.writeInt((int) (4294967295L & sector));
                    sector++;
                }
                ValueBox.flush(difatWriter);
                remaining -= batch;
                fatHeader.difatSectorCount++;
                stream.seek(stream.position() - 4L);
                difatWriter.writeInt((int) (remaining > 0
                        ? (ValueBox.toSectorIndex(true, stream.position()) & 4294967295L) + 1L & 4294967295L
                        : 4294967294L));
            }
        } else {
            fatHeader.firstDifatSector = 4294967294L;
            fatHeader.difatSectorCount = 0;
        }
        // All counts and start sectors are now known, so the reserved header is filled in.
        this.output.seek(0L);
        EncoderOptions fileHeader = this.header;
        StreamWriter headerWriter = new StreamWriter(this.output, Charsets.defaultCharset());
        // compound file signature
        headerWriter.writeLong(-2226271756974174256L);
        headerWriter.writeBytes(new byte[16]);
        headerWriter.writeShort((short) (fileHeader.minorVersion & 65535));
        headerWriter.writeShort((short) (fileHeader.majorVersion & 65535));
        headerWriter.writeShort((short) 65534);
        headerWriter.writeShort((short) (fileHeader.sectorShift & 65535));
        headerWriter.writeShort((short) (fileHeader.miniSectorShift & 65535));
        headerWriter.writeShort((short) 0);
        headerWriter.writeInt(0);
        headerWriter.writeInt(0);
        headerWriter.writeInt(fileHeader.fatSectorCount);
        headerWriter.writeInt((int) (fileHeader.firstDirectorySector & 4294967295L));
        headerWriter.writeInt(0);
        headerWriter.writeInt((int) (fileHeader.miniStreamCutoff & 4294967295L));
        headerWriter.writeInt((int) (fileHeader.firstMiniFatSector & 4294967295L));
        headerWriter.writeInt(fileHeader.miniFatSectorCount);
        headerWriter.writeInt((int) (fileHeader.firstDifatSector & 4294967295L));
        headerWriter.writeInt(fileHeader.difatSectorCount);
        SeekableStream end = this.output;
        // Leaves the output positioned at its end.
        end.seek(end.getLength());
    }

    /**
     * The class id goes to the root entry of a new, empty tree.
     */
    public CompoundFileWriter(RandomSource randomSource) {
        this(new DocumentDirectory(randomSource));
    }

    /**
     * Recursively appends one entry per child in key order, depth first, so each storage's subtree
     * directly follows its own entry. A null entry marks the root call, which adds the root entry
     * at index 0.
     */
    public final void writeDirectory(DocumentDirectory documentDirectory, StorageEntry storageEntry) {
        if (storageEntry == null) {
            RandomSource randomSource = documentDirectory.classId;
            storageEntry = new StorageEntry("Root Entry", true, randomSource);
            AxisLayout.addAndGetIndex(storageEntry, this.directory.entries);
        }
        if (documentDirectory.size() > 0) {
            // The first child will be added at the current list size, so that index becomes the
            // child link.
            storageEntry.childSibling = this.directory.entries.size();
        }
        for (int i = 0; i < documentDirectory.size(); i++) {
            Object key = documentDirectory.keyAt(i);
            // A key that is not a String gives an entry with a null name.
            String str = key instanceof String ? (String) key : null;
            Object value = documentDirectory.valueAt(i);
            StorageEntry entry;
            if (value instanceof DocumentDirectory) {
                DocumentDirectory documentDirectory2 = (DocumentDirectory) value;
                RandomSource randomSource = documentDirectory2.classId;
                entry = new StorageEntry(str, false, randomSource);
                AxisLayout.addAndGetIndex(entry, this.directory.entries);
                writeDirectory(documentDirectory2, entry);
            } else {
                // Only storages and byte streams are accepted; any other value aborts the write.
                if (!(value instanceof AbstractByteStream)) {
                    throw new IllegalStateException("Unknown object in memory storage.");
                }
                AbstractByteStream abstractByteStream = (AbstractByteStream) value;
                long length = abstractByteStream.length();
                entry = new StorageEntry();
                entry.name = str;
                entry.type = 2;
                entry.size = length;
                entry.startBlock = 4294967295L;
                AxisLayout.addAndGetIndex(entry, this.directory.entries);
                // The chain is not forced, so a stream shorter than the cutoff goes to the mini
                // stream and mini FAT.
                entry.startBlock = writeStreamChain(abstractByteStream, false, new int[]{0});
            }
            // Once a child and its whole subtree are added, the list size is the index of the next
            // sibling; the last child gets no link.
            if (i < documentDirectory.size() - 1) {
                entry.nextSibling = this.directory.entries.size();
            }
        }
    }

    public CompoundFileWriter(DocumentDirectory documentDirectory) {
        this.root = documentDirectory;
    }
}

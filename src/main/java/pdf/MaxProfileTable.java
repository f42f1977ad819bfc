/*
 * Parses a maxp table from the reader's current position: a version, the glyph count, then the
 * limits. Version 0x00010000 reads thirteen more limits with readUnsignedInt, in field order.
 * Version 0x00005000 carries only the glyph count, so every limit is zero. Any other version
 * throws UnsupportedOperationException after both leading values have been read.
 */
package pdf;

import h3.AnnotationBuilder;

public final class MaxProfileTable {
    public final long version;
    /**
     * Not final, unlike the limits, so callers can change the glyph count after parsing.
     */
    public int numGlyphs;
    public final int maxPoints;
    public final int maxContours;
    public final int maxCompositePoints;
    public final int maxCompositeContours;
    public final int maxZones;
    public final int maxTwilightPoints;
    public final int maxStorage;
    public final int maxFunctionDefs;
    public final int maxInstructionDefs;
    public final int maxStackElements;
    public final int maxSizeOfInstructions;
    public final int maxComponentElements;
    public final int maxComponentDepth;

    public MaxProfileTable(AnnotationBuilder reader) {
        this.version = reader.readLongValue();
        this.numGlyphs = reader.readUnsignedInt();
        // Masking keeps the low 32 bits for the comparison: 20480 is 0x5000 and 65536 is 0x10000.
        long version = this.version & 0xFFFFFFFFL;
        if (version == 20480L) {
            int zero = 0;
            this.maxPoints = 0;
            this.maxContours = 0;
            this.maxCompositePoints = 0;
            this.maxCompositeContours = 0;
            this.maxZones = 0;
            this.maxTwilightPoints = 0;
            this.maxStorage = 0;
            this.maxFunctionDefs = 0;
            this.maxInstructionDefs = 0;
            this.maxStackElements = 0;
            this.maxSizeOfInstructions = 0;
            this.maxComponentElements = 0;
            this.maxComponentDepth = zero;
        } else if (version == 65536L) {
            this.maxPoints = reader.readUnsignedInt();
            this.maxContours = reader.readUnsignedInt();
            this.maxCompositePoints = reader.readUnsignedInt();
            this.maxCompositeContours = reader.readUnsignedInt();
            this.maxZones = reader.readUnsignedInt();
            this.maxTwilightPoints = reader.readUnsignedInt();
            this.maxStorage = reader.readUnsignedInt();
            this.maxFunctionDefs = reader.readUnsignedInt();
            this.maxInstructionDefs = reader.readUnsignedInt();
            this.maxStackElements = reader.readUnsignedInt();
            this.maxSizeOfInstructions = reader.readUnsignedInt();
            this.maxComponentElements = reader.readUnsignedInt();
            this.maxComponentDepth = reader.readUnsignedInt();
        } else {
            throw new UnsupportedOperationException("Unsupported maximum profile version.");
        }

    }
}

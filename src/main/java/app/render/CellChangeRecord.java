package app.render;

/**
 * A cell change of the revision log, with the cell's value, format, style and extra text before
 * and after the change.
 */
public final class CellChangeRecord extends RevisionRecord {
    public boolean visible;
    public boolean hidden;
    public boolean typeFlag;
    public short sheetIndex;
    public boolean valueChanged;
    public boolean formatChanged;
    /**
     * The fields oldShared through oldHasValue, with the old formula and old texts, describe the
     * cell before the change. The new group describes it after.
     */
    public boolean oldShared;
    public byte oldType;
    public byte oldStyle;
    public boolean oldHasValue;
    public boolean newShared;
    public byte newType;
    public byte newStyle;
    public boolean newHasValue;
    public byte nameKind;
    public String cellName;
    public byte[] oldFormula;
    public String oldValueText;
    public String oldFormatText;
    public String oldStyleText;
    public String oldExtraText;
    public byte[] newFormula;
    public String newValueText;
    public String newFormatText;
    public String newStyleText;
    public String newExtraText;
}

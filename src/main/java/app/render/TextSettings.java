package app.render;

/**
 * Holds options for delimited text output: the default codec, trimmed values, one column, a header
 * row, an empty area and a separator. The separator is chosen from the offset.
 */
public final class TextSettings extends RenderOptions
{
    public ByteCodec buffer;
    public boolean trimValues;
    public int columns;
    public boolean firstRowHeader;
    public CellArea mode;
    public String separator;
    
    public TextSettings() {
        this.buffer = ByteCodec.getDefault();
        this.trimValues = true;
        this.columns = 1;
        this.firstRowHeader = true;
        this.mode = CellArea.EMPTY;
        // The default form is offset 1 with a comma separator.
        super.offset = 1;
        this.separator = ",";
    }
    
    public TextSettings(final int offset, final RenderOptions renderOptions) {
        this.buffer = ByteCodec.getDefault();
        this.trimValues = true;
        this.columns = 1;
        this.firstRowHeader = true;
        this.mode = CellArea.EMPTY;
        super.offset = offset;
        String separator;
        // Offset 0 is changed to 1 and uses a comma. Offset 1 uses a comma and 11 uses a tab. Any
        // other offset leaves the separator null.
        if (this.offset != 0) {
            if (this.offset != 1) {
                if (this.offset != 11) {
                    separator = null;
                }
                else {
                    separator = "\t";
                }
            }
            else {
                separator = ",";
            }
        }
        else {
            super.offset = 1;
            separator = ",";
        }
        this.separator = separator;
        // The other options are copied from renderOptions after offset and separator have been set
        // here.
        this.copyFrom(renderOptions);
    }
}

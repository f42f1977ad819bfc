package app.render;

/**
 * Options of the value parsers (DateParser, DecimalParser): the symbol table to read with, null
 * to have the parser build one from its locale; and the format mode CellFormat reads.
 */
public final class FormatOptions {
    /**
     * Static, so one mode is shared by all instances and all threads.
     */
    public static int mode;
    public SymbolTable symbols;
}

package app.render;

/**
 * How the text of a chart formula is turned into tokens while a chart value is built
 * (StyleSpec.build through Parser.parse): the caller's own parser, e.g. one that knows the
 * workbook the formula refers to.
 */
public interface Callback {
    /** The tokens of the formula text (a reference to cells or a name; a leading '=' is allowed). */
    byte[] parseFormula(String text);
}

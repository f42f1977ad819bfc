package app.render;

/**
 * The byte-encoded formula token stream under the name its readers and writers use; the walk and
 * the abstract token accessors are BlockWriter's.
 */
public abstract class FormulaParser2 extends BlockWriter {
}

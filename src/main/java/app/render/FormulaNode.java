package app.render;

/**
 * Common type of the formula nodes: the cell-like nodes and the text segment chains.
 */
public interface FormulaNode {
}

/*
 * Supplies font, fill and border parts through three getters.
 */
package app.render;

public interface FormulaContext {
  CellValue3 getFont();

  AbstractStore getFill();

  CellRange getBorder();
}

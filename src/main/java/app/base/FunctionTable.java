package app.base;

/** The worksheet function library's table object (FormulaFunctions.TABLE); no member is read. */
public final class FunctionTable {
}

package app.render;

/**
 * The workbook's sheet-index caches for the formula writers (Workbook2.getFormulaStates): the
 * document, the binary writer's state (used when the document is in its special mode) and the
 * other writers' state. AbstractSheetExporter.prepare fills the one it uses before a save.
 */
public final class ServerResponse {
    /** the TextDocument */
    public Object worksheetInfo;
    /** the BinaryFormulaState */
    public Object imageAds;
    /** the FormulaState */
    public Object adConfigs;

    public ServerResponse(Workbook2 workbook) {
        this.worksheetInfo = workbook.host;
        this.imageAds = new BinaryFormulaState(workbook);
        this.adConfigs = new FormulaState(workbook);
    }

    /** Drops the sheet-index maps AbstractSheetExporter.prepare built, once a save is over. */
    public final void release() {
        BinaryFormulaState binary = (BinaryFormulaState) this.imageAds;
        binary.stage = 0;
        binary.indexMap = null;
        FormulaState formula = (FormulaState) this.adConfigs;
        formula.stage = 0;
        formula.indexMap = null;
    }
}

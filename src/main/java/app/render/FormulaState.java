package app.render;

import java.util.HashMap;

/**
 * The formula writer's sheet-index cache of a workbook for the ordinary save (ServerResponse.adConfigs;
 * BinaryFormulaState is the special-mode one): the stage it is in (AbstractSheetExporter.prepare sets
 * 1 before a save) and the map from a sheet's index to the 1-based position the written file gives
 * it, hidden and unnamed sheets left out.
 */
public final class FormulaState {
    public final Workbook2 context;
    public int stage;
    public HashMap indexMap;

    /**
     * Sets only the workbook; stage starts at 0 and indexMap stays null until some caller fills
     * them in.
     */
    public FormulaState(Workbook2 context) {
        this.context = context;
    }
}

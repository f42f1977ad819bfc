package app.render;

import java.util.HashMap;

/**
 * The binary formula writer's sheet-index cache of a workbook (ServerResponse.imageAds): the stage
 * it is in (AbstractSheetExporter.prepare sets 1 before a save) and the map from a sheet's index
 * to the 1-based position the written file gives it.
 */
public final class BinaryFormulaState {
    public final Workbook2 context;
    public int stage;
    /**
     * Left null by the constructor; stage starts at 0.
     */
    public HashMap indexMap;

    public BinaryFormulaState(Workbook2 context) {
        this.context = context;
    }
}

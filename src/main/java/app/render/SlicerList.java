package app.render;

/**
 * The slicers of a sheet as a part of the model (ExtensionPartWriter writes them as the sheet's
 * slicers part).
 */
public final class SlicerList extends BaseList implements app.model.ChartBase {
}

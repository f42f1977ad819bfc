package app.render;

/**
 * A chart series' error bars in one direction (MapContext), written as a BIFF error-bar series
 * (RecordWriter.writeSegment).
 */
public final class ErrorBars extends ParagraphProps {
  public MapContext series;
 
  public double value;
  /** The kind of value: 0 custom (plusValues, minusValues), 1 fixed, 2 percentage, 3 standard deviation, 4 standard error. */
  public int valueType = 1;
  /** Which bars: 0 both, 1 minus, 3 plus; 2 writes none. */
  public int barType = 2;
  public FormulaValue2 plusValues;
  public FormulaValue2 minusValues;
  public TextStyle selection;
  public boolean endCaps = true;

  public boolean yDirection;
  public boolean dirty;

  public ErrorBars(MapContext parent, boolean yDirection) {
    // The base is built from the chart that owns the parent's series chain, so parent must not be null.
    super((LayoutSystem) parent.chain.parent, parent);
    
    series = parent;
    this.yDirection = yDirection;
    dirty = false;
  }
}

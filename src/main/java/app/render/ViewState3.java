package app.render;

public final class ViewState3 extends ParagraphProps {
  public MapContext owner3;
 
  public double zoom;
  /**
   * Row bounds start as 1 and 2 until set by the caller.
   */
  public int firstRow = 1;
  public int lastRow = 2;
  public FormulaValue2 rowPane;
  public FormulaValue2 colPane;
  public TextStyle selection;
  public boolean visible = true;

  public boolean readOnly;
  public boolean dirty;

  public ViewState3(MapContext parent, boolean readOnly) {
    // The base is built from the chart that owns the parent's series chain, so parent must not be null.
    super((LayoutSystem) parent.chain.parent, parent);
    
    owner3 = parent;
    this.readOnly = readOnly;
    dirty = false;
  }
}

/*
 * Holds the state of one chart series. The constructor builds and owns its line formats, frames,
 * layer, point collection and legend table, then sets defaults that depend on the numeric type
 * code, which many query methods classify into groups. Setters apply their own range rules: length
 * 0..500, offset -100..100, spacing 5..200, percent capped at 90 and alpha at 300. Many
 * WriterState methods near the end simply forward to those setters and getters under other names.
 * Position comes from the owner's items list, which getIndex and hashCode read, while seriesIndex,
 * set by setColumn, drives the default name.
 */
package app.render;

import java.util.ArrayList;

/**
 * Final, and it implements WriterState, so callers reach the same fields either through the direct
 * names or through the alias methods at the bottom.
 */
public final class ChartSeries2 implements WriterState {

    public ElementList owner;
    public Page context;
    /**
     * Zero-based index that getName turns into the default name, so 0 gives "Series1"; setColumn
     * writes it.
     */
    public int seriesIndex;
    public SearchConfig layout;
    /**
     * Written only through setAlignment, which ignores values outside -100..100; the constructor
     * stores 100 for one group of types.
     */
    public int offset;
    public int auxiliaryValue;
    /**
     * Both label collectors start null and are created on first request by their getters.
     */
    public StatsCollector primaryLabels;
    public StatsCollector secondaryLabels;
    /**
     * Null means getName builds a default name; a non-null value is returned cut to at most 255
     * characters.
     */
    public String name;
    public boolean emphasized;
    public boolean selected;
    /**
     * getActiveFactor reads this flag, so setActive and setFixed switch the series between factor
     * 1 and factor 2.
     */
    public boolean active;
    public boolean locked;
    public boolean autoScale;
    public boolean pinned;
    /**
     * Starts true, and setCollapsed clears it whatever value it is given.
     */
    public boolean dynamic;
    /**
     * setWidth keeps it in the open range -360..360 using Java's remainder, which keeps the sign.
     */
    public int rotation;
    public int percent;
    public int spacing;
    public boolean stacked;
    public int alpha;
    public boolean reversed;
    public int rank;
    public boolean redrawing;
    public int bottomMargin;
    public DataFormat options;
    /**
     * setValues stores the caller's array reference as is.
     */
    public int[] sizes;
    public int order;
    /**
     * setOpacity fills fixedWidth and clears autoWidth together; getEffectiveWidth reads both.
     */
    public float fixedWidth;
    public boolean autoWidth;
    public ChartLayer renderer;
    public int type;
    public int styleKind;
    public ChartLineFormat axisA;
    public ChartLineFormat axisB;
    public Fill labelLayout;
    public ShapeRenderer4 animation;
    /**
     * hasExtendedDrawMode tests it for 3, 4 or 5; setDrawMode and setSize write it.
     */
    public int drawMode;
    public int renderOrder;
    public double scale;
    public ChartLineFormat emphasis;
    public EntryTable legend;
    public SeriesPoints children;
    public int length;
    public ArrayList items;
    public ChartLineFormat markerAxis;
    public ChartLineFormat tertiaryAxis;
    public ChartLineFormat labelAxis;
    public ChartElementFrame primaryAxis;
    public ChartElementFrame secondaryShape;
    /**
     * Guard that makes detach a no-op after its first run.
     */
    public boolean detached;
    /**
     * Created in the constructor only for types 46 and 49; for every other type it stays null, and
     * getPaint returns that null.
     */
    public Cell decoration;
    /** The series-wide point format the legend draws with when a point has none of its own. */
    public Cell defaultPoint;
    /** Vary colours by point (CHARTFORMAT flag bit 0); false until a reader sets it. */
    public boolean variesColors;
    public boolean frozen;

    /**
     * Field defaults are set first, then the owned objects, then the type adjustments, because the
     * type branches write into axisA, axisB and animation. Only the first matching branch of the
     * if/else chain runs. The final block on axis A is separate and runs for every type.
     */
    public ChartSeries2(Page context, ElementList owner, int type) {
        this.primaryLabels = null;
        this.secondaryLabels = null;
        this.name = null;
        this.emphasized = false;
        this.selected = false;
        this.locked = false;
        this.autoScale = true;
        this.pinned = false;
        this.dynamic = true;
        this.rotation = 0;
        this.percent = 50;
        this.spacing = 75;
        this.stacked = false;
        this.alpha = 100;
        this.reversed = false;
        this.rank = 0;
        this.redrawing = false;
        this.bottomMargin = 0;
        // A new DataFormat each time, so hasOptions starts from whatever count this instance
        // reports.
        this.options = new DataFormat(1);
        this.fixedWidth = 0;
        this.autoWidth = true;
        this.renderOrder = 1;
        this.scale = 0;
        this.items = null;
        this.detached = false;

        this.context = context;
        this.owner = owner;
        this.type = type;
        // These constructors receive this while the series is still being built, so they see
        // fields set above but not the type adjustments below.
        this.renderer = new ChartLayer(context, this, 12);
        this.axisA = new ChartLineFormat(context, 8);
        this.axisB = new ChartLineFormat(context, 8);
        this.labelLayout = new Fill(context, this, 6);
        this.animation = new ShapeRenderer4(context, this);
        this.emphasis = new ChartLineFormat(context, 20);
        this.legend = new EntryTable(context, this);
        this.children = new SeriesPoints(context, this);
        this.defaultPoint = new Cell(context);
        // Linking defaultPoint to the point collection gives it the same parent as real points, so
        // a parentSheet.owner lookup, as in hasOnlyPlainPoints, leads back to this series.
        this.defaultPoint.parentSheet = this.children;
        // Default length is 150, within the 0..500 range that setLeftMargin accepts.
        this.length = 150;
        this.markerAxis = new ChartLineFormat(context, 21);
        this.tertiaryAxis = new ChartLineFormat(context, 22);
        this.labelAxis = new ChartLineFormat(context, 23);
        this.primaryAxis = new ChartElementFrame(context, this, 14, 16);
        this.secondaryShape = new ChartElementFrame(context, this, 15, 17);
        // The secondary shape starts with the default color. The primary shape keeps whatever
        // ChartElementFrame sets up.
        this.secondaryShape.fill.fillColor = Color2.defaultColor();

     // A. 使用 hasType(type) 判断
     if (hasType(7, 8, 10, 11, 15, 16, 19, 20)) {
          // Goes through setAlignment, so the value must stay within -100..100 or it is ignored and
          // offset stays 0.
          setAlignment(100);
        }
        // B. 使用 hasType(type) 判断
        else if (hasType(46, 49)) {
          // Gets the same parent link as defaultPoint, so owner lookups through it also reach this
          // series.
          this.decoration = new Cell(this.context);
          this.decoration.parentSheet = this.children;
          this.stacked = true;
        }
        // C. 使用 hasType(type) 判断
        else if (hasType(75, 79)) {

          // Axis A turns white and gets style 2 and level 1; axis B gets unit 3 with the same
          // style and level.
          this.axisA.setColor(Color2.white());
          ((ShapeOptions)this.axisA.getShapeOptions()).style = 2;
          ((ShapeOptions)this.axisA.getShapeOptions()).level = 1;

          ((ShapeOptions)this.axisB.getShapeOptions()).unit = 3;
          ((ShapeOptions)this.axisB.getShapeOptions()).style = 2;
          ((ShapeOptions)this.axisB.getShapeOptions()).level = 1;
        }
        // D. 使用 hasType(type) 判断
        else if (hasType(37, 38, 39)) {
          // Types 37, 38 and 39 only change the shape type here; the block after the chain also
          // sets unit, style and level on axis A.
          this.animation.shapeType = 1;
        }
        else if (hasType(62)) {
          this.animation.shapeType = 1;
          // Type 62 gets both the shape type and the frozen flag, and the later block also adjusts
          // axis A.
          this.frozen = true;
        }
        // E. 使用 hasType(type) 判断
        else if (hasType(61)) {
          this.frozen = true;
        }
        // F. 使用 hasType(type) 判断
        else if (hasType(60)) {
          // Alignment 0 on axis A; no other default is touched for type 60.
          this.axisA.setAlignment(0);
        }
            // G. 使用 hasType(type) 判断
        else if (hasType(57, 64)) {
          this.animation.shapeType = 1;
        }
        // Types 57 and 58 take the else branch. Types 37–42 and 61–64 get the same three values
        // through the inner test. Example: type 62 ends with shapeType 1, frozen true and axis A
        // at unit 3, style 2, level 1.
        if (type != 57 && type != 58) {
          if (type == 37 || type == 38 || type == 39 || type == 40 || type == 41 || type == 42 || type == 61 || type == 62 || type == 63 || type == 64) {
            ((ShapeOptions)axisA.getShapeOptions()).unit = 3;
            ((ShapeOptions)axisA.getShapeOptions()).style = 2;
            ((ShapeOptions)axisA.getShapeOptions()).level = 1;
          }
        }
        else {
          ((ShapeOptions)axisA.getShapeOptions()).unit = 3;
          ((ShapeOptions)axisA.getShapeOptions()).style = 2;
          ((ShapeOptions)axisA.getShapeOptions()).level = 1;
        }
    }

    /**
     * styleKind is not assigned anywhere in this class, so with its default of 0, hasStyleKind(0)
     * answers true.
     */
    public boolean hasStyleKind(int... types) {

        for (int t : types)
        {
            if (styleKind == t)
                return true;
        }

        return false;
    }

    @Override
    public void setAlignment(int percent) {
      //{-100~100}
      if(percent>= -100 && percent<=100) {

      offset=percent;
      }
    }

    @Override
    public void onActivate() {
        // Activation takes the disposing path, releasing the owned objects unless the series is
        // already detached.
        detach(true);
    }

    @Override
    public SeriesCollection getBorder() {

        // Returns the point collection itself, the same object getSeriesPoints hands out.
        return children;
    }

    @Override
    public DataFormat getStyle() {
        return options;
    }

    /**
     * Runs at most once. The detached flag is set even when dispose is false, so a later dispose
     * call, such as onActivate() after finalize(), releases nothing.
     */
    /** The gap width (0..500 %) Page.setFontSize pushes to every series: setLeftMargin. */
    public void setFontSize(int gapWidth) {
        // Values outside 0..500 are dropped inside setLeftMargin, so 600 leaves length at its old
        // value.
        setLeftMargin(gapWidth);
    }

    /** Page.markDisposed's release of a series and all it owns: detach(dispose). */
    public void setEnabledRecursive(boolean dispose) {
        // With false the series is only marked detached, and a later call with true then releases
        // nothing.
        detach(dispose);
    }

    /**
     * Each owned object is released only when it is non-null, in this order: renderer, label
     * layout, both frames, each point, decoration, then each legend entry.
     */
    public void detach(boolean dispose) {

        if(this.detached)
            return;

        if(dispose)
        {
            // A. 判空
            if(renderer != null)
            {
                renderer.release(true);
            }

            // B.
            if(labelLayout != null)
            {
                labelLayout.detach(true);
            }

            // C.
            if(this.primaryAxis != null)
            {
                this.primaryAxis.dispose(true);
            }

            // D.
            if(this.secondaryShape != null)
            {
                this.secondaryShape.dispose(true);
            }

            if(this.children != null) {


                // count() is read again on every pass, and null slots are skipped.
                for(int idx = 0; idx < this.children.count(); idx++)
                {
                    Cell p = this.children.getPoint(idx);

                    if(p != null)
                    {
                        p.release(true);
                    }



                }

            } // E.
            if(decoration != null) {


                decoration.release(true);

            } // F.
            if(this.legend != null) {


                for(int idx = 0; idx < this.legend.count(); idx++)
                {
                    LegendItem lg_item = this.legend.getEntry(idx);

                    // 判空
                    if(lg_item != null)
                    {
                        lg_item.release(true);
                    }



                }

            }
        }
        // Set after the releases and also when dispose is false, which is what blocks any later
        // call.
        this.detached = true;
    }

    /**
     * Stops at the first point whose format is enabled. initFormat runs first so that format
     * exists before it is read. An empty collection returns false.
     */
    public boolean hasFormattedPoint() {

        boolean export_diffs = false;

        for(Cell idx : (Iterable<Cell>) this.children)
        {


            idx.initFormat();
            if(idx.format.isEnabled())
            {
                export_diffs = true;
                break;
            }

        }

        return export_diffs;
    }

    @Override
    public String getName()
    {
        if(this.name == null)
        {
            // seriesIndex 2 gives "Series3", since the number shown is one-based.
            return "Series" + (this.seriesIndex + 1);
        }

        // Names are limited to 255 characters
        if(this.name.length() > 255)
        {
            // A 300-character name comes back as its first 255 characters; the stored field stays
            // unchanged.
            return this.name.substring(0, 255);
        }

        return this.name;
    }

    /**
     * Returns false at the first point whose format lacks showTitle or has multiLine or clipped
     * set, or whose owning series is pie type with wrapped set or doughnut type with highlighted
     * set. With no points it returns true.
     */
    public boolean hasOnlyPlainPoints()
    {
        for(Object item : this.children)
        {
            Cell point = (Cell) item;
            point.initFormat();
            ChartLayer format = point.format;

            if(!format.showTitle || format.multiLine || format.clipped)
                return false;

            // Resolve the series the point format belongs to
            ChartSeries2 series = null;
            // The format's owner is either a series or a Cell tied to a point collection; any
            // other owner leaves series null and skips the type checks.
            Object target = format.owner;
            if(target instanceof ChartSeries2)
            {
                series = (ChartSeries2) target;
            }
            else if(target instanceof Cell)
            {
                series = ((Cell) target).parentSheet.owner;
            }

            if((series != null && series.isPieType() && format.wrapped)
                    || (series != null && series.isDoughnutType() && format.highlighted))
                return false;
        }

        return true;
    }

    @Override
    public void setTopMargin(int id) {
        // Stores the value as rank, with no range check.
        this.rank = id;
    }

    @Override
    public RenderTarget3 getHeader()
    {
        return this.axisB;
    }

    public Page getContext() {
        return this.context;
    }

    /**
     * Created lazily on first use. getFormat shares this same instance.
     */
    public StatsCollector getPrimaryLabels() {

        // Shares its lazy creation with getFormat, so whichever runs first makes the one collector
        // both of them return.
        if(this.primaryLabels == null)
        {
            this.primaryLabels = new StatsCollector(this.context, this);
        }

        return this.primaryLabels;
    }
    @Override
    public void setLeftMargin(int anchor)
    {
        // {0~500}
        if(anchor>=0 && anchor<=500)
            this.length = anchor;
    }

    @Override
    public void setAuxiliaryValue(int value)
    {
        this.auxiliaryValue = value;
    }

    /**
     * active is forced to false on every call, even on an existing collector, so any enabling
     * done between calls is undone.
     */
    public StatsCollector getSecondaryLabels() {

        if(this.secondaryLabels == null)
        {
            this.secondaryLabels = new StatsCollector(this.context, this);
        }

        // The same reset happens in getAlternate, so both paths hand back a collector with active
        // false.
        secondaryLabels.active = false;

        return this.secondaryLabels;
    }
    @Override
    public Canvas2 getFillStyle()
    {
        return this.primaryAxis;
    }
    @Override
    public Canvas2 getBorderStyle()
    {
        return this.secondaryShape;
    }
    @Override
    public void setBottomMargin(int y0) {
        this.bottomMargin = y0;
    }
    @Override
    public RenderTarget3 getTextBox()
    {
        return this.markerAxis;
    }

    @Override
    public void setHidden(boolean enable) {
        this.selected = enable;
    }

    @Override
    public void setRedrawing(boolean enable) {
        this.redrawing = enable;
    }

    @Override
    public void setLocked(boolean enable) {
        this.locked = enable;
    }
    @Override
    public void setWidth(int angle) {

        // Example: 370 becomes 10, 720 becomes 0 and -30 stays -30, since the remainder keeps the
        // sign of the angle.
        this.rotation = angle % 360;
    }

    public boolean isDoughnutType() {
        return this.hasType(12, 13);
    }
    @Override
    public void setHeight(int percent) {

        // There is only an upper cap: 120 stores 90, and negative values are stored as given.
        if(percent>90)
        {
            // 取值范围不能超过90;
            this.percent = 90;
        } else {
            this.percent = percent;
        }
    }

    @Override
    public void setItalic(boolean enable) {
        this.stacked = enable;
    }

    /**
     * With autoWidth on, types 36, 47 and 48 report 25. Every other type reports fixedWidth, which
     * defaults to 0, as does any type once setOpacity has turned autoWidth off.
     */
    public float getEffectiveWidth() {
        if(autoWidth)
        {
            if(this.type == 36 || this.type == 47 || this.type == 48){
                return 25;
            }
        }
        return this.fixedWidth;
    }

    @Override
    public void setReversed(boolean reversed) {

        this.reversed = reversed;
    }

    @Override
    public void setVisible(boolean visible)
    {}

    @Override
    public RenderTarget3 getTertiaryAxis()
    {
        return this.tertiaryAxis;
    }

    @Override
    public void setAutoScale(boolean enable)
    {
        this.autoScale = enable;
    }

    @Override
    public void setIndent(int percent) {
        //{5~200}
        if(percent>=5 && percent<=200)
            this.spacing = percent;
    }

    /**
     * Maps each type code to a group code; any code not listed, including 73 and above, gives 100.
     * Types 0..5 all give 3 through two separate cases. Example: type 12 gives 10 and type 59
     * gives 4.
     */
    public int getTypeGroup()
    {
        switch (this.type)
        {

            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20: {
                return 6;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:{
                return 11;
            }
            case 12:
            case 13: {
                return 10;
            }
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49: {
                return 2;
            }
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
            case 43:{
                return 7;
            }
            case 59:{
                return 4;
            }
            case 57:
            case 58:{
                return 9;
            }
            case 60:
            case 61:
            case 62:
            case 63:
            case 64:{
                return 8;
            }
            case 5: {
                return 3;
            }
            case 0:
            case 1:
            case 2:
            case 3:
            case 4: {
                return 3;
            }

            default:
                return 100;
        }
    }

    @Override
    public void setOrientation(int percent) {

        // Only the top is capped: 350 stores 300, and negative values pass through unchanged.
        if(percent > 300)
            this.alpha = 300; //(Max) 300%
        else
            this.alpha = percent;
    }

    /**
     * A linear scan over the arguments; called with none, it returns false.
     */
    public boolean hasType(int... types) {

        for (int t : types)
        {
           if(this.type == t )
                return true;
        }

        return false;
    }
    @Override
    public void setRenderOrder(int percent) {

        this.renderOrder = percent;

    }
    @Override
    public void setPattern(SearchConfig options) {
        this.layout = options;
    }
    @Override
    public void setOpacity(float width) {
        // Any width, including 0 or a negative one, becomes the effective width, because autoWidth
        // is turned off here.
        this.fixedWidth = width;
        this.autoWidth = false;
    }

    public SeriesPoints getSeriesPoints() {
        return this.children;
    }

    /**
     * A coarser split than getTypeGroup: type 59 falls in category 1 here, but getTypeGroup gives
     * it 4. Types 12 and 13 share category 3 with 60..64. Unlisted codes give 100.
     */
    public int getTypeCategory()
    {
        switch(this.type)
        {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 35:
            case 36:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 59: {
                return 1;
            }
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 50:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
            case 56:
            case 65:
            case 66:
            case 67:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:{
                return 0;
            }
            case 12: case 13:
            case 60: case 61: case 62: case 63: case 64: {
                return 3;
            }
            case 37: case 38: case 39: case 40: case 41: case 42: case 43: case 57: case 58:{
                return 2;
            }

            default:
                return 100;
        }
    }
    public int getIndex() {
        // Read from the owner's current list each time, so the value shifts when series before
        // this one are inserted or removed.
        return this.owner.items.indexOf(this);
    }

    /** ComparatorByKind's name for getIndex: the place in the owner's list. */
    public int indexInParent() {
        return this.getIndex();
    }
    public ChartLineFormat getEmphasisFormat()
    {
        return this.emphasis;
    }
    @Override
    public boolean equals(Object tp) {

        if(tp==null)
            return false;

        if(!(tp instanceof  ChartSeries2))
        {
            return false;
        }

        ChartSeries2 rp = (ChartSeries2)tp;


        if(this != rp)
            return false;


        if(this.owner != rp.owner)
            return false;

        return true;
    }

    @Override
    public RenderTarget3 getAxisA()
    {
        return this.axisA;
    }

    @Override
    public RenderTarget3 getCaption()
    {
        return this.emphasis;
    }
    @Override
    public void finalize()
    {
        // Passes false, so the series is marked detached without its owned objects being released.
        detach(false);
    }

    @Override
    public void setValues(int[] pos) {
        sizes = pos;
    }

    @Override
    public StyleProperties getPaint() {
        return this.decoration;
    }

    @Override
    public SheetViewSettings getRenderer()
    {
        return this.renderer;
    }

    @Override
    public void setColumn(int row)
    {
        this.seriesIndex = row;
    }

    @Override
    public RenderTarget3 getFooter()
    {
        return this.labelAxis;
    }
    public boolean hasOptions()
    {

        // True exactly when the options format reports a count above zero.
        if(options.count() > 0)
        {
            return true;
        }
        else{
            return false;
        }

    }

    public EntryTable getLegend()
    {
        return this.legend;
    }

    public boolean hasExtendedDrawMode()
    {

        // True only for draw modes 3, 4 and 5; the default 0 gives false.
        if(drawMode==5 || drawMode ==4 || drawMode ==3){
            return true;
        }
        else{
            return false;
        }
    }

    public boolean isPinned()
    {
        return this.pinned;
    }

    @Override
    public int hashCode()
    {

        // The owner's hash plus the one-based index. Example: index 2 with an owner hash of 1000
        // gives 1003. The result changes if the series moves in the owner's list.
        int result;
        result = this.getIndex() + 1;
        result = this.owner.hashCode() + result;
        return result;
    }
    @Override
    public int getOrder()
    {

        return order;
    }
    @Override
    public void setPadding(int priority)
    {
        this.order =priority;
    }
    /**
     * setAbsolute forwards here, so both calls leave all state as it was.
     */
    @Override
    public void release(boolean flush) {

    }

    /** The group's place in its list when ElementList.createChild made it (order and seriesIndex start the same). */
    public int pointIndex;
    /** The highest series index of the group's second plot (type 75), which ElementList.computeRowCount counts too. */
    public int secondaryIndex;

    /** Whether the group's type is one of types. */
    public final boolean matchesType(int[] types) {
        // The same test as hasType, but it takes an explicit array.
        for (int t : types) {
            if (this.type == t) {
                return true;
            }
        }
        return false;
    }

    /** The axis group the series is plotted on (1 primary, 2 secondary), as ElementList matches layers. */
    public final int getLayerCount() {
        return getActiveFactor();
    }

    /** The drawing rank of the series' chart type (getTypeGroup: areas before columns, lines, scatter...). */
    public final int getDimensionCount() {
        return getTypeGroup();
    }

    /**
     * Gives 2 when active is set and 1 otherwise; getLayerCount returns this value.
     */
    public int getActiveFactor()
    {
        if(this.active)
        {
            return 2;
        }
        return 1;
    }

    @Override
    public StatsSink getFormat()
    {


        // Unlike getAlternate, it does not touch any flag on the collector it returns.
        if(this.primaryLabels == null){
            this.primaryLabels= new StatsCollector(this.context, this);
        }

        return this.primaryLabels;
    }

    @Override
    public SeriesSource getSpacing()
    {
        return this.legend;
    }
    @Override
    public void setActive(boolean enable)
    {
        this.active = enable;
    }
    @Override
    public int getStart()
    {
        return type;
    }
    @Override
    public void setFrozen(boolean hovering)
    {
       this.frozen = hovering;
    }

    public int getStyleKind()
    {
        return this.styleKind;
    }

    public boolean isRadialType()
    {
        return (this.hasType(12, 13, 60, 61, 62, 63, 64));
    }

    public boolean isLineType() {
        return (this.hasType(37, 38, 39,40, 41, 42, 57, 58, 60, 61, 62, 63, 64));
    }
    /**
     * The legend draws a line (with the marker) for these types and a filled square for the
     * others, as GridLayoutUtils.isFilledType lists them.
     */
    /**
     * The 2016 chart kinds (box and whisker 73, funnel 74, sunburst 76, treemap 77, waterfall 78,
     * histogram 79, map 80) draw their legend key as a marker-sized filled square; the Pareto line
     * (75) is a line.
     */
    public boolean usesFillMarker() {
        return this.hasType(73, 74, 76, 77, 78, 79, 80);
    }
    public boolean usesLineMarker() {
        return this.hasType(37, 38, 39, 40, 41, 42, 57, 58, 60, 61, 62, 63, 64, 12);
    }
    public boolean isPieType() {
        return (this.hasType(35, 36, 44, 45, 46, 47, 48, 49));
    }
    @Override
    public void setPriority(int priority)
    {
        // Changes the type after construction. Query methods follow the new code, but defaults
        // that the constructor set for the old type stay in place.
        type = priority;
    }
    @Override
    public StatsSink getAlternate()
    {

        // The collector is shared with getSecondaryLabels, and its active flag is cleared on each
        // call here too.
        if(this.secondaryLabels == null){
            this.secondaryLabels = new StatsCollector(this.context, this);
        }

        secondaryLabels.active = false;

        return this.secondaryLabels;
    }
    @Override
    public void setLabel(String title)
    {
        name = title;
    }

    @Override
    public void setCollapsed(boolean visible)
    {
        // dynamic is cleared whether visible is true or false, and nothing in this class sets it
        // back to true.
        this.pinned = visible;
        this.dynamic = false;
    }

    public boolean hasVisibleLine()
    {
        // The type list matches isLineType. A line counts only if axis A reports itself visible,
        // so non-line types give false without consulting axis A.
        if(this.hasType(37, 38, 39, 40, 41, 42, 57, 58, 60, 61, 62, 63, 64))
        {
            if(this.axisA.isVisible())
                return true;
        }
        return false;
    }

    public boolean isScatterType() {

        // Types 57, 58 and 59 return true; every other code, including unknown ones, returns
        // false.
        switch (this.type)
        {

            case 57:
            case 58: {
                return true;
            }
            case 59: {
                return true;
            }

            default:
                return false;
        }

    }
    @Override
    public void setDrawMode(int priority)
    {
        // Stored unchecked; only codes 3, 4 and 5 affect hasExtendedDrawMode.
        drawMode =priority;
    }
    @Override
    public boolean isActive()
    {
        return active;
    }
    @Override
    public SheetView getShape()
    {
        return this.animation;
    }

    @Override
    public RenderTarget getAnchor()
    {
        return this.labelLayout;
    }

    /**
     * This list and the one in isPercentStackedType share no code. A type such as 0 is in neither
     * list.
     */
    public boolean isStackedType() {
        switch (this.type)
        {
            case 1:
            case 4:
            case 7:
            case 10:
            case 15:
            case 19:
            case 22:
            case 25:
            case 29:
            case 32:
            case 38:
            case 41:
            case 51:
            case 54: {
                return true;
            }
            default: return false;
        }
    }

    public boolean isPercentStackedType() {
        switch (this.type)
        {
            case 2:
            case 5:
            case 8:
            case 11:
            case 16:
            case 20:
            case 23:
            case 26:
            case 30:
            case 33:
            case 39:
            case 42:
            case 52:
            case 55: {
                return true;
            }
            default: return false;
        }
    }

    @Override
    public void setScale(double value)
    {

            // Stored as given, with no range check.
            this.scale =value;
    }
    @Override
    public void setEmphasized(boolean locked)
    {
        this.emphasized = locked;
    }

    // WriterState (ChartItem) names for the members above, paired by signature and place.
    @Override
    public void setRightMargin(int value) {
        // This alias and the ones below each forward to one setter or getter above, so each keeps
        // that method's range rules and effects.
        setAuxiliaryValue(value);
    }

    @Override
    public void setBold(boolean value) {
        setRedrawing(value);
    }

    @Override
    public void setWrap(boolean value) {
        setReversed(value);
    }

    @Override
    public void setStrike(boolean value) {
        setAutoScale(value);
    }

    @Override
    public RenderTarget3 getHead() {
        return getAxisA();
    }

    @Override
    public RenderTarget3 getHead2() {
        return getTertiaryAxis();
    }

    @Override
    public void setDepth(int value) {
        setRenderOrder(value);
    }

    @Override
    public void setSize(int value) {
        setDrawMode(value);
    }

    @Override
    public int getLevel() {
        return getOrder();
    }

    @Override
    public SheetViewSettings getLabels() {
        return getRenderer();
    }

    @Override
    public void setAbsolute(boolean value) {
        // Reaches the empty release method, so the flag has no effect.
        release(value);
    }

    @Override
    public void setSmoothed(boolean value) {
        setEmphasized(value);
    }

    @Override
    public void setUnderline(boolean value) {
        // Writes frozen through setFrozen, the same field the constructor sets for types 61 and
        // 62.
        setFrozen(value);
    }

    @Override
    public void setFixed(boolean value) {
        // Turns active on or off, so getActiveFactor and getLayerCount switch between 2 and 1.
        setActive(value);
    }

    @Override
    public void setTabStops(int[] value) {
        // The array is kept by reference through setValues, so later changes the caller makes to
        // it show up in sizes.
        setValues(value);
    }
}

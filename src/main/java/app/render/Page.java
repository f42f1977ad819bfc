/*
 * Sets up a chart page and paints it. initialize builds the default pieces with this page as their
 * owner: a 480 by 288 chart area, five axes of which only the category and value axes start
 * visible, a series list, three line boxes and an empty list of sub-pages. draw then runs its
 * steps in order: a pre-draw hook, a rebuild of cached layout when needsRefresh is set, the
 * chart-area fill, an after-draw hook, the border, the wrapped widgets, each sub-page shifted by
 * its offsets onto the same canvas, and finally a watermark sized to the width. The page size
 * comes from the chart area's available width and height, with zero read as 1. The alias fields
 * (area, children, title, options, painter) point at the same objects as the main fields, so
 * setters that replace a main field must update its alias too.
 */
package app.render;

import app.brush.AffineMatrix;
import app.brush.PathBuilder;
import app.draw.ChartDrawUtils;
import app.geometry.EmptyShader;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.RectF;
import app.geometry.Size;
import java.util.ArrayList;
import java.util.Iterator;
import layout.LayoutMath;
import lombok.SneakyThrows;
import style.PaletteHolder;
import app.util.ByteUtil;
import app.util.ListUtil;

/**
 * Chart page: owns its chart area, five axes, series list and nested sub-pages, and paints them
 * onto the canvas assigned through setCanvas.
 */
public final class Page implements Settings {
   public TextLine titleLine;
   public int chartType;
   public ElementList seriesList;
   public ChartElementFrame chartArea;
   public ChartElementFrame secondaryArea;
   public Attachment attachment;
   public ResourceHolder3 resourceHolder;
   public boolean visible;
   public boolean printable;
   public boolean rectangularCorners;
   public Scroller scroller;
   public ChartAxis seriesAxis;
   public int depthPercent;
   public int gap;
   public int fontSize;
   public int elevation;
   public int rotation;
   public int verticalScale;
   public LineBox layoutBox;
   public LineBox paneBox;
   public LineBox frameBox;
   public ResourceHandle resourceHandle;
   public boolean quiet;
   public boolean enabled;
   public boolean locked;
   public ContainerNode2 subPages;
   public String watermark;
   public int kind;
   public PaletteHolder renderer;
   public int offsetX;
   public int offsetY;
   public ConverterOptions converterOptions;
   public ObjectWrapper objects;
   public ChartAxis extraAxis;
   public int marginLeft;
   public int marginTop;
   public int marginRight;
   public int marginBottom;
   /**
    * draw uses this canvas without a null check on the rounded-corner, sub-page and watermark
    * paths, so setCanvas must be called first; for a sub-page, the parent's draw assigns it.
    */
   public AbstractCanvas canvas;
   public ChartAxis categoryAxis;
   public ChartAxis secondCategoryAxis;
   public ChartAxis valueAxis;
   public ChartAxis secondValueAxis;
   public boolean modified = false;
   public String category = "Other";
   public int styleIndex = 0;
   public int placement = 0;
   public int depthLevel = 0;
   public float zoom = 0.0F;
   public boolean frozen = false;
   public boolean autoSize = true;
   public IntRect clipRect = IntRect.empty();
   public boolean skipPreDraw = false;
   public boolean hidden = false;
   public Attributes attributes = new Attributes();
   public boolean readOnly = false;
   /** The same objects as chartArea, seriesList, titleLine, converterOptions and canvas, as the legend and text layout read them. */
   public ChartElementFrame area;
   public ElementList children;
   public TextLine title;
   public ConverterOptions options;
   public AbstractCanvas painter;
   /** The plot area as the legend leaves it (the same rectangle as clipRect, changed in place). */
   public IntRect plotBounds = this.clipRect;
   /** Text is measured and drawn hinted (TextFlowLayout's hinted flag) for every text of the page. */
   public boolean selectableFlag = false;
   /** The chart shows a data table, which carries the category labels: the axes' own label text is then not drawn (TextLine.draw). */
   public boolean dataTableShown = false;
   /** How empty cells are plotted (the chart's display-blanks-as): 0 a gap, 1 zero, 2 the line spans them. */
   public int displayMode = 0;
   /** The chart model (BIFF side) this page renders: its legend gives the legend entries' formats and default font. */
   public LayoutSystem listener;
   /**
    * baseWidth and baseHeight only count once their has-flags are set, and setBaseWidth and
    * setBaseHeight set those flags; until then getBaseWidth and getAspectRatio use the current
    * width.
    */
   public int baseWidth = 0;
   public int baseHeight = 0;
   public boolean hasBaseWidth = false;
   public boolean hasBaseHeight = false;
   public int priority = 0;
   public boolean needsRefresh = false;
   public boolean linked = false;
   /**
    * Stops markDisposed from running twice; once this is true, every later call, including one
    * from release, does nothing.
    */
   public boolean disposed = false;

   /**
    * Passes a null font and a default-constructed Color2; initialize only uses the colour as the
    * fill when it is not flagged empty.
    */
   public Page() {
      this.initialize((app.geometry.SizedFont)null, new Color2());
   }

   public Page(app.geometry.SizedFont font, Color2 color) {
      this.initialize(font, color);
   }

   /**
    * Every element is created with this page as its parent, and the alias fields are assigned
    * last, after their targets exist. Calling this again replaces every owned element with a new
    * default one.
    */
   public final void initialize(app.geometry.SizedFont font, Color2 color) {
      this.kind = 2;
      this.renderer = new PaletteHolder(this);
      this.chartArea = new ChartElementFrame(this, this, 0, 0);
      this.chartArea.setWidth(480);
      this.chartArea.setHeight(288);
      this.chartArea.line.getLineData().unit = 1.0D;
      this.chartArea.applyDefaults();
      this.chartArea.font = font;
      // An empty colour leaves the fill as applyDefaults set it; any other colour overrides that
      // default.
      if (!color.empty) {
         this.chartArea.setFillColor(color);
      }

      // The axes get ids 0 to 4, and the getters map them as follows: getBounds and getTopHandle
      // give id 0, getRegion and getBottomHandle give 1, getOffset and getRightHandle give 2,
      // getTitle and getLeftBar give 3, and getAnchor and getVScroll give 4.
      this.categoryAxis = new ChartAxis(this, 0);
      this.secondCategoryAxis = new ChartAxis(this, 2);
      this.secondCategoryAxis.visible = false;
      this.valueAxis = new ChartAxis(this, 1);
      this.secondValueAxis = new ChartAxis(this, 3);
      this.secondValueAxis.visible = false;
      this.seriesAxis = new ChartAxis(this, 4);
      this.seriesAxis.visible = false;
      this.resourceHolder = new ResourceHolder3(this);
      this.visible = false;
      this.printable = true;
      this.rectangularCorners = true;
      this.scroller = new Scroller(this, this);
      this.seriesList = new ElementList(this);
      this.secondaryArea = new ChartElementFrame(this, this, 1, 1);
      this.titleLine = new TextLine(this, this, 8, 10);
      this.chartType = 14;
      this.depthPercent = 100;
      this.gap = 150;
      this.fontSize = 150;
      this.verticalScale = 100;
      this.elevation = 15;
      this.rotation = 20;
      this.layoutBox = new LineBox(this);
      this.paneBox = new LineBox(this);
      this.frameBox = new LineBox(this);
      this.resourceHandle = new ResourceHandle(this);
      this.objects = new ObjectWrapper(this);
      this.quiet = false;
      this.enabled = true;
      this.locked = false;
      this.subPages = new ContainerNode2();
      this.converterOptions = new ConverterOptions();
      this.area = this.chartArea;
      this.children = this.seriesList;
      this.title = this.titleLine;
      this.options = this.converterOptions;
   }

   /**
    * Returns the page size grown by the visible border's width, rounded up. A border between 0 and
    * 1 adds 1, so 0.5 gives 481x289 for a 480x288 page; a width of 2.3 adds ceil(2.3) = 3, giving
    * 483x291; a hidden border adds nothing.
    */
   @Override
   public final IntSize getSpacing() {
      // The line is refreshed first so that isVisible and getWidth read its current state rather
      // than stale values.
      this.chartArea.line.refresh();
      if (this.chartArea.line.isVisible()) {
         double borderWidth = this.chartArea.line.getWidth();
         int extra;
         if (borderWidth > 0.0D && borderWidth < 1.0D) {
            extra = 1;
         } else {
            int mode = MathUtil.mode;
            extra = (int)Math.ceil(borderWidth);
         }
         return new IntSize(this.getWidth() + extra, this.getHeight() + extra);
      }
      return new IntSize(this.getWidth(), this.getHeight());
   }

   /**
    * With release false (as finalize calls it) the method only sets the disposed flag. With
    * release true it also releases or disposes every owned element that is not null, passes true
    * to each axis's setInitialized and to each series' setEnabledRecursive, and recurses into the
    * sub-pages.
    */
   public final void markDisposed(boolean release) {
      if(!this.disposed) {
         if(release) {
            if(this.titleLine != null) {
               this.titleLine.release(true);
            }

            if(this.secondaryArea != null) {
               this.secondaryArea.dispose(true);
            }

            if(this.chartArea != null) {
               this.chartArea.dispose(true);
            }

            if(this.scroller != null) {
               this.scroller.release(true);
            }

            if(this.resourceHolder != null) {
               this.resourceHolder.release(true);
            }

            if(this.layoutBox != null) {
               this.layoutBox.release(true);
            }

            if(this.paneBox != null) {
               this.paneBox.release(true);
            }

            if(this.frameBox != null) {
               this.frameBox.release(true);
            }

            if(this.resourceHandle != null) {
               this.resourceHandle.release(true);
            }

            if(this.categoryAxis != null) {
               this.categoryAxis.setInitialized(true);
            }

            if(this.secondCategoryAxis != null) {
               this.secondCategoryAxis.setInitialized(true);
            }

            if(this.valueAxis != null) {
               this.valueAxis.setInitialized(true);
            }

            if(this.secondValueAxis != null) {
               this.secondValueAxis.setInitialized(true);
            }

            if(this.seriesAxis != null) {
               this.seriesAxis.setInitialized(true);
            }

            int index;
            if(this.seriesList != null) {
               for(index = 0; index < this.seriesList.getCount(); ++index) {
                  ChartSeries2 series = this.seriesList.elementAt(index);
                  if(series != null) {
                     series.setEnabledRecursive(true);
                  }
               }
            }

            // The recursion goes through each child's own markDisposed, so each child's disposed
            // flag stops it from being released twice.
            if(this.subPages != null) {
               for(index = 0; index < this.subPages.getCount(); ++index) {
                  Page child = (Page)this.subPages.items.get(index);
                  if(child != null) {
                     child.markDisposed(true);
                  }
               }
            }
         }

         // The flag is set even when release is false, so once finalize has run, a later release()
         // no longer passes the release on to the owned elements.
         this.disposed = true;
      }
   }

   /**
    * Sets the palette's first and last index, merges the runs into its ranges and, if any colours
    * are given, rewrites its colour slots.
    */
   @Override
   public final void layoutRuns(Color2[] colors, int firstIndex, int lastIndex, ArrayList runs) {
      // Rewrites the palette stored in renderer.palette in place. The incoming runs overwrite
      // existing ranges by position.
      Palette palette = (Palette)this.renderer.palette;
      palette.firstIndex = firstIndex;
      palette.lastIndex = lastIndex;

      int index;
      int[] run;
      // Ranges past the number of runs are kept. With ranges [A,B,C] and a single run r0, only
      // index 0 is replaced, giving [r0,B,C]. With ranges [A] and runs [r0,r1], r0 replaces A and
      // r1 is appended.
      for(index = 0; index < runs.size(); ++index) {
         run = (int[])runs.get(index);
         // replace the run at this position, or append it when there is none
         if(index < palette.ranges.size()) {
            palette.ranges.remove(index);
            if(index < palette.ranges.size()) {
               palette.ranges.add(index, run);
               continue;
            }
         }

         ListUtil.append(run, palette.ranges);
      }

      // An empty colours array leaves every palette colour untouched. Otherwise each given colour
      // that is not empty is stored with alpha 255 and its red, green and low argb byte masked to
      // 0..255. Empty entries get the default for their slot, and colours beyond the palette's
      // length are ignored.
      if(colors.length > 0) {
         for(index = 0; index < colors.length && index < palette.colors.length; ++index) {
            if(!ByteUtil.isEmpty(colors[index])) {
               palette.colors[index] = Color2.fromArgb(255, colors[index].getRed() & 255, colors[index].getGreen() & 255, (byte)(colors[index].argb & 255) & 255);
            } else {
               palette.colors[index] = Palette.defaultColor(index);
            }
         }

         // Slots not covered by the given colours are also reset to their defaults. With 3 colours
         // and a longer palette, every slot from 3 on returns to Palette.defaultColor.
         if(index < palette.colors.length) {
            for(int rest = index; rest < palette.colors.length; ++rest) {
               palette.colors[rest] = Palette.defaultColor(rest);
            }
         }
      }
   }

   @Override
   @SneakyThrows
   public final void draw() {
      // skipPreDraw only suppresses the beforeDraw hook; everything else in draw still runs.
      if(!this.skipPreDraw) {
         if(this.isSpecialKind()) {
            app.draw.ChartDrawUtils.beforeDraw(this);
         } else {
            ChartDrawUtils.beforeDraw(this);
         }
      }

      // This branch drops the cached layout of the title, both areas, the four main axes, the
      // scroller entries, the resource holder, and each series together with its cells, legend
      // items and decoration. The flag is not cleared here, so every draw repeats this work until
      // setNeedsRefresh(false) is called.
      if(this.needsRefresh) {
         TextLine title = this.titleLine;
         if(title.hasText()) {
            title.editor.reset();
            title.paragraph.invalidate();
         }

         this.chartArea.clearAll();
         this.secondaryArea.clearAll();
         this.categoryAxis.refreshLayout();
         this.valueAxis.refreshLayout();
         this.secondCategoryAxis.refreshLayout();
         this.secondValueAxis.refreshLayout();
         Scroller scroller = this.scroller;
         scroller.view.reset();
         Iterator handles = ((ArrayList<ObjectHandle>)scroller.entries.items).iterator();

         ChartSeries2 series;
         while(handles.hasNext()) {
            ObjectHandle handle = (ObjectHandle)handles.next();
            handle.fallbackStyle = ChartDrawUtils.cloneValue(handle.fallbackStyle);
            handle.drawingList.invalidate();
            series = handle.styleHolder;
            // A handle without a styleHolder only has its style and drawing list reset; no
            // series-level refresh is done for it.
            if(series != null) {
               series.labelLayout.refresh();
               handle.styleHolder.axisA.refresh();
            }
         }

         ResourceHolder3 holder = this.resourceHolder;
         holder.provider.refresh();
         holder.setBrush(ChartDrawUtils.cloneValue(holder.getFont()));
         Iterator seriesIterator = ((ArrayList<ChartSeries2>)this.seriesList.items).iterator();

         while(seriesIterator.hasNext()) {
            series = (ChartSeries2)seriesIterator.next();
            series.labelLayout.refresh();
            series.axisA.refresh();
            Iterator cells = ((ArrayList<Cell>)series.children.items).iterator();

            // For each cell, the shape, data source and marker are first prepared by their init or
            // ensure call and only then refreshed or reset, so the calls must stay in pairs and in
            // this order.
            while(cells.hasNext()) {
               Cell cell = (Cell)cells.next();
               cell.initShape();
               cell.shape.refresh();
               cell.initDataSource();
               cell.dataSource.refresh();
               cell.ensureMarker();
               cell.marker.reset();
            }

            series.primaryAxis.reset();
            series.secondaryShape.reset();
            series.axisB.refresh();
            series.emphasis.refresh();
            series.markerAxis.refresh();
            series.tertiaryAxis.refresh();
            series.labelAxis.refresh();
            Iterator legendItems = ((ArrayList<LegendItem>)series.legend.items).iterator();

            while(legendItems.hasNext()) {
               LegendItem item = (LegendItem)legendItems.next();
               // A legend item's line and format may be null and are skipped when they are; its
               // label is always reset.
               if(item.line != null) item.line.refresh();
               item.label.reset();
               DataFormat format = item.format;
               if(format != null) {
                  format.invalidate();
               }
            }

            // The optional decoration cell gets the same prepare-then-refresh treatment as the
            // series' own cells.
            Cell source = series.decoration;
            if(source != null) {
               source.initShape();
               source.shape.refresh();
               source.initDataSource();
               source.dataSource.refresh();
               source.ensureMarker();
               source.marker.reset();
            }
         }

         // Only the chart types accepted by isSpecialKind also rebuild the frame and pane boxes,
         // the resource handle's renderer and worker, and the series axis.
         if(this.isSpecialKind()) {
            this.frameBox.layoutHelper.refresh();
            this.frameBox.renderer.updateState();
            this.resourceHandle.renderer.refresh();
            this.resourceHandle.worker.updateState();
            this.paneBox.layoutHelper.refresh();
            this.paneBox.renderer.updateState();
            this.seriesAxis.refreshLayout();
         }
      }

      this.chartArea.line.refresh();
      this.chartArea.fill.updateState();
      // The bounds come from getSpacing plus the border width and visibility, so a visible border
      // enlarges the area that gets filled.
      RectF fillBounds = MathUtil.computeBounds(this, this.getSpacing(), (float)this.chartArea.line.getWidth(), this.chartArea.line.isVisible());
      // The rounded path, traced for bounds (0,0,100,50): the top edge runs from x 13 to 74, the
      // corner boxes are 26x26 at x 0 or 74 and y 0 or 24, and the four arcs start at 270, 0, 90
      // and 180 degrees, each sweeping 90.
      if(this.rectangularCorners) {
         this.chartArea.fill.drawInBounds(fillBounds);
      } else {
         float left = fillBounds.x;
         float top = fillBounds.y;
         float width = fillBounds.width;
         float height = fillBounds.height;
         // The save and restore keep any canvas state changed while filling the path from reaching
         // the later drawing steps.
         this.canvas.save();
         // rounded rectangle with a corner diameter of 26
         PathBuilder path = new PathBuilder();
         float innerLeft = left + 13.0F;
         float right = left + width;
         float arcLeft = right - 26.0F;
         path.addLine(innerLeft, top, arcLeft, top);
         path.addArc(arcLeft, top, 26.0F, 26.0F, 270.0F, 90.0F);
         float innerTop = top + 13.0F;
         float bottom = height + top;
         float arcTop = bottom - 26.0F;
         path.addLine(right, innerTop, right, arcTop);
         path.addArc(arcLeft, arcTop, 26.0F, 26.0F, 0.0F, 90.0F);
         path.addLine(arcLeft, bottom, innerLeft, bottom);
         path.addArc(left, arcTop, 26.0F, 26.0F, 90.0F, 90.0F);
         path.addLine(left, arcTop, left, innerTop);
         path.addArc(left, top, 26.0F, 26.0F, 180.0F, 90.0F);
         path.closeSubpath();
         this.chartArea.fill.draw(path);
         this.canvas.restore();
      }

      // afterDraw runs between the fill and the border, so what it draws lies over the background
      // and under the frame line.
      if(this.isSpecialKind()) {
         app.draw.ChartDrawUtils.afterDraw(this);
      } else {
         ChartDrawUtils.afterDraw(this);
      }

      // The line and fill are refreshed and the bounds recomputed rather than reusing fillBounds,
      // so the border uses the state as it is after afterDraw has run.
      this.chartArea.line.refresh();
      this.chartArea.fill.updateState();
      RectF borderBounds = MathUtil.computeBounds(this, this.getSpacing(), (float)this.chartArea.line.getWidth(), this.chartArea.line.isVisible());
      if(this.rectangularCorners) {
         this.chartArea.line.addShape(borderBounds);
      } else {
         float left = borderBounds.x;
         float top = borderBounds.y;
         float width = borderBounds.width;
         float height = borderBounds.height;
         this.canvas.save();
         // rounded rectangle with a corner diameter of 26
         PathBuilder path = new PathBuilder();
         float innerLeft = left + 13.0F;
         float right = left + width;
         float arcLeft = right - 26.0F;
         path.addLine(innerLeft, top, arcLeft, top);
         path.addArc(arcLeft, top, 26.0F, 26.0F, 270.0F, 90.0F);
         float innerTop = top + 13.0F;
         float bottom = height + top;
         float arcTop = bottom - 26.0F;
         path.addLine(right, innerTop, right, arcTop);
         path.addArc(arcLeft, arcTop, 26.0F, 26.0F, 0.0F, 90.0F);
         path.addLine(arcLeft, bottom, innerLeft, bottom);
         path.addArc(left, arcTop, 26.0F, 26.0F, 90.0F, 90.0F);
         path.addLine(left, arcTop, left, innerTop);
         path.addArc(left, top, 26.0F, 26.0F, 180.0F, 90.0F);
         path.closeSubpath();
         this.chartArea.line.renderPath(path);
         this.canvas.restore();
      }

      // The wrapper's value is used as an owner page only when it is a Page. If that owner's
      // chart-area fill has transparency, each widget is marked invisible before its draw call;
      // the draw call itself is still made.
      ObjectWrapper wrapper = this.objects;
      AbstractCanvas painter = this.canvas;
      Object owner = wrapper.value;
      Page ownerPage;
      if(owner instanceof Page) {
         ownerPage = (Page)owner;
      } else {
         ownerPage = null;
      }

      Iterator elements = ((ArrayList<Widget>)wrapper.items).iterator();

      while(elements.hasNext()) {
         Widget element = (Widget)elements.next();
         if(ownerPage != null && ownerPage.chartArea.fill.hasTransparency()) {
            element.visible = false;
         }

         // Each widget draws inside its own save and restore, so transforms or clips it sets do
         // not carry over to the next widget.
         painter.save();
         element.draw(painter, false);
         painter.restore();
      }

      // Each sub-page is translated by its own offsets and drawn onto this canvas. A child drawn
      // this way draws its own sub-pages in turn, so the offsets add up: a child at (40,30)
      // holding a grandchild at (10,5) places the grandchild at (50,35) in this page's space. The
      // restore removes the child's translation before the next child is drawn.
      for(int index = 0; index < this.subPages.getCount(); ++index) {
         Page child = (Page)this.subPages.items.get(index);
         this.canvas.save();
         AffineMatrix transform = new AffineMatrix();
         transform.translate(child.offsetX, child.offsetY);
         this.canvas.appendTransform(transform, 0);
         child.canvas = this.canvas;
         child.draw();
         this.canvas.restore();
      }

      // A null or empty watermark draws nothing.
      String text = this.watermark;
      if(text != null && !"".equals(text)) {
         IntRect padding = this.getPadding();
         int textFontSize = 10;
         // The brush is red with alpha 150 out of 255, so the page shows through the text.
         EmptyShader brush = new EmptyShader(Color2.fromArgb(150, 255, 0, 0));
         boolean grown = false;
         boolean shrunk = false;
         app.geometry.SizedFont font;
         Size textSize;
         float textWidth;
         int paddingWidth;
         // adjust the font size until the text spans 55% to 80% of the width
         do {
            font = new app.geometry.SizedFont(textFontSize, 0, "Arail");
            textSize = this.canvas.measureText(text, font);
            textWidth = textSize.width;
            paddingWidth = padding.width;
            // With a padding width of 400 the target band is 220 to 320. The size grows by one
            // step while the text is narrower than 220 and shrinks while it is wider than 320. The
            // loop ends once the text is inside the band, once the size reaches 1, or as soon as
            // it has both grown and shrunk. In that last case the text is drawn with the font
            // measured in the final pass.
            if((double)textWidth < 0.55D * (double)paddingWidth) {
               ++textFontSize;
               grown = true;
            } else {
               if(!((double)textWidth > (double)paddingWidth * 0.8D)) {
                  break;
               }

               --textFontSize;
               shrunk = true;
            }
         } while(textFontSize > 1 && (!grown || !shrunk));

         float textX = LayoutMath.center(paddingWidth, textWidth, 2.0F, padding.left);
         float top = padding.top;
         float textHeight = textSize.height;
         float textY = LayoutMath.center(padding.height, textHeight, 2.0F, top);
         boolean saved;
         // The save is tracked in the saved flag so that restore is only called when a save was
         // made.
         if(!this.chartArea.fill.hasTransparency() && this.canvas.settings.smoothingMode != 4) {
            saved = true;
            this.canvas.save();
         } else {
            saved = false;
         }

         this.canvas.drawTextInternal(text, font, brush, textX, textY, textWidth, textHeight, null);
         if(saved) {
            this.canvas.restore();
         }
      }
   }

   /**
    * Only the first rectangle of the array is changed, and it is changed in place, so the caller
    * sees the result. Left and top are clamped to 0 first, then the right and bottom edges are
    * pulled inside the page. On a 480-wide page, x 450 with width 100 becomes x 380; a width of
    * 500 first sets x to 0 and then to -20.
    */
   public final void clampToBounds(RectF[] rects) {
      RectF rect = rects[0];
      if(rect.x < 0.0F) {
         rect.x = 0.0F;
      }

      if(rect.y < 0.0F) {
         rect.y = 0.0F;
      }

      if(rect.x + rect.width > (float)this.getWidth()) {
         rects[0].x = (float)this.getWidth() - rects[0].width;
      }

      RectF current = rects[0];
      if(current.y + current.height > (float)this.getHeight()) {
         rects[0].y = (float)this.getHeight() - rects[0].height;
      }
   }

   /**
    * Returns 1 when no base width was set, otherwise the current width over the base width; a page
    * 960 wide with base 480 gives 2. A base width of 0 gives positive Infinity in float division.
    */
   public final float getAspectRatio() {
      float ratio = 1.0F;
      if (this.hasBaseWidth) {
         ratio = (float)this.getWidth() / (float)this.getBaseWidth();
      }

      return ratio;
   }

   /** The area the legend is placed in: the chart area inside its border (getPadding). */
   public final IntRect getPlotArea() {
      return this.getPadding();
   }

   /**
    * The inset is half the border width, truncated: the width is cast to int before the integer
    * division, so 2.5 becomes 2 and then 1, and 1.0 becomes 0. The returned size is the full page
    * size, not shrunk by the inset.
    */
   public final IntRect getPadding() {
      this.chartArea.line.refresh();
      int inset = (int)this.chartArea.line.getWidth() / 2;
      return new IntRect(inset, inset, this.getWidth(), this.getHeight());
   }

   @Override
   public final void setElevation(int elevation) {
      this.elevation = elevation;
   }

   @Override
   public final void release() {
      this.markDisposed(true);
   }

   /**
    * The current width is used until setBaseWidth has been called, even when baseWidth holds
    * another value.
    */
   public final int getBaseWidth() {
      return this.hasBaseWidth ? this.baseWidth : this.getWidth();
   }

   @Override
   public final TextTarget getBorderStyle() {
      return this.titleLine;
   }

   @Override
   public final void setLinked(boolean linked) {
      this.linked = linked;
   }

   @Override
   public final ChartSource getColor() {
      return this.resourceHandle;
   }

   @Override
   public final boolean isQuiet() {
      return this.quiet;
   }

   /** The chart page's size in pixels (getWidth x getHeight), as the elements scale their manual layout by it. */
   public final IntSize getPageBounds() {
      return new IntSize(this.getWidth(), this.getHeight());
   }

   /**
    * A zero available width is reported as 1, so the layouts and getAspectRatio never get a zero
    * page width; negative values are passed through unchanged. getHeight below follows the same
    * rule.
    */
   public final int getWidth() {
      return this.chartArea.getAvailableWidth() == 0 ? 1 : this.chartArea.getAvailableWidth();
   }

   public final ChartAxis getTopHandle() {
      return this.categoryAxis;
   }

   /**
    * Sizes outside 0..500 are ignored without notice. A valid size is stored and passed to every
    * series in the list.
    */
   @Override
   public final void setFontSize(int fontSize) {
      if (fontSize >= 0 && fontSize <= 500) {
         this.fontSize = fontSize;
         Iterator iterator = this.seriesList.iterator();

         while(iterator.hasNext()) {
            ((ChartSeries2)iterator.next()).setFontSize(fontSize);
         }
      }
   }

   public final ChartAxis getRightHandle() {
      return this.secondCategoryAxis;
   }

   public final ChartAxis getVScroll() {
      return this.seriesAxis;
   }

   public final ChartElementFrame getCanvas() {
      return this.chartArea;
   }

   public final int getElevation() {
      return this.elevation;
   }

   public final ResourceHolder3 getHeader() {
      return this.resourceHolder;
   }

   @Override
   public final void setJustified(boolean rectangularCorners) {
      this.rectangularCorners = rectangularCorners;
   }

   @Override
   public final void setJoined(boolean joined) {
   }

   public final boolean isVisible() {
      return this.visible;
   }

   public final boolean isPrintable() {
      return this.printable;
   }

   @Override
   public final void setLocked(boolean locked) {
      this.locked = locked;
   }

   @Override
   public final LineBox getLayout() {
      return this.layoutBox;
   }

   @Override
   public final void setVerticalScale(int verticalScale) {
      this.verticalScale = verticalScale;
   }

   public final ChartAxis getBottomHandle() {
      return this.valueAxis;
   }

   @Override
   public final void setAttachment(Attachment attachment) {
      this.attachment = attachment;
   }

   @Override
   public final void setRotation(int rotation) {
      this.rotation = rotation;
   }

   @Override
   public final Attributes getCursorRef() {
      return this.attributes;
   }

   @Override
   public final ElementList getPalette() {
      return this.seriesList;
   }

   @Override
   public final void setNeedsRefresh(boolean needsRefresh) {
      this.needsRefresh = needsRefresh;
   }

   @Override
   public final void setQuiet(boolean quiet) {
      this.quiet = false;
   }

   public final TextLine getSelection() {
      return this.titleLine;
   }

   @Override
   public final void setAutoSize(boolean autoSize) {
      this.autoSize = autoSize;
   }

   @Override
   public final void setBaseWidth(int baseWidth) {
      this.baseWidth = baseWidth;
      this.hasBaseWidth = true;
   }

   @Override
   public final void setWatermark(String watermark) {
      this.watermark = watermark;
   }

   @Override
   public final void setFocused(boolean readOnly) {
      this.readOnly = readOnly;
   }

   public final int getChartType() {
      return this.chartType;
   }

   @Override
   public final SettingsStore getTitle() {
      return this.secondValueAxis;
   }

   @Override
   public final void setBaseHeight(int baseHeight) {
      this.baseHeight = baseHeight;
      this.hasBaseHeight = true;
   }

   @Override
   public final void setChartType(int chartType) {
      this.chartType = chartType;
   }

   public final LineBox getTopBar() {
      return this.layoutBox;
   }

   @Override
   public final void setKind(int kind) {
      this.kind = kind;
   }

   @Override
   public final Canvas2 getSpan() {
      return this.secondaryArea;
   }

   @Override
   public final boolean isReadOnly() {
      return this.readOnly;
   }

   @Override
   public final void setCursor(Attributes attributes) {
      this.attributes = attributes;
   }

   /**
    * The painter alias is updated together with canvas, so code reading either field sees the same
    * canvas.
    */
   @Override
   public final void setCanvas(AbstractCanvas canvas) {
      this.canvas = canvas;
      this.painter = canvas;
   }

   /**
    * The style id is stored in the priority field.
    */
   @Override
   public final void setStyleId(int styleId) {
      this.priority = styleId;
   }

   @Override
   public final void setX(int offsetX) {
      this.offsetX = offsetX;
   }

   public final void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom) {
      this.marginLeft = marginLeft;
      this.marginTop = marginTop;
      this.marginRight = marginRight;
      this.marginBottom = marginBottom;
   }

   @Override
   public final Scroller getStyle() {
      return this.scroller;
   }

   public final Scroller getScrollerRef() {
      return this.scroller;
   }

   @Override
   public final LineBox getFrame() {
      return this.frameBox;
   }

   @Override
   public final SettingsStore getBounds() {
      return this.categoryAxis;
   }

   /**
    * Reports the linked flag that setLinked stores.
    */
   @Override
   public final boolean isFinished() {
      return this.linked;
   }

   /**
    * Only sets the disposed flag: markDisposed(false) does not release any owned element.
    */
   @Override
   public final void finalize() {
      this.markDisposed(false);
   }

   /**
    * The size reported here is the page height; getLevel below reports the width.
    */
   @Override
   public final int getSize() {
      return this.getHeight();
   }

   /**
    * Updates the options alias together with converterOptions so both point at the same object.
    */
   @Override
   public final void setOwnerRef(ConverterOptions converterOptions) {
      this.converterOptions = converterOptions;
      this.options = converterOptions;
   }

   public final ElementList getChildrenRef() {
      return this.seriesList;
   }

   @Override
   public final ConverterOptions getOwner() {
      return this.converterOptions;
   }

   @Override
   public final int getLevel() {
      return this.getWidth();
   }

   @Override
   public final void setY(int offsetY) {
      this.offsetY = offsetY;
   }

   @Override
   public final void setRotated(boolean rotated) {
   }

   public final int getHeight() {
      return this.chartArea.getAvailableHeight() == 0 ? 1 : this.chartArea.getAvailableHeight();
   }

   @Override
   public final RenderTarget2 getMetrics() {
      return this.resourceHolder;
   }

   @Override
   public final void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   @Override
   public final SettingsStore getRegion() {
      return this.valueAxis;
   }

   @Override
   public final void setSelected(boolean selected) {
   }

   /**
    * Values outside 20..2000 are ignored, leaving the previous depth, which starts at 100.
    */
   @Override
   public final void setDepthPercent(int depthPercent) {
      if (depthPercent >= 20 && depthPercent <= 2000) {
         this.depthPercent = depthPercent;
      }
   }

   @Override
   public final Acceptor getFocus() {
      return this.subPages;
   }

   public final Attachment getAttachment() {
      return this.attachment;
   }

   @Override
   public final void setCategory(String category) {
      this.category = "Other";
   }

   @Override
   public final LineBox getPane() {
      return this.paneBox;
   }

   @Override
   public final void setVisible(boolean visible) {
      this.visible = visible;
   }

   public final int getRotation() {
      return this.rotation;
   }

   /**
    * True only for chart types 73 to 79.
    */
   public final boolean isFixedKind() {
      switch(this.chartType) {
      case 73:
      case 74:
      case 75:
      case 76:
      case 77:
      case 78:
      case 79:
         return true;
      default:
         return false;
      }
   }

   public final ChartElementFrame getSecondaryCanvasRef() {
      return this.secondaryArea;
   }

   @Override
   public final int getKind() {
      return this.kind;
   }

   /**
    * draw uses this set of chart types to refresh the frame and pane boxes, the resource handle
    * and the series axis during a needsRefresh rebuild.
    */
   public final boolean isSpecialKind() {
      switch(this.chartType) {
      case 3:
      case 4:
      case 5:
      case 9:
      case 10:
      case 11:
      case 17:
      case 18:
      case 19:
      case 20:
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
      case 43:
      case 45:
      case 48:
      case 50:
      case 51:
      case 52:
      case 53:
      case 54:
      case 55:
      case 56:
      case 69:
      case 70:
      case 71:
      case 72:
         return true;
      default:
         return false;
      }
   }

   /**
    * Gaps outside 0..500 are ignored, leaving the previous gap, which starts at 150.
    */
   @Override
   public final void setGap(int gap) {
      if (gap >= 0 && gap <= 500) {
         this.gap = gap;
      }
   }

   public final boolean isLocked() {
      return this.locked;
   }

   /**
    * Returns the chart area's font, which initialize set from its font argument and which may be
    * null.
    */
   public final app.geometry.SizedFont getCanvasBounds() {
      return this.chartArea.getFont();
   }

   @Override
   public final SettingsStore getAnchor() {
      return this.seriesAxis;
   }

   @Override
   public final SettingsStore getOffset() {
      return this.secondCategoryAxis;
   }

   public final ChartAxis getLeftBar() {
      return this.secondValueAxis;
   }

   @Override
   public final Canvas2 getPosition() {
      return this.chartArea;
   }

   @Override
   public final void setPrintable(boolean printable) {
      this.printable = printable;
   }

   public final AbstractCanvas getPainter() {
      return this.canvas;
   }
}

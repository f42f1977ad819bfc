/*
 * Exports a workbook's printable sheets as a PDF stream and can rasterize one laid-out page to a
 * bitmap. writeDocument copies document properties, creates a PDF writer over an in-memory buffer,
 * resolves hyperlink targets, switches every sheet into a render state, lets PrintPageSplitter
 * split the sheets into pages, and writes them one by one, emptying the buffer into output after
 * each page. Each render-state change (row sets, filters, row and column handlers, lock and
 * event-sink flags, capped column widths, drawing modes) is saved in the per-sheet arrays and maps
 * so restoreState can undo it. renderPage re-enters that state through beginPages for one entry of
 * pages and always restores it afterwards. The link maps are shared by all page tasks and used
 * after the last page to bind internal destinations.
 */
package app.render;

import app.chart3.AxisLayout;
import app.geometry.BitmapBuffer;
import app.geometry.FloatPoint;
import app.geometry.Painter;
import app.geometry.TextRenderer;
import app.graphics.AffineTransform;
import app.geometry.Image;
import app.io.AbstractByteStream;
import app.util.BorderPainter;
import app.text.StringUtil;
import app.util.AppUtils;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import lombok.SneakyThrows;
import pdf.DefaultDpi;
import pdf.DocInfo;
import pdf.ImageParser;
import pdf.NamedEntry;
import pdf.PageRenderer;
import pdf.PathVisitor;
import pdf.PdfDocument;
import pdf.PdfDocumentWriter;
import pdf.ProgressListener;
import pdf.TextNode;
import pdf.XyzDestination;
import pdf.lookup.StringIndex;

public final class PdfExporter {
   /**
    * Destination of the PDF bytes; it must be set before writeDocument, which copies the buffer
    * here after each page and at the end and throws IOException when it is null.
    */
   public AbstractByteStream output = null;
   /**
    * Set by writeDocument to a PdfDocumentWriter and cleared to null when that call finishes.
    */
   public PathVisitor writer = null;
   /** The raster page visitor WorkbookRenderer builds for image/XPS output (pdf.PageRenderer; renderPage draws with it as this.writer). */
   public pdf.PageRenderer layoutDevice = null;
   public DocInfo docInfo = null;
   public TextDocument context;
   public HashMap cache = new HashMap();
   /**
    * Total JVM memory at the last forced collection; with this start value the first collection
    * needs more than 200,000,000 bytes in total.
    */
   public long gcThreshold = 100000000L;
   public ProgressListener progress = null;
   /**
    * Row set saved per sheet after resetRows; its length is the sheet count and bounds every
    * per-sheet loop in this class.
    */
   public Grid[] savedStates;
   public IndexMapper[] wrappers;
   public ValueTable[] overlays;
   /**
    * Filter built per sheet by prepareLayer; a non-null entry tells beginPages to reinstall the
    * filter and handlers and tells restoreState to re-init them.
    */
   public Transform2[] fills;
   /**
    * Lock flags of each sheet saved before rendering, plus a last slot, at the sheet count,
    * holding the event sink mask.
    */
   public int[] flags;
   /**
    * The options' suppressed value at construction; rendering forces suppressed to false and
    * restoreState puts this value back.
    */
   public boolean savedFlag;
   public ArrayList pages;
   /**
    * Link bookkeeping shared with every PageRenderTask: anchors map a key to its target cell,
    * labels map a cell to a "page_x_y" string, and objects map the key to the TextNode carrying
    * the destination name.
    */
   public HashMap anchors;
   public HashMap labels;
   public HashMap tagMap;
   public HashMap objects;
   /**
    * Per-sheet map, created only for sheets with a non-empty tables collection.
    */
   public HashMap[] pageCaches;
   /**
    * Sheet index to the drawing modes backupWidths saved; set to null once restoreState has
    * written them back.
    */
   public HashMap savedBorders = new HashMap();
   /**
    * Sheet index to a map from column index to original width for the columns applyMargins
    * narrowed; an entry, even an empty one, marks the sheet as already processed.
    */
   public HashMap pageLimits = new HashMap();
   public HashMap pageScales = new HashMap();
   public HashMap extras;
   /**
    * In-memory PDF output that the writer fills; emptied into output after each page, then closed
    * and dropped at the end of writeDocument.
    */
   public PdfOptions buffer;
   /**
    * Hyperlink to target cell, rebuilt by buildLinks; resolveLink needs it to be non-null.
    */
   public HashMap linkTargets;

   static {
      new StringIndex(".bmp", ".emf", ".jpg", ".jpeg", ".png", ".gif", ".tif", ".tiff");
   }

   /**
    * Per-sheet arrays are sized from the sheet count at this point, and every later loop indexes
    * them by sheet index.
    */
   public PdfExporter(TextDocument context) {
      this.context = context;
      this.savedFlag = context.options.suppressed;
      context.book.prepare();
      new HashMap();
      new ArrayList();
      this.pages = new ArrayList();
      this.anchors = new HashMap();
      this.labels = new HashMap();
      this.tagMap = new HashMap();
      this.objects = new HashMap();
      int num = context.book.getSheetCount();
      this.savedStates = new Grid[num];
      this.wrappers = new IndexMapper[num];
      this.overlays = new ValueTable[num];
      this.fills = new Transform2[num];
      // One slot more than the sheet count, for the event sink mask.
      this.flags = new int[num + 1];
      this.pageCaches = new HashMap[num];
      this.extras = new HashMap();
   }

   /** Drops the pages and the link and object maps of an earlier run, as a new exporter has them. */
   public final void reset() {
      this.pages = new ArrayList();
      this.anchors.clear();
      this.labels.clear();
      this.tagMap.clear();
      this.objects.clear();
      this.extras.clear();
      this.linkTargets = null;
   }

   /**
    * Rasterizes one entry of pages at the options' DPI and returns null when the index is past the
    * end; sheet state is entered through beginPages and restored in the finally block whether
    * drawing succeeds or throws.
    */
   public final BitmapBuffer renderPage(int pageIndex, ConverterOptions options) {
      int[] size = new int[]{1, 1};
      PageRenderTask pageItem;
      BitmapBuffer image;
      if (pageIndex >= this.pages.size()) {
         return null;
      }

      try {
         options.prepared = true;
         this.beginPages(options);
         pageItem = (PageRenderTask)this.pages.get(pageIndex);
         // Page size is in inches, so pixels are inches times DPI rounded up: an 8.5 in page at
         // 150 DPI gives ceil(1275.0) = 1275 pixels.
         int width = (int)Math.ceil(pageItem.width * options.horizontalDpi);
         int height = (int)Math.ceil(pageItem.height * options.verticalDpi);
         int depth = options.bitDepth;
         StringIndex formats = ImageParser.formats;
         image = new BitmapBuffer(width, height, depth);
         float scaleWidth;
         float scaleHeight;
         // Without a fixed scale the DPI is divided by the buffer's own draw resolution; with one
         // it is divided by the default DPI, e.g. 300 / 96 = 3.125.
         if (!StreamCopier.hasFixedScale(image)) {
            scaleWidth = options.horizontalDpi / image.drawWidth;
            scaleHeight = options.verticalDpi / image.drawHeight;
         } else {
            scaleWidth = (float)options.horizontalDpi / (int)DefaultDpi.getDefaultDpi();
            scaleHeight = (float)options.verticalDpi / (int)DefaultDpi.getDefaultDpi();
         }

         size[0] = image.size.width;
         size[1] = image.size.height;
         Painter painter = TextRenderer.measureOf(image);
         painter.hints = 2;
         // Dark output fills with a default Color2 instead of white.
         Color2 color = options.dark ? new Color2() : Color2.white();
         painter.fillBackground(color);
         painter.transform.scale(scaleWidth, scaleHeight);
         // The cast needs writer to hold a PageRenderer at this point, while writeDocument leaves
         // it null when it finishes.
         PageRenderer renderer = (PageRenderer)this.writer;
         renderer.settings = options.settings;
         AffineTransform transform = PageRenderer.copyTransform(painter.transform);
         renderer.renderItem(pageItem, painter.transform, transform);
         // The buffer's draw resolution is set to the requested DPI only after drawing.
         image.drawWidth = options.horizontalDpi;
         image.drawHeight = options.verticalDpi;
         painter.flush();
      } finally {
         this.restoreState(false);
      }

      // Synthetic pages from defaultPage have no sheet, so they skip the gridline check.
      if (!pageItem.synthetic) {
         Worksheet2 sheet = pageItem.sheet;
         if (sheet.getPrintSetup().printGridlines) {
            // convert the rendered page to gray levels, keeping the alpha channel
            Image colorImage = image.toImage();
            int width = colorImage.getWidth();
            int height = colorImage.getHeight();

            for (int y = 0; y < height; y++) {
               for (int x = 0; x < width; x++) {
                  int pixel = colorImage.getPixel(x, y);
                  // Weighted sum 0.3 R + 0.59 G + 0.11 B truncated to int; for 0xFF336699 that is
                  // 51×0.3 + 102×0.59 + 153×0.11 = 92.31, so the pixel becomes 0xFF5C5C5C.
                  int gray = (int)((pixel & 255) * 0.11 + ((pixel >> 8 & 255) * 0.59 + (pixel >> 16 & 255) * 0.3));
                  colorImage.setPixel(x, y, gray | ((pixel >> 24 & 255) << 24 | gray << 16 | gray << 8));
               }
            }

            // The gray pixels are copied into a fresh image and wrapped with the original pixel
            // format; the original buffer is closed and the new one is returned instead.
            Image grayImage = new Image(width, height, colorImage.format);
            grayImage.getGraphics2D().drawImage(colorImage, 0, 0);
            BitmapBuffer grayBuffer = new BitmapBuffer(grayImage, image.pixelFormat);
            image.close();
            return grayBuffer;
         }
      }

      return image;
   }

   /**
    * Rebuilds linkTargets from scratch: on each visible sheet of type 1, every autoFilter item is
    * resolved as a hyperlink of that sheet, and every drawing's text-run link is resolved with no
    * owning sheet. searchSheet is false on both paths, so no cells are marked here.
    */
   public final void buildLinks() {
      HashMap nameMap = new HashMap();
      Iterator names = this.context.book.definedNames.entries.iterator();

      while (names.hasNext()) {
         NameEntry name = (NameEntry)names.next();
         nameMap.put(name.text, name);
      }

      // Replacing the map drops the targets of an earlier run, and it must exist before
      // resolveLink runs.
      this.linkTargets = new HashMap();

      for (int i = 0; i < this.context.book.getSheetCount(); i++) {
         Worksheet2 sheet = this.context.book.sheetAt(i);
         if (sheet.sheetType == 1 && sheet.isVisible()) {
            for (int j = 0; j < sheet.autoFilter.size(); j++) {
               this.resolveLink((HyperlinkInfo) sheet.autoFilter.items.get(j), sheet, false);
            }

            if (sheet.drawings != null) {
               Iterator shapes = sheet.getDrawings().iterator();

               while (shapes.hasNext()) {
                  SheetShape shape = (SheetShape)shapes.next();
                  HyperlinkInfo link = shape.getTextRun();
                  if (link != null) {
                     this.resolveLink(link, null, false);
                  }
               }
            }
         }
      }
   }

   /**
    * Maps a hyperlink to the cell its target points to. A "sheet!cell" target is resolved
    * directly; anything else, or a cell part that fails to parse, is looked up as a defined name,
    * scoped to the named sheet when it was found, and the top-left cell of the first area is used.
    * Links already mapped or without a target are left as they are.
    */
   public final void resolveLink(HyperlinkInfo link, Worksheet2 sheet, boolean searchSheet) {
      if (this.linkTargets.get(link) != null) {
         return;
      }

      String target = link.target;
      if (target == null) {
         return;
      }

      // The whole target is lowercased, so sheet, cell and name matching see lowercase text.
      String address = target.toLowerCase();
      int index = address.indexOf("!");
      int targetIndex;
      // A "!" at position 0, or none at all, means there is no sheet part, so the name lookup runs
      // book-wide (index -1) on the full text.
      if (index > 0) {
         String[] parts = StringUtil.split('!', address);
         String sheetName = parts[0];
         address = address.substring(index + 1);
         // quoted sheet names lose their surrounding quotes
         if (sheetName.charAt(0) == '\'') {
            // Drops the first and last character, so "'q1 data'" becomes "q1 data".
            sheetName = sheetName.substring(1, sheetName.length() - 2 + 1);
         }

         Worksheet2 targetSheet = this.context.book.findSheet(sheetName);
         // -1 for an unknown sheet, which also widens the name lookup below to the whole book.
         targetIndex = targetSheet != null ? targetSheet.index : -1;
         // Only a single-cell address takes the direct path; a range such as "a1:b2" goes on to
         // the defined-name lookup with the range text.
         if (!StringUtil.isEmpty(parts[1])
            && parts[1].indexOf(":") == -1
            && targetSheet != null
            && Checks.isCellAddress(parts[1])) {
            try {
               // "$b$3" becomes "b3" before parsing, and parseRange returns row and column through
               // the one-element arrays.
               String cellAddress = parts[1] = StringUtil.replace(parts[1], "$", "");
               int[] rows = new int[]{0};
               int[] columns = new int[]{0};
               StreamCopier.parseRange(cellAddress, rows, columns);
               CellRange cell = targetSheet.cells.getCellCreate(rows[0], columns[0], false);
               this.linkTargets.put(link, cell);
               // With an owning sheet, the cells covered by link.context are walked row by row,
               // and hyperlinks are inserted into them only when searchSheet is set.
               if (sheet != null) {
                  RowSet rowSet = sheet.cells.cellAccess;
                  CellArea area = link.context;
                  int endRow = area.endRow;
                  int startColumn = area.startColumn;
                  int endColumn = area.endColumn;

                  for (int rowIndex = area.startRow; rowIndex <= endRow; rowIndex++) {
                     RowCursor2 cursor = rowSet.locateRow(rowIndex, false, true, false);

                     for (int colIndex = startColumn; colIndex <= endColumn; colIndex++) {
                        CellRange linkedCell = cursor.rowIterator.find(colIndex, false, true);
                        if (searchSheet) {
                           HyperlinkInfo.insertHyperlink(linkedCell);
                        }
                     }
                  }
               }

               // A direct address that resolved ends here without consulting defined names.
               return;
            } catch (Exception e) {
               // an address that cannot be parsed falls back to the defined names
            }
         }
      } else {
         targetIndex = -1;
      }

      // findIndex returns -1 when no defined name matches, and then the link stays unmapped.
      int nameIndex = this.context.book.definedNames.findIndex(targetIndex, address, true);
      if (nameIndex != -1) {
         AreaEval[] refs = (AreaEval[])this.context.book.definedNames.getEntry(nameIndex).getPayload(17);
         if (refs != null && refs.length != 0) {
            AreaEval ref = refs[0];
            int sheetIndex = ref.sheet.sheet.index;
            Worksheet cells = this.context.book.sheetAt(sheetIndex).cells;
            CellArea area = ref.area;
            CellRange cell = cells.getCellCreate(area.startRow, area.startColumn, false);
            // A direct target already stored before an exception in the cell walk is kept rather
            // than overwritten.
            if (this.linkTargets.get(link) == null) {
               this.linkTargets.put(link, cell);
            }
         }
      }
   }

   @SneakyThrows
   public final void writeDocument(LayoutOptions options) throws IOException {
      // docInfo is the caller's settings object, so the property values below are written into it.
      this.docInfo = options.settings;
      // Each built-in property is copied, trimmed, only when it exists with a non-null value;
      // otherwise the setting keeps the caller's value.
      CellValue2 recIndexProperty = this.context.getBuiltinProperties().findProperty("Author");
      if (recIndexProperty != null && recIndexProperty.value != null) {
         this.docInfo.author = ((String)recIndexProperty.value).trim();
      }

      recIndexProperty = this.context.getBuiltinProperties().findProperty("Title");
      if (recIndexProperty != null && recIndexProperty.value != null) {
         this.docInfo.title = ((String)recIndexProperty.value).trim();
      }

      recIndexProperty = this.context.getBuiltinProperties().findProperty("Subject");
      if (recIndexProperty != null && recIndexProperty.value != null) {
         this.docInfo.subject = ((String)recIndexProperty.value).trim();
      }

      recIndexProperty = this.context.getBuiltinProperties().findProperty("Keywords");
      if (recIndexProperty != null && recIndexProperty.value != null) {
         this.docInfo.keywords = ((String)recIndexProperty.value).trim();
      }

      this.docInfo.getClass();
      this.buffer = new PdfOptions();
      ConverterOptions settings = options.options;
      settings.docNumber = options.docNumber;
      // The default font name is passed only when bookmarks are requested, otherwise null.
      FontFamilyFallback pdfOptions = new FontFamilyFallback(0, settings.includeBookmarks ? this.context.book.getDefaultFont().getFontName() : null, null);
      this.writer = new PdfDocumentWriter(pdfOptions, this.buffer, this.docInfo);
      ((PdfDocumentWriter)this.writer).defaults = options.defaults;
      // Links are resolved before layout so every page task receives the finished map.
      this.buildLinks();

      for (int page = 0; page < this.savedStates.length; page++) {
         Worksheet2 sheet = this.context.book.sheetAt(page);
         if (sheet.isVisible() && sheet.getFormats() != null && sheet.getFormats().size() > 0) {
            for (int i = 0; i < sheet.getFormats().size(); i++) {
               if (!sheet.isVisible()) {
                  continue;
               }

               sheet.getFormats().getElement(i).getClass();
               HookStub hook = sheet.getFormats().getElement(i);
               hook.getClass();
               new HookHandler(hook);
               throw null;
            }
         }
      }

      // Layout must be prepared on every sheet before PrintPageSplitter measures the pages.
      this.initPages(settings);
      new HashMap();
      this.docInfo.getClass();
      this.context.getSheet();
      this.docInfo.getClass();
      // Each item of the splitter is handled below as one output page, in order.
      PrintPageSplitter report = new PrintPageSplitter(this.context, this, settings);
      report.writer = this.writer;
      report.layout();
      RenderBinding binding = new RenderBinding();
      binding.renderer = this.context.options.reader;
      binding.target = new WidthMeasurer(this.context);
      int pageCount = report.items.size();
      int lastSheet = -1;
      int lastRow = -1;
      int pStart = 1;

      // Pages beyond settings.maxPages are laid out but not written.
      for (int i = 0; i < pageCount && i + 0 < settings.maxPages; i++) {
         DrawState result = (DrawState)report.items.get(i);
         // result.rowIndex serves as the sheet index, as sheetAt below shows; a new PDF page
         // starts when the sheet changes, but not before the first page.
         if (result.rowIndex != lastSheet && lastSheet != -1) {
            this.writer.newPage();
         }

         // Within one sheet, a change of columnIndex between two pages that both have one (not -1)
         // also starts a new page.
         if (result.rowIndex == lastSheet && lastRow != -1 && result.columnIndex != -1 && result.columnIndex != lastRow) {
            this.writer.newPage();
         }

         // every 200 pages, collect garbage once memory has grown by more than 100 MB
         if (i % 200 == 0 && i != 0) {
            // For example, at page 200 with 250,000,000 bytes in total, 250,000,000 − 100,000,000
            // passes the limit, so a collection runs and the threshold becomes 250,000,000; at
            // page 400 the total must then exceed 350,000,000.
            long totalMemory = Runtime.getRuntime().totalMemory();
            if (totalMemory - this.gcThreshold > 100000000L) {
               this.gcThreshold = totalMemory;
               System.gc();
               System.runFinalization();
            }
         }

         Worksheet2 sheet = this.context.book.sheetAt(result.rowIndex);
         // Numbering restarts at the sheet's first page number on entering a sheet whose setup is
         // not auto; otherwise it continues from the previous page.
         if (result.rowIndex != lastSheet && !sheet.getPrintSetup().isAutoFit()) {
            pStart = sheet.getPrintSetup().firstPageNumber;
         }

         PageRenderTask pagePrintState = new PageRenderTask(
            sheet,
            result,
            pStart,
            report.items.size(),
            report.items,
            settings,
            this,
            i,
            binding
         );
         pStart++;
         // All page tasks share these maps, so anchors and labels collected on any page are
         // visible when links are bound after the loop.
         pagePrintState.linkTargets = this.linkTargets;
         pagePrintState.tagMap = this.tagMap;
         pagePrintState.anchors = this.anchors;
         pagePrintState.labels = this.labels;
         pagePrintState.objects = this.objects;
         PathVisitor pdfPageList = this.writer;
         boolean printGridLine = sheet.getPrintSetup().printGridlines;
         pdfPageList.visitPageRenderTask(pagePrintState);
         lastSheet = result.rowIndex;
         lastRow = result.columnIndex;
         PdfOptions pageBuffer = this.buffer;
         AbstractByteStream stream = this.output;
         // The buffer is emptied into output after every page: bytes are copied, offset grows by
         // the flushed count, and position and count go back to 0, so the buffer holds one page at
         // a time while offset tracks the total written.
         pageBuffer.flush();
         // A null output fails only here, after the first page has already been drawn into the
         // buffer.
         if (stream == null) {
            throw new IOException("stream");
         }

         stream.write(pageBuffer.bytes, 0, pageBuffer.count - 0);
         pageBuffer = this.buffer;
         long offset = pageBuffer.offset;
         pageBuffer.offset = pageBuffer.flushedCount() + offset;
         pageBuffer.position = 0;
         pageBuffer.count = 0;
         this.context.getClass();
      }

      // An empty layout is an error with code 6 unless allowEmpty is set, in which case one blank
      // page from defaultPage is written.
      if (report.items.size() == 0) {
         if (!settings.allowEmpty) {
            throw new WorkbookException("There is nothing to output/print.", 6);
         }

         PageRenderTask emptyPage = this.defaultPage();
         this.writer.visitPageRenderTask(emptyPage);
      }

      // Binds internal links: the label of each anchor's cell, "page_x_y", becomes the destination
      // name, e.g. "3_72.0_540.5" gives page 3 at (72.0, 540.5). Content entries carrying the
      // node's old name are renamed to match, and a destination is added only when none with that
      // name exists.
      if (this.writer instanceof PdfDocumentWriter && this.anchors != null && this.anchors.size() > 0) {
         PdfDocument document = ((PdfDocumentWriter)this.writer).context;
         Iterator keys = this.anchors.keySet().iterator();

         while (keys.hasNext()) {
            Object key = keys.next();
            CellRange cell = (CellRange)this.anchors.get(key);
            String loc = (String)this.labels.get(cell);
            // Anchors whose cell has no label, or an empty one, are left unchanged.
            if (loc != null && loc.length() > 0) {
               String[] parts = StringUtil.split('_', loc);
               int page = AppUtils.parseIntLenient(parts[0]);
               float x = Float.parseFloat(parts[1]);
               float y = Float.parseFloat(parts[2]);
               TextNode node = (TextNode)this.objects.get(key);
               Iterator entries = ((ArrayList)((PdfDocumentWriter)this.writer).context.content.entries).iterator();

               while (entries.hasNext()) {
                  NamedEntry entry = (NamedEntry)entries.next();
                  if (StringUtil.equal(entry.name, node.destName)) {
                     entry.name = (String)this.labels.get(cell);
                  }
               }

               node.destName = (String)this.labels.get(cell);
               if (((HashMap)document.content.destinations).get(node.destName) == null) {
                  ((HashMap)document.content.destinations)
                     .put(node.destName, new XyzDestination(page, new FloatPoint(x, y), document.registry));
               }
            }
         }
      }

      this.docInfo.getClass();
      // end must run before the last flush so the trailing document structures reach output.
      // The writer and buffer are dropped afterwards, so a second call builds new ones.
      this.writer.end();
      PdfOptions lastBuffer = this.buffer;
      AbstractByteStream stream = this.output;
      // Copies what end produced into output, which must be non-null here as well.
      lastBuffer.flush();
      if (stream == null) {
         throw new IOException("stream");
      }

      stream.write(lastBuffer.bytes, 0, lastBuffer.count - 0);
      this.buffer.closed = true;
      this.buffer = null;
      this.writer = null;
   }

   /**
    * Saves each drawing's current mode under the sheet index in savedBorders and switches every
    * drawing to state 2, while restoreState writes the modes back. Sheets without drawings are
    * left alone, and a second call before restoreState would save the already switched modes.
    */
   public final void backupWidths(Worksheet2 activeSheet) {
      SheetShapeList drawings = activeSheet.drawings;
      if (drawings != null) {
         int[] drawingStates = new int[drawings.size()];
         this.savedBorders.put(activeSheet.index, drawingStates);

         for (int i = 0; i < drawings.size(); i++) {
            SheetShape drawing = drawings.getRecord(i);
            drawingStates[i] = drawing.getMode();
            drawing.setState(2);
         }
      }
   }

   /**
    * Switches one sheet into its render state and records what is needed to undo it: capped column
    * widths, drawing modes, the reset row set, the built filter, the installed row and column
    * handlers, and the lock flags before an extra flag is added. With isPrint, other sheets' flags
    * are saved, those lacking lock flag 9 get their rows reset, and the event sink flags are
    * changed.
    */
   public final void prepareLayer(Worksheet2 worksheet, ConverterOptions options, boolean isPrint) {
      this.context.options.suppressed = false;
      this.applyMargins(worksheet, options);
      this.backupWidths(worksheet);
      Worksheet cellArray = worksheet.cells;
      int sheetIndex = worksheet.index;
      cellArray.cellAccess.resetRows(17);
      // The reset rows are saved so beginPages can reinstall them after restoreState's initRows.
      this.savedStates[sheetIndex] = cellArray.cellAccess.rows;
      cellArray.cellAccess.buildFilter(2, true);
      this.fills[sheetIndex] = cellArray.cellAccess.filter;
      this.overlays[sheetIndex] = new GlyphMetrics(cellArray);
      // The handlers are kept in overlays and wrappers so beginPages can install these same
      // objects again.
      cellArray.rowHandler = this.overlays[sheetIndex];
      this.wrappers[sheetIndex] = new SparseIndexMap(cellArray, -1);
      cellArray.colHandler = this.wrappers[sheetIndex];
      FlagSet lock = worksheet.lock;
      // Flags are saved before addFlags so restoreState can AND the added bits away.
      this.flags[sheetIndex] = lock.flags;
      // The last slot keeps the event sink mask for restoreState's release call.
      this.flags[this.savedStates.length] = this.context.eventSink.mask;
      lock.addFlags(AxisLayout.mergeFlags(16777216, 0));
      ShapeCollection hyperlinks = worksheet.tables;
      if (hyperlinks != null && hyperlinks.size() > 0) {
         this.pageCaches[sheetIndex] = new HashMap();
         hyperlinks.validate();
      }

      if (isPrint) {
         for (int idx = 0; idx < this.savedStates.length; idx++) {
            if (idx != sheetIndex) {
               Worksheet2 otherSheet = this.context.book.sheetAt(idx);
               this.flags[idx] = otherSheet.lock.flags;
               if (!otherSheet.lock.hasFlag(9)) {
                  Worksheet cellArray2 = this.context.book.sheetAt(idx).cells;
                  cellArray2.cellAccess.resetRows(16);
                  this.savedStates[idx] = cellArray2.cellAccess.rows;
               }
            }
         }

         this.flags[this.savedStates.length] = this.context.eventSink.mask;
         this.context.eventSink.setFlags(AxisLayout.mergeFlags(25165825, 0), 2);
      }
   }

   /**
    * Undoes the render state on every sheet: row sets are re-initialised, along with the filter
    * and handlers where a filter was saved; added lock bits are cleared, event sink bits outside
    * the saved mask are released, narrowed columns get their original widths, and drawing modes
    * are restored. sheetOnly is passed on to the event sink.
    */
   public final void restoreState(boolean sheetOnly) {
      for (int idx = 0; idx < this.savedStates.length; idx++) {
         Worksheet2 worksheet = this.context.book.sheetAt(idx);
         Worksheet cellArray = worksheet.cells;
         cellArray.cellAccess.initRows();
         if (this.fills[idx] != null) {
            cellArray.cellAccess.initFilter();
            cellArray.createColumnHandler();
            cellArray.createRowHandler();
         }

         // keep only the flags the sheet had before rendering
         FlagSet lock = worksheet.lock;
         // The AND clears bits added since the save (saved 0x5, now 0x1000005, gives 0x5), but
         // bits cleared meanwhile are not set again.
         lock.flags &= this.flags[idx];
      }

      this.context.eventSink.release(~this.flags[this.savedStates.length], sheetOnly);
      Iterator sheets = this.context.book.iterator();

      while (sheets.hasNext()) {
         Worksheet2 ws = (Worksheet2)sheets.next();
         Worksheet cellArray2 = ws.cells;
         // pageLimits holds the original widths; its entry stays, so a later applyMargins
         // re-applies the cap without recomputing it.
         HashMap oldWidths = (HashMap)this.pageLimits.get(ws.index);
         if (oldWidths != null && oldWidths.size() > 0) {
            Iterator columns = oldWidths.keySet().iterator();

            while (columns.hasNext()) {
               Object icol = columns.next();
               int col = (Integer)icol;
               cellArray2.setColumnWidth((Double)oldWidths.get(icol), col);
            }
         }

         int[] oldStates = (int[])this.savedBorders.get(ws.index);
         if (oldStates != null) {
            for (int i = 0; i < oldStates.length; i++) {
               ws.getDrawings().getRecord(i).setState(oldStates[i]);
            }
         }

         // Clearing the entry keeps a later restore from applying stale modes.
         this.savedBorders.put(ws.index, null);
      }

      this.context.options.suppressed = this.savedFlag;
   }

   /**
    * Builds a synthetic blank page, A4 unless the first sheet's print setup yields a size through
    * computeSize; pointSize uses 72 points per inch, e.g. 8.2677 × 72 ≈ 595.28 and 11.6929 × 72 ≈
    * 841.89.
    */
   public final PageRenderTask defaultPage() {
      // A4 in inches
      double width = 8.267716535433072;
      double height = 11.692913385826772;
      if (this.context != null && this.context.book.getSheetCount() > 0) {
         PrintSetup pageSetup = this.context.book.sheetAt(0).getPrintSetup();
         double[] wRef = new double[]{width};
         double[] hRef = new double[]{height};
         BorderPainter.computeSize(pageSetup, wRef, hRef);
         width = wRef[0];
         height = hRef[0];
      }

      PageRenderTask pageItem = new PageRenderTask();
      pageItem.synthetic = true;
      pageItem.width = width;
      pageItem.height = height;
      double[] pointSize = pageItem.pointSize;
      pointSize[0] = width * 72.0;
      pointSize[1] = height * 72.0;
      return pageItem;
   }

   /**
    * Prepares every sheet before layout: visible sheets get the full prepareLayer state without
    * print mode, hidden ones only a row reset whose rows are saved, and then the event sink mask
    * is saved and its flags are set once for all sheets.
    */
   public final void initPages(ConverterOptions options) {
      this.context.options.suppressed = false;

      for (int idx = 0; idx < this.savedStates.length; idx++) {
         Worksheet2 sheet = this.context.book.sheetAt(idx);
         if (sheet.isVisible()) {
            this.prepareLayer(sheet, options, false);
         } else {
            Worksheet cellArray = sheet.cells;
            cellArray.cellAccess.resetRows(16);
            this.savedStates[idx] = cellArray.cellAccess.rows;
         }
      }

      this.flags[this.savedStates.length] = this.context.eventSink.mask;
      this.context.eventSink.setFlags(AxisLayout.mergeFlags(25165825, 0), 2);
   }

   /**
    * Caps column widths so that, when headings are printed, no used column is wider than the
    * printable width. The first call for a sheet stores an empty map in pageLimits before any
    * check, so later calls only re-apply the cap to the columns narrowed then, whatever options
    * they pass.
    */
   public final void applyMargins(Worksheet2 sheet, ConverterOptions options) {
      Worksheet cellArray = sheet.cells;
      HashMap widthCache = (HashMap)this.pageLimits.get(sheet.index);
      if (widthCache != null) {
         Iterator columns = widthCache.keySet().iterator();

         while (columns.hasNext()) {
            Object iCol = columns.next();
            // Re-applies the stored cap to each column narrowed the first time, since restoreState
            // has put their original widths back.
            cellArray.setColumnWidth((Double)this.pageScales.get(sheet.index), (Integer)iCol);
         }

         return;
      }

      widthCache = new HashMap();
      this.pageLimits.put(sheet.index, widthCache);
      boolean hasHeader = sheet.getPrintSetup().printHeadings;
      // skipMargins or fixedScale turns the cap off even when the setup prints headings.
      if (options != null && (options.skipMargins || options.fixedScale)) {
         hasHeader = false;
      }

      if (!hasHeader) {
         return;
      }

      AreaEval usedRange = cellArray.getUsedRange();
      if (usedRange == null) {
         return;
      }

      CellArea area = usedRange.area;
      PrintSetup pageSetup = sheet.getPrintSetup();
      // Scale factor: the sheet's first width entry times the print scale percentage, e.g. 1.0 ×
      // 80 / 100 = 0.8.
      double queryScale = BorderPainter.getWidthArray(sheet)[0] * pageSetup.scale / 100.0;
      double[] wRef = new double[]{0.0};
      double[] hRef = new double[]{0.0};
      BorderPainter.computeSize(pageSetup, wRef, hRef);
      double width = wRef[0];
      double height = hRef[0];
      double[] ppWidth = new double[]{0.0};
      PrintSetup margins = sheet.getPrintSetup();
      // Printable width in points: an 8.5 in page with 0.7 in margins on each side gives (8.5 −
      // 1.4) × 72 = 511.2.
      ppWidth[0] = (width - (margins.leftMargin + margins.rightMargin)) * 72.0;
      double ppHeight = (height - (margins.topMargin + margins.bottomMargin)) * 72.0;
      double printableWidth = ppWidth[0];
      // Margins larger than the page raise error code 11, reporting the margin values.
      if (printableWidth < 0.0) {
         throw new WorkbookException(
            "Invalid left or right margin, Left margin in inch: "
               + pageSetup.leftMargin
               + ", Right margin in inch: "
               + pageSetup.rightMargin,
            11
         );
      }

      if (ppHeight < 0.0) {
         throw new WorkbookException(
            "Invalid top or bottom margin, Top margin in inch: "
               + pageSetup.topMargin
               + ", Bottom margin in inch: "
               + pageSetup.bottomMargin,
            11
         );
      }

      // widest column that still fits on one page, in inches
      double maxWidth = (printableWidth / queryScale - 0.0) / 72.0;
      // With the numbers above, 511.2 / 0.8 / 72 = 8.875 is stored as this sheet's cap.
      this.pageScales.put(sheet.index, maxWidth);

      for (int col = area.startColumn; col <= area.endColumn; col++) {
         Checks.checkColumn(col);
         double dims = cellArray.rowHandler.getScaled(col);
         // Only columns above the cap are narrowed, and their original width is kept in widthCache
         // for restoreState.
         if (dims > maxWidth) {
            widthCache.put(col, dims);
            cellArray.setColumnWidth(maxWidth, col);
         }
      }
   }

   /**
    * Re-enters the render state that initPages and prepareLayer built: the cap and drawing-mode
    * switch are applied once per run of consecutive pages from the same sheet, then every sheet
    * gets its saved rows back, and sheets with a saved filter also get the filter and handlers.
    * Lock flags and the event sink mask are saved again before the extra flags are added, so
    * restoreState undoes this call.
    */
   public final void beginPages(ConverterOptions options) {
      this.context.options.suppressed = false;
      if (this.pages != null && this.pages.size() > 0) {
         int lastSheet = -1;

         for (Object item : this.pages) {
            PageRenderTask page = (PageRenderTask)item;
            Worksheet2 sheet = page.sheet;
            // Synthetic pages have no sheet and are skipped.
            if (sheet != null) {
               int sheetIndex = sheet.index;
               if (sheetIndex != lastSheet) {
                  this.applyMargins(sheet, options);
                  this.backupWidths(page.sheet);
                  lastSheet = sheetIndex;
               }
            }
         }
      }

      for (int idx = 0; idx < this.savedStates.length; idx++) {
         Worksheet2 sheet = this.context.book.sheetAt(idx);
         Worksheet cellArray2 = sheet.cells;
         cellArray2.cellAccess.rows = this.savedStates[idx];
         Transform2 filter = this.fills[idx];
         if (filter != null) {
            cellArray2.cellAccess.filter = filter;
            cellArray2.rowHandler = this.overlays[idx];
            cellArray2.colHandler = this.wrappers[idx];
         }

         FlagSet flagSet = sheet.lock;
         this.flags[idx] = flagSet.flags;
         flagSet.addFlags(AxisLayout.mergeFlags(16777216, 0));
         BaseList hyperlink = sheet.tables;
         if (hyperlink != null) {
            hyperlink.size();
         }
      }

      this.flags[this.savedStates.length] = this.context.eventSink.mask;
      this.context.eventSink.setFlags(AxisLayout.mergeFlags(25165825, 0), 2);
   }
}

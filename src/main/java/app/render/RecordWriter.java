/*
 * Serializes chart content into tagged binary records on a TaggedWrapper, and separately turns a
 * fill description into a paint for a path. buildRecords is the main path: it writes one record
 * group per series, then the series' child items in order of their index, then the error bars, and
 * finally a dimension group. writeItem does the same for a single label style. The write methods
 * share the output field, and each nested block is opened with a 4147 int and closed with a
 * matching 4148, so calls must keep that nesting balanced. createRenderer uses only the
 * paint-related fields and chooses its result from kind.
 */
package app.render;

import androidx.lifecycle.l0_2;
import app.brush.PathBuilder;
import app.embed.DataBlockWriter;
import app.geometry.BitmapBuffer;
import app.geometry.Bounds;
import app.geometry.EmptyShader;
import app.geometry.Fill;
import app.geometry.Image;
import app.geometry.TextRenderer;
import app.graphics.UnsupportedGraphics2D;
import app.util.ByteUtil;
import app.util.ListUtil;
import app.text.BoundsMath;
import app.util.PathMetrics;
import app.util.StringUtil;
import java.util.ArrayList;
import pdf.GradientPaint;
import pdf.SolidPaint;

/**
 * The five untyped fields hold different types depending on which constructor built the instance,
 * so each method casts them to the type it expects.
 */
public final class RecordWriter {
   /**
    * A TaggedWrapper for the record-writing methods, or a RectData for createRenderer. getOutput
    * creates a RectData lazily when it is null.
    */
   public Object output;
   /**
    * A Workbook2 that supplies the data formats for the writers. When kind is 2, createRenderer
    * reads it as a SolidPaint instead.
    */
   public Object context;
   /**
    * A LayoutSystem for buildRecords. getModel reads it as a GradientFill and creates one when it
    * is null.
    */
   public Object model;
   /**
    * Selects the branch in createRenderer: 0 uses the model's paint, 1 uses the image in the
    * RectData output, 2 copies the SolidPaint context, and anything else gives a white
    * EmptyShader.
    */
   public int kind;
   /**
    * buildRecords casts this to EmbeddedWriter to set chartFormatWritten. The second constructor
    * stores a ViewState here.
    */
   public Object state;

   /**
    * Sets up the record-writing form: every write goes to output, and context, model and state
    * must hold the types cast to in buildRecords and writeItem.
    */
   public RecordWriter(int kind, LayoutSystem model, TaggedWrapper output, Workbook2 context, EmbeddedWriter state) {
      this.output = output;
      this.context = context;
      this.model = model;
      this.kind = kind;
      this.state = state;
   }

   /**
    * Sets up the paint form. kind stays 0 and model stays null, so createRenderer takes the
    * getModel path and creates a GradientFill on first use.
    */
   public RecordWriter(ViewState state) {
      this.context = null;
      this.state = state;
      this.output = new RectData();
   }

   /**
    * Returns null and writes nothing when the header is null, or when the request is neither
    * active nor marked for retry. An active request writes a record for its current state. For a
    * mode-4 state whose extra is not a TileSettings, it also writes a chunk wrapped in a 4147/4148
    * pair. A retry writes a record built from the request itself.
    */
   public final GelFrameRecord encodeFrame(TagHeader header, boolean hasData) {
      ChartConfig elementState4 = null;
      GelFrameRecord record = null;
      if(header == null) {
         return null;
      }

      // The record is written before any chunk, so the 4147/4148 block that follows sits right
      // after the frame record in the stream.
      if(header.request.isActive()) {
         ShapeStateHolder shapeState = header.request.getCurrentState();
         record = new GelFrameRecord();
         record.setFill(shapeState);
         if(hasData) {
            header.request.getClass();
         }

         record.writeTo((TaggedWrapper)this.output);
         // Only a mode-4 state can add the extra chunk. A TileSettings extra gets no chunk, and so
         // does a null extra, because elementState4 then stays null.
         if(shapeState.getType() == 4) {
            Object value = shapeState.getMode4().extra;
            if(!(value instanceof TileSettings)) {
               elementState4 = (ChartConfig)value;
            }
         }

         if(elementState4 != null) {
            ((TaggedWrapper)this.output).writeInt(4147);
            new ChunkRecord(elementState4).writeTo((TaggedWrapper)this.output);
            ((TaggedWrapper)this.output).writeInt(4148);
         }
      } else if(header.retry) {
         record = new GelFrameRecord();
         record.setFill(header.request.getCurrentState());
         record.writeTo((TaggedWrapper)this.output);
      }

      return record;
   }

   /**
    * Returns the sort entries in the order their records were written. Series come first, at
    * indices 0 to chainSize−1, then child items, then error-bar parts. Each entry's index in the
    * list is the position stored in its record.
    */
   public final ArrayList buildRecords() {
      ArrayList list = new ArrayList<>();
      int segmentIndex = 0;

      // one record group per series of the horizontal chain
      for(int seriesIndex = 0; seriesIndex < ((LayoutSystem)this.model).horizontalChain.size(); seriesIndex++) {
         MapContext series = ((LayoutSystem)this.model).horizontalChain.get(seriesIndex);
         // Offsets 4, 6 and 10 of this header take value counts as two-byte shorts. Bytes 0, 2 and
         // 8 are set to 3 for the secondary, primary and tertiary values respectively when those
         // values are a non-constant kind 2.
         SizedRecord header = new HeaderRecord3(3, 0);
         int cellType = series.group.type;
         FormulaValue2 primary = series.primary;
         int primaryCount;
         if(primary != null) {
            primaryCount = primary.countValues();
            if(series.primary.getKind() == 2 && !series.primary.isConstant()) {
               header.data[2] = 3;
            }

            // The primary count goes in at offset 6. With no primary values the count is 0 and the
            // header's default bytes stay in place.
            System.arraycopy(ByteUtil.toShortBytes(primaryCount), 0, header.data, 6, 2);
         } else {
            primaryCount = 0;
         }

         FormulaValue2 secondary = series.secondary;
         int secondaryCount;
         if(secondary != null) {
            secondaryCount = secondary.countValues();
            int secondaryKind = series.secondary.getKind();
            boolean constant;
            // A constant kind-2 secondary still marks byte 0 when one of its values is a String,
            // as checked below. A non-constant one always marks it.
            if(secondaryKind == 2 && series.secondary.isConstant()) {
               constant = true;
            } else {
               constant = false;
            }

            // Clamps the secondary count to the primary count only when every condition holds. The
            // secondary count must exceed the primary count in their low 16 bits, hasCategoryAxis
            // must be false for the cell type, the secondary kind must not be 2, and the primary
            // values must have range refs. For example, 5 primary values and 8 secondary values
            // write 5.
            if((secondaryCount & '\uffff') > (primaryCount & '\uffff') && !l0_2.hasCategoryAxis(cellType) && series.secondary.getKind() != 2) {
               FormulaValue2 first = series.primary;
               if(first != null && first.hasRangeRefs()) {
                  secondaryCount = primaryCount;
               }
            }

            if(secondaryKind == 2 && !constant) {
               header.data[0] = 3;
            } else if(secondaryKind == 2 && constant) {
               ArrayList values = series.secondary.values;
               if(values != null) {
                  for(int valueIndex = 0; valueIndex < values.size(); valueIndex++) {
                     if(values.get(valueIndex) instanceof String) {
                        header.data[0] = 3;
                        break;
                     }
                  }
               }
            }
         } else {
            secondaryCount = 0;
         }

         // An empty secondary takes the primary count. For example, a primary of 4 values with no
         // secondary writes 4 at offset 4 as well as at offset 6.
         if((secondaryCount & '\uffff') == 0) {
            secondaryCount = primaryCount;
         }

         System.arraycopy(ByteUtil.toShortBytes(secondaryCount), 0, header.data, 4, 2);
         // For bubble types a non-zero tertiary count replaces the primary count at offset 10.
         // Otherwise offset 10 repeats the primary count.
         if(l0_2.isBubble(cellType)) {
            FormulaValue2 tertiary = series.tertiary;
            int tertiaryCount;
            if(tertiary != null) {
               tertiaryCount = tertiary.countValues();
               if(series.tertiary.getKind() == 2 && !series.tertiary.isConstant()) {
                  header.data[8] = 3;
               }
            } else {
               tertiaryCount = 0;
            }

            if((tertiaryCount & '\uffff') != 0) {
               primaryCount = tertiaryCount;
            }

            System.arraycopy(ByteUtil.toShortBytes(primaryCount), 0, header.data, 10, 2);
         }

         // The header is followed by a 4147 that opens the series block. The matching 4148 is
         // written at the end of this iteration.
         header.writeTo((TaggedWrapper)this.output);
         ((TaggedWrapper)this.output).writeInt(4147);
         SizedRecord labelRecord = new SeriesValuesRecord(0);
         TaggedWrapper labelOutput = (TaggedWrapper)this.output;
         FormulaValue2 label = series.label;
         String labelText;
         // labelText is needed for both record forms below, so it is read before the branch.
         if(label == null) {
            labelText = null;
         } else {
            labelText = label.getSingleString();
         }

         // A label with no formula bytes writes an 8-byte record with byte 1 set to 1, plus the
         // text when there is one. A label with formula bytes writes a record of 6 + n bytes, with
         // byte 1 set to 2 and the formula copied from offset 6. A 10-byte formula gives a 16-byte
         // record.
         if(label != null && !label.isEmpty()) {
            byte[] formulaBytes = label.formulaBytes;
            if(formulaBytes == null) {
               labelRecord.length = (short)8;
               (labelRecord.data = new byte[8])[1] = 1;
               labelRecord.writeTo(labelOutput);
               if(labelText != null) {
                  new AttributeRecord(labelText).writeTo(labelOutput);
               }
            } else {
               byte[] bytes = new byte[labelRecord.length = (short)(formulaBytes.length + 6)];
               labelRecord.data = bytes;
               bytes[1] = 2;
               System.arraycopy(formulaBytes, 0, bytes, 6, formulaBytes.length);
               labelRecord.writeTo(labelOutput);
               new AttributeRecord(labelText).writeTo(labelOutput);
            }
         } else {
            // A missing or empty label still writes the 8-byte placeholder, so every series has a
            // label record.
            labelRecord.length = (short)8;
            (labelRecord.data = new byte[8])[1] = 1;
            labelRecord.writeTo(labelOutput);
         }

         // The three value parts are always written in the order 1, 2, 3. Part 3 gets null unless
         // the group type is a bubble type.
         SeriesValuesRecord.writeValues((byte)1, series.primary, labelOutput);
         SeriesValuesRecord.writeValues((byte)2, series.secondary, labelOutput);
         SeriesValuesRecord.writeValues((byte)3, l0_2.isBubble(series.group.type) ? series.tertiary : null, labelOutput);
         int index = series.index;
         int styleIndex;
         // When the layout caches more than one group, every series uses style index 0. Otherwise
         // the style index equals the series position, which is used later for the text header.
         if(((LayoutSystem)this.model).groupCache.size() > 1) {
            for(int siblingIndex = 0; siblingIndex < series.chain.size(); siblingIndex++) {
               if(series.chain.get(siblingIndex).group == series.group) {
                  series.chain.get(siblingIndex);
                  break;
               }
            }

            styleIndex = 0;
         } else {
            styleIndex = seriesIndex;
         }

         // The region record carries 65535 as id, the series position as first, the series' own
         // index as last, and the source layout's flags. With no source, flagged is false.
         this.writeRegion(65535, seriesIndex, index, series.source != null && series.getSourceLayout().flags);
         ((TaggedWrapper)this.output).writeInt(4147);
         BlockRecord block = new BlockRecord(5);
         if(l0_2.hasBarShape(series.group.type)) {
            block.setItem(series.getLabelValue());
         }

         block.writeTo((TaggedWrapper)this.output);
         // The non-short-circuit | evaluates both sides. Extras are needed when the source's
         // layout is disabled or a cell style exists, and they also pull in the group's
         // series-format fallbacks below.
         boolean hasExtras = (series.source != null && !series.getSourceLayout().enabled) | (series.getCellStyle() != null);
         ElementState2 stateInfo = series.group.seriesFormat;
         // A disabled group series format with no other extras still counts as extras when the
         // series has a render state.
         if(stateInfo != null && !stateInfo.enabled && !hasExtras) {
            hasExtras = series.getRenderState() != null;
         }

         ParagraphProps paragraph = series.getParagraph();
         if(paragraph == null && hasExtras) {
            paragraph = series.group.getSeriesFormat().getLineFormat();
         }

         // The line-format record is written when the series has its own paragraph properties or
         // extras are needed. Under extras alone, a null paragraph leaves the record at its
         // defaults.
         if(paragraph != null || hasExtras) {
            LineFormatRecord packet = new LineFormatRecord(((Workbook2)this.context).getDataFormats());
            if(paragraph != null) {
               packet.props = paragraph;
               // A non-flexible paragraph writes a fixed byte pattern and skips the colour,
               // alignment and size logic below.
               if(!paragraph.isFlexible()) {
                  byte[] buffer = packet.data;
                  buffer[4] = 5;
                  buffer[6] = -1;
                  buffer[7] = -1;
                  buffer[8] = 8;
                  buffer[10] = 77;
               } else {
                  // A resolved colour that is not empty writes its red, green and low-byte blue
                  // into bytes 0 to 2, and byte 8 is cleared. Byte 10 takes the exact palette
                  // index when one exists, otherwise the nearest palette index for the same RGB.
                  if(!ByteUtil.isEmptyColor(packet.props.resolve())) {
                     int paletteIndex = packet.owner.findPaletteIndex(packet.props.resolve());
                     if(paletteIndex != -1) {
                        packet.data[0] = packet.props.resolve().getRed();
                        packet.data[1] = packet.props.resolve().getGreen();
                        packet.data[2] = (byte)(packet.props.resolve().argb & 255);
                        byte[] buffer = packet.data;
                        buffer[10] = (byte)paletteIndex;
                        buffer[8] = 0;
                     } else {
                        Color2 color = packet.props.resolve();
                        int nearestIndex = packet.owner.nearestColorIndex(color.getRed() & 255, color.getGreen() & 255, (byte)(color.argb & 255) & 255);
                        packet.data[0] = packet.props.resolve().getRed();
                        packet.data[1] = packet.props.resolve().getGreen();
                        packet.data[2] = (byte)(packet.props.resolve().argb & 255);
                        byte[] buffer = packet.data;
                        buffer[10] = (byte)nearestIndex;
                        buffer[8] = 0;
                     }
                  } else if(paragraph.isAuto()) {
                     byte[] buffer = packet.data;
                     buffer[0] = 0;
                     buffer[1] = 0;
                     buffer[2] = 0;
                     buffer[10] = 77;
                     buffer[8] = 9;
                  } else {
                     // default palette colour chosen by series position
                     int autoIndex = (seriesIndex + 32) % 56;
                     byte[] buffer = packet.data;
                     buffer[10] = (byte)autoIndex;
                     buffer[8] = 0;
                  }

                  // Alignment and size category are written for every flexible paragraph,
                  // whichever colour branch ran.
                  packet.data[4] = (byte)packet.props.getAlignment();
                  // A size category of −1 writes −1 to both bytes 6 and 7. Any other value writes
                  // the category to byte 6 and 0 to byte 7.
                  if(packet.props.getSizeCategory() == -1) {
                     byte[] buffer = packet.data;
                     buffer[6] = -1;
                     buffer[7] = -1;
                  } else {
                     packet.data[6] = (byte)packet.props.getSizeCategory();
                     packet.data[7] = 0;
                  }

                  // Bit 0 of byte 8 follows isAuto after the colour branch has set byte 8, so an
                  // explicit colour with auto props ends with byte 8 set to 1.
                  if(packet.props.isAuto()) {
                     packet.data[8] |= 1;
                  } else {
                     packet.data[8] &= 254;
                  }
               }
            }

            packet.writeTo((TaggedWrapper)this.output);
         }

         // The series' own element state wins. Only when extras are needed does the group's
         // series-format node stand in.
         ElementState elementState = series.getState();
         if(elementState == null && hasExtras) {
            elementState = series.group.getSeriesFormat().getOrCreateNode();
         }

         TagHeader tagHeader;
         if(elementState == null && !hasExtras) {
            tagHeader = null;
         } else {
            tagHeader = new TagHeader(((Workbook2)this.context).getDataFormats());
            if(elementState != null) {
               tagHeader.fillHeader(elementState);
            }

            tagHeader.writeTo((TaggedWrapper)this.output);
         }

         // The stroke record is always written. Its first two bytes hold the group's stroke index
         // when there is one, otherwise the defaults.
         SizedRecord strokeRecord = new PacketHeader3(0);
         ElementState2 styleInfo = series.group.seriesFormat;
         if((styleInfo == null ? null : styleInfo.stroke) != null) {
            System.arraycopy(ByteUtil.toShortBytes((styleInfo == null ? null : styleInfo.stroke).index), 0, strokeRecord.data, 0, 2);
         }

         strokeRecord.writeTo((TaggedWrapper)this.output);
         if(series.hasStroke() || series.hasShadow() || series.hasFill()) {
            new PacketFrame(series.hasStroke(), series.hasFill(), series.hasShadow()).writeTo((TaggedWrapper)this.output);
         }

         // The data flag comes from the series' source: it is true only when the source exists and
         // has data.
         ElementState2 itemState = series.source;
         boolean hasData;
         if(itemState != null && itemState.data != null) {
            hasData = true;
         } else {
            hasData = false;
         }

         // encodeFrame runs only when there is an element state, and in that case tagHeader has
         // just been created. pathRecord is null otherwise, which later disables the extra type-13
         // frame.
         GelFrameRecord pathRecord = elementState != null ? this.encodeFrame(tagHeader, hasData) : null;
         RenderState2 renderState = series.getRenderState();
         if(renderState == null && hasExtras) {
            ElementState2 info = series.group.seriesFormat;
            if(info == null) {
               renderState = null;
            } else {
               renderState = info.text;
            }
         }

         // The text header follows the same pattern as the line format: the series' own render
         // state, else the group's text state when extras are needed. With extras alone it is
         // written empty, and styleIndex comes from the group-count rule above.
         if(renderState != null || hasExtras) {
            PacketHeaderWriter headerWriter = new PacketHeaderWriter(((Workbook2)this.context).getDataFormats());
            if(renderState != null) {
               headerWriter.writeHeader(renderState, styleIndex);
            }

            headerWriter.writeTo((TaggedWrapper)this.output);
         }

         // A border record is written only for a cell style that reports a border.
         if(series.getCellStyle() != null && series.getCellStyle().hasBorder()) {
            ByteRecord3 borderRecord = new ByteRecord3(3, 0);
            borderRecord.fillFlags(series.getCellStyle());
            borderRecord.writeTo((TaggedWrapper)this.output);
         }

         boolean wroteData;
         // Opens a type-12 frame that stays open past the 4148 below. wroteData records that it
         // must be closed after the plot-area markers.
         if(hasData) {
            ElementState2 dataState = series.source;
            LayoutSystem layout = (LayoutSystem)this.model;
            // The extra type-13 frame is written only once per chart: for series 0, when there is
            // more than one series, the shared link has no data, and a path record was produced.
            // Writing it also sets the embedded writer's chartFormatWritten.
            if(layout.seriesLink.data == null && pathRecord != null && layout.horizontalChain.size() > 1 && seriesIndex == 0) {
               ((EmbeddedWriter)this.state).chartFormatWritten = true;
               FrameRecord firstFrame = new FrameRecord();
               firstFrame.setValues(13, 0, seriesIndex, 0);
               firstFrame.writeTo((TaggedWrapper)this.output);
            }

            // After the type-12 start comes a type-14 link frame for this series, the source data
            // as a binary record, one packet per extra entry, and then an end record for frame 14.
            FrameRecord startFrame = new FrameRecord();
            startFrame.setValues(12, 0, seriesIndex, 0);
            startFrame.writeTo((TaggedWrapper)this.output);
            FrameRecord linkFrame = new FrameRecord();
            linkFrame.setValues(14, seriesIndex, 65535, 0);
            linkFrame.writeTo((TaggedWrapper)this.output);
            BinaryRecord binary = new BinaryRecord(4);
            binary.setData2(dataState.data);
            binary.writeTo((TaggedWrapper)this.output);
            if(dataState.entries != null) {
               // Each entry must be a byte array. Entries are written in list order as separate
               // type-6 packets.
               for(int entryIndex = 0; entryIndex < dataState.entries.size(); entryIndex++) {
                  Packet packet = new Packet(6, 0);
                  packet.setPayload((byte[])dataState.entries.get(entryIndex));
                  packet.writeTo((TaggedWrapper)this.output);
               }
            }

            ShortRecord endRecord = new ShortRecord(1);
            endRecord.initRecord(14, 0, 0, 0);
            endRecord.writeTo((TaggedWrapper)this.output);
            wroteData = true;
         } else {
            wroteData = false;
         }

         ((TaggedWrapper)this.output).writeInt(4148);
         // Per-element override records follow the series block. Only elements whose layout state
         // exists and is disabled are written, each in its own 4147/4148 block, with the element's
         // index as the region id.
         ChartSeriesList seriesList = series.owner;
         if(seriesList != null && seriesList.size() > 0) {
            ChartSeriesList elements = series.owner;

            for(int elementIndex = 0; elementIndex < series.owner.size(); elementIndex++) {
               ChartElementCache element = elements.get(elementIndex);
               ElementState2 layoutState = element.layoutState;
               if(layoutState == null ? false : !layoutState.enabled) {
                  this.writeRegion(element.index, seriesIndex, seriesIndex, element.getLayoutState().flags);
                  ((TaggedWrapper)this.output).writeInt(4147);
                  BlockRecord elementBlock = new BlockRecord(5);
                  elementBlock.setValue(series.group.type);
                  elementBlock.writeTo((TaggedWrapper)this.output);
                  LineFormatRecord elementPacket = new LineFormatRecord(((Workbook2)this.context).getDataFormats());
                  // fillHeader is called with false here. The same call is used for child items,
                  // error bars and label styles.
                  elementPacket.fillHeader(element.getLineFormat(), false);
                  elementPacket.writeTo((TaggedWrapper)this.output);
                  ElementState2 elementState2 = element.layoutState;
                  boolean hasElementData;
                  if(elementState2 != null && elementState2.data != null) {
                     hasElementData = true;
                  } else {
                     hasElementData = false;
                  }

                  // writeLink writes nothing when the element has no path. Otherwise it writes a
                  // TagHeader and a frame record for the path.
                  this.writeLink(element.getPath(), hasElementData);
                  SizedRecord elementStroke = new PacketHeader3(0);
                  if((element.layoutState == null ? null : element.getLayoutState().stroke) != null) {
                     System.arraycopy(ByteUtil.toShortBytes((element.layoutState == null ? null : element.getLayoutState().stroke).index), 0, elementStroke.data, 0, 2);
                  }

                  elementStroke.writeTo((TaggedWrapper)this.output);
                  // The element's style sheet uses the series position as its style index,
                  // whatever the group-count rule gave the series.
                  PacketHeaderWriter elementWriter = new PacketHeaderWriter(((Workbook2)this.context).getDataFormats());
                  elementWriter.writeHeader(element.getStyleSheet(), seriesIndex);
                  elementWriter.writeTo((TaggedWrapper)this.output);
                  // Element data is written in a type-14 frame that uses the element's position in
                  // the owner list, not the series position.
                  if(hasElementData) {
                     FrameRecord elementFrame = new FrameRecord();
                     elementFrame.setValues(14, 0, elementIndex, 0);
                     elementFrame.writeTo((TaggedWrapper)this.output);
                     BinaryRecord elementBinary = new BinaryRecord(4);
                     elementBinary.setData2(element.layoutState.data);
                     elementBinary.writeTo((TaggedWrapper)this.output);
                     ShortRecord elementEnd = new ShortRecord(1);
                     elementEnd.initRecord(14, 0, 0, 0);
                     elementEnd.writeTo((TaggedWrapper)this.output);
                  }

                  CellStyle textBody = element.textBody;
                  if(textBody != null && textBody.hasBorder()) {
                     ByteRecord3 borderRecord = new ByteRecord3(3, 0);
                     borderRecord.fillFlags(element.textBody);
                     borderRecord.writeTo((TaggedWrapper)this.output);
                  }

                  ((TaggedWrapper)this.output).writeInt(4148);
               }
            }
         }

         ((TaggedWrapper)this.output).writeUnsignedShort(4165);
         ((TaggedWrapper)this.output).writeUnsignedShort(2);
         ((TaggedWrapper)this.output).writeShort((short)series.group.getDrawingOrder());
         // A plot-area marker is considered only when the helper group exists and has a non-empty
         // plot area.
         LayoutSystem layoutSystem = (LayoutSystem)this.model;
         ChartNode helperGroup = layoutSystem.helperGroup;
         if(helperGroup != null && helperGroup.plotArea != null && layoutSystem.getHelperGroup().getPlotArea().size() != 0) {
            SheetCollection plotArea = ((LayoutSystem)this.model).getHelperGroup().getPlotArea();
            // For cell types failing A, q and U, each series writes only its own plot-area marker,
            // unless it is the only series and its style is single. Otherwise series 0 writes
            // every marker once, using each marker's own slot as the index.
            if(!l0_2.isPie(series.group.type) && !l0_2.isDoughnut(series.group.type) && !l0_2.isSurface(series.group.type) && (((LayoutSystem)this.model).horizontalChain.size() != 1 || !series.group.variedColors)) {
               // Markers are looked up by series position. A slot is written only when it is
               // changed or has a cached style.
               CellStyleRef styleRef = plotArea.findByIndex(seriesIndex);
               if(styleRef != null && (styleRef.changed || styleRef.getCachedStyle() != null)) {
                  this.writeMarker(styleRef, 65535);
               }
            } else if(seriesIndex == 0) {
               for(CellStyleRef styleRef : (Iterable<CellStyleRef>)plotArea) {
                  this.writeMarker(styleRef, styleRef.slot);
               }
            }
         }

         // Closes the type-12 frame opened in the data block, after the markers, so the markers
         // sit inside that frame.
         if(wroteData) {
            ShortRecord closeRecord = new ShortRecord(1);
            closeRecord.initRecord(12, 0, 0, 0);
            closeRecord.writeTo((TaggedWrapper)this.output);
         }

         ((TaggedWrapper)this.output).writeInt(4148);
         // The series entry is tagged 0 so that later consumers can tell series from child items
         // (1) and error bars (2).
         ListUtil.append(new SortEntry(((LayoutSystem)this.model).horizontalChain.get(seriesIndex), (byte)0), list);
      }

      // child items go after the series entries, kept in order of their index
      for(int seriesIndex = 0; seriesIndex < ((LayoutSystem)this.model).horizontalChain.size(); seriesIndex++) {
         MapContext series = ((LayoutSystem)this.model).horizontalChain.get(seriesIndex);
         ItemList children = series.children;
         if(children != null && children.size() > 0) {
            // Child items are inserted only after the first chainSize entries, which are the
            // series. Sorting never moves a series entry.
            int chainSize = ((LayoutSystem)this.model).horizontalChain.size();
            ItemList items = series.children;

            for(int itemIndex = 0; itemIndex < items.size(); itemIndex++) {
               PathStyle2 item = items.getItem(itemIndex);
               SortEntry entry = new SortEntry(item, (byte)1);
               entry.row = seriesIndex;
               entry.column = itemIndex;

               int insertAt;
               // The scan stops at the first existing item with a larger index, so equal indices
               // keep their insertion order. For example, items with indices 2 and 5 already in
               // place put a new index 3 between them, and a new index 5 after the existing 5.
               for(insertAt = chainSize; insertAt < list.size(); insertAt++) {
                  PathStyle2 other = (PathStyle2)((SortEntry)list.get(insertAt)).value;
                  if(item.index < other.index) {
                     break;
                  }
               }

               if(insertAt < list.size()) {
                  list.add(insertAt, entry);
               } else {
                  ListUtil.append(entry, list);
               }
            }
         }
      }

      int entryIndex;
      // Entries from chainSize onward are all child items at this point, because error-bar entries
      // are added only after this loop, so the PathStyle2 cast below holds.
      int chainSize = entryIndex = ((LayoutSystem)this.model).horizontalChain.size();

      for(; entryIndex < list.size(); entryIndex++) {
         SortEntry entry = (SortEntry)list.get(entryIndex);
         PathStyle2 item = (PathStyle2)entry.value;
         MapContext owner = item.context;
         int cellType = owner.group.type;
         SizedRecord header = new HeaderRecord3(3, 0);
         // A kind-1 item writes 2 into header bytes 4 and 6. Every other kind leaves the header at
         // its defaults.
         if(item.kind == 1) {
            byte[] data = header.data;
            data[4] = 2;
            data[6] = 2;
         }

         header.writeTo((TaggedWrapper)this.output);
         ((TaggedWrapper)this.output).writeInt(4147);

         // Four 8-byte placeholder value parts are written, numbered 0 to 3 in byte 0. When the
         // item is not visible, its label text follows part 0.
         for(int part = 0; part < 4; part++) {
            SizedRecord valuesRecord = new SeriesValuesRecord(0);
            valuesRecord.length = (short)8;
            byte[] bytes = new byte[8];
            valuesRecord.data = bytes;
            bytes[0] = (byte)part;
            bytes[1] = 1;
            valuesRecord.writeTo((TaggedWrapper)this.output);
            if(part == 0 && !item.visible) {
               new AttributeRecord(item.label).writeTo((TaggedWrapper)this.output);
            }
         }

         // The position record starts with two −1 bytes, then holds the entry's list index at
         // offset 2 and its position within its series at offset 4.
         SizedRecord position = new AttributeRecord();
         int column = entry.column;
         byte[] positionData = position.data;
         positionData[0] = -1;
         positionData[1] = -1;
         System.arraycopy(ByteUtil.toShortBytes(entryIndex), 0, position.data, 2, 2);
         System.arraycopy(ByteUtil.toShortBytes(column), 0, position.data, 4, 2);
         position.writeTo((TaggedWrapper)this.output);
         ((TaggedWrapper)this.output).writeInt(4147);
         new BlockRecord(5).writeTo((TaggedWrapper)this.output);
         LineFormatRecord packet = new LineFormatRecord(((Workbook2)this.context).getDataFormats());
         if(!item.isAuto()) {
            packet.fillHeader(item, false);
         }

         packet.writeTo((TaggedWrapper)this.output);
         new TagHeader(((Workbook2)this.context).getDataFormats()).writeTo((TaggedWrapper)this.output);
         new PacketHeader3(0).writeTo((TaggedWrapper)this.output);
         new PacketHeaderWriter(((Workbook2)this.context).getDataFormats()).writeTo((TaggedWrapper)this.output);
         ((TaggedWrapper)this.output).writeInt(4148);
         SizedRecord chunk = new ChunkRecord(2, 0);
         // The owning series' position is stored one-based, so series 0 writes 1.
         System.arraycopy(ByteUtil.toShortBytes(entry.row + 1), 0, chunk.data, 0, 2);
         chunk.writeTo((TaggedWrapper)this.output);
         SizedRecord itemRecord = new SegmentEncoder(0);
         byte[] itemData = itemRecord.data;
         // Byte 1 defaults to 1. Kinds 3 and 4 replace it with the max or min zoom. Byte 0 maps
         // kind 0 to 1, 2 to 2, 3 to 4 and 5 to 3, and stays 0 for kinds 1 and 4 and any other
         // kind.
         itemData[1] = 1;
         switch(item.kind) {
         case 0:
            itemData[0] = 1;
            break;
         case 1:
         default:
            break;
         case 2:
            itemData[0] = 2;
            break;
         case 3:
            itemData[0] = 4;
            itemData[1] = (byte)item.maxZoom;
            break;
         case 4:
            itemData[1] = (byte)item.minZoom;
            break;
         case 5:
            itemData[0] = 3;
         }

         // The width fills bytes 2 to 9. A non-bold item then overwrites bytes 2 to 5 and 7 to 9
         // with fixed values, leaving only byte 6 from the width.
         System.arraycopy(ByteUtil.toLongBytes(item.width), 0, itemRecord.data, 2, 8);
         if(!item.bold) {
            for(int n = 2; n < 6; n++) {
               itemRecord.data[n] = -1;
            }

            byte[] data = itemRecord.data;
            data[7] = 1;
            data[8] = -1;
            data[9] = -1;
         }

         if(item.dashed) {
            itemRecord.data[10] = 1;
         }

         if(item.filled) {
            itemRecord.data[11] = 1;
         }

         // minScale and maxScale take the 8 bytes at offsets 12 and 20, after the dashed and
         // filled flags at offsets 10 and 11.
         System.arraycopy(ByteUtil.toLongBytes(item.minScale), 0, itemRecord.data, 12, 8);
         System.arraycopy(ByteUtil.toLongBytes(item.maxScale), 0, itemRecord.data, 20, 8);
         itemRecord.writeTo((TaggedWrapper)this.output);
         LayoutSystem layoutSystem = (LayoutSystem)this.model;
         ChartNode helperGroup = layoutSystem.helperGroup;
         if(helperGroup != null && helperGroup.plotArea != null && layoutSystem.getHelperGroup().getPlotArea().size() != 0) {
            SheetCollection plotArea = ((LayoutSystem)this.model).getHelperGroup().getPlotArea();
            if(!l0_2.isPie(owner.group.type) && !l0_2.isDoughnut(owner.group.type) && !l0_2.isSurface(owner.group.type) && (((LayoutSystem)this.model).horizontalChain.size() != 1 || !owner.group.variedColors)) {
               // Item markers use slots after the series slots. With 3 series, item index 0 looks
               // up slot 3. Unlike for series, no marker is written for pie, doughnut or surface
               // owners.
               CellStyleRef styleRef = plotArea.findByIndex(item.index + chainSize);
               if(styleRef != null && (styleRef.changed || styleRef.getCachedStyle() != null)) {
                  this.writeMarker(styleRef, 65535);
               }
            }
         }

         ((TaggedWrapper)this.output).writeInt(4148);
      }

      // Error bars go last, with row bars before column bars for each series. Each part's position
      // is the list size at the time it is written, which is also the index where its entry lands.
      for(; segmentIndex < ((LayoutSystem)this.model).horizontalChain.size(); segmentIndex++) {
         MapContext series = ((LayoutSystem)this.model).horizontalChain.get(segmentIndex);
         this.writeSegment(series.rowRegion, segmentIndex, list);
         this.writeSegment(series.colRegion, segmentIndex, list);
      }

      DimensionGroup dimensions = new DimensionGroup((LayoutSystem)this.model);
      // The dimension group records the stream size reached before it is written, and the model
      // keeps a reference to it.
      dimensions.size = ((TaggedWrapper)this.output).size();
      dimensions.writeTo((TaggedWrapper)this.output);
      ((LayoutSystem)this.model).dimensionGroup = dimensions;
      return list;
   }

   /**
    * Builds the paint for a path according to kind. Kind 1 returns a default-coloured EmptyShader
    * when the path's bounds have zero or negative width or height.
    */
   public final Fill createRenderer(PathBuilder pathBuilder) {
      int kind = this.kind;
      if(kind != 0) {
         if(kind != 1) {
            if(kind != 2) {
               return new EmptyShader(Color2.white());
            }

            // Each channel is masked to 0 to 255 and multiplied by 1.0, so the copied colours keep
            // the source values. Blue comes from the low byte of argb.
            Color2 startColor = Color2.fromArgb(((SolidPaint)this.context).colors.startColor.getAlpha() & 255,
                  (int)((((SolidPaint)this.context).colors.startColor.getRed() & 255) * 1.0F),
                  (int)((((SolidPaint)this.context).colors.startColor.getGreen() & 255) * 1.0F),
                  (int)(((byte)(((SolidPaint)this.context).colors.startColor.argb & 255) & 255) * 1.0F));
            Color2 endColor = Color2.fromArgb(((SolidPaint)this.context).colors.endColor.getAlpha() & 255,
                  (int)((((SolidPaint)this.context).colors.endColor.getRed() & 255) * 1.0F),
                  (int)((((SolidPaint)this.context).colors.endColor.getGreen() & 255) * 1.0F),
                  (int)(((byte)(((SolidPaint)this.context).colors.endColor.argb & 255) & 255) * 1.0F));
            return new SolidPaint(((SolidPaint)this.context).colors.kind, startColor, endColor);
         }

         RectData rectData = this.getOutput();
         Bounds bounds = PathMetrics.measureBounds(pathBuilder);
         float width = bounds.width;
         if(!(width <= 0.0F)) {
            float height = bounds.height;
            if(!(height <= 0.0F)) {
               // Sizes between 0 and 1 are raised to 1, so a path 0.4 wide still gets a one-pixel
               // bitmap.
               if(width < 1.0F) {
                  bounds.width = 1.0F;
               }

               if(height < 1.0F) {
                  bounds.height = 1.0F;
               }

               Image image = MathUtil.createBitmap(rectData.data, bounds.toRect());
               // When the RectData flag is set, the image is used as is over the path's bounds,
               // with no cropping.
               if(rectData.flag) {
                  return new GradientPaint(new BitmapBuffer(image, 2498570), bounds.x, bounds.y, bounds.width, bounds.height);
               }

               BitmapBuffer buffer = new BitmapBuffer((int)bounds.width, (int)bounds.height);
               TextRenderer renderer = TextRenderer.measureOf(buffer);
               // crop insets are given in percent of the target size
               float left = (float)(buffer.getWidth() * rectData.left / 100.0D);
               float top = (float)(buffer.getHeight() * rectData.top / 100.0D);
               float right = (float)buffer.getWidth() - (float)(buffer.getWidth() * rectData.right / 100.0D);
               float bottom = (float)buffer.getHeight() - (float)(buffer.getHeight() * rectData.bottom / 100.0D);
               float imageWidth = image.getWidth();
               float imageHeight = image.getHeight();
               UnsupportedGraphics2D graphics = renderer.graphics;
               Image bitmap = image;
               int zero = (int)0.0F;
               // The whole source image is drawn into the inset destination rectangle of the
               // buffer, which has the size of the bounds.
               graphics.drawImageCropped(bitmap, (int)left, (int)top, (int)(left + (right - left)), (int)(top + (bottom - top)), zero, zero, (int)(imageWidth + 0.0F), (int)(imageHeight + 0.0F));
               return new GradientPaint(buffer, bounds);
            }
         }

         return new EmptyShader(new Color2());
      }

      return this.getModel().createPaint(pathBuilder);
   }

   /**
    * Writes one label style as a format record, then an anchor, a count, a values record and an
    * optional text record, with optional frame, position, raw trailer, embedded object, separator
    * and tail records. All of these sit inside one 4147/4148 block.
    */
   public final void writeItem(CellStyle cellStyle, int rowIndex, int columnIndex) {
      FormatRecord2 format = new FormatRecord2(3);
      byte[] data = format.data;
      data[28] |= 0x80;
      data[29] |= 0x3a;
      data[24] = -111;
      int horizontal = cellStyle.orientation;
      // Orientation codes map as 1 to 2, 3 to 7, 6 to 4, 7 to 1 and 8 to 3. Other codes leave byte
      // 0 at 0.
      if(horizontal != 1) {
         if(horizontal != 3) {
            if(horizontal != 6) {
               if(horizontal != 7) {
                  if(horizontal == 8) {
                     data[0] = 3;
                  }
               } else {
                  data[0] = 1;
               }
            } else {
               data[0] = 4;
            }
         } else {
            data[0] = 7;
         }
      } else {
         data[0] = 2;
      }

      int vertical = cellStyle.verticalAlign;
      // Vertical codes map as 0 to 3, 1 to 2, 3 to 7, 6 to 4 and 9 to 1. Other codes leave byte 1
      // at 0.
      if(vertical != 0) {
         if(vertical != 1) {
            if(vertical != 3) {
               if(vertical != 6) {
                  if(vertical == 9) {
                     data[1] = 1;
                  }
               } else {
                  data[1] = 4;
               }
            } else {
               data[1] = 7;
            }
         } else {
            data[1] = 2;
         }
      } else {
         data[1] = 3;
      }

      String text = cellStyle.text;
      String separator = "";
      // Only the first matching case applies. Non-empty text takes priority over shrink, and
      // shrink takes priority over visible2.
      if(text != null && !"".equals(text)) {
         format.data[24] &= 0xef;
      } else if(cellStyle.shrink) {
         format.data[24] |= 0x40;
      } else if(cellStyle.visible2) {
         format.data[24] |= 0x10;
      }

      format.applyOptions(cellStyle);
      Bounds2 margins = cellStyle.lines;
      if(margins != null) {
         System.arraycopy(ByteUtil.toShortBytes(margins.left), 0, format.data, 8, 4);
         System.arraycopy(ByteUtil.toShortBytes(margins.top), 0, format.data, 12, 4);
         System.arraycopy(ByteUtil.toShortBytes(margins.right), 0, format.data, 16, 4);
         System.arraycopy(ByteUtil.toShortBytes(margins.bottom), 0, format.data, 20, 4);
      }

      // Auto rotation writes −1. A negative rotation is stored as 90 minus the value, so −30
      // becomes 120, and non-negative values are stored as they are.
      if(cellStyle.autoRotation) {
         format.data[30] = -1;
      } else {
         int rotation = cellStyle.rotation;
         byte[] bytes = format.data;
         if(rotation >= 0) {
            bytes[30] = (byte)rotation;
         } else {
            bytes[30] = (byte)(90 - rotation);
         }
      }

      byte[] flags = format.data;
      // Bytes 28 and 29 are cleared before the pattern is applied. Byte 29 ends as 64 for pattern
      // 1, 128 for pattern 2 and 0 otherwise.
      flags[28] = 0;
      flags[29] = 0;
      int pattern = cellStyle.pattern;
      if(pattern != 1) {
         if(pattern == 2) {
            flags[29] = (byte)128;
         }
      } else {
         flags[29] = (byte)64;
      }

      Object source = cellStyle.source;
      // A PathStyle2 source only sets byte 25 to 64 and copies its alignment. All the flag logic
      // in the else branch is skipped.
      if(source instanceof PathStyle2) {
         flags[25] = 64;
         format.setAlignment(cellStyle);
      } else {
         if(source instanceof MapContext) {
            flags[24] |= 0x10;
         }

         flags[25] &= 7;
         if(cellStyle.isLocked()) {
            format.data[25] |= 0x10;
         }

         if(cellStyle.isProtected()) {
            format.data[24] |= 4;
         }

         // Whether bit 0x40 of byte 25 comes from hidden or from underlined depends on
         // labelsShowSeriesName for the owner's layout type.
         if(l0_2.labelsShowSeriesName(cellStyle.owner.layoutType)) {
            if(cellStyle.isHidden()) {
               format.data[25] |= 0x40;
            }
         } else if(cellStyle.isUnderlined()) {
            format.data[25] |= 0x40;
         }

         if(cellStyle.isWrapped()) {
            format.data[25] |= 0x20;
         }

         if(cellStyle.isLocked() && cellStyle.isUnderlined()) {
            format.data[25] |= 8;
         }

         // For example, underlined plus locked gives a count of 2 and is exempt, so it is not
         // restricted. Underlined plus italic, or any three flags, is restricted.
         boolean restricted;
         if(!cellStyle.isHidden()) {
            int count = cellStyle.protectedCell ? 1 : 0;
            if(cellStyle.isUnderlined()) {
               count++;
            }

            if(cellStyle.isLocked()) {
               count++;
            }

            if(cellStyle.italic) {
               count++;
            }

            // Restricted means more than one of these flags is set. The only exception is a pair
            // that is exactly underlined plus locked. A hidden style always counts as
            // restricted.
            if(count == 2 && cellStyle.isUnderlined() && cellStyle.isLocked() || count <= 1) {
               restricted = false;
            } else {
               restricted = true;
            }
         } else {
            restricted = true;
         }

         // A restricted style narrows byte 25 with a mask chosen by the first matching flag:
         // locked, then wrapped (with protected or underlined refining the mask), then protected.
         // Locked also clears bit 4 of byte 24.
         if(restricted) {
            if(cellStyle.isLocked()) {
               byte[] bytes = format.data;
               bytes[25] &= 0x13;
               bytes[24] &= 0xfb;
            } else if(cellStyle.isWrapped()) {
               if(cellStyle.isProtected()) {
                  format.data[25] &= 0xf;
               } else if(cellStyle.isUnderlined()) {
                  format.data[25] &= 0x4f;
               } else {
                  format.data[25] &= 0x2f;
               }
            } else if(cellStyle.isProtected()) {
               format.data[25] &= 0xf;
            }
         }

         if(cellStyle.wrapped) {
            format.data[24] |= 2;
         }

         // Only a ChartElementCache source has a parent style, which is its owner's data item.
         CellStyle parentStyle;
         if(source instanceof ChartElementCache) {
            parentStyle = ((ChartElementCache)source).owner.dataItem;
         } else {
            parentStyle = null;
         }

         // A linked style takes alignment from its parent only when the parent is not linked
         // itself. With no parent, or a linked parent, no alignment is set.
         if(cellStyle.linked) {
            if(parentStyle != null && !parentStyle.linked) {
               format.setAlignment(parentStyle);
            }
         } else {
            format.setAlignment(cellStyle);
         }
      }

      // styleInfo is used only for the embedded object written later, and must be read before the
      // format record is written. Its last entry is the high nibble of byte 29, so pattern 1 (64)
      // gives 4 and pattern 2 (128) gives 8.
      int[] styleInfo = new int[5];
      byte[] formatData = format.data;
      if(formatData[2] == 1) {
         styleInfo[0] = 525;
      } else {
         styleInfo[0] = 269;
      }

      styleInfo[1] = formatData[30] & 255;
      styleInfo[2] = formatData[0] & 255;
      styleInfo[3] = formatData[1] & 255;
      styleInfo[4] = (byte)((formatData[29] & 255 & 240) >> 4) & 255;
      format.writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4147);
      SizedRecord anchor = new AnchorRecord(false);
      // Without a flip the raw anchor coordinates are stored. With a flip, the size is stored in
      // thousandths of the page extent, rounded half up.
      if(!cellStyle.hasFlipX() && !cellStyle.hasFlipY()) {
         System.arraycopy(ByteUtil.toShortBytes(cellStyle.anchorX), 0, anchor.data, 4, 4);
         System.arraycopy(ByteUtil.toShortBytes(cellStyle.anchorY), 0, anchor.data, 8, 4);
      } else {
         int width = cellStyle.right - cellStyle.left;
         int height = cellStyle.bottom - cellStyle.top;
         float scaledWidth = cellStyle.owner.contextFactory.getExtent(true) * width / 4000.0F;
         float scaledHeight = cellStyle.owner.contextFactory.getExtent(false) * height / 4000.0F;
         LayoutSystem widthLayout = cellStyle.owner;
         int pageWidth = widthLayout.chainFactory.maxWidth;
         float pageScaledWidth = widthLayout.contextFactory.getExtent(true) * pageWidth / 4000.0F;
         LayoutSystem heightLayout = cellStyle.owner;
         int pageHeight = heightLayout.chainFactory.maxHeight;
         float pageScaledHeight = heightLayout.contextFactory.getExtent(false) * pageHeight / 4000.0F;
         // The same extent scales both the cell and the page, so it cancels out. A width of 2000
         // on a page 4000 wide gives 500.
         int relativeX = (int)(scaledWidth * 1000.0F / pageScaledWidth + 0.5D);
         int relativeY = (int)(scaledHeight * 1000.0F / pageScaledHeight + 0.5D);
         if(cellStyle.getCellType() == 6) {
            relativeX = -relativeX;
            relativeY = -relativeY;
         }

         System.arraycopy(ByteUtil.toShortBytes(relativeX), 0, anchor.data, 4, 4);
         System.arraycopy(ByteUtil.toShortBytes(relativeY), 0, anchor.data, 8, 4);
      }

      int offsetX = cellStyle.offsetX;
      int offsetY = cellStyle.offsetY;
      System.arraycopy(ByteUtil.toShortBytes(offsetX), 0, anchor.data, 12, 4);
      System.arraycopy(ByteUtil.toShortBytes(offsetY), 0, anchor.data, 16, 4);
      anchor.writeTo((TaggedWrapper)this.output);
      ArrayList runs = cellStyle.childItems;
      String runText;
      byte[] formulaBytes;
      // Runs are passed on only when there are runs and text, and visible2 is false. Otherwise the
      // count record is written with no runs and a length of 0.
      if(runs != null && runs.size() > 0 && (runText = cellStyle.text) != null && runText.length() > 0 && !cellStyle.visible2) {
         this.writeCount(cellStyle.getSourceRange(), cellStyle.index, cellStyle.text.length(), cellStyle.childItems);
         formulaBytes = null;
      } else {
         this.writeCount(cellStyle.getSourceRange(), cellStyle.index, 0, null);
         formulaBytes = null;
      }

      SizedRecord valuesRecord = new SeriesValuesRecord(0);
      FormulaValue2 formula = cellStyle.richText;
      if(formula != null) {
         formulaBytes = formula.formulaBytes;
      }

      // The values record is 6 + n bytes with n formula bytes, else 8 bytes. A formula of 11 bytes
      // gives 17.
      int length = (short)6;
      valuesRecord.length = (short)length;
      if(formulaBytes != null && formulaBytes.length != 0) {
         valuesRecord.length = (short)(length + formulaBytes.length);
      } else {
         length += 2;
         valuesRecord.length = (short)length;
      }

      (valuesRecord.data = new byte[valuesRecord.length])[1] = 1;
      // Applies to non-auto text and to any locked style. Text or a positive rotation sets byte 2
      // and stores the rotation at offset 4, and a locked style that set neither writes byte 2 as
      // 1 and byte 4 as 9.
      if(!cellStyle.isAutoText() || cellStyle.isLocked()) {
         if(!StringUtil.isNullOrEmpty(cellStyle.getText())) {
            valuesRecord.data[2] = 1;
            System.arraycopy(ByteUtil.toShortBytes(cellStyle.textRotation), 0, valuesRecord.data, 4, 2);
         } else if(cellStyle.textRotation > 0) {
            valuesRecord.data[2] = 1;
            System.arraycopy(ByteUtil.toShortBytes(cellStyle.getTextRotation()), 0, valuesRecord.data, 4, 2);
         }

         if(cellStyle.isLocked()) {
            byte[] bytes = valuesRecord.data;
            if(bytes[2] != 1) {
               bytes[2] = 1;
               bytes[4] = 9;
            }
         }
      }

      if(formulaBytes != null && formulaBytes.length != 0) {
         byte[] bytes = valuesRecord.data;
         bytes[1] = 2;
         System.arraycopy(formulaBytes, 0, bytes, 6, formulaBytes.length);
      }

      valuesRecord.writeTo((TaggedWrapper)this.output);
      // Text attached to a MapContext source is not repeated as an attribute record.
      if(!(cellStyle.source instanceof MapContext) && !StringUtil.isNullOrEmpty(cellStyle.text)) {
         new AttributeRecord(cellStyle.text).writeTo((TaggedWrapper)this.output);
      }

      boolean wroteRich;
      // The nested frame block is written unless the style inherits, or its line format is not
      // flexible with an image-layout kind of 1. Body bytes force it either way.
      if(!cellStyle.inherit && !(!cellStyle.getLineFormat().isFlexible() && cellStyle.getImageLayout().getKind() == 1) || cellStyle.bodyBytes != null) {
         HeaderRecord3 header;
         if(cellStyle.collapsed) {
            header = new HeaderRecord3((byte)3);
         } else {
            header = new HeaderRecord3((byte)2);
         }

         header.applyHeaderFlag(cellStyle);
         header.writeTo((TaggedWrapper)this.output);
         ((TaggedWrapper)this.output).writeInt(4147);
         LineFormatRecord packet = new LineFormatRecord(((Workbook2)this.context).getDataFormats());
         packet.fillHeader(cellStyle.getLineFormat(), false);
         packet.writeTo((TaggedWrapper)this.output);
         boolean hasRich;
         if(cellStyle.bodyBytes != null) {
            hasRich = true;
         } else {
            hasRich = false;
         }

         this.writeLink(cellStyle.getImageLayout(), hasRich);
         // The rich body opens a type-2 frame and leaves it open. The group end record at the
         // bottom closes it, and wroteRich stops a second type-2 frame from being opened.
         if(hasRich) {
            FrameRecord startFrame = new FrameRecord();
            startFrame.setValues(2, 5, 65535, 0);
            startFrame.writeTo((TaggedWrapper)this.output);
            FrameRecord dataFrame = new FrameRecord();
            dataFrame.setValues(7, 0, 0, 0);
            dataFrame.writeTo((TaggedWrapper)this.output);
            BinaryRecord binary = new BinaryRecord(4);
            binary.setData2(cellStyle.bodyBytes);
            binary.writeTo((TaggedWrapper)this.output);
            ShortRecord endRecord = new ShortRecord(1);
            endRecord.initRecord(7, 0, 0, 0);
            endRecord.writeTo((TaggedWrapper)this.output);
            wroteRich = true;
         } else {
            wroteRich = false;
         }

         ((TaggedWrapper)this.output).writeInt(4148);
      } else {
         wroteRich = false;
      }

      // layoutKind swaps the roles of hidden and underlined in the count, matching the swap used
      // for bit 0x40 of byte 25.
      boolean layoutKind = l0_2.labelsShowSeriesName(cellStyle.owner.layoutType);
      boolean showSeparator;
      // Mirrors the restriction count used for the format record, but with the flags chosen by
      // layout type. Any indentLevel value other than zero
      // stops the underlined-plus-locked pair from being exempt.
      if(layoutKind ? !cellStyle.isUnderlined() : !cellStyle.isHidden()) {
         int count = cellStyle.protectedCell ? 1 : 0;
         if(layoutKind ? cellStyle.isHidden() : cellStyle.isUnderlined()) {
            count++;
         }

         if(cellStyle.isLocked()) {
            count++;
         }

         if(cellStyle.italic) {
            count++;
         }

         if(count == 2 && cellStyle.isUnderlined() && cellStyle.isLocked() && cellStyle.indentLevel == 0 || count <= 1) {
            showSeparator = false;
         } else {
            showSeparator = true;
         }
      } else {
         showSeparator = true;
      }

      boolean hasAnchorBytes;
      if(cellStyle.trailerBytes != null) {
         hasAnchorBytes = true;
      } else {
         hasAnchorBytes = false;
      }

      boolean needsGroup;
      // A group frame is needed when any of the separator, trailer bytes, embedded header bytes or
      // rich body will be written.
      if(!showSeparator && !hasAnchorBytes && cellStyle.headerBytes == null && !wroteRich) {
         needsGroup = false;
      } else {
         needsGroup = true;
      }

      SizedRecord position = new FormatRecord(0);
      // The position record is marked 4 in byte 0, with the row at offset 2 and the column at
      // offset 4.
      position.data[0] = 4;
      System.arraycopy(ByteUtil.toShortBytes(rowIndex), 0, position.data, 2, 2);
      System.arraycopy(ByteUtil.toShortBytes(columnIndex), 0, position.data, 4, 2);
      position.writeTo((TaggedWrapper)this.output);
      if(needsGroup && !wroteRich) {
         FrameRecord groupFrame = new FrameRecord();
         groupFrame.setValues(2, 5, columnIndex, rowIndex);
         groupFrame.writeTo((TaggedWrapper)this.output);
      }

      if(hasAnchorBytes) {
         // Writes into the style's trailer bytes: at offset 12, a non-relative style gets anchorX
         // XOR anchorY XOR 1, and a relative one gets 0. Each raw block below is written as two
         // fixed bytes, a two-byte length, and then the payload.
         System.arraycopy(ByteUtil.toShortBytes(!cellStyle.isRelative() ? cellStyle.anchorX ^ cellStyle.anchorY ^ 1 : 0), 0, cellStyle.trailerBytes, 12, 4);
         int anchorLength = cellStyle.trailerBytes.length;
         byte[] raw = new byte[anchorLength + 4];
         raw[0] = -99;
         raw[1] = 8;
         System.arraycopy(ByteUtil.toShortBytes(anchorLength), 0, raw, 2, 2);
         System.arraycopy(cellStyle.trailerBytes, 0, raw, 4, anchorLength);
         ((TaggedWrapper)this.output).writeRaw(raw);
      }

      CellName cellName = cellStyle.getSourceRange();
      // The embedded object is written only when the style has both header bytes and a source
      // range. The data block writer receives the styleInfo values collected from the format
      // record.
      if(cellStyle.headerBytes != null && cellName != null) {
         new DataBlockWriter().writeTo(EmbeddedWriter.create(cellName, styleInfo[0], styleInfo[1], styleInfo[2], styleInfo[3], styleInfo[4]));
         int objectLength = cellStyle.headerBytes.length;
         byte[] raw = new byte[objectLength + 4];
         raw[0] = -91;
         raw[1] = 8;
         System.arraycopy(ByteUtil.toShortBytes(objectLength), 0, raw, 2, 2);
         System.arraycopy(cellStyle.headerBytes, 0, raw, 4, objectLength);
         ((TaggedWrapper)this.output).writeRaw(raw);
      }

      if(showSeparator) {
         SizedRecord separatorRecord = new BinaryRecord(3);
         String separatorText = cellStyle.getSeparator();
         if(separatorText != null) {
            separator = separatorText;
         }

         // Longer separators are cut to 255 characters.
         if(separator.length() > 255) {
            separator = separator.substring(0, 255);
         }

         // The record length depends on the indent level: 0 gives 16, 1 and 5 give 19, and 2 to 4
         // give 21. Level 6 gives 16 for an empty separator, else measureWidth's result. Other
         // levels keep BinaryRecord's own length.
         int separatorKind = cellStyle.getIndentLevel();
         int charOffset = 17;
         switch(separatorKind) {
         case 0:
            separatorRecord.length = (short)16;
            break;
         case 1:
         case 5:
            separatorRecord.length = (short)19;
            break;
         case 2:
         case 3:
         case 4:
            separatorRecord.length = (short)21;
            break;
         case 6:
            if(separator.length() == 0) {
               separatorRecord.length = (short)16;
               break;
            }

            separatorRecord.length = (short)BoundsMath.measureWidth(separator, 2, 17);
            break;
         default:
            break;
         }

         byte[] recordBytes = new byte[separatorRecord.length];
         separatorRecord.data = recordBytes;
         recordBytes[0] = 107;
         recordBytes[1] = 8;
         recordBytes[12] = 0;
         // Byte 12 collects flags as hidden 1, underlined 2, protected 4, locked 8 and wrapped
         // 0x10.
         if(cellStyle.isHidden()) {
            byte[] bytes = separatorRecord.data;
            bytes[12] = (byte)(1 | bytes[12]);
         }

         if(cellStyle.isUnderlined()) {
            separatorRecord.data[12] |= 2;
         }

         if(cellStyle.isProtected()) {
            separatorRecord.data[12] |= 4;
         }

         if(cellStyle.isLocked()) {
            separatorRecord.data[12] |= 8;
         }

         if(cellStyle.isWrapped()) {
            separatorRecord.data[12] |= 0x10;
         }

         // Character content is written only past byte 16. This keeps the 16-byte form unchanged,
         // and that form covers level 0 and level 6 with an empty separator.
         if((cellStyle.getIndentLevel() != 0 || separator.length() != 0) && recordBytes.length > 16) {
            separatorRecord.data[16] = 1;
            switch(cellStyle.getIndentLevel()) {
            // Levels 1 to 5 write fixed characters, with their count in byte 14 and the characters
            // at offsets 17 and 19.
            case 1: {
               byte[] bytes = separatorRecord.data;
               bytes[14] = 1;
               bytes[17] = 32;
               break;
            }
            case 2: {
               byte[] bytes = separatorRecord.data;
               bytes[14] = 2;
               bytes[17] = 44;
               bytes[19] = 32;
               break;
            }
            case 3: {
               byte[] bytes = separatorRecord.data;
               bytes[14] = 2;
               bytes[17] = 59;
               bytes[19] = 32;
               break;
            }
            case 4: {
               byte[] bytes = separatorRecord.data;
               bytes[14] = 2;
               bytes[17] = 46;
               bytes[19] = 32;
               break;
            }
            case 5: {
               byte[] bytes = separatorRecord.data;
               bytes[14] = 1;
               bytes[17] = 10;
               break;
            }
            case 6:
               separatorRecord.data[14] = (byte)separator.length();
               // characters are stored as two-byte units
               for(int charIndex = 0; charIndex < separator.length(); charIndex++) {
                  // Only the low byte of each character is stored. For example, a two-character
                  // separator fills offsets 17 and 19, and byte 14 holds 2.
                  separatorRecord.data[charOffset] = (byte)separator.charAt(charIndex);
                  charOffset += 2;
               }
               break;
            default:
               break;
            }
         }

         separatorRecord.writeTo((TaggedWrapper)this.output);
      }

      byte[] extraBytes = cellStyle.tailBytes;
      if(extraBytes != null) {
         int extraLength = extraBytes.length;
         byte[] raw = new byte[extraLength + 4];
         raw[0] = -98;
         raw[1] = 8;
         System.arraycopy(ByteUtil.toShortBytes(extraLength), 0, raw, 2, 2);
         System.arraycopy(cellStyle.tailBytes, 0, raw, 4, extraLength);
         ((TaggedWrapper)this.output).writeRaw(raw);
      }

      // Closes the type-2 frame opened either by the rich body or by the group frame after the
      // position record.
      if(needsGroup) {
         ShortRecord endRecord = new ShortRecord(1);
         endRecord.initRecord(2, 0, 0, 0);
         endRecord.writeTo((TaggedWrapper)this.output);
      }

      ((TaggedWrapper)this.output).writeInt(4148);
   }

   /**
    * Nothing is written for null error bars or for bar type 2. With custom values (value type 0),
    * each present value list writes one part, and barType is restored afterwards. With any other
    * value type, bar type 0 (both) writes a plus part (3) and a minus part (1), then resets barType
    * to 0. Any other bar type writes a single part.
    */
   public final void writeSegment(ErrorBars segment, int seriesIndex, ArrayList list) {
      if(segment != null) {
         int side = segment.barType;
         if(side != 2) {
            int mode = segment.valueType;
            boolean leading = false;
            if(mode != 0) {
               if(side == 0) {
                  // barType is changed temporarily so that writeSegmentPart picks plus (3) and
                  // then minus (1). It is then reset to 0.
                  segment.barType = 3;
                  // position is the list size before the entry is appended, so it equals the index
                  // of the entry added right after.
                  this.writeSegmentPart(segment, ((Workbook2)this.context).getDataFormats(), seriesIndex, null, list.size());
                  addEntry(segment, true, list);
                  segment.barType = 1;
                  this.writeSegmentPart(segment, ((Workbook2)this.context).getDataFormats(), seriesIndex, null, list.size());
                  addEntry(segment, false, list);
                  segment.barType = 0;
               } else {
                  this.writeSegmentPart(segment, ((Workbook2)this.context).getDataFormats(), seriesIndex, null, list.size());
                  addEntry(segment, segment.barType == 3 ? true : leading, list);
               }
            } else {
               // Missing plus or minus values simply skip that part. The original barType is
               // restored afterwards even when neither part is written.
               if(segment.plusValues != null) {
                  segment.barType = 3;
                  this.writeSegmentPart(segment, ((Workbook2)this.context).getDataFormats(), seriesIndex, segment.plusValues, list.size());
                  addEntry(segment, true, list);
               }

               if(segment.minusValues != null) {
                  segment.barType = 1;
                  this.writeSegmentPart(segment, ((Workbook2)this.context).getDataFormats(), seriesIndex, segment.minusValues, list.size());
                  addEntry(segment, false, list);
               }

               segment.barType = side;
            }
         }
      }
   }

   /**
    * barType 3 selects the plus values, and any other value the minus values. With custom values
    * (value type 0), their count fills offsets 4 and 6 of the header and offset 12 of the entry.
    * With other value types, offset 12 of the entry is 1.
    */
   public final void writeSegmentPart(ErrorBars segment, ColorPalette palette, int seriesIndex, FormulaValue2 values, int position) {
      // With custom values, both count offsets in the header take the chosen values' count. Other
      // value types leave the header at its defaults.
      SizedRecord header = new HeaderRecord3(3, 0);
      if(segment.valueType == 0) {
         FormulaValue2 pane;
         if(segment.barType == 3) {
            pane = segment.plusValues;
         } else {
            pane = segment.minusValues;
         }

         if(pane != null) {
            int count = pane.countValues();
            if(pane.getKind() == 2 && !pane.isConstant()) {
               header.data[2] = 3;
            }

            System.arraycopy(ByteUtil.toShortBytes(count), 0, header.data, 6, 2);
            System.arraycopy(ByteUtil.toShortBytes(count), 0, header.data, 4, 2);
         }
      }

      header.writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4147);

      for(int part = 0; part < 4; part++) {
         SizedRecord valuesRecord = new SeriesValuesRecord(0);
         // With custom values, part 1 is the real value list. Every other part, or all four parts
         // without values, is an 8-byte placeholder numbered in byte 0.
         if(part == 1 && values != null) {
            SeriesValuesRecord.writeValues((byte)1, values, (TaggedWrapper)this.output);
         } else {
            valuesRecord.length = (short)8;
            byte[] bytes = new byte[8];
            valuesRecord.data = bytes;
            bytes[0] = (byte)part;
            bytes[1] = 1;
            valuesRecord.writeTo((TaggedWrapper)this.output);
         }
      }

      SizedRecord attribute = new AttributeRecord();
      byte[] attributeData = attribute.data;
      attributeData[0] = -1;
      attributeData[1] = -1;
      // The position is the entry index that writeSegment passes in, stored at offset 2. Byte 4 is
      // set to 1.
      System.arraycopy(ByteUtil.toShortBytes(position), 0, attribute.data, 2, 2);
      attribute.data[4] = 1;
      attribute.writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4147);
      new BlockRecord(5).writeTo((TaggedWrapper)this.output);
      LineFormatRecord packet = new LineFormatRecord(palette);
      if(!segment.isAuto()) {
         packet.fillHeader(segment, false);
      }

      packet.writeTo((TaggedWrapper)this.output);
      new TagHeader(palette).writeTo((TaggedWrapper)this.output);
      new PacketHeader3(0).writeTo((TaggedWrapper)this.output);
      new PacketHeaderWriter(palette).writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4148);
      SizedRecord chunk = new ChunkRecord(2, 0);
      // The series position is stored one-based, as for child items.
      System.arraycopy(ByteUtil.toShortBytes(seriesIndex + 1), 0, chunk.data, 0, 2);
      chunk.writeTo((TaggedWrapper)this.output);
      SizedRecord entry = new DirectoryEntryBuilder(0);
      // Entry byte 0 is 1 or 2 for plus or minus X bars, and 3 or 4 for plus or minus Y bars.
      if(segment.yDirection) {
         if(segment.barType == 3) {
            entry.data[0] = 3;
         } else {
            entry.data[0] = 4;
         }
      } else if(segment.barType == 3) {
         entry.data[0] = 1;
      } else {
         entry.data[0] = 2;
      }

      int mode = segment.valueType;
      // Value types map as 0 to 4, 1 to 2, 2 to 1, 3 to 3 and 4 to 5 in entry byte 1. Other types
      // leave it at 0.
      if(mode != 0) {
         if(mode != 1) {
            if(mode != 2) {
               if(mode != 3) {
                  if(mode == 4) {
                     entry.data[1] = 5;
                  }
               } else {
                  entry.data[1] = 3;
               }
            } else {
               entry.data[1] = 1;
            }
         } else {
            entry.data[1] = 2;
         }
      } else {
         entry.data[1] = 4;
      }

      if(segment.endCaps) {
         entry.data[2] = 1;
      }

      entry.data[3] = 1;
      // The bar's value fills bytes 4 to 11, ahead of the count at offset 12.
      System.arraycopy(ByteUtil.toLongBytes(segment.value), 0, entry.data, 4, 8);
      if(segment.valueType == 0) {
         FormulaValue2 pane;
         if(segment.barType == 3) {
            pane = segment.plusValues;
         } else {
            pane = segment.minusValues;
         }

         if(pane != null) {
            System.arraycopy(ByteUtil.toShortBytes(pane.countValues()), 0, entry.data, 12, 2);
         }
      } else {
         entry.data[12] = 1;
      }

      entry.writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4148);
   }

   /**
    * Nothing is written when there is no source range and the style index is −1. A source range's
    * own index overrides the index passed in.
    */
   public final void writeCount(CellName cellName, int styleIndex, int textLength, ArrayList runs) {
      if(cellName == null && styleIndex == -1) {
         return;
      }

      if(cellName != null) {
         styleIndex = cellName.index;
      }

      SizedRecord record;
      if(runs != null && runs.size() > 0) {
         SegmentEncoder encoder = new SegmentEncoder(1);
         record = encoder;
         // When encoding returns −1, a header for the style index is written and then the encoder
         // record itself follows. Otherwise only a header holding the encoded value is written.
         int encoded = encoder.encodeSegments(runs, textLength, styleIndex);
         if(encoded == -1) {
            new HeaderRecord3(styleIndex).writeTo((TaggedWrapper)this.output);
         } else {
            record = new HeaderRecord3(encoded);
         }
      } else {
         record = new HeaderRecord3(styleIndex);
      }

      record.writeTo((TaggedWrapper)this.output);
   }

   /**
    * A changed marker writes only the simple record. Otherwise it adds a nested format, anchor
    * and value block, which must be closed with two 4148 markers.
    */
   public final void writeMarker(CellStyleRef styleRef, int index) {
      new SimpleRecord(index, styleRef.changed).writeTo((TaggedWrapper)this.output);
      if(styleRef.changed) {
         return;
      }

      ((TaggedWrapper)this.output).writeInt(4147);
      // The marker's format record is written with lock value 0 and the cell value of the marker's
      // style, which is created when missing.
      FormatRecord2 format = new FormatRecord2(3);
      format.writeCellValue(styleRef.getOrCreateStyle());
      format.setLocked(0);
      format.writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4147);
      new AnchorRecord(false).writeTo((TaggedWrapper)this.output);
      // The cached style acts as the source range, so a marker with no cached style and a
      // styleIndex of −1 writes no count record.
      this.writeCount(styleRef.getCachedStyle(), styleRef.styleIndex, 0, null);
      SeriesValuesRecord valuesRecord = new SeriesValuesRecord(0);
      valuesRecord.reset();
      valuesRecord.writeTo((TaggedWrapper)this.output);
      ((TaggedWrapper)this.output).writeInt(4148);
      ((TaggedWrapper)this.output).writeInt(4148);
   }

   /**
    * Entries tagged 2 mark error-bar parts. leading is true for plus parts and false for minus
    * parts.
    */
   public static void addEntry(Object value, boolean leading, ArrayList list) {
      SortEntry entry = new SortEntry(value, (byte)2);
      entry.leading = leading;
      ListUtil.append(entry, list);
   }

   /**
    * Only valid while output is null or a RectData. An output holding a TaggedWrapper fails the
    * cast.
    */
   public final RectData getOutput() {
      if((RectData)this.output == null) {
         this.output = new RectData();
      }

      return (RectData)this.output;
   }

   /**
    * Writes a region as a 4102 tag with length 8, then the id, the first and last indices, and the
    * flag as 1 or 0.
    */
   public final void writeRegion(int id, int first, int last, boolean flagged) {
      ((TaggedWrapper)this.output).writeUnsignedShort(4102);
      ((TaggedWrapper)this.output).writeUnsignedShort(8);
      ((TaggedWrapper)this.output).writeShortValue(id);
      ((TaggedWrapper)this.output).writeShortValue(first);
      ((TaggedWrapper)this.output).writeShortValue(last);
      ((TaggedWrapper)this.output).writeUnsignedShort(flagged ? 1 : 0);
   }

   /**
    * A null state writes nothing. Otherwise the header is written before encodeFrame, which may
    * add a frame and a chunk after it.
    */
   public final void writeLink(ElementState elementState, boolean hasData) {
      if(elementState == null) {
         return;
      }

      TagHeader header = new TagHeader(((Workbook2)this.context).getDataFormats());
      header.fillHeader(elementState);
      header.writeTo((TaggedWrapper)this.output);
      this.encodeFrame(header, hasData);
   }

   /**
    * Only valid while model is null or a GradientFill. A model holding a LayoutSystem fails the
    * cast.
    */
   public final GradientFill getModel() {
      if((GradientFill)this.model == null) {
         this.model = new GradientFill();
      }

      return (GradientFill)this.model;
   }
}

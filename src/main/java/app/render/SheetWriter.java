/*
 * Serializes one worksheet into binary records appended to the inherited buffer, in a fixed order.
 * The order is: sheet properties, used area, views with panes and selections, column runs, rows
 * and cells, then merges, conditional formats, validations, hyperlinks, print settings and breaks,
 * relation ids, controls, table parts, extension blocks and slicers. writeBody drives the whole
 * sequence and calls writeConditionalFormats and writeExtendedConditionalFormats. Those two split
 * the sheet's conditional-format holders by countTrue(false) and countTrue(true), and both send
 * each value through writeCondition. Every record goes to the same buffer, and style ids are
 * mapped through context.styles.styleIds. When settings.autoClose is set, the pass ends by calling
 * clear() on the sheet's cell store.
 */
package app.render;

import app.bytes.ByteWriter;
import units.ChartDrawUtils;
import app.util.StringUtil;
import app.dates.DateUtils;
import app.io.ByteStream;
import app.model.RecordOwner;
import app.strings.StringSize;
import app.text.TextSize;
import app.types.ErrorCodes;
import app.util.ByteUtil;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/** <p>
 Content writer for a worksheet part.
 </p> */
public final class SheetWriter extends ContentWriter {

	/**
	 * Workbook-level context. It supplies the settings read by the constructor, the document
	 * copied into model, and the styleIds map that turns each cell's style id into the integer
	 * written to every cell, column and row record.
	 */
	public Workbook context;
	/**
	 * The context's document, captured once at construction. It is passed to the properties record
	 * and to every colour record, and its book is converted for each column-run packet.
	 */
	public TextDocument model;

	/**
	 * Per-sheet input: the sheet itself plus hyperlinks, drawing and background ids, controls,
	 * embedded objects, table parts and relations, each read once by writeBody.
	 */
	public SheetData sheetData;

	/**
	 * When true, a cell whose column directly follows the previous cell's column in the same row
	 * is written in the short form without its column field. It starts true and is turned off only
	 * through DefaultSettings.fullCellRefs.
	 */
	public boolean compactRefs;

	/**
	 * Creates new Content Writer
	 *
	 * @param context
	 * @param sheetData
	 */
	public SheetWriter ( Workbook context, SheetData sheetData ) {
		super();
		this.context = context;
		this.model = context.document;
		this.sheetData = sheetData;
		this.compactRefs = true;
		// Any settings object that is not a DefaultSettings keeps compact references on.
		if ( context.settings instanceof DefaultSettings ) {
			this.compactRefs = ! ( ( DefaultSettings ) context.settings ).fullCellRefs;
		}
	}

	/**
	 * Appends the whole sheet to this.buffer in a single pass. Record order is fixed by the
	 * statement order below, so moving a block changes the stream layout. The record written first
	 * is paired with the one written at the very end.
	 */
	@Override
	public final void writeBody () {
		Worksheet2 workbook = this.sheetData.sheet;

		ByteStream buffer = this.buffer;
		byte[] sheetHeaderBuf = new byte[ 8 ];
		// set while a formula cell is written in its short reference form
		int useShortForm = 0;
		// Writes the varint record type plus one more byte. That byte comes from the fresh zeroed
		// array, so the record carries a zero size and no body.
		buffer.write( sheetHeaderBuf, 0, BinaryRecord2.writeVarint( sheetHeaderBuf, 0, 129 ) + 1 );

		// Sheet properties record with a 23-byte body. Bytes 0 and 1 hold flags, the tab colour
		// starts at offset 3, and bytes 11 through 18 are filled with 0xff.
		BinaryRecord2 worksheetProperties = new StringRecord3( ( RecordOwner ) null );
		worksheetProperties.data = new byte[ 23 ];
		// Byte 0 takes 25 for sheetType 6 and 9 otherwise, and 0x40 and 0x80 are always added.
		// Example: sheetType 6 gives 25|0x40|0x80 = 217, and any other type gives 9|0x40|0x80 =
		// 201.
		int flagOutlineSummaryRight = workbook.sheetType == 6? 25 : 9;
		worksheetProperties.data[ 0 ] = ( byte ) ( flagOutlineSummaryRight | 0x40 | 0x80 );

		// Byte 1 gets 0x01 unless the page setup is in page layout view, plus 0x04 when the sheet
		// view has flag 0x80. Example: normal view with 0x80 set gives 0x05.
		int flagStarusBar = ! workbook.cells.pageSetup.pageLayoutView? 0x01 : 0;
		int flagEnableColor = ( workbook.getSheetView().flags & 0xffff & 0x80 ) != 0? flagStarusBar | 0x04 : flagStarusBar;
		worksheetProperties.data[ 1 ] = ( byte ) flagEnableColor;
		BinaryRecord2.writeCellValue( worksheetProperties.data, 3, workbook.tabColor, 64, workbook.workbook.host );

		// Both bounds are inclusive, so eight bytes, 11 to 18, become 0xff.
		for ( int a = 11, b = 18; a <= b; a ++ ) worksheetProperties.data[ a ] = ( byte ) 0xff;
		ByteWriter.writeString( 19, null, worksheetProperties.data );

		worksheetProperties.writeTo( this.buffer );

		// used area of the sheet
		Worksheet sheet = this.sheetData.sheet.cells;
		// The used area comes from the last row index and from maxOutlineLevel taken as the last
		// column. A negative value on either side means no used area.
		int lastRow = sheet.getLastRowIndex( 0 );
		short lastColumn = -1;
		short sheetLastColumn = sheet.maxOutlineLevel;
		if ( sheetLastColumn >= 0 ) lastColumn = sheetLastColumn;
		int firstRow, firstColumn;
		// First row and column are looked up only when both last values are valid. Otherwise all
		// four bounds become 0, so an empty sheet reports the single cell at row 0, column 0.
		if ( lastRow >= 0 && lastColumn >= 0 ) {
			firstRow = sheet.findFirstRow();
			firstColumn = sheet.getFirstColumn();
		} else {
			firstColumn = 0;
			lastRow = 0;
			firstRow = 0;
			lastColumn = 0;
		}
		// Built by hand as 19 bytes: three fixed leading bytes, then the 16-byte area written from
		// offset 3.
		byte[] index = new byte[ 19 ];
		index[ 0 ] = -108;
		index[ 1 ] = 1;
		index[ 2 ] = 16;
		ByteWriter.writeArea( 3, CellArea.of( firstRow, firstColumn, lastRow, lastColumn ), index );
		this.buffer.write( index, 0, 19 );

		byte[] viewsHeader = new byte[ 8 ];
		// Header of the views block. Each view below gets its own footer, and the block footer
		// follows the loop.
		WorkbookUtils.writeBytes( viewsHeader, 0, 133, 1, this.buffer, viewsHeader, 0 );

		// Each view writes a 30-byte view record, an optional pane record, one record per
		// selection and a closing footer, in that order.
		for ( StreamSettings view : ( ArrayList < StreamSettings > ) this.sheetData.sheet.columns ) {
			BinaryRecord2 viewRecord = new BinaryBlock2( 1 );
			byte[] viewData = new byte[ 30 ];
			viewRecord.data = viewData;
			int flags = view.flags;
			byte viewFlags;
			// Source bits are remapped to record bits: 0x1→0x2, 0x2→0x4, 0x4→0x8, 0x10→0x10,
			// 0x40→0x20, 0x200→0x40. 0x80 is always set. Example: flags 0x0003 give 0x2|0x4|0x80 =
			// 0x86.
			if ( ( flags & 0xffff & 1 ) != 0 ) {
				viewFlags = ( byte ) 2;
			} else {
				viewFlags = 0;
			}
			if ( ( flags & 0xffff & 2 ) != 0 ) viewFlags |= 4;
			if ( ( flags & 0xffff & 4 ) != 0 ) viewFlags |= 8;
			if ( ( flags & 0xffff & 0x10 ) != 0 ) viewFlags |= 0x10;
			if ( ( flags & 0xffff & 0x40 ) != 0 ) viewFlags |= 0x20;
			if ( ( flags & 0xffff & 0x200 ) != 0 ) viewFlags |= 0x40;
			viewData[ 0 ] = ( byte ) ( viewFlags | 0x80 );
			// Byte 1 is 1 only when the view's 0x80 flag is set.
			viewData[ 1 ] = ( flags & 0xffff & 0x80 ) != 0? ( byte ) 1 : ( byte ) 0;
			// counterA goes to offset 6 and counterB to offset 10, the constant 64 to offset 14,
			// and the first two of the four bytes made from weights[0] to offset 18.
			System.arraycopy( ByteUtil.toBytes4( view.counterA ), 0, viewRecord.data, 6, 4 );
			System.arraycopy( ByteUtil.toBytes4( view.counterB ), 0, viewRecord.data, 10, 4 );
			System.arraycopy( ByteUtil.toBytes4( 64 ), 0, viewRecord.data, 14, 4 );
			System.arraycopy( ByteUtil.toBytes4( view.weights[ 0 ] ), 0, viewRecord.data, 18, 2 );
			byte[] viewBytes = viewRecord.data;
			// Fixed bytes at 20, 22 and 24. Byte 26 is set to 0, which the fresh array already
			// holds.
			viewBytes[ 20 ] = 100;
			viewBytes[ 22 ] = 60;
			viewBytes[ 24 ] = 100;
			viewBytes[ 26 ] = 0;
			viewRecord.writeTo( this.buffer );

			ParseState pane = view.firstNode;
			// The frozen state comes from this view, but splitFlag below reads the sheet's own
			// view flags, not this view's.
			boolean frozen = view.hasFlag8();
			if ( pane != null ) {
				BinaryRecord2 paneRecord = new BinaryRecord2( 151 );
				int splitFlag = ( this.sheetData.sheet.getSheetView().flags & 0xffff & 0x100 ) != 0? 1 : 0;
				// Pane body of 29 bytes: splitX at 0 and splitY at 8 (8 bytes each), topRow at 16,
				// leftColumn at 20, activePane at 24, flags at 28.
				paneRecord.data = new byte[ 29 ];
				System.arraycopy( ByteUtil.toBytes8( pane.splitX ), 0, paneRecord.data, 0, 8 );
				System.arraycopy( ByteUtil.toBytes8( pane.splitY ), 0, paneRecord.data, 8, 8 );
				System.arraycopy( ByteUtil.toBytes4( pane.topRow ), 0, paneRecord.data, 16, 4 );
				System.arraycopy( ByteUtil.toBytes4( pane.leftColumn ), 0, paneRecord.data, 20, 4 );
				byte[] paneBytes = paneRecord.data;
				paneBytes[ 24 ] = pane.activePane;
				if ( frozen ) {
					// The compound assignment yields the updated byte, so paneFlags already holds
					// bit 1. Bit 2 is added only for a frozen pane when the sheet view has flag
					// 0x100.
					byte paneFlags = paneBytes[ 28 ] |= 1;
					if ( splitFlag != 0 ) {
						paneBytes[ 28 ] = ( byte ) ( paneFlags | 2 );
					}
				}
				paneRecord.writeTo( this.buffer );
			}

			LinkList selections = view.secondNode;
			if ( selections != null ) {
				for ( int s = 0; s < selections.count(); s++ ) {
					CellRange selection = ( CellRange ) selections.items.get( s );
					BinaryRecord2 selectionRecord = new NameEncoder( 5 );
					( selectionRecord.data = new byte[ selection.ranges.size() * 16 + 20 ] )[ 0 ] = selection.pane;
					System.arraycopy( ByteUtil.toBytes4( selection.activeRow ), 0, selectionRecord.data, 4, 4 );
					System.arraycopy( ByteUtil.toBytes4( selection.activeColumn ), 0, selectionRecord.data, 8, 4 );
					System.arraycopy( ByteUtil.toBytes4( selection.activeIndex ), 0, selectionRecord.data, 12, 4 );
					ByteWriter.writeAreas( 16, selection.ranges, selectionRecord.data );
					selectionRecord.writeTo( this.buffer );
				}
			}
			byte[] viewFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( viewFooter, 0, 138, 1, this.buffer, viewFooter, 0 );
		}
		byte[] viewsFooter = new byte[ 8 ];
		WorkbookUtils.writeBytes( viewsFooter, 0, 134, 1, this.buffer, viewsFooter, 0 );

		TextDocument currentModel = this.model;
		// The properties record is built from the sheet and the captured document, and placed
		// after the views block.
		new PropertiesRecord( workbook, currentModel ).writeTo( this.buffer );

		// column information
		RunList listHolder = this.sheetData.sheet.cells.columnInfo;
		columnInfos : {
			// The column block is left out only when there are no runs and the first run is
			// missing or reports default values. A non-default first run alone is enough to write
			// it.
			if ( listHolder.count() == 0 ) {
				CellValue defaultRun = listHolder.first;
				if ( defaultRun == null || ! defaultRun.isNonDefault() ) {
					break columnInfos;
				}
			}
			byte[] columnsHeader = new byte[ 8 ];
			WorkbookUtils.writeBytes( columnsHeader, 0, 390, 1, this.buffer, columnsHeader, 0 );
			CellValue defaultRun = listHolder.first;
			int defaultStart;
			if ( defaultRun != null ) {
				if ( defaultRun.isNonDefault() ) {
					// From here on the default run names the new object, so the column changes
					// below do not touch listHolder.first.
					defaultRun = new CellValue( defaultRun.styleIndex, listHolder.owner, listHolder.fallback, defaultRun );
					defaultStart = defaultRun.styleIndex;
				} else {
					defaultRun = null;
					// 16383 serves as the start when there is no default run, so the gap test
					// below, column > defaultStart, can never pass.
					defaultStart = 16383;
				}
			} else {
				defaultStart = 16383;
			}
			int next = 0;
			// Worked example: default run from column 0, runs at columns 3 and 4 with equal
			// values, and a run at column 10. The writer emits default 0..2, then 3..4 merged,
			// then default 5..9, then 10..10, and after the loop default 11..16383.
			for ( int r = 0; r < listHolder.count(); r++ ) {
				CellValue entry = listHolder.getRun( r );
				short column = entry.styleIndex;
				// Before a run that leaves a gap after the previous one, the default run fills
				// that gap. The fill starts at next or at defaultStart, whichever is later, and
				// ends at entry.styleIndex - 1. It is written only when the run lies beyond
				// defaultStart.
				if ( column - next != 0 && defaultRun != null && column > defaultStart ) {
					if ( next < defaultStart ) {
						next = defaultStart;
					}
					defaultRun.styleIndex = ( short ) next;
					CellInfoPacket packet = new CellInfoPacket( ( Object ) null );
					packet.encodeBody( defaultRun, entry.styleIndex - 1, ChartDrawUtils.convert( this.model.book ), this.context.styles.styleIds );
					packet.writeTo( this.buffer );
				}
				// r moves to the first candidate for merging. The inner loop steps r back onto the
				// last run it merged, so the outer r++ lands on the next unmerged run.
				r++;
				// count following columns that continue this one with the same format
				int span = 0;
				for ( ; r < listHolder.count(); r++ ) {
					CellValue following = listHolder.getRun( r );
					// A run joins the span only if it sits exactly at the next column and
					// equalsValue the first run. Any hole or change of values ends the span.
					if ( following.styleIndex != entry.styleIndex + span + 1 || ! entry.equalsValue( following ) ) {
						r--;
						break;
					}
					span++;
				}
				CellInfoPacket packet = new CellInfoPacket( ( Object ) null );
				packet.encodeBody( entry, entry.styleIndex + span, ChartDrawUtils.convert( this.model.book ), this.context.styles.styleIds );
				packet.writeTo( this.buffer );
				// next becomes the first column after the span, so gap detection for the next run
				// and the trailing fill both start there.
				next = entry.styleIndex + span + 1;
			}
			// The trailing fill starts at next or defaultStart, whichever is later, and always
			// ends at 16383. It is skipped once the runs reach past column 16383.
			if ( defaultRun != null && next <= 16383 ) {
				defaultRun.styleIndex = ( short ) ( next >= defaultStart? next : defaultStart );
				CellInfoPacket packet = new CellInfoPacket( ( Object ) null );
				packet.encodeBody( defaultRun, 16383, ChartDrawUtils.convert( this.model.book ), this.context.styles.styleIds );
				packet.writeTo( this.buffer );
			}
			byte[] columnsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( columnsFooter, 0, 391, 1, this.buffer, columnsFooter, 0 );
		}

		// cell data
		byte[] dataHeader = new byte[ 8 ];
		// Header of the cell data block. Its footer follows after every row has been written.
		WorkbookUtils.writeBytes( dataHeader, 0, 145, 1, this.buffer, dataHeader, 0 );
		Worksheet cellSheet = this.sheetData.sheet.cells;
		RowSet rowIndex = cellSheet.cellAccess;
		if ( rowIndex.size() > 0 ) {
			// The cursor is created over all stored rows. Each moveNext call advances it, and
			// false ends the walk.
			LayoutCursorBase rows = rowIndex.rows.createRange( -1, -1, false );
			// rows steps over the stored rows in order; getCurrent() is the row's cursor
			while ( true ) {
				int rowNumber = rows.moveNext()? rows.getIndex() : -1;
				if ( rowNumber < 0 ) {
					break;
				}
				RowCursor2 row = rows.getCurrent();
				// A row without cells still gets a row record, with first and last column both 0.
				if ( row.size() == 0 ) {
					RowCursor2 cells = row;
					ByteRecord15 rowRecord = new ByteRecord15( 6 );
					rowRecord.set( cells, 0, 0, this.context.styles.styleIds );
					rowRecord.writeTo( this.buffer );
					continue;
				}
				RowCursor2 cells = row;
				ByteRecord15 rowRecord = new ByteRecord15( 6 );
				HashMap styleIds = this.context.styles.styleIds;
				// The row record carries the columns of the first and last stored cells, taken
				// from positions 0 and size()-1 of the row store.
				rowRecord.set( cells, cells.store.getColumnAt( 0 ), cells.store.getColumnAt( cells.size() - 1 ), styleIds );
				rowRecord.writeTo( this.buffer );
				// columns.size() is called once per cell and returns the next cell key. A negative
				// key ends the row.
				Resizable columns = cells.store.cellIterator( -1, -1, false );
				// The scratch array is shared by every cell in the row, and each case writes only
				// its own prefix. 18 bytes is the largest case: a full-form number needs 2 header
				// bytes, 4 for value.style, 4 for style and 8 for the double.
				byte[] cellData = new byte[ 18 ];
				CellRange previous = null;
				// 0 when the column can be left out because it follows the previous cell
				int withColumn = 1;
				while ( true ) {
					int key = columns.size();
					if ( key < 0 ) {
						break;
					}
					CellRange cell = new CellRange( key, row );
					// previous is reset to null for each row, so a row's first cell always uses
					// the full form. Example: cells at columns 2, 3 and 5 are written full, short,
					// full.
					if ( this.compactRefs ) {
						if ( previous != null && previous.getColumn() + 1 == cell.getColumn() ) {
							withColumn = 0;
						} else {
							withColumn = 1;
						}
					}
					CellValue3 value = cell.cell;
					int type = value.type;
					switch ( type ) {
						// Each full form is type byte, length byte, value.style, style index, then
						// the value. Each short form uses a different type byte, drops value.style
						// and lowers the length byte by 4. Example: this case gives 8 vs 4.
						case 0: {
							int offset;
							if ( withColumn != 0 ) {
								cellData[ 0 ] = 1;
								cellData[ 1 ] = 8;
								System.arraycopy( ByteUtil.toBytes4( value.style ), 0, cellData, 2, 4 );
								offset = 6;
							} else {
								cellData[ 0 ] = 12;
								cellData[ 1 ] = 4;
								offset = 2;
							}
							System.arraycopy( ByteUtil.toBytes4( ( Integer ) styleIds.get( cell.getStyleId() ) ), 0, cellData, offset, 4 );
							this.buffer.write( cellData, 0, offset + 4 );
							break;
						}
						case 1:
						case 6: {
							// Types 1 and 6 share the entry. Type 6 writes a 4-byte integer value
							// (length 12 or 8). Type 1 falls through to the 8-byte double below
							// (length 16 or 12).
							int offset = 6;
							if ( type == 6 ) {
								if ( withColumn != 0 ) {
									cellData[ 0 ] = 2;
									cellData[ 1 ] = 12;
									System.arraycopy( ByteUtil.toBytes4( value.style ), 0, cellData, 2, 4 );
								} else {
									cellData[ 0 ] = 13;
									cellData[ 1 ] = 8;
									offset = 2;
								}
								System.arraycopy( ByteUtil.toBytes4( ( Integer ) styleIds.get( cell.getStyleId() ) ), 0, cellData, offset, 4 );
								int valueOffset = offset + 4;
								System.arraycopy( ByteUtil.toBytes4( ( Integer ) cell.cell.value ), 0, cellData, valueOffset, 4 );
								this.buffer.write( cellData, 0, valueOffset + 4 );
								break;
							}
							if ( withColumn != 0 ) {
								cellData[ 0 ] = 5;
								cellData[ 1 ] = 16;
								System.arraycopy( ByteUtil.toBytes4( value.style ), 0, cellData, 2, 4 );
							} else {
								cellData[ 0 ] = 16;
								cellData[ 1 ] = 12;
								offset = 2;
							}
							System.arraycopy( ByteUtil.toBytes4( ( Integer ) styleIds.get( cell.getStyleId() ) ), 0, cellData, offset, 4 );
							int valueOffset = offset + 4;
							byte[] number = ByteUtil.toBytes8( ( Double ) cell.cell.value );
							System.arraycopy( number, 0, cellData, valueOffset, 8 );
							this.buffer.write( cellData, 0, valueOffset + 8 );
							break;
						}
						case 2: {
							int offset;
							if ( withColumn != 0 ) {
								cellData[ 0 ] = 4;
								cellData[ 1 ] = 9;
								System.arraycopy( ByteUtil.toBytes4( value.style ), 0, cellData, 2, 4 );
								offset = 6;
							} else {
								cellData[ 0 ] = 15;
								cellData[ 1 ] = 5;
								offset = 2;
							}
							System.arraycopy( ByteUtil.toBytes4( ( Integer ) styleIds.get( cell.getStyleId() ) ), 0, cellData, offset, 4 );
							int valueOffset = offset + 4;
							// The boolean is a single byte, 1 or 0, so the record is 11 bytes in
							// full form or 7 in short form.
							cellData[ valueOffset ] = ( byte ) ( cell.getBooleanValue()? 1 : 0 );
							this.buffer.write( cellData, 0, valueOffset + 1 );
							break;
						}
						case 3: {
							// Error cells are always written in the full form, 11 bytes. The
							// position of the error text in ErrorCodes picks the byte at offset
							// 10. Example: position 2 writes 15.
							ErrorCodes errorCodes = new ErrorCodes();
							cellData[ 0 ] = 3;
							cellData[ 1 ] = 9;
							System.arraycopy( ByteUtil.toBytes4( value.style ), 0, cellData, 2, 4 );
							System.arraycopy( ByteUtil.toBytes4( ( Integer ) styleIds.get( cell.getStyleId() ) ), 0, cellData, 6, 4 );
							switch ( errorCodes.indexOf( value.getErrorText() ) ) {
								case 0:
									cellData[ 10 ] = 0;
									break;
								case 1:
									cellData[ 10 ] = 7;
									break;
								case 2:
									cellData[ 10 ] = 15;
									break;
								case 3:
									cellData[ 10 ] = 23;
									break;
								case 4:
									cellData[ 10 ] = 29;
									break;
								case 5:
									cellData[ 10 ] = 36;
									break;
								case 6:
									cellData[ 10 ] = 42;
									break;
								default:
									break;
							}
							this.buffer.write( cellData, 0, 11 );
							break;
						}
						case 4: {
							int offset;
							if ( withColumn != 0 ) {
								cellData[ 0 ] = 7;
								cellData[ 1 ] = 12;
								System.arraycopy( ByteUtil.toBytes4( value.style ), 0, cellData, 2, 4 );
								offset = 6;
							} else {
								cellData[ 0 ] = 18;
								cellData[ 1 ] = 8;
								offset = 2;
							}
							// Unlike the other cases, a style id missing from styleIds falls back
							// to the entry stored under key 15.
							Object style = styleIds.get( cell.getStyleId() );
							if ( style == null ) {
								style = styleIds.get( 15 );
							}
							System.arraycopy( ByteUtil.toBytes4( ( Integer ) style ), 0, cellData, offset, 4 );
							int valueOffset = offset + 4;
							Object data = cell.cell.value;
							// Any value that is not a SharedString is written as index -1. The
							// return value of IntWriter.put is used as the number of bytes to
							// write.
							if ( ! ( data instanceof SharedString ) ) {
								data = null;
							}
							SharedString sharedString = ( SharedString ) data;
							int length = IntWriter.put( sharedString != null? sharedString.index : -1, 0, cellData, valueOffset, 4, valueOffset, 4 );
							this.buffer.write( cellData, 0, length );
							break;
						}
						case 5: {
							BinaryRecord2 formulaRecord = new BinaryRecord2();
							Cell2 formula = ( Cell2 ) cell.cell.value;
							int length;
							// The token length is used unless isFalse(false) or isTrue(false)
							// holds. In that case a fixed length of 17 is used and useShortForm
							// switches to the compact token layout below.
							if ( ! formula.isFalse( false ) && ! formula.isTrue( false ) ) {
								length = formula.tokens.length;
							} else {
								length = 17;
								useShortForm = 1;
							}
							int offset;
							// Each result type adds its own fixed size and places the result from
							// offset 8. The returned or set offset is where the 2-byte flag field
							// starts. Example: a number result with 20 token bytes gives 38 bytes,
							// with the result at 8..15, flags at 16..17 and tokens from 18.
							switch ( formula.valueType ) {
								case 0:
									formulaRecord.recordType = 8;
									length += 14;
									offset = ByteWriter.writeString( 8, "", formulaRecord.data = new byte[ length ] );
									break;
								case 1:
									formulaRecord.recordType = 9;
									length += 18;
									formulaRecord.data = new byte[ length ];
									System.arraycopy( ByteUtil.toBytes8( ( Double ) formula.value ), 0, formulaRecord.data, 8, 8 );
									offset = 16;
									break;
								case 2:
									formulaRecord.recordType = 10;
									length += 11;
									formulaRecord.data = new byte[ length ];
									if ( ( Boolean ) formula.value ) {
										formulaRecord.data[ 8 ] = 1;
									}
									offset = 9;
									break;
								case 3:
									formulaRecord.recordType = 11;
									length += 11;
									( formulaRecord.data = new byte[ length ] )[ 8 ] = ( Byte ) formula.value;
									offset = 9;
									break;
								case 4: {
									formulaRecord.recordType = 8;
									String text = ( String ) formula.value;
									// A string result sizes the array with TextSize.measure over
									// the text, 2, 14 and the token length, and writes the text
									// from offset 8.
									offset = ByteWriter.writeString( 8, text, formulaRecord.data = new byte[ TextSize.measure( text, 2, 14, length ) ] );
									break;
								}
								case 6:
									formulaRecord.recordType = 9;
									length += 18;
									formulaRecord.data = new byte[ length ];
									// Date results are converted with DateUtils.toSerial and
									// stored as a double, the same way as a number result.
									System.arraycopy( ByteUtil.toBytes8( DateUtils.toSerial( ( Integer ) formula.value ) ), 0, formulaRecord.data, 8, 8 );
									offset = 16;
									break;
								default:
									offset = 0;
									break;
							}
							// The column and style index are written last, into the first 8 bytes
							// every layout reserves.
							System.arraycopy( ByteUtil.toBytes4( cell.getColumn() ), 0, formulaRecord.data, 0, 4 );
							System.arraycopy( ByteUtil.toBytes4( ( Integer ) styleIds.get( cell.getStyleId() ) ), 0, formulaRecord.data, 4, 4 );
							if ( formula.isVolatile() ) {
								formulaRecord.data[ offset ] = 2;
							}
							// Skips the 2-byte flag field. Only a volatile formula sets its first
							// byte, to 2.
							offset += 2;
							if ( useShortForm != 0 ) {
								// The short layout writes fixed bytes at offset, offset+4 and
								// offset+9. It copies token bytes 5..8 to offset+5 and token bytes
								// 9..10 to offset+13, so formula.tokens must hold at least 11
								// bytes.
								byte[] target = formulaRecord.data;
								target[ offset ] = 5;
								target[ offset + 4 ] = 1;
								System.arraycopy( formula.tokens, 5, target, offset + 5, 4 );
								byte[] shortTarget = formulaRecord.data;
								shortTarget[ offset + 9 ] = 4;
								byte[] tokens = formula.tokens;
								offset += 13;
								System.arraycopy( tokens, 9, shortTarget, offset, 2 );
							} else {
								byte[] tokens = formula.tokens;
								System.arraycopy( tokens, 0, formulaRecord.data, offset, tokens.length );
							}
							formulaRecord.writeTo( this.buffer );
							break;
						}
						default:
							break;
					}
					// The shared or array formula range record comes right after the cell record
					// it belongs to. An array range is written only for a type 5 cell whose Cell2
					// value isArray().
					if ( cell.hasFormula() ) {
						BinaryRecord2 formulaRangeRecord;
						if ( cell.isSharedFormula() ) {
							formulaRangeRecord = new XlsbSharedFormulaRecord( ( FormatEntry ) cell.getFormulaRange() );
							formulaRangeRecord.writeTo( this.buffer );
						} else {
							CellValue3 current = cell.cell;
							if ( current.type == 5 && ( ( Cell2 ) current.value ).isArray() ) {
								formulaRangeRecord = new FormatRecord3( ( FormatEntry ) cell.getFormulaRange() );
								formulaRangeRecord.writeTo( this.buffer );
							}
						}
					}
					// Cleared after every cell so one formula's short form never carries into the
					// next cell.
					useShortForm = 0;
					previous = cell;
				}
			}
		}
		byte[] dataFooter = new byte[ 8 ];
		WorkbookUtils.writeBytes( dataFooter, 0, 146, 1, this.buffer, dataFooter, 0 );

		PageLinks pageLinks = this.sheetData.sheet.pageLinks;
		if ( pageLinks != null ) {
			LinkInfo link = pageLinks.link;
			// The link record is written only for a non-blank address. The object record is
			// written whenever pageLinks exists.
			if ( link != null && ! StringUtil.isBlank( link.address ) ) {
				new LinkRecord( pageLinks ).writeTo( this.buffer );
			}
			new ObjectRecord( pageLinks ).writeTo( this.buffer );
		}

		ItemList watches = this.sheetData.sheet.watches;
		if ( watches.count() != 0 && watches.count() > 0 ) {
			WatchItem watch = ( WatchItem ) watches.items.get( 0 );
			new ByteRecord15( watch );
			throw null;
		}

		if ( workbook.hasCellComments() ) {
			RangeSpan autoFilter = workbook.getValidations();
			ByteStream out = this.buffer;
			new BinaryRecord2( 161, autoFilter.range ).writeTo( out );
			for ( int f = 0; f < autoFilter.cursor.count(); f++ ) {
				autoFilter.cursor.getItem( f );
			}
			byte[] filterFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( filterFooter, 0, 162, 1, out, filterFooter, 0 );
		}

		// Merged areas are read from cells.rowRecords. Nothing is written when that list is null
		// or empty.
		ItemList mergeCheck = workbook.cells.rowRecords;
		if ( mergeCheck != null && mergeCheck.count() != 0 ) {
			RowList mergeList = workbook.cells.rowRecords;
			byte[] countBytes = ByteUtil.toBytes4( mergeList.count() );
			ByteStream out = this.buffer;
			byte[] mergeHeader = new byte[ 8 ];
			// The header is built by hand: the varint record type, then a varint size of 4, then
			// the 4-byte count, with each area following as its own record. Example: three areas
			// give a count of 3 and three TypedRecords.
			out.write( mergeHeader, 0, BinaryRecord2.writeVarint( mergeHeader, BinaryRecord2.writeVarint( mergeHeader, 0, 177 ), 4 ) );
			out.write( countBytes, 0, 4 );
			for ( int m = 0; m < mergeList.count(); m++ ) {
				CellArea area = mergeList.getRuleAt( m );
				new TypedRecord( area ).writeTo( this.buffer );
			}
			byte[] mergeFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( mergeFooter, 0, 178, 1, this.buffer, mergeFooter, 0 );
		}

		// Writes only the plain conditional formats. Extended ones come later from
		// writeExtendedConditionalFormats, after the table parts.
		if ( workbook.conditionalFormats != null && workbook.conditionalFormats.count() != 0 ) {
			writeConditionalFormats( workbook );
		}

		if ( workbook.dataValidations.count() != 0 && workbook.dataValidations.count() != 0 ) {
			BinaryRecord2 itemsRecord = new BinaryRecord2( 573 );
			Worksheet2.ValidationList tableItems = workbook.dataValidations;
			itemsRecord.data = new byte[ 18 ];
			// An 18-byte record whose only field set is the validation count at offset 14.
			System.arraycopy( ByteUtil.toBytes4( tableItems.count() ), 0, itemsRecord.data, 14, 4 );
			itemsRecord.writeTo( this.buffer );
			if ( workbook.dataValidations.count() > 0 ) {
				CellGroup tableItem = workbook.dataValidations.getValidation( 0 );
				new FormatRecord3( 5, 0 );
				throw null;
			}
			byte[] itemsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( itemsFooter, 0, 574, 1, this.buffer, itemsFooter, 0 );
		}

		ArrayList hyperlinks = this.sheetData.hyperlinks;
		if ( hyperlinks != null && hyperlinks.size() > 0 ) {
			for ( int h = 0; h < this.sheetData.hyperlinks.size(); h++ ) {
				Hyperlink hyperlink = ( Hyperlink ) this.sheetData.hyperlinks.get( h );
				BinaryRecord2 linkRecord = new BinaryRecord2( 494 );
				String relationId = hyperlink.relationId;
				// The size starts at 32 fixed bytes, and StringSize.add grows it for each string
				// present: relation id, display, tooltip and, for kind 2 only, location.
				int size = 32;
				if ( relationId != null ) {
					size = StringSize.add( relationId, 2, 32 );
				}
				String display = hyperlink.target.getDisplay();
				if ( display != null ) {
					size = StringSize.add( display, 2, size );
				}
				String tooltip = hyperlink.target.tooltip;
				if ( tooltip != null ) {
					size = StringSize.add( tooltip, 2, size );
				}
				if ( hyperlink.kind == 2 ) {
					size = StringSize.add( hyperlink.target.location, 2, size );
				}
				byte[] linkData = linkRecord.data = new byte[ size ];
				// Layout: area at 0, optional relation id from 16, then the location for kind 2 or
				// four skipped bytes otherwise, then tooltip and display, each write starting
				// where the previous one ended.
				ByteWriter.writeArea( 0, hyperlink.target.area, linkData );
				int pos = ByteWriter.writeOptionalString( 16, hyperlink.relationId, linkRecord.data );
				if ( hyperlink.kind == 2 ) {
					pos = ByteWriter.writeString( pos, hyperlink.target.location, linkRecord.data );
				} else {
					pos += 4;
				}
				ByteWriter.writeString( ByteWriter.writeString( pos, hyperlink.target.tooltip, linkRecord.data ), display, linkRecord.data );
				linkRecord.writeTo( this.buffer );
			}
		}

		PrintSetup options = workbook.getPrintSetup();
		Worksheet optionSheet = workbook.cells;
		TagList tags = optionSheet.rowBreaks;
		MarkList marks = optionSheet.columnBreaks;
		// The three print records are written together when a print setup exists. The options
		// record and its footer come only after both break lists.
		if ( options != null ) {
			new CellRecord( options ).writeTo( this.buffer );
			new OptionsRecord( options ).writeTo( this.buffer );
			new RequestPacket( options, null ).writeTo( this.buffer );
		}
		if ( tags != null && tags.count() > 0 ) {
			new CellInfoPacket( tags ).writeTo( this.buffer );
			for ( int t = 0; t < tags.count(); t++ ) {
				// Each break record is 20 bytes: zeros at 0 and 4, the break index at 8, and byte
				// 12 set to 1.
				BinaryRecord2 tagRecord = new RequestPacket( 0 );
				Tag tag = tags.getElement( t );
				tagRecord.data = new byte[ 20 ];
				System.arraycopy( ByteUtil.toBytes4( 0 ), 0, tagRecord.data, 0, 4 );
				System.arraycopy( ByteUtil.toBytes4( 0 ), 0, tagRecord.data, 4, 4 );
				System.arraycopy( ByteUtil.toBytes4( tag.index ), 0, tagRecord.data, 8, 4 );
				tagRecord.data[ 12 ] = 1;
				tagRecord.writeTo( this.buffer );
			}
			byte[] tagsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( tagsFooter, 0, 393, 1, this.buffer, tagsFooter, 0 );
		}
		if ( marks != null && marks.count() > 0 ) {
			new MarkListRecord( marks ).writeTo( this.buffer );
			// Column breaks use the same 20-byte layout as row breaks, but a different header
			// record and footer type.
			for ( int t = 0; t < marks.count(); t++ ) {
				BinaryRecord2 markRecord = new RequestPacket( 0 );
				Mark mark = marks.getElement( t );
				markRecord.data = new byte[ 20 ];
				System.arraycopy( ByteUtil.toBytes4( 0 ), 0, markRecord.data, 0, 4 );
				System.arraycopy( ByteUtil.toBytes4( 0 ), 0, markRecord.data, 4, 4 );
				System.arraycopy( ByteUtil.toBytes4( mark.index ), 0, markRecord.data, 8, 4 );
				markRecord.data[ 12 ] = 1;
				markRecord.writeTo( this.buffer );
			}
			byte[] marksFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( marksFooter, 0, 395, 1, this.buffer, marksFooter, 0 );
		}
		if ( options != null ) {
			NameEncoder optionsRecord = new NameEncoder( 4 );
			optionsRecord.encodeName( options );
			optionsRecord.writeTo( this.buffer );
			byte[] optionsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( optionsFooter, 0, 480, 1, this.buffer, optionsFooter, 0 );
		}

		// Each relation id is written only when present. The drawing id and legacy drawing id use
		// string records with different types, and the background id has its own record class.
		String drawingId = this.sheetData.drawing.relationId;
		if ( drawingId != null ) {
			BinaryRecord2.writeStringRecord( 550, drawingId, this.buffer );
		}
		String backgroundId = this.sheetData.backgroundId;
		if ( backgroundId != null ) {
			new StringRecord3( backgroundId ).writeTo( this.buffer );
		}
		String legacyDrawingId = this.sheetData.legacyDrawingId;
		if ( legacyDrawingId != null ) {
			BinaryRecord2.writeStringRecord( 562, legacyDrawingId, this.buffer );
		}

		ArrayList controls = this.sheetData.controls;
		if ( controls.size() != 0 ) {
			byte[] controlsHeader = new byte[ 8 ];
			WorkbookUtils.writeBytes( controlsHeader, 0, 638, 1, this.buffer, controlsHeader, 0 );
			// One ControlRecord per control, in list order, between the header and footer.
			for ( int c = 0; c < controls.size(); c++ ) {
				Control control = ( Control ) controls.get( c );
				new ControlRecord( control ).writeTo( this.buffer );
			}
			byte[] controlsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( controlsFooter, 0, 640, 1, this.buffer, controlsFooter, 0 );
		}

		if ( this.sheetData.embeddedObjects.size() != 0 ) {
			byte[] objectsHeader = new byte[ 8 ];
			WorkbookUtils.writeBytes( objectsHeader, 0, 643, 1, this.buffer, objectsHeader, 0 );
			ArrayList embeddedObjects = this.sheetData.embeddedObjects;
			if ( embeddedObjects.size() > 0 ) {
				EmbeddedObject embedded = ( EmbeddedObject ) embeddedObjects.get( 0 );
				new StringRecord2( embedded );
				throw null;
			}
			byte[] objectsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( objectsFooter, 0, 645, 1, this.buffer, objectsFooter, 0 );
		}

		int tablePartCount = this.sheetData.tableParts.size();
		if ( tablePartCount != 0 ) {
			// Same hand-built header as the merge list: record type, size 4 and the count, then
			// one string record per part holding its relation id.
			byte[] countBytes = ByteUtil.toBytes4( tablePartCount );
			ByteStream out = this.buffer;
			byte[] partsHeader = new byte[ 8 ];
			out.write( partsHeader, 0, BinaryRecord2.writeVarint( partsHeader, BinaryRecord2.writeVarint( partsHeader, 0, 660 ), 4 ) );
			out.write( countBytes, 0, 4 );
			for ( TablePart tablePart : ( ArrayList < TablePart > ) this.sheetData.tableParts ) {
				BinaryRecord2.writeStringRecord( 661, tablePart.relation.id, this.buffer );
			}
			byte[] partsFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( partsFooter, 0, 662, 1, this.buffer, partsFooter, 0 );
		}

		// Extended conditional formats go after the table parts and before the extension items and
		// slicers. The method returns early when no group is active.
		writeExtendedConditionalFormats();

		Worksheet2 extWorkbook = this.sheetData.sheet;
		if ( extWorkbook.getExtItems() != null && extWorkbook.getExtItems().count() != 0 ) {
			// Extension blocks here and in writeExtendedConditionalFormats begin with
			// RequestPacket(3) and end with a record of type 36.
			new RequestPacket( 3 ).writeTo( this.buffer );
			ByteStream out = this.buffer;
			byte[] extHeader = new byte[ 8 ];
			out.write( extHeader, 0, BinaryRecord2.writeVarint( extHeader, 0, 1058 ) + 1 );
			Iterator iterator = extWorkbook.getExtItems().iterator();
			if ( iterator.hasNext() ) {
				ExtItem extItem = ( ExtItem ) iterator.next();
				new ExtItemRecord( extItem ).writeTo( this.buffer );
				byte[] itemFooter = new byte[ 8 ];
				WorkbookUtils.writeBytes( itemFooter, 0, 1056, 1, this.buffer, itemFooter, 0 );
				throw null;
			}
			byte[] extFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( extFooter, 0, 1059, 1, this.buffer, extFooter, 0 );
			byte[] blockFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( blockFooter, 0, 36, 1, this.buffer, blockFooter, 0 );
		}

		ResourceRegistry relationships = this.sheetData.relations;
		if ( relationships != null ) {
			ArrayList slicers = new ArrayList<>();
			// The entries map is a HashMap, so slicers are collected, and later written, in the
			// map's iteration order rather than any insertion order.
			for ( Relationship relationship : ( Collection < Relationship > ) ( ( HashMap ) relationships.entries ).values() ) {
				if ( relationship.type.equals( "http://schemas.microsoft.com/office/2007/relationships/slicer" ) ) {
					ListUtil.addAndGetIndex( relationship, slicers );
				}
			}
			int slicerCount = slicers.size();
			if ( slicerCount > 0 ) {
				new RequestPacket( 3 ).writeTo( this.buffer );
				byte[] slicersHeader = new byte[ 8 ];
				WorkbookUtils.writeBytes( slicersHeader, 0, 1079, 1, this.buffer, slicersHeader, 0 );
				// Each slicer is a string record holding its relation id, followed by a zero-size
				// record.
				for ( int s = 0; s < slicerCount; s++ ) {
					Relationship slicer = ( Relationship ) slicers.get( s );
					BinaryRecord2.writeStringRecord( 1081, slicer.id, this.buffer );
					ByteStream out = this.buffer;
					byte[] slicerFooter = new byte[ 8 ];
					out.write( slicerFooter, 0, BinaryRecord2.writeVarint( slicerFooter, 0, 1082 ) + 1 );
				}
				byte[] slicersFooter = new byte[ 8 ];
				WorkbookUtils.writeBytes( slicersFooter, 0, 1080, 1, this.buffer, slicersFooter, 0 );
				byte[] blockFooter = new byte[ 8 ];
				WorkbookUtils.writeBytes( blockFooter, 0, 36, 1, this.buffer, blockFooter, 0 );
			}
		}

		byte[] sheetFooter = new byte[ 8 ];
		WorkbookUtils.writeBytes( sheetFooter, 0, 130, 1, this.buffer, sheetFooter, 0 );
		// The cells are cleared only after every record has been written, so nothing after this
		// point may read the cell store.
		if ( this.context.settings.autoClose ) {
			this.sheetData.sheet.cells.clear();
		}
	}


	/**
	 * Writes the conditional formatting holders whose countTrue(false) is 0 as plain records.
	 * Holders with a non-zero count are skipped here.
	 */
	public final void writeConditionalFormats ( Worksheet2 workbook ) {
		// Returns before touching any holder when the list is empty.
		if ( workbook.conditionalFormats.count() == 0 ) return;

		workbook.conditionalFormats.hasFlaggedItems();
		for ( int n = 0; n < workbook.conditionalFormats.count(); n++ ) {
			ConditionalFormat rowHolder = workbook.conditionalFormats.getGroup( n );
			// Only holders whose countTrue(false) is 0 are written here.
			int val = rowHolder.countTrue( false );

			if ( val == 0 ) {

				BinaryRecord2 rhb = new BinaryRecord3( 0 );
				// Holder body: rule count at 0, byte 4 set to 1 when resolved, and 16-byte areas
				// from offset 8. Example: one range gives 12 + 16 = 28 bytes.
				rhb.data = new byte[ rowHolder.ranges.size() * 16 + 12 ];

				System.arraycopy( ByteUtil.toBytes4( rowHolder.getRuleCount() ), 0, rhb.data, 0, 4 );
				if ( rowHolder.resolved ) rhb.data[ 4 ] = 1;
				ByteWriter.writeAreas( 8, rowHolder.ranges, rhb.data );
				rhb.writeTo( this.buffer );

				for ( int i = 0; i < rowHolder.getRuleCount(); i++ ) {

					ConditionRule item = rowHolder.getRule( i );
					BinaryRecord2 dvb = new StringRecord2( 0 );

					final int id = item.type;
					byte[] min = item.formula1;
					byte[] max = item.formula2;
					String message = item.getText();

					// The rule body is 42 fixed bytes, plus both formula lengths, plus the
					// measured message or 4 bytes when there is none. Example: an 8-byte formula1,
					// no formula2 and no message give 42 + 8 + 4 = 54.
					int ln = 42;
					if ( min != null ) ln = 42 + min.length;
					if ( max != null ) ln += max.length;
					if ( message != null ) {
						ln = TextSize.measure( message, 2, 4, ln );
					} else {
						ln += 4;
					}

					byte[] bs = new byte[ ln ];
					dvb.data = bs;

					// Each rule type sets byte 0 and byte 4 as a pair. Types 0, 5, 8–11 and 17
					// also set the field at offset 16. An unlisted type leaves all three at 0.
					switch ( id ) {
						case 0:
							bs[ 0 ] = 1;
							bs[ 4 ] = 0;
							bs[ 16 ] = ( byte ) ShortTag.typeCode( item.operator );
							break;

						case 1:
							bs[ 0 ] = 2;
							bs[ 4 ] = 0;
							break;

						case 2:
							bs[ 0 ] = 3;
							bs[ 4 ] = 2;
							break;

						case 3:
							bs[ 0 ] = 4;
							bs[ 4 ] = 3;
							break;

						case 4:
							bs[ 0 ] = 6;
							bs[ 4 ] = 4;
							break;

						case 5:
							bs[ 0 ] = 5;
							bs[ 4 ] = 5;
							bs[ 16 ] = ( byte ) item.top10.lineWidth;
							break;

						case 6:
							bs[ 0 ] = 2;
							bs[ 4 ] = 7;
							break;

						case 7:
							bs[ 0 ] = 2;
							bs[ 4 ] = 0x1B;
							break;

						case 8:
							bs[ 0 ] = 2;
							bs[ 4 ] = 8;
							bs[ 16 ] = 0;
							break;

						case 9:
							bs[ 0 ] = 2;
							bs[ 4 ] = 8;
							bs[ 16 ] = 1;
							break;

						case 10:
							bs[ 0 ] = 2;
							bs[ 4 ] = 8;
							bs[ 16 ] = 2;
							break;

						case 11:
							bs[ 0 ] = 2;
							bs[ 4 ] = 8;
							bs[ 16 ] = 3;
							break;

						case 12:
							bs[ 0 ] = 2;
							bs[ 4 ] = 9;
							break;

						case 13:
							bs[ 0 ] = 2;
							bs[ 4 ] = 0xA;
							break;

						case 14:
							bs[ 0 ] = 2;
							bs[ 4 ] = 0xB;
							break;

						case 15:
							bs[ 0 ] = 2;
							bs[ 4 ] = 0xC;
							break;

						case 16:
							// time period rules
							switch ( item.timePeriod ) {
								case 0:
									bs[ 0 ] = 2;
									bs[ 4 ] = 15;
									break;

								case 1:
									bs[ 0 ] = 2;
									bs[ 4 ] = 17;
									break;

								case 2:
									bs[ 0 ] = 2;
									bs[ 4 ] = 16;
									break;

								case 3:
									bs[ 0 ] = 2;
									bs[ 4 ] = 18;
									break;

								case 4:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0x18;
									break;

								case 5:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0x13;
									break;

								case 6:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0x14;
									break;

								case 7:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0x15;
									break;

								case 8:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0x17;
									break;

								case 9:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0x16;
									break;

								default:
									bs[ 0 ] = 2;
									bs[ 4 ] = 0xF;
									break;
							}
							break;

						case 17: {
							// top / bottom rules
							ToggleState toggle = item.aboveAverage;
							final int flags = toggle.count;
							// The top/bottom count goes at offset 16. enabled and locked together
							// choose one of four byte-4 values.
							System.arraycopy( ByteUtil.toBytes4( flags ), 0, dvb.data, 16, 4 );

							if ( toggle.enabled ) {
								if ( toggle.locked ) {
									dvb.data[ 0 ] = 2;
									dvb.data[ 4 ] = 0x1D;
								} else {
									dvb.data[ 0 ] = 2;
									dvb.data[ 4 ] = 0x19;
								}
							} else {
								if ( toggle.locked ) {
									dvb.data[ 0 ] = 2;
									dvb.data[ 4 ] = 0x1E;
								} else {
									dvb.data[ 0 ] = 2;
									dvb.data[ 4 ] = 0x1A;
								}
							}
							break;
						}

						default:
							break;
					}

					// Written after the switch, so every rule type carries its format index and
					// priority.
					System.arraycopy( ByteUtil.toBytes4( item.formatIndex ), 0, dvb.data, 8, 4 );
					System.arraycopy( ByteUtil.toBytes4( item.priority ), 0, dvb.data, 12, 4 );

					byte flag = 0;

					// Flag byte at 28: 0x02 for stopIfTrue, plus 0x08 and 0x10 from top10's
					// visible and enabled. A rule without top10 gets neither of those two.
					if ( item.stopIfTrue ) flag |= 0x02;

					if ( item.top10 != null && item.top10.visible )
						flag |= 0x08;

					if ( item.top10 != null && item.top10.enabled )
						flag |= 0x10;

					dvb.data[ 28 ] = flag;

					// The first 4 bytes of each formula are copied into fixed slots at 30 and 34.
					// Each non-null formula must be at least 4 bytes long, or arraycopy throws.
					if ( min != null ) {
						System.arraycopy( min, 0, dvb.data, 30, 4 );
					}

					if ( max != null ) {
						System.arraycopy( max, 0, dvb.data, 34, 4 );
					}

					// The message goes from offset 42. The full formulas follow it, formula1
					// first, each at the position the previous write returned.
					int pos = ByteWriter.writeOptionalString( 42, message, dvb.data );

					if ( min != null ) {
						System.arraycopy( min, 0, dvb.data, pos, min.length );
						pos = pos + min.length;
					}

					if ( max != null ) {
						System.arraycopy( max, 0, dvb.data, pos, max.length );
					}

					dvb.writeTo( this.buffer );

					// Icon sets (type 4), data bars (type 3) and colour scales (type 2) get a
					// nested block after the rule record and before the rule footer.
					if ( item.type == 4 ) {
						ProgressTracker chain = item.iconSet;
						BeginIconSetRecord ruleHolder = new BeginIconSetRecord( false );
						ruleHolder.set( chain );
						ruleHolder.writeTo( this.buffer );

						for ( int i2 = 0; i2 < chain.editor.count(); i2++ ) {
							writeCondition( chain.editor.getCfvo( i2 ), false );
						}

						byte[] groupFooter = new byte[ 8 ];
						WorkbookUtils.writeBytes( groupFooter, 0, 466, 1, this.buffer, groupFooter, 0 );

					} else if ( item.type == 3 ) {
						DrawingContext pair = item.dataBar;
						// The data bar writes its bar record, the two value records, the colour
						// and footer. It then opens an extension block carrying the rule's id
						// bytes.
						new BeginDatabarRecord( pair, false ).writeTo( this.buffer );
						writeCondition( pair.secondaryHelper, false );
						writeCondition( pair.primaryHelper, false );
						new StringRecord2( pair.bufferA, this.model, false ).writeTo( this.buffer );
						byte[] barFooter = new byte[ 8 ];
						this.buffer.write( barFooter, 0, BinaryRecord2.writeVarint( barFooter, 0, 468 ) + 1 );

						new RequestPacket( 3 ).writeTo( this.buffer );
						new FormatRecord3( item.id.getBytes() ).writeTo( this.buffer );
						byte[] blockFooter = new byte[ 8 ];
						WorkbookUtils.writeBytes( blockFooter, 0, 36, 1, this.buffer, blockFooter, 0 );

					} else if ( item.type == 2 ) {
						StyleCache h = item.colorScale;
						byte[] scaleHeader = new byte[ 8 ];
						WorkbookUtils.writeBytes( scaleHeader, 0, 469, 1, this.buffer, scaleHeader, 0 );
						// A colour scale with activeLayer writes three values and three colours in
						// the order primary, active, secondary. Without it, only two of each are
						// written.
						writeCondition( h.primaryLayer, false );
						if ( h.activeLayer != null ) writeCondition( h.activeLayer, false );
						writeCondition( h.secondaryLayer, false );
						new StringRecord2( h.outlinePaint, this.model, false ).writeTo( this.buffer );
						if ( h.activeLayer != null ) new StringRecord2( h.fillPaint, this.model, false ).writeTo( this.buffer );
						new StringRecord2( h.strokePaint, this.model, false ).writeTo( this.buffer );
						byte[] scaleFooter = new byte[ 8 ];
						WorkbookUtils.writeBytes( scaleFooter, 0, 470, 1, this.buffer, scaleFooter, 0 );
					}

					byte[] itemFooter = new byte[ 8 ];
					// A zero-size rule footer after every rule, followed after the loop by one
					// footer for the holder.
					this.buffer.write( itemFooter, 0, BinaryRecord2.writeVarint( itemFooter, 0, 464 ) + 1 );
				}
				byte[] holderFooter = new byte[ 8 ];
				WorkbookUtils.writeBytes( holderFooter, 0, 462, 1, this.buffer, holderFooter, 0 );
			}
		}
	}


	/**
	 * Writes the extended conditional formats inside one extension block. Each holder with a
	 * non-zero countTrue(true) gets a header record, then one rule record per rule with nested
	 * icon set, data bar or colour scale records, then footers. All values go through
	 * writeCondition with true.
	 */
	public final void writeExtendedConditionalFormats () {
		Worksheet2 workbook = this.sheetData.sheet;
		// Nothing is written, not even the extension block, unless some group is active.
		if ( ! workbook.conditionalFormats.hasActiveGroup() ) return;

		new RequestPacket( 3 ).writeTo( this.buffer );
		byte[] beginHeader = new byte[ 8 ];
		WorkbookUtils.writeBytes( beginHeader, 0, 1135, 1, this.buffer, beginHeader, 0 );

		for ( int n = 0; n < workbook.conditionalFormats.count(); n++ ) {
			ConditionalFormat rowHolder = workbook.conditionalFormats.getGroup( n );
			int val = rowHolder.countTrue( true );
			if ( val == 0 ) continue;

			BinaryRecord2 rhb = new BeginConditionalFormatting14Record( 0 );
			FrtHeader holder = new FrtHeader( rowHolder );
			// writeHeader fills the FrtHeader and returns the position after it. The rule count is
			// written there, and the following byte is 1 when resolved, so the body is header size
			// + 8.
			int pos = holder.writeHeader( rhb.data = new byte[ holder.getSize() + 8 ] );

			System.arraycopy( ByteUtil.toBytes4( rowHolder.getRuleCount() ), 0, rhb.data, pos, 4 );
			pos += 4;

			if ( rowHolder.resolved ) rhb.data[ pos ] = 1;

			rhb.writeTo( this.buffer );

			for ( int i = 0; i < rowHolder.getRuleCount(); i++ ) {

				ConditionRule item = rowHolder.getRule( i );
				BinaryRecord2 dvb = new ByteRecord15( 0 );
				holder = new FrtHeader( item );

				// Body is header size + 66, plus the measured message. Without a message, the 4
				// bytes at the message position stay zero.
				val = holder.getSize() + 66;
				final int state = item.type;
				String message = item.getText();
				if ( message != null ) val = TextSize.measure( message, 2, 4, val );

				// resetPos is the offset right after the header. Every field below is placed
				// relative to it.
				int resetPos = holder.writeHeader( dvb.data = new byte[ val ] );
				switch ( state ) {
					case 0:
						dvb.data[ resetPos + 0 ] = 1;
						dvb.data[ resetPos + 4 ] = 0;
						dvb.data[ resetPos + 16 ] = ( byte ) ShortTag.typeCode( item.operator );
						break;

					case 1:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 0;
						break;

					case 2:
						dvb.data[ resetPos + 0 ] = 3;
						dvb.data[ resetPos + 4 ] = 2;
						break;

					case 3:
						dvb.data[ resetPos + 0 ] = 4;
						dvb.data[ resetPos + 4 ] = 3;
						break;

					case 4:
						dvb.data[ resetPos + 0 ] = 6;
						dvb.data[ resetPos + 4 ] = 4;
						break;

					case 5:
						dvb.data[ resetPos + 0 ] = 5;
						dvb.data[ resetPos + 4 ] = 5;
						dvb.data[ resetPos + 16 ] = ( byte ) item.top10.lineWidth;
						break;

					case 6:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 7;
						break;

					case 7:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 0x1B;
						break;

					case 8:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 8;
						dvb.data[ resetPos + 16 ] = 0;
						break;

					case 9:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 8;
						dvb.data[ resetPos + 16 ] = 1;
						break;

					case 10:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 8;
						dvb.data[ resetPos + 16 ] = 2;
						break;

					case 11:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 8;
						dvb.data[ resetPos + 16 ] = 3;
						break;

					case 12:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 9;
						break;

					case 13:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 0xA;
						break;

					case 14:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 0xB;
						break;

					case 15:
						dvb.data[ resetPos + 0 ] = 2;
						dvb.data[ resetPos + 4 ] = 0xC;
						break;

					case 16:
						// time period rules
						switch ( item.timePeriod ) {
							case 0:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0xF;
								break;

							case 1:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x11;
								break;

							case 2:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x10;
								break;

							case 3:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x12;
								break;

							case 4:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x18;
								break;

							case 5:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x13;
								break;

							case 6:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x14;
								break;

							case 7:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x15;
								break;

							case 8:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x17;
								break;

							case 9:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x16;
								break;

							default:
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0xF;
								break;
						}
						break;

					case 17: {
						// top / bottom rules
						ToggleState toggle = item.aboveAverage;
						System.arraycopy( ByteUtil.toBytes4( toggle.count ), 0, dvb.data, resetPos + 16, 4 );

						if ( toggle.enabled ) {
							if ( toggle.locked ) {
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x1D;
							} else {
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x19;
							}
						} else {
							if ( toggle.locked ) {
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x1E;
							} else {
								dvb.data[ resetPos + 0 ] = 2;
								dvb.data[ resetPos + 4 ] = 0x1A;
							}
						}
						break;
					}

					default:
						break;
				}

				// Data bar rules get -1 at +12 and no format index or priority. Every other type
				// gets format index at +8 and priority at +12.
				if ( item.type == 3 )
					System.arraycopy( ByteUtil.toBytes4( -1 ), 0, dvb.data, resetPos + 12, 4 );
				else {
					System.arraycopy( ByteUtil.toBytes4( item.formatIndex ), 0, dvb.data, resetPos + 8, 4 );
					System.arraycopy( ByteUtil.toBytes4( item.priority ), 0, dvb.data, resetPos + 12, 4 );
				}

				byte flag = 0;

				if ( item.stopIfTrue ) flag |= 0x02;

				if ( item.top10 != null && item.top10.visible ) flag |= 0x08;

				if ( item.top10 != null && item.top10.enabled ) flag |= 0x10;

				dvb.data[ resetPos + 28 ] = flag;

				// Each entry in holder.formulas puts its first 4 bytes at +30 + 4·index. Example:
				// two formulas fill +30 and +34.
				if ( ( byte[][] ) holder.formulas != null ) {
					int bl = 0;
					while ( true ) {
						byte[][] formulas = ( byte[][] ) holder.formulas;
						if ( bl >= formulas.length ) break;
						System.arraycopy( formulas[ bl ], 0, dvb.data, bl * 4 + ( resetPos + 30 ), 4 );
						bl++;
					}
				}

				// After the shift by 46, the rule's 16 id bytes go at +46, byte +62 is set to 1,
				// and the message starts at +66, which matches the 66 fixed bytes reserved above.
				resetPos += 46;

				System.arraycopy( item.id.getBytes(), 0, dvb.data, resetPos, 16 );
				byte[] itemData = dvb.data;
				itemData[ resetPos + 16 ] = 1;
				int textPos = resetPos + 20;
				if ( message != null ) ByteWriter.writeOptionalString( textPos, message, itemData );

				dvb.writeTo( this.buffer );

				if ( item.type == 4 ) {
					ProgressTracker chain = item.iconSet;
					BeginIconSetRecord ruleHolder = new BeginIconSetRecord( true );
					ruleHolder.set( chain );
					ruleHolder.writeTo( this.buffer );

					for ( int i1 = 0; i1 < chain.editor.count(); i1++ ) {
						writeCondition( chain.editor.getCfvo( i1 ), true );
					}

					// Cached icon rules are written after the value records, one record each, only
					// when the chain has a cache.
					if ( chain.hasCache() ) {
						for ( int i1 = 0; i1 < chain.cache.count(); i1++ ) {
							IconRule extension = chain.cache.iconAt( i1 );
							new StringRecord2( extension ).writeTo( this.buffer );
						}
					}
					byte[] groupFooter = new byte[ 8 ];
					WorkbookUtils.writeBytes( groupFooter, 0, 1155, 1, this.buffer, groupFooter, 0 );

				} else if ( item.type == 3 ) {
					DrawingContext pair = item.dataBar;
					new BeginDatabarRecord( pair, true ).writeTo( this.buffer );

					writeCondition( pair.secondaryHelper, true );
					writeCondition( pair.primaryHelper, true );
					// colors used by the bar
					ArrayList list = new ArrayList<>();
					TextureRequest negativeFill = pair.innerSettings;
					// The negative fill colour is written only when innerSettings.flags is 1, and
					// bufferB is skipped when index is 2.
					if ( negativeFill.flags == 1 ) {
						ListUtil.addAndGetIndex( ( ColorValue ) negativeFill.cache, list );
					}
					StrokeStyle axis = pair.layoutManager;
					if ( axis.fillWidth == 0 ) {
						ListUtil.addAndGetIndex( axis.fillStyle, list );
					}
					StrokeStyle secondAxis = pair.layoutManager;
					if ( secondAxis.lineWidth == 0 ) {
						ListUtil.addAndGetIndex( secondAxis.lineStyle, list );
					}
					if ( pair.index != 2 ) {
						ListUtil.addAndGetIndex( pair.bufferB, list );
					}
					for ( ColorValue value : ( ArrayList < ColorValue > ) list ) {
						new StringRecord2( value, this.model, true ).writeTo( this.buffer );
					}
					byte[] barFooter = new byte[ 8 ];
					WorkbookUtils.writeBytes( barFooter, 0, 1156, 1, this.buffer, barFooter, 0 );

				} else if ( item.type == 2 ) {
					byte[] scaleHeader = new byte[ 8 ];
					this.buffer.write( scaleHeader, 0, BinaryRecord2.writeVarint( scaleHeader, 0, 1157 ) + 1 );
					StyleCache h = item.colorScale;
					// Same layout as the plain colour scale, with extended value and colour
					// records.
					writeCondition( h.primaryLayer, true );
					if ( h.activeLayer != null ) writeCondition( h.activeLayer, true );
					writeCondition( h.secondaryLayer, true );
					new StringRecord2( h.outlinePaint, this.model, true ).writeTo( this.buffer );
					if ( h.activeLayer != null ) new StringRecord2( h.fillPaint, this.model, true ).writeTo( this.buffer );
					new StringRecord2( h.strokePaint, this.model, true ).writeTo( this.buffer );
					byte[] scaleFooter = new byte[ 8 ];
					WorkbookUtils.writeBytes( scaleFooter, 0, 1158, 1, this.buffer, scaleFooter, 0 );
				}
				byte[] itemFooter = new byte[ 8 ];
				// A zero-size rule footer per rule. The holder footer, the end record and the
				// type-36 record then close the extension block.
				this.buffer.write( itemFooter, 0, BinaryRecord2.writeVarint( itemFooter, 0, 1049 ) + 1 );
			}
			byte[] holderFooter = new byte[ 8 ];
			WorkbookUtils.writeBytes( holderFooter, 0, 1047, 1, this.buffer, holderFooter, 0 );
		}

		byte[] endFooter = new byte[ 8 ];
		WorkbookUtils.writeBytes( endFooter, 0, 1136, 1, this.buffer, endFooter, 0 );
		byte[] blockFooter = new byte[ 8 ];
		WorkbookUtils.writeBytes( blockFooter, 0, 36, 1, this.buffer, blockFooter, 0 );
	}


	/**
	 * Writes one CfvoRecord for a conditional-format value. pivot is false from
	 * writeConditionalFormats and true from writeExtendedConditionalFormats.
	 */
	public final void writeCondition ( ValueAxis holder, boolean pivot ) {
		new CfvoRecord( holder, pivot ).writeTo( this.buffer );
	}
}

/*
 * Holds writer settings for one document. fillMetadata adds one new ParserState to the inherited
 * items list and one TextChunk to the trailer list; both are seeded with generated bytes and share
 * a single timestamp. writeEntries walks the ParserState items and remaps their metadata
 * references against a FontHolder built from the parser. It does so only while entriesWritten is
 * false, and the constructor sets that flag to true, so a caller must clear it before writeEntries
 * does any work.
 */
package app.render;

import java.util.Iterator;

import crypto.RandomSource;
import app.util.ListUtil;

public final class DocumentWriter extends BaseList {

	public TextDocument document;

	public boolean visible;

	public boolean hidden;

	public boolean enabled;

	public boolean dirty;

	public int limit;

	public boolean sorted;

	public boolean autoSize;

	public boolean strict;

	public int pageIndex;

	public int scale;

	public byte[] ownerKey;

	public byte[] fileId;

	public int revision;

	public long timestamp;

	public String author;

	public RowList trailer;

	public int level;

	public String producer;

	public boolean compressed;

	public boolean entriesWritten;

	public final void fillMetadata() {
		this.fileId = RandomSource.getInstance().generateBytes();
		ParserState cryptoState = new ParserState();
		ListUtil.addAndGetIndex(cryptoState, this.items);
		// The entry is added first and its constants record is filled in afterwards, so the list
		// already holds the new ParserState when the fields below are set.
		this.items.size();

		DataRecord crypto = cryptoState.constants;
		crypto.data = RandomSource.getInstance().generateBytes();
		crypto.timestamp = ControlPoint.now();
		// The offsets array gets one slot per sheet, numbered from 1, while precision is one more
		// than the sheet count; e.g. 3 sheets give offsets {1, 2, 3} and precision 4.
		int docTypes = this.document.book.getSheetCount();
		crypto.precision = docTypes + 1;
		crypto.label = "Administrator";
		crypto.offsets = new int[docTypes];

		for (int typeIndex = 1; typeIndex <= docTypes; typeIndex++) {
			crypto.offsets[typeIndex - 1] = typeIndex;
		}

		TextChunk cryptoChunk = new TextChunk();
		ListUtil.addAndGetIndex(cryptoChunk, this.trailer.items);
		cryptoChunk.data = RandomSource.getInstance().generateBytes();
		cryptoChunk.text = "Administrator";
		cryptoChunk.offset = -524803953;
		// Reuses the record's timestamp so the items entry and the trailer entry carry the same
		// time.
		cryptoChunk.info = crypto.timestamp;
	}

	public DocumentWriter(TextDocument document) {
		super(0);
		this.autoSize = false;
		this.visible = true;
		this.enabled = true;
		this.limit = 30;
		this.sorted = true;
		this.strict = true;
		this.pageIndex = 0;
		this.scale = 1;
		this.level = 6;
		this.producer = "Aspose";
		this.entriesWritten = true;
		this.trailer = new RowList(0);
		this.document = document;
	}

	public final void writeEntries(FormulaParser parser) {
		// Setting the flag at the end makes a second call return here without remapping anything
		// twice.
		if (this.entriesWritten) {
			return;
		}

		FontHolder destination = new FontHolder(parser);
		// The remap target is prepared once and then shared by every ParserState in the list.
		destination.supportsMode(1);

		Iterator iterator = iterator();
		while (iterator.hasNext()) {
			((ParserState) iterator.next()).metadata.remapReferences(destination);
		}

		this.entriesWritten = true;
	}

}

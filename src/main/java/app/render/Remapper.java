/*
 * Rewrites the cells that refer to a shared formula's anchor. prepareRewrite splits the anchor's
 * area into a list of areas and calls applyRewrite. applyRewrite walks the shared tokens once,
 * with a Remapper as visitor whose callbacks record token offsets in intStack. It then searches
 * each area with a Relocator, which makes a cell inside the area the new anchor, or with a
 * ReferenceRewriter, which gives each cell its own re-based copy of the shared tokens. Both
 * filters change cells only through the cell cache and the searched store.
 */
package app.render;

import java.util.ArrayList;
import ads.internal.DisplayBridge;
import app.util.ListUtil;

public final class Remapper extends DisplayBridge {
  /**
   * Works on one area per search. The first matching cell becomes the anchor for the area, and
   * every matching cell gets tokens pointing at it; applyRewrite resets firstCopy, copiedCount and
   * source before each search.
   */
  public final class Relocator implements ValueFilter {
    public boolean firstCopy = true;
    public int copiedCount = 0;
    public final BlockWriter stream;
    public final SparseList table;
    public final byte[] original;
    public final SharedCell block;
    public CellArea source;
    public Relocator (BlockWriter stream, Worksheet file, SharedCell block) {
      super();
      this.stream = stream;
      table = file.cellCache;
      this.block = block;
      // Copy of the anchor's tokens taken at construction. The first match rewrites its reference,
      // and it is then copied into each matching cell.
      original = new byte[block.tokens.length];
      System.arraycopy(block.tokens, 0, original, 0, original.length);
    }
    @Override
    public final boolean test (AbstractStore source, int index) {
      // Only entries with index 5 that are not volatile are examined. The filter always returns
      // false, so it acts only through side effects.
      if (source.getIndex(index) != 5) return false;
      Cell2 cell;
      cell = (Cell2)source.getItem(index);
      if (cell.isVolatile()) return false;
      stream.loadData(cell.tokens, 0, -1);
      if (
        stream.hasMore() &&
        stream.peekByte() == 1
      ) {
        Object obj;
        obj = stream.popValue();
        // A reference to any other anchor ends the test here. The column is compared on its low 14
        // bits only.
        if (
          !(((Reference2)obj).row == block.row) ||
          !((((Reference2)obj).col & 0x3fff) == block.col)
        ) return false;
        copiedCount++;
        // On the first match, a reference to this cell is pushed after the leading byte of the
        // saved tokens, so later cells in the area point at this cell.
        if (firstCopy) {
          firstCopy = false;
          stream.loadData(original, 0, -1);
          stream.advance(1);
          stream.push(new Reference2(cell.row, cell.col));
          // The old anchor keeps its role and takes this area. Any other cell is replaced by a new
          // SharedCell in its cache slot and, when the store is valid, in the searched store.
          if (cell == block) {
            block.area = Relocator.this.source;
          } else {
            Cell2 tmp;
            tmp = new SharedCell(cell.row, cell.col, Relocator.this.source, java.util.Arrays.copyOf(block.sharedTokens, block.sharedTokens.length));
            tmp.sharedIndex = cell.sharedIndex;
            tmp.flags = block.flags;
            tmp.setStatus(cell.getStatus());
            tmp.valueType = cell.valueType;
            tmp.value = cell.value;
            cell = (Cell2)tmp;
            tmp.tokens = new byte[original.length];
            table.items[cell.sharedIndex] = cell;
            if (source.isValid()) source.readRange(index, null).value = cell;
          }
        } else if (cell == block) {
          cell = new Cell2(cell.row, cell.col);
          cell.tokens = block.tokens;
          cell.flags = block.flags;
          cell.valueType = block.valueType;
          cell.value = block.value;
          cell.sharedIndex = block.sharedIndex;
          table.items[cell.sharedIndex] = cell;
          if (source.isValid()) source.readRange(index, null).value = cell;
        }
        // Every matching cell ends with the saved tokens, so its token array must be at least as
        // long as original.
        System.arraycopy(original, 0, cell.tokens, 0, original.length);
      }
      return false;
    }
  }
  /**
   * Filter that turns cells referring to the anchor into standalone formulas built from the
   * shared tokens, then re-bases the recorded references.
   */
  public final class ReferenceRewriter implements ValueFilter {
    public final Remapper owner = Remapper.this;
    public final SharedCell block;
    public ReferenceRewriter (SharedCell window) {
      super();
      this.block = window;
    }
    @Override
    public final boolean test (AbstractStore source, int index) {
      Cell2 formula;
      int i;
      if (source.getIndex(index) != 5) return false;
      formula = (Cell2)source.getItem(index);
      if (formula.isVolatile()) return false;
      // Uses the owner's BlockWriter, so the offsets recorded in intStack during the accept pass
      // index into this copy of the shared tokens.
      BlockWriter buffer = (BlockWriter)owner.delegate;
      buffer.loadData(formula.tokens, 0, -1);
      if (
        buffer.hasMore() &&
        buffer.peekByte() == 1
      ) {
        Object obj;
        obj = buffer.popValue();
        if (
          !(((Reference2)obj).row == block.row) ||
          !((((Reference2)obj).col & 0x3fff) == block.col)
        ) return false;
        // Of the shared formulas, only the anchor itself is rewritten, after it is first replaced
        // by a plain Cell2.
        if (formula.isSharedFormula()) {
          if (formula != block) return false;
          formula = new Cell2(formula.row, formula.col);
          formula.tokens = block.tokens;
          formula.flags = block.flags;
          formula.valueType = block.valueType;
          formula.value = block.value;
          formula.sharedIndex = block.sharedIndex;
          owner.file.cellCache.items[formula.sharedIndex] = formula;
          if (source.isValid()) source.readRange(index, null).value = formula;
        }
        formula.flags = block.flags;
        formula.tokens = new byte[block.sharedTokens.length];
        System.arraycopy(block.sharedTokens, 0, formula.tokens, 0, formula.tokens.length);
        buffer.loadData(formula.tokens, 0, -1);
        // Walks the recorded offsets from the last to the first. The low four bits of the token
        // choose how it is read: 10 and 12 through makeRange, 11 and 13 through makeArea, each
        // built from this cell's row and column.
        for (i = owner.intStack.count - 1; i > -1; i--) {
          int j, offset;
          Reference2 ref;
          Reference2.Area area;
          j = offset = owner.intStack.values[i];
          switch (formula.tokens[offset] & 0xff & 0xf) {
            case 11:
              offset += 2;
              buffer.offset = offset;
              area = buffer.makeArea(formula.row, formula.col);
              buffer.advance(-buffer.readShort());
              buffer.pushValue(area);
              break;
            case 13:
              // Clears bit 3 of the token. The token is kept as it is when both flag bytes have
              // their top two bits clear.
              formula.tokens[j] &= 0xf7;
              buffer.offset = offset + 1;
              if ((buffer.readType() & 0xff & 0xc0) == 0 && (buffer.peekFlags() & 0xff & 0xc0) == 0) break;
              buffer.advance(-1);
              area = buffer.makeArea(formula.row, formula.col);
              buffer.advance(-buffer.readShort());
              buffer.pushValue(area);
              break;
            case 10:
              offset += 2;
              buffer.offset = offset;
              ref = buffer.makeRange(formula.row, formula.col);
              buffer.advance(-buffer.readInt());
              buffer.push(ref);
              break;
            case 12:
              formula.tokens[j] &= 0xf7;
              buffer.offset = offset + 1;
              if ((buffer.peekType() & 0xff & 0xc0) == 0) break;
              buffer.advance(-1);
              ref = buffer.makeRange(formula.row, formula.col);
              buffer.advance(-buffer.readInt());
              buffer.push(ref);
              break;
            }
          }
      }
      return false;
    }
  }
  /*
    Areas of at least four cells go through the Relocator; the ReferenceRewriter handles
    smaller or flagged areas and those where fewer than four cells were relocated.
  */
  public static void applyRewrite (Worksheet file, SharedCell block, BlockWriter stream, ArrayList areas, BitArray useUnrestricted) {
              Relocator relocator;
              boolean reusable;
              int i;
              ReferenceRewriter rewriter;
              Remapper stager;
              CellArea subRegion;
    // The accept pass fills intStack before any filter runs.
    stager = new Remapper(stream);
    stager.file = file;
    stream.loadData(block.sharedTokens, 0, -1);
    stream.accept(stager);
    rewriter = null;
    reusable = useUnrestricted == null;
    relocator = null;
    // Areas are taken from last to first, so prepareRewrite's one-cell anchor area is searched
    // before the shrunk area. Each filter is built at most once.
    for (i = areas.size() - 1; i > -1; i--) {
      subRegion = (CellArea)areas.get(i);
      if (
        subRegion.cellCount() < 4 ||
        (
          !reusable &&
          useUnrestricted.get(i)
        )
      ) {
        if (rewriter == null) rewriter = stager.new ReferenceRewriter(block);
        stager.file.searchCell(subRegion, subRegion.startRow, subRegion.startColumn, rewriter, false, false);
      } else {
        if (relocator == null) relocator = stager.new Relocator((BlockWriter)stager.delegate, stager.file, block);
        relocator.firstCopy = true;
        relocator.copiedCount = 0;
        relocator.source = subRegion;
        stager.file.searchCell(subRegion, subRegion.startRow, subRegion.startColumn, relocator, false, false);
        // For example, a six-cell area where only two cells matched is searched again by the
        // rewriter.
        if (relocator.copiedCount < 4) {
          if (rewriter == null) rewriter = stager.new ReferenceRewriter(block);
          stager.file.searchCell(subRegion, subRegion.startRow, subRegion.startColumn, rewriter, false, false);
        }
      }
    }
  }
  /*
    An area larger than four cells that is a single row or column is shrunk by the
    anchor cell, which is then handled as an area of its own.
  */
  public static void prepareRewrite (Worksheet file, SharedCell block, BlockWriter stream) {
                BitArray useUnrestricted;
                ArrayList areas;
    new Remapper(stream);
    areas = null;
    useUnrestricted = null;
    // Example: a single-row area over columns 2 to 7, with the anchor in column 2, becomes columns
    // 3 to 7 plus a one-cell area at column 2. An anchor that is not at either end leaves the area
    // whole, and the anchor area is still added.
    if (block.area.cellCount() > 4) {
      areas = new ArrayList(2);
      if (block.area.isSingleRow()) {
        if (block.area.startColumn == block.col) {
          block.area.startColumn++;
        } else if (block.area.endColumn == block.col) block.area.endColumn--;
      } else if (block.area.isSingleColumn()) {
        if (block.area.startRow == block.row) {
          block.area.startRow++;
        } else if (block.area.endRow == block.row) block.area.endRow--;
      }
      ListUtil.addAndGetIndex(block.area, areas);
      CellArea anchorCell = new CellArea();
      anchorCell.startRow = block.row;
      anchorCell.startColumn = block.col;
      anchorCell.endRow = block.row;
      anchorCell.endColumn = block.col;
      ListUtil.addAndGetIndex(anchorCell, areas);
    } else {
      areas = new ArrayList(1);
      ListUtil.addAndGetIndex(block.area, areas);
      if (block.area.cellCount() == 4) {
        // Exactly four cells sets flag 0, which sends the area to the ReferenceRewriter.
        useUnrestricted = BitArray.create(1);
        useUnrestricted.set(0, true);
      }
    }
    applyRewrite(file, block, stream, areas, useUnrestricted);
  }
  /**
   * Token offsets recorded by the visitor callbacks, in visiting order.
   */
  public final IndexList intStack = new IndexList(4);
  public Worksheet file;
  /**
   * Skips a token read with readInt and records its start, three bytes back, only when its type
   * byte has a top bit set.
   */
  @Override
  public final boolean isVertical () {
    ((BlockWriter)delegate).advance(3);
    if ((((BlockWriter)delegate).peekType() & 255 & 0xc0) == 0) {
      ((BlockWriter)delegate).advance(((BlockWriter)delegate).readInt());
      return false;
    } else {
      intStack.add(((BlockWriter)delegate).offset - 3);
      ((BlockWriter)delegate).advance(((BlockWriter)delegate).readInt());
      return false;
    }
  }
  /**
   * Works like isVertical for tokens read with readShort, checking both the type byte and the flag
   * byte.
   */
  @Override
  public final boolean isArrow () {
    ((BlockWriter)delegate).advance(3);
    if (
      (((BlockWriter)delegate).readType() & 255 & 0xc0) == 0 &&
      (((BlockWriter)delegate).peekFlags() & 255 & 0xc0) == 0
    ) {
      ((BlockWriter)delegate).advance(((BlockWriter)delegate).readShort());
      return false;
    } else {
      intStack.add(((BlockWriter)delegate).offset - 3);
      ((BlockWriter)delegate).advance(((BlockWriter)delegate).readShort());
      return false;
    }
  }
  /**
   * Records the offset unconditionally, then hands the token to the BlockWriter; isWrapped does
   * the same through isPrimary.
   */
  @Override
  public final boolean isMultiline () {
    intStack.add(((BlockWriter)delegate).offset);
    ((BlockWriter)delegate).isMultiline();
    return false;
  }
  @Override
  public final boolean isWrapped () {
    intStack.add(((BlockWriter)delegate).offset);
    ((BlockWriter)delegate).isPrimary();
    return false;
  }
  public Remapper (BlockWriter stream) {
    super(1, stream);
  }
}

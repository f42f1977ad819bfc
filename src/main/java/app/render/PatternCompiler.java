/*
 * Turns the values of a cell range into a tree of Segment objects that later answer criterion
 * matches row by row. build evaluates the last cell first as the fallback value, then walks the
 * remaining cells through the CellRangeView. Each value goes into one of three places: the sorted
 * int, double and string key tables, the per-slot row lists for constants, or the runs of the
 * fallback value. Rows shared by a repeated key move into the lists array. The compiler's public
 * fields are the working state of one build: each TableNode constructor snapshots and trims them,
 * after which build resets the counts for the next block, and TableNode.match binary-searches the
 * keys and turns the collected positions into views.
 */
package app.render;

import android.support.v4.media.e_2;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.Arrays;

/// Compiles the values of a cell range into segments with sorted lookup tables,
/// so that criteria can be matched against them by key, by range or by runs.
///
public final class PatternCompiler {
  /**
   * Upper bound for the initial capacity of a small row list
   */
  private static final int SEGMENT_INIT_CAPACITY = 4;
  /**
   * Upper bound for the initial capacity of the key tables and run lists
   */
  private static final int SHAPE_FIELD_INIT_CAPACITY = 16;

  /**
   * Integer keys
   */
  public int[] intKeys;
  /**
   * Parallel to intKeys. A value of zero or more is the position of the only cell holding that
   * key; a negative value -n points to lists[n - 1], the shared list used once the key repeats.
   */
  public int[] intValues;
  /**
   * Number of used entries. intKeys is sorted ascending over this prefix only, and the arrays may
   * be longer.
   */
  public int intCount = 0;
  /**
   * Double keys
   */
  public double[] doubleKeys;
  /**
   * Same encoding as intValues, for the non-integral numbers in doubleKeys.
   */
  public int[] doubleValues;
  /**
   * Used prefix of doubleKeys and doubleValues.
   */
  public int doubleCount = 0;
  /**
   * String keys
   */
  public String[] stringKeys;
  /**
   * Same encoding as intValues; stringKeys holds upper-cased cell text.
   */
  public int[] stringIds;
  /**
   * Used prefix of stringKeys and stringIds.
   */
  public int stringCount = 0;
  /**
   * Row lists per slot, each with its count in element 0: slots 0 to 6 hold error rows, 7 and 8
   * the starts and ends of the runs equal to the current value, 9 to 11 other constants.
   */
  public int[][] listTable;
  /**
   * Array of lists (row lists shared by one key), each with its count in element 0
   */
  public int[][] lists;
  /**
   * Number of used entries of lists. appendRange raises it, and the key tables refer to entry n -
   * 1 through the value -n.
   */
  public int listCount;
  /**
   * Number of cells still expected in the current block
   */
  public int maxSize;
  /**
   * Value of the last cell, used as the fallback of the segments
   */
  public Formattable current = null;
  /**
   * Whether the current value is an exact integer
   */
  public boolean exactInt;

  /**
   * Kind of a segment that only holds the current value: 1, or 2 when reversed, if the
   * text converted to a number, otherwise 3.
   */
  public static int pickType(boolean reverse, boolean converted) {
    // Example: converted text gives 1 with reverse false and 2 with reverse true; any unconverted
    // value gives 3.
    if (converted) {
      return reverse ? 2 : 1;
    }
    return 3;
  }

  /**
   * Evaluates a node, returning {@code null} when the evaluation fails; the cursor's
   * view state is restored afterwards.
   */
  public static Formattable matchAtomically(ScriptCursor confine, Formattable node) {
    // When isChildOf is false the node is evaluated directly, without restoring the cursor state
    // and without the catch, so an InvalidStateException reaches the caller.
    if (!node.isChildOf(confine, false)) {
      return node.getPrevious(confine);
    }
    // getPrevious may change narrowed and anchor. The finally block puts them back whether
    // evaluation succeeds or throws.
    boolean savedFlag = confine.narrowed;
    CellArea savedArea = confine.anchor;
    try {
      return node.getPrevious(confine);
    } catch (InvalidStateException ex) {
      // build reads this null as having no current value.
      return null;
    } finally {
      confine.narrowed = savedFlag;
      confine.anchor = savedArea;
    }
  }

  /**
   * Kind of a table segment
   */
  public final int classify(boolean reverse, boolean hadConverted, boolean converted) {
    // Reverse always wins and gives 2, whatever the conversion flags say.
    if (reverse) {
      return 2;
    }
    // Kind 3 needs two things: no cell of the block was converted, and either the current value
    // was not converted or no run of it is recorded yet. listTable[8][0] is the run count kept by
    // addIntEntry.
    if (!hadConverted && (!converted || listTable[8][0] <= 0)) {
      return 3;
    }
    return 1;
  }

  /**
   * Starts a shared row list holding two rows
   */
  public final void appendRange(int start, int end) {
    // The first shared-list array gets min(16, max(2, maxSize / 4)) slots; maxSize 40 gives 10.
    if (listCount == 0) {
      lists = new int[Math.min(16, Math.max(2, maxSize >> 2))][];
    } else if (listCount == lists.length) {
      // Growth adds min(listCount, max(2, maxSize / 4)) slots, so 10 full slots with maxSize 40
      // become 20.
      int[][] arrays = new int[Math.min(listCount, Math.max(2, maxSize >> 2)) + listCount][];
      System.arraycopy(lists, 0, arrays, 0, listCount);
      lists = arrays;
    }
    // Capacity is capped at SEGMENT_INIT_CAPACITY entries, the count included; extendList grows
    // the list later.
    int[] list = new int[Math.min(maxSize + 2, SEGMENT_INIT_CAPACITY)];
    // start is the row stored directly in a key table and end is the row of the repeat, so the
    // pair keeps row order.
    list[0] = 2;
    list[1] = start;
    list[2] = end;
    // After the increment the new list sits at index listCount - 1, which callers store as
    // -listCount in their value tables.
    lists[listCount++] = list;
  }

  /**
   * Compiles the cells of a range into a segment, or {@code null} when that is not
   * possible.
   * <p>
   * A range that fits one block becomes a leaf or a table; a taller one is split into
   * blocks of tables and leaves, which are joined into a sequence.
   */
  public final Segment build(CellRangeView cell, ScriptCursor confine, int startRow, int startCol, CellArea area,
                             boolean reverse) {
    // The last cell is evaluated first. Its value becomes the fallback for every row not recorded
    // in a key table or slot list.
    current = matchAtomically(confine, cell.getLastCell());
    // exactInt and the flags below describe current, and every later cell is compared against
    // them.
    exactInt = false;
    cell.clearCache();
    boolean currentIsString;
    boolean currentIsDouble;
    boolean noCurrent;
    boolean converted;
    // value discovery
    if (current == null) {
      // Without a current value the gaps between cells cannot be filled. Only the case where
      // isVisible is true and getEndRow is zero continues, with noCurrent set.
      if (!cell.isVisible() || cell.getEndRow() > 0) {
        return null;
      }
      converted = false;
      currentIsString = false;
      currentIsDouble = false;
      noCurrent = true;
    } else {
      // Text (isBlank) is parsed as a number. Without reverse a parsed number replaces current;
      // with reverse the text stays, and converted only records that parsing succeeded.
      if (current.isBlank()) {
        NumberValue value = e_2.parseNumber(((MutableNode) current).getText(), confine);
        if (reverse) {
          converted = value != null;
          currentIsString = true;
        } else if (value != null) {
          current = value;
          currentIsString = false;
          converted = true;
        } else {
          converted = false;
          currentIsString = true;
        }
      } else {
        converted = false;
        currentIsString = false;
      }
      // Numeric values (isHidden) are split by e_2.nearlyEqual against their int truncation: 3.0
      // sets exactInt, 2.5 sets currentIsDouble.
      if (current.isHidden()) {
        double value = ((NumberValue) current).doubleValue();
        if (!e_2.nearlyEqual(value, (int) value)) {
          currentIsDouble = true;
        } else {
          exactInt = true;
          currentIsDouble = false;
        }
      } else {
        currentIsDouble = false;
      }
      // fixed segment eligibility
      if (!cell.isVisible()) {
        // Both branches give the same kind, since pickType returns 3 whenever converted is false.
        if (converted) {
          return new LeafNode(current, cell.getColumnIndex(), startRow, startCol, area,
              pickType(reverse, converted));
        } else {
          return new LeafNode(current, cell.getColumnIndex(), startRow, startCol, area, 3);
        }
      }
      noCurrent = false;
    }
    // table segment setup
    int columns = cell.getSheetIndex();
    boolean singleBlock;
    ArrayList<Segment> shapes;
    int blockRows;
    int blockSize;
    // Blocks are only considered when hasContent and isSingleCell are both false. Otherwise the
    // whole range is one block of getLength cells.
    if (!cell.hasContent() && !cell.isSingleCell()) {
      // blockRows is the largest row count whose cell count still fits in an int; 1000 columns
      // give 2147483 rows. Only a taller range is split, collecting its segments in shapes.
      blockRows = Integer.MAX_VALUE / columns;
      if (blockRows < cell.getColumnIndex()) {
        shapes = new ArrayList<>(3);
        singleBlock = false;
      } else {
        blockRows = cell.getColumnIndex();
        shapes = null;
        singleBlock = true;
      }
      blockSize = blockRows * columns;
    } else {
      blockRows = cell.getColumnIndex();
      blockSize = cell.getLength();
      shapes = null;
      singleBlock = true;
    }
    // maxSize counts the cells of the current block not yet given a position. It limits array
    // growth and gives the length of the closing run.
    this.maxSize = blockSize;
    intCount = 0;
    listCount = 0;
    doubleCount = 0;
    stringCount = 0;
    // Twelve slots, as described on listTable. Slots 7 and 8 always exist; addToTable makes the
    // others on first use.
    listTable = new int[12][];
    // Starts and ends share one length because addIntEntry writes both at the same index. Element
    // 0 holds the count, so a block of 2 cells gets 3 slots.
    listTable[7] = new int[blockSize > SHAPE_FIELD_INIT_CAPACITY ? SHAPE_FIELD_INIT_CAPACITY
        : Math.min(blockSize + 1, SEGMENT_INIT_CAPACITY)];
    listTable[8] = new int[listTable[7].length];
    // Saved here and restored in the finally block, since every cell evaluation may move the
    // cursor.
    boolean savedFlag = confine.narrowed;
    CellArea savedArea = confine.anchor;
    // merge and extraction
    boolean blockStartPending = !singleBlock;
    int blockEnd = blockRows;
    int position = 0;
    boolean hadConverted = false;
    int blockStart = 0;
    try {
      while (true) {
        // Each iteration evaluates the next matched cell. An InvalidStateException ends build with
        // null through the catch below.
        Formattable node = cell.getFirstMatched().getPrevious(confine);
        String text;
        boolean isInt;
        boolean cellConverted;
        // Text that is not parsed is upper-cased. The criterion text is upper-cased in match too,
        // so string keys compare without regard to case.
        if (node.isBlank()) {
          if (!reverse) {
            NumberValue value = e_2.parseNumber(((MutableNode) node).getText(), confine);
            if (value == null) {
              text = ((MutableNode) node).getText().toUpperCase();
              isInt = false;
              cellConverted = false;
            } else {
              isInt = e_2.nearlyEqual(value.doubleValue(), (int) value.doubleValue());
              node = value;
              text = null;
              cellConverted = true;
            }
          } else {
            text = ((MutableNode) node).getText().toUpperCase();
            isInt = false;
            cellConverted = false;
          }
        } else {
          isInt = false;
          // Numbers that did not come from text get isInt the same way current got exactInt.
          if (node.isHidden()) {
            double val = ((NumberValue) node).doubleValue();
            isInt = e_2.nearlyEqual(val, (int) val);
          }
          text = null;
          cellConverted = false;
        }
        // In a single block, getRowCount gives this cell's position, and the cells skipped since
        // the last one are filled as one run of current. Example: position 2 and next 5 add the
        // run [2, 5) and lower maxSize by 3.
        if (singleBlock) {
          int next = cell.getRowCount();
          if (next > position) {
            // Skipped cells need a current value to stand for them.
            if (noCurrent) {
              return null;
            }
            addIntEntry(position, next);
            maxSize -= next - position;
            position = next;
          }
        } else {
          boolean sameAsCurrent;
          // Compares this cell with current by type index, using the same numbering as the type
          // switch further down. Kinds 3 to 5 compare by identity.
          switch (node.getIndex2()) {
            case 1 -> sameAsCurrent = exactInt
                ? isInt && ((NumberValue) current).intValue() == ((NumberValue) node).intValue()
                : currentIsDouble && !isInt
                    && e_2.nearlyEqual(((NumberValue) current).doubleValue(), ((NumberValue) node).doubleValue());
            case 2 -> sameAsCurrent = currentIsString && ((MutableNode) current).getText().equals(text);
            case 3, 4, 5 -> sameAsCurrent = current == node;
            default -> sameAsCurrent = false;
          }
          // cells equal to the current value are only positioned by later cells
          if (sameAsCurrent) {
            // A cell equal to current is not recorded, and position does not move. The gap filling
            // done for a later cell covers it, and the last cell ends the loop.
            if (cell.isVisible()) {
              continue;
            }
            break;
          }
          if (blockStartPending) {
            // Rows from this cell's row to the end of the range.
            maxSize = cell.getColumnIndex() - cell.getEndRow();
            // When those rows fit one block, the rows above the cell become a leaf of current and
            // a single block runs to the end, with maxSize scaled from rows to cells. Example:
            // height 100, cell at row 80, blockRows 30 and 3 columns give a leaf of 80 rows and a
            // block of 60 cells.
            if (maxSize <= blockRows) {
              if (noCurrent) {
                return null;
              }
              blockStart = cell.getEndRow();
              ListUtil.add(new LeafNode(current, blockStart, startRow, startCol, area,
                  pickType(reverse, converted)), shapes);
              blockEnd = cell.getColumnIndex();
              maxSize *= columns;
              position = cell.getStyleIndex();
            } else if (cell.getEndRow() << 2 <= blockRows) {
              position = cell.getEndRow() * columns + cell.getStyleIndex();
              maxSize = blockSize;
            } else {
              if (noCurrent) {
                return null;
              }
              blockStart = cell.getEndRow();
              ListUtil.add(new LeafNode(current, blockStart, startRow, startCol, area,
                  pickType(reverse, converted)), shapes);
              blockEnd = blockStart + blockRows;
              maxSize = blockSize;
              position = cell.getStyleIndex();
            }
            // Cells of the block before this cell form a run of current starting at 0.
            if (position > 0) {
              if (noCurrent) {
                return null;
              }
              addIntEntry(0, position);
              maxSize -= position;
            }
            blockStartPending = false;
          } else if (cell.getEndRow() >= blockEnd) {
            // value outside current block
            int nextEnd;
            // If the rows from this cell to the end fit one block, the next block ends at the
            // range's end; otherwise it spans blockRows.
            if (cell.getColumnIndex() - cell.getEndRow() <= blockRows) {
              // When more than blockRows rows lie after the current block, it is closed after its
              // filled rows, and a leaf of current bridges to this cell's row. Example: 4 columns
              // and position 10 give a padding run [10, 12) and partialRows of (3 + 10) / 4 = 3.
              if (cell.getColumnIndex() - blockEnd > blockRows) {
                if (noCurrent) {
                  return null;
                }
                int rest = position % columns;
                if (rest > 0) {
                  addIntEntry(position, columns - rest + position);
                }
                int partialRows = (columns - 1 + position) / columns;
                ListUtil.add(new TableNode(partialRows, columns, startRow, startCol, area,
                    classify(reverse, hadConverted, converted)), shapes);
                ListUtil.add(new LeafNode(current, cell.getEndRow() - blockStart - partialRows, startRow,
                    startCol, area, pickType(reverse, converted)), shapes);
                // The next block starts at this cell's row, so position is only its column.
                blockEnd = cell.getEndRow();
                position = cell.getStyleIndex();
              } else {
                // Otherwise the remaining maxSize cells of the block become a run of current, and
                // the block closes with its full blockRows. The next block starts at the old
                // blockEnd.
                if (maxSize > 0) {
                  if (noCurrent) {
                    return null;
                  }
                  addIntEntry(position, maxSize + position);
                }
                ListUtil.add(new TableNode(blockRows, columns, startRow, startCol, area,
                    classify(reverse, hadConverted, converted)), shapes);
                // Position counted from the next block's first row.
                position = (cell.getEndRow() - blockEnd) * columns + cell.getStyleIndex();
              }
              nextEnd = cell.getColumnIndex();
              // Cells from the next block's start to the range end.
              maxSize = (nextEnd - blockEnd) * columns;
            } else {
              // Far from the end: this block closes in full, and the next one of blockRows rows
              // starts right after it.
              if (maxSize > 0) {
                if (noCurrent) {
                  return null;
                }
                addIntEntry(position, maxSize + position);
              }
              ListUtil.add(new TableNode(blockRows, columns, startRow, startCol, area,
                  classify(reverse, hadConverted, converted)), shapes);
              nextEnd = blockEnd + blockRows;
              maxSize = blockSize;
              position = (cell.getEndRow() - blockEnd) * columns + cell.getStyleIndex();
            }
            // New run arrays are needed because the TableNode constructor may have nulled slots 7
            // and 8. The key counts are cleared so the first key of the next block allocates new
            // tables instead of writing into arrays a TableNode may hold.
            listTable[8] = new int[maxSize > SHAPE_FIELD_INIT_CAPACITY ? SHAPE_FIELD_INIT_CAPACITY
                : Math.min(maxSize + 1, SEGMENT_INIT_CAPACITY)];
            listTable[7] = new int[listTable[8].length];
            intCount = 0;
            doubleCount = 0;
            stringCount = 0;
            // Rows of the new block before this cell form a run of current.
            if (position > 0) {
              if (noCurrent) {
                return null;
              }
              addIntEntry(0, position);
              maxSize -= position;
            }
            // Each branch above has left blockEnd at the new block's first row, so it becomes
            // blockStart.
            blockStart = blockEnd;
            blockEnd = nextEnd;
          } else {
            // same block
            int rowStart = (cell.getEndRow() - blockStart) * columns + cell.getStyleIndex();
            if (rowStart <= position) {
              position = rowStart;
            } else {
              if (noCurrent) {
                return null;
              }
              addIntEntry(position, rowStart);
              maxSize -= rowStart - position;
              position = rowStart;
            }
          }
        }
        // hadConverted feeds classify and the final pickType, so a single converted cell changes
        // the kind.
        if (cellConverted) {
          hadConverted = true;
        }
        // type specific handling of the cell
        switch (node.getIndex2()) {
          // Numbers: integral values go to intKeys, others to doubleKeys, and values equal to
          // current go to the runs.
          case 1 -> {
            double val = ((NumberValue) node).doubleValue();
            if (isInt) {
              int key = (int) val;
              // A cell equal to an exact-integer current becomes a one-cell run rather than a key,
              // which the equality case of match relies on.
              if (exactInt && ((NumberValue) current).intValue() == key) {
                addIntEntry(position, position + 1);
              } else if (intCount == 0) {
                int size = maxSize > SHAPE_FIELD_INIT_CAPACITY ? SHAPE_FIELD_INIT_CAPACITY
                    : Math.min(maxSize, SEGMENT_INIT_CAPACITY);
                intKeys = new int[size];
                intValues = new int[size];
                intKeys[0] = key;
                intValues[0] = position;
                intCount = 1;
              } else {  // insertion or extraction
                int insertion = Arrays.binarySearch(intKeys, 0, intCount, key);
                // On the first repeat, the stored row and this one move into a new shared list,
                // and the key stores the list's encoded index; later repeats append to it.
                // Example: key 7 at position 2, then at 9, makes lists[0] = [2, 2, 9] and the
                // intValues entry -1.
                if (insertion > -1) {  // found
                  int count = intValues[insertion];
                  if (count < 0) {
                    extendList(-count - 1, position);
                  } else {
                    appendRange(count, position);
                    intValues[insertion] = -listCount;
                  }
                } else {  // upbound
                  // binarySearch returns -(insertion point) - 1 when the key is absent.
                  insertion = -insertion - 1;
                  if (intCount == intKeys.length) {
                    // Capacity grows by min(intCount, maxSize): at most doubling, and never beyond
                    // the cells left. Copying around the gap makes room in one pass.
                    int count = intCount + Math.min(intCount, maxSize);
                    int[] keys = new int[count];
                    int[] ids = new int[count];
                    if (insertion > 0) {
                      System.arraycopy(intKeys, 0, keys, 0, insertion);
                      System.arraycopy(intValues, 0, ids, 0, insertion);
                    }
                    if (insertion < intCount) {
                      System.arraycopy(intKeys, insertion, keys, insertion + 1, intCount - insertion);
                      System.arraycopy(intValues, insertion, ids, insertion + 1, intCount - insertion);
                    }
                    intKeys = keys;
                    intValues = ids;
                  } else if (insertion < intCount) {
                    System.arraycopy(intKeys, insertion, intKeys, insertion + 1, intCount - insertion);
                    System.arraycopy(intValues, insertion, intValues, insertion + 1, intCount - insertion);
                  }
                  intKeys[insertion] = key;
                  intValues[insertion] = position;
                  intCount++;
                }
              }
            } else if (!currentIsDouble || !e_2.nearlyEqual(((NumberValue) current).doubleValue(), val)) {
              if (doubleCount == 0) {
                int size = maxSize > SHAPE_FIELD_INIT_CAPACITY ? SHAPE_FIELD_INIT_CAPACITY
                    : Math.min(maxSize, SEGMENT_INIT_CAPACITY);
                doubleKeys = new double[size];
                doubleValues = new int[size];
                doubleKeys[0] = val;
                doubleValues[0] = position;
                doubleCount = 1;
              } else {  // insertion or extraction
                // A key found exactly, or one nearly equal to the key at the insertion point or
                // the one before it, reuses that entry; otherwise insertNew adds a key.
                int insertion = Arrays.binarySearch(doubleKeys, 0, doubleCount, val);
                boolean insertNew = false;
                if (insertion < 0) {
                  insertion = -insertion - 1;
                  // a neighbouring key that is nearly equal is taken as the same value
                  if (insertion >= doubleCount || !e_2.nearlyEqual(doubleKeys[insertion], val)) {
                    if (insertion > 0 && e_2.nearlyEqual(doubleKeys[insertion - 1], val)) {
                      insertion--;
                    } else {
                      insertNew = true;
                    }
                  }
                }
                if (insertNew) {
                  if (doubleCount == doubleKeys.length) {
                    int count = doubleCount + Math.min(doubleCount, maxSize);
                    double[] keys = new double[count];
                    int[] ids = new int[count];
                    if (insertion > 0) {
                      System.arraycopy(doubleKeys, 0, keys, 0, insertion);
                      System.arraycopy(doubleValues, 0, ids, 0, insertion);
                    }
                    if (insertion < doubleCount) {
                      System.arraycopy(doubleKeys, insertion, keys, insertion + 1,
                          doubleCount - insertion);
                      System.arraycopy(doubleValues, insertion, ids, insertion + 1,
                          doubleCount - insertion);
                    }
                    doubleKeys = keys;
                    doubleValues = ids;
                  } else if (insertion < doubleCount) {
                    System.arraycopy(doubleKeys, insertion, doubleKeys, insertion + 1, doubleCount
                        - insertion);
                    System.arraycopy(doubleValues, insertion, doubleValues, insertion + 1,
                        doubleCount - insertion);
                  }
                  doubleKeys[insertion] = val;
                  doubleValues[insertion] = position;
                  doubleCount++;
                } else {
                  // Same shared-list handling as in the int table.
                  int count = doubleValues[insertion];
                  if (count < 0) {
                    extendList(-count - 1, position);
                  } else {
                    appendRange(count, position);
                    doubleValues[insertion] = -listCount;
                  }
                }
              }
            } else {
              addIntEntry(position, position + 1);
            }
          }
          case 2 -> {
            // Text is compared upper-cased with current's text, and a match becomes a one-cell
            // run.
            if (!currentIsString || !((MutableNode) current).getText().equals(text)) {
              if (stringCount == 0) {
                int size = maxSize > SHAPE_FIELD_INIT_CAPACITY ? SHAPE_FIELD_INIT_CAPACITY
                    : Math.min(maxSize, SEGMENT_INIT_CAPACITY);
                stringKeys = new String[size];
                stringIds = new int[size];
                stringKeys[0] = text;
                stringIds[0] = position;
                stringCount = 1;
              } else {  // insertion or extraction
                int insertion = Arrays.binarySearch(stringKeys, 0, stringCount, text);
                if (insertion > -1) {
                  int count = stringIds[insertion];
                  if (count < 0) {
                    extendList(-count - 1, position);
                  } else {
                    appendRange(count, position);
                    stringIds[insertion] = -listCount;
                  }
                } else {  // upbound
                  insertion = -insertion - 1;
                  if (stringCount == stringKeys.length) {
                    int count = stringCount + Math.min(stringCount, maxSize);
                    String[] keys = new String[count];
                    int[] ids = new int[count];
                    if (insertion > 0) {
                      System.arraycopy(stringKeys, 0, keys, 0, insertion);
                      System.arraycopy(stringIds, 0, ids, 0, insertion);
                    }
                    if (insertion < stringCount) {
                      System.arraycopy(stringKeys, insertion, keys, insertion + 1, stringCount - insertion);
                      System.arraycopy(stringIds, insertion, ids, insertion + 1, stringCount - insertion);
                    }
                    stringKeys = keys;
                    stringIds = ids;
                  } else if (insertion < stringCount) {
                    System.arraycopy(stringKeys, insertion, stringKeys, insertion + 1, stringCount
                        - insertion);
                    System.arraycopy(stringIds, insertion, stringIds, insertion + 1, stringCount
                        - insertion);
                  }
                  stringKeys[insertion] = text;
                  stringIds[insertion] = position;
                  stringCount++;
                }
              }
            } else {
              addIntEntry(position, position + 1);
            }
          }
          case 3 -> {
            // Booleans go to slot 10 when true and slot 11 when false.
            if (current == node) {
              addIntEntry(position, position + 1);
            } else {
              addToTable(position, ((BooleanNode) node).getValue3() ? 10 : 11);
            }
          }
          case 4 -> {
            // Error constants go to the slot given by their index, 0 to 6.
            if (current == node) {
              addIntEntry(position, position + 1);
            } else {
              addToTable(position, ((ErrorConstant) node).index());
            }
          }
          case 5 -> {
            // This kind goes to slot 9.
            if (current == node) {
              addIntEntry(position, position + 1);
            } else {
              addToTable(position, 9);
            }
          }
          default -> {
          }
        }
        // Every recorded cell takes one position and one unit of maxSize.
        position++;
        maxSize--;
        // Same continuation test as for cells equal to current.
        if (!cell.isVisible()) {
          break;
        }
      }
      // table assembly
      if (singleBlock) {
        // Cells after the last recorded one form a run of current.
        if (maxSize > 0) {
          if (noCurrent) {
            return null;
          }
          addIntEntry(position, maxSize + position);
        }
        int[][] fields = listTable;
        // A block that is exactly one run from 0 to blockSize holds only current, so a leaf
        // replaces the table. With no run at all the count is 0, and a table is built.
        if (fields[8][0] != 1 || fields[8][1] != blockSize || fields[7][1] != 0) {
          return new TableNode(blockRows, columns, startRow, startCol, area,
              classify(reverse, hadConverted, converted));
        }
        // The leaf's kind comes from hadConverted rather than converted.
        return new LeafNode(current, cell.getColumnIndex(), startRow, startCol, area,
            pickType(reverse, hadConverted));
      }
      if (!blockStartPending) {
        // Closing the last block works like the far-cell case above. If it ends before the range,
        // it is padded and closed after its filled rows, and a leaf covers the rest; otherwise it
        // is filled with current and closed at its own height.
        if (blockEnd < cell.getColumnIndex()) {
          if (noCurrent) {
            return null;
          }
          int rest = position % columns;
          if (rest > 0) {
            addIntEntry(position, columns - rest + position);
          }
          int partialRows = (columns - 1 + position) / columns;
          ListUtil.add(new TableNode(partialRows, columns, startRow, startCol, area,
              classify(reverse, hadConverted, converted)), shapes);
          ListUtil.add(new LeafNode(current, cell.getColumnIndex() - blockStart - partialRows, startRow,
              startCol, area, pickType(reverse, hadConverted)), shapes);
        } else {
          if (maxSize > 0) {
            if (noCurrent) {
              return null;
            }
            addIntEntry(position, maxSize + position);
          }
          ListUtil.add(new TableNode(blockEnd - blockStart, columns, startRow, startCol, area,
              classify(reverse, hadConverted, converted)), shapes);
        }
        Segment[] seq = new Segment[shapes.size()];
        // A sequence takes the smallest kind of its children: kinds 3, 1, 3 give 1.
        int type = 3;
        for (int i = 0; i < seq.length; i++) {
          seq[i] = shapes.get(i);
          if (seq[i].kind < type) {
            type = seq[i].kind;
          }
        }
        // The sequence's width is the whole height, getColumnIndex.
        return new SequenceNode(seq, cell.getColumnIndex(), startRow, startCol, area, type);
      }
      // every cell equals the current value
      return new LeafNode(current, cell.getColumnIndex(), startRow, startCol, area,
          pickType(reverse, hadConverted));
    } catch (InvalidStateException ex) {
      // Any evaluation failure gives null; the finally block still restores the cursor state.
      return null;
    } finally {
      confine.narrowed = savedFlag;
      confine.anchor = savedArea;
    }
  }

  /**
   * Appends a row to a shared row list, growing it when full
   */
  public final void extendList(int listIndex, int rowIndex) {
    // list[0] holds the count, and the rows follow from index 1.
    int[] list = lists[listIndex];
    if (list[0] + 1 < list.length) {
      list[0] = list[0] + 1;
      list[list[0]] = rowIndex;
      return;
    }
    // A full list grows by min(maxSize + 1, length), at most doubling.
    int[] upList = new int[list.length
        + Math.min(maxSize + 1, list.length)];
    System.arraycopy(list, 1, upList, 1, list.length - 1);
    // A full list held length - 1 rows, so the new count is list.length and the row goes at that
    // index. Example: length 4 with 3 rows grows to at most 8, with count 4 and the row at index
    // 4.
    upList[0] = list.length;
    upList[list.length] = rowIndex;
    lists[listIndex] = upList;
  }

  /**
   * Records the rows from {@code start} to {@code end} as a run of the current value,
   * extending the last run when it ends at {@code start}
   */
  public final void addIntEntry(int start, int end) {
    // Runs are half-open: the start sits in listTable[7] and the exclusive end in listTable[8], at
    // the same index. Only ends[0] holds the count; the TableNode constructor copies it into the
    // starts array.
    int[][] table = listTable;
    int[] ends = table[8];
    int count = ends[0];
    // The first run goes to index 1.
    if (count == 0) {
      ends[0] = 1;
      ends[1] = end;
      table[7][1] = start;
      return;
    }
    // A run starting where the last one ends extends it: [2, 5) followed by (5, 6) gives [2, 6).
    if (ends[count] == start) {
      ends[count] = end;
      return;
    }
    int next = count + 1;
    // Both arrays grow to the same size, by min(maxSize + 1, length).
    if (next >= ends.length) {
      int upCount = Math.min(maxSize + 1, ends.length) + ends.length;
      int[] newEnds = new int[upCount];
      System.arraycopy(ends, 1, newEnds, 1, next - 1);
      listTable[8] = newEnds;
      newEnds[0] = next;
      newEnds[next] = end;
      int[] newStarts = new int[upCount];
      System.arraycopy(listTable[7], 1, newStarts, 1, next - 1);
      listTable[7] = newStarts;
      newStarts[next] = start;
    } else {
      ends[0] = next;
      ends[next] = end;
      table[7][next] = start;
    }
  }

  /**
   * Adds a row to the row list of a slot
   */
  public final void addToTable(int anotherIndex, int rowIndex) {
    // rowIndex selects the slot, and anotherIndex is the position recorded.
    int[] list = listTable[rowIndex];
    if (list == null) {
      // A slot list is made on first use with min(maxSize + 1, 4) entries, the count in element 0.
      list = new int[Math.min(maxSize + 1, SEGMENT_INIT_CAPACITY)];
      listTable[rowIndex] = list;
      list[0] = 1;
      list[1] = anotherIndex;
      return;
    }
    int listindex = list[0] + 1;
    // When the next index reaches the length, the list grows by min(maxSize + 1, length) and the
    // count moves to the new array.
    if (listindex == list.length) {
      int[] upList = new int[Math.min(maxSize + 1, list.length) + list.length];
      System.arraycopy(list, 1, upList, 1, listindex - 1);
      upList[0] = listindex;
      listTable[rowIndex] = upList;
      list = upList;
    } else {
      list[0] = listindex;
    }
    list[listindex] = anotherIndex;
  }

  /// A run of rows of the compiled range that answers a criterion for any part of its height
  public abstract static class Segment {
    /**
     * row and column come from build's startRow and startCol, the same for every segment of one
     * build. kind comes from pickType or classify, or for a sequence from its children.
     */
    public final int row;
    public final int column;
    public final CellArea area;
    public final int kind;

    public Segment(int row, int column, CellArea area, int kind) {
      this.row = row;
      this.column = column;
      this.area = area;
      this.kind = kind;
    }

    /// Rows covered
    public abstract int width();

    /**
     * Answers the criterion for height rows, starting offsetRow rows into the segment, with
     * offsetCol for columns.
     */
    public abstract CellRangeView match(CriterionMatcher test, ScriptCursor src, int offsetRow, int offsetCol, int height,
                                        int exclusionId);
  }

  /// Children in the sequence
  public final class SequenceNode extends Segment {
    /**
     * Height of the sequence
     */
    public final int width;
    /**
     * Child segments in row order
     */
    public final Segment[] children;

    public SequenceNode(Segment[] children, int width, int row, int column, CellArea area, int kind) {
      super(row, column, area, kind);
      this.width = width;
      this.children = children;
    }

    @Override
    public final int width() {
      return width;
    }

    @Override
    public final CellRangeView match(CriterionMatcher test, ScriptCursor src, int offsetRow, int offsetCol, int height,
                                     int exclusionId) {
      // Children are laid out top to bottom. next is the running end row of the children seen so
      // far, and k counts the children already added to res.
      CellRangeView[] res = null;
      int next = 0;
      for (int i = 0, k = 0; i < children.length; i++) {
        Segment child = children[i];
        int w2 = child.width();
        if (k < 1) {
          next += w2;
          // The first child containing offsetRow either holds the whole request, which is
          // delegated to it, or starts the chain with its rows from offsetRow to its end.
          if (offsetRow < next) {
            if (offsetRow + height <= next) {  // fits in one child
              return child.match(test, src, offsetRow, offsetCol, height, exclusionId);
            }
            res = new CellRangeView[children.length - i];
            int first = next - offsetRow;
            res[0] = child.match(test, src, offsetRow, offsetCol, first, exclusionId);
            height -= first;
            k = 1;
          }
        } else {
          // Later children are matched from their row 0 at full width, until one holds the
          // remaining height. Example: widths 10, 10, 10 with offsetRow 5 and height 12: the first
          // child gives rows 5 to 9, the second rows 0 to 6, and res is packed to 2.
          if (height <= w2) {  // last child
            // Unused slots are dropped before the last view is added.
            if (res.length > k + 1) {  // pack
              CellRangeView[] val = new CellRangeView[k + 1];
              System.arraycopy(res, 0, val, 0, k);
              res = val;
            }
            res[k] = child.match(test, src, 0, offsetCol, height, exclusionId);
            return new SpanChain(res, BooleanNode.FALSE, 15);
          }
          res[k] = child.match(test, src, 0, offsetCol, child.width(), exclusionId);
          height -= child.width();
          k++;
        }
      }
      return new SpanChain(res, BooleanNode.FALSE, 15);
    }
  }

  /// Terminal fixed segment
  public final class LeafNode extends Segment {
    public final Formattable node;
    public final int width;

    public LeafNode(Formattable node, int width, int row, int column, CellArea area, int kind) {
      super(row, column, area, kind);
      this.node = node;
      this.width = width;
    }

    @Override
    public final int width() {
      return width;
    }

    @Override
    public final CellRangeView match(CriterionMatcher test, ScriptCursor src, int offsetRow, int offsetCol, int height,
                                     int exclusionId) {
      // Every row holds the same node, so one constant decides them all: TRUE when test.isNullable
      // accepts the node.
      return new ConstantShape(test.isNullable(node) ? BooleanNode.TRUE : BooleanNode.FALSE, 15, height,
          exclusionId);
    }
  }

  /// Block segment with sorted key tables and row lists
  public final class TableNode extends Segment {
    public final int rows;
    public final int columns;
    /**
     * Sorted keys with their rows: a row index, or a negative index into the shared sets
     */
    public final int[] intKeys;
    public final int[] intValues;
    public final double[] doubleKeys;
    public final int[] doubleValues;
    public final String[] stringKeys;
    public final int[] stringValues;
    /**
     * Fallback value, or {@code null} when no run of it was recorded
     */
    public final Formattable fallback;
    /**
     * Row lists per slot, trimmed to their counts
     */
    public final int[][] typeSets;
    /**
     * Shared row lists, trimmed to their counts
     */
    public final int[][] sharedSets;
    /**
     * Whether the fallback value is an exact integer
     */
    public final boolean negated;

    public TableNode(int rows, int columns, int row, int column, CellArea area, int kind) {
      // The constructor reads the outer compiler's working state for the block just recorded, so
      // it must run before build records the next block's cells.
      super(row, column, area, kind);
      this.rows = rows;
      this.columns = columns;
      // A table with spare capacity is copied at its used length, its outer arrays dropped and its
      // count reset. An exactly full table is taken as it is, and build resets the count right
      // after.
      int count = intCount;
      if (count < 1) {
        this.intKeys = null;
        this.intValues = null;
      } else {
        int[] keys = PatternCompiler.this.intKeys;
        if (count < keys.length) {
          this.intKeys = new int[count];
          System.arraycopy(keys, 0, this.intKeys, 0, count);
          PatternCompiler.this.intKeys = null;
          this.intValues = new int[count];
          System.arraycopy(PatternCompiler.this.intValues, 0, this.intValues, 0, count);
          PatternCompiler.this.intValues = null;
          intCount = 0;
        } else {
          this.intKeys = keys;
          this.intValues = PatternCompiler.this.intValues;
        }
      }
      count = doubleCount;
      if (count < 1) {
        this.doubleKeys = null;
        this.doubleValues = null;
      } else {
        double[] keys = PatternCompiler.this.doubleKeys;
        if (count < keys.length) {
          this.doubleKeys = new double[count];
          System.arraycopy(keys, 0, this.doubleKeys, 0, count);
          PatternCompiler.this.doubleKeys = null;
          this.doubleValues = new int[count];
          System.arraycopy(PatternCompiler.this.doubleValues, 0, this.doubleValues, 0, count);
          PatternCompiler.this.doubleValues = null;
          doubleCount = 0;
        } else {
          this.doubleKeys = keys;
          this.doubleValues = PatternCompiler.this.doubleValues;
        }
      }
      count = stringCount;
      if (count < 1) {
        this.stringKeys = null;
        this.stringValues = null;
      } else {
        String[] keys = PatternCompiler.this.stringKeys;
        if (count < keys.length) {
          this.stringKeys = new String[count];
          System.arraycopy(keys, 0, this.stringKeys, 0, count);
          PatternCompiler.this.stringKeys = null;
          this.stringValues = new int[count];
          System.arraycopy(stringIds, 0, this.stringValues, 0, count);
          stringIds = null;
          stringCount = 0;
        } else {
          this.stringKeys = keys;
          this.stringValues = stringIds;
        }
      }
      int[][] lookup = listTable;
      // With runs, the count is copied to starts[0] so both lists are trimmed the same way below,
      // and fallback is current. Without runs the run slots are dropped and fallback stays null,
      // which makes makeTypedNode answer with a constant.
      int runCount = lookup[8][0];
      if (runCount > 0) {
        lookup[7][0] = runCount;
        this.fallback = current;
      } else {
        lookup[8] = null;
        lookup[7] = null;
        this.fallback = null;
      }
      lookup = null;
      // Each non-null slot is copied without its count element; for example [2, 4, 9, 0] becomes
      // [4, 9]. typeSets stays null when no slot exists.
      for (int i = 0; i < listTable.length; i++) {
        int[] list = listTable[i];
        if (list != null) {
          if (lookup == null) {
            lookup = new int[listTable.length][];
          }
          int length = list[0];
          lookup[i] = new int[length];
          System.arraycopy(list, 1, lookup[i], 0, length);
        }
      }
      this.typeSets = lookup;
      // Shared lists are trimmed the same way. When lists is exactly full it is reused as the
      // holder, with its entries replaced by the trimmed copies.
      if (listCount > 0) {
        if (lists.length == listCount) {
          this.sharedSets = lists;
        } else {
          this.sharedSets = new int[listCount][];
        }
        for (int i = this.sharedSets.length - 1; i > -1; i--) {
          int[] list = lists[i];
          int length = list[0];
          int[] copy = new int[length];
          System.arraycopy(list, 1, copy, 0, length);
          this.sharedSets[i] = copy;
        }
      } else {
        this.sharedSets = null;
      }
      // negated records whether the fallback was an exact integer, which integer equality needs.
      this.negated = exactInt;
    }

    @Override
    public final CellRangeView match(CriterionMatcher test, ScriptCursor src, int offsetRow, int offsetCol, int height,
                                     int exclusionId) {
      // The outer switch takes the criterion's value type, numbered as in build's cell switch; the
      // inner switch takes test.parent.getCode(). Each case gathers sorted positions and then
      // combines them with the fallback runs.
      int[] result = null;
      switch (test.getKind()) {
        case 1 -> {
          NumericCondition test2 = (NumericCondition) test;
          double val = test2.threshold;
          switch (test.parent.getCode()) {
            // Gathers the rows of keys below val: doubles before the insertion point, leaving out
            // one nearly equal to val.
            case 9 -> {
              if (this.doubleKeys != null) {
                int flag = Arrays.binarySearch(this.doubleKeys, val);
                if (flag < 0) {
                  flag = -flag - 1;
                  if (flag > 0 && e_2.nearlyEqual(val, this.doubleKeys[flag - 1])) {
                    flag--;
                  }
                }
                result = collectPrefix(this.doubleValues, flag);
              }
              if (this.intKeys != null) {
                // Int keys are compared with val's truncation. When the key is found and val is
                // not integral, that key lies below val and is included: 3.5 with key 3 includes
                // 3.
                int key = (int) val;
                int flag = Arrays.binarySearch(this.intKeys, key);
                if (flag < 0) {
                  flag = -flag - 1;
                } else if (!e_2.nearlyEqual(val, key)) {
                  flag++;
                }
                // Both lists are sorted but interleave, so their concatenation is sorted again.
                if (result != null) {
                  int[] l = collectPrefix(this.intValues, flag);
                  if (l != null) {
                    int[] res = new int[result.length + l.length];
                    System.arraycopy(result, 0, res, 0, result.length);
                    System.arraycopy(l, 0, res, result.length, l.length);
                    Arrays.sort(res);
                    result = res;
                  }
                } else {
                  result = collectPrefix(this.intValues, flag);
                }
              }
            }
            // As above, but keys equal or nearly equal to val are included.
            case 10 -> {
              if (this.doubleKeys != null) {
                int flag = Arrays.binarySearch(this.doubleKeys, val);
                if (flag < 0) {
                  flag = -flag - 1;
                  result = collectPrefix(this.doubleValues,
                      flag < this.doubleKeys.length && e_2.nearlyEqual(val, this.doubleKeys[flag]) ? flag + 1 : flag);
                } else {
                  result = collectPrefix(this.doubleValues, flag + 1);
                }
              }
              if (this.intKeys != null) {
                // An int key equal to (int) val is included: 3.5 with keys 3 and 4 takes 3 only.
                int flag = Arrays.binarySearch(this.intKeys, (int) val);
                if (result != null) {
                  int[] l = collectPrefix(this.intValues, flag < 0 ? -flag - 1 : flag + 1);
                  if (l != null) {
                    int[] res = new int[result.length + l.length];
                    System.arraycopy(result, 0, res, 0, result.length);
                    System.arraycopy(l, 0, res, result.length, l.length);
                    Arrays.sort(res);
                    result = res;
                  }
                } else {
                  result = collectPrefix(this.intValues, flag < 0 ? -flag - 1 : flag + 1);
                }
              }
            }
            case 11 -> {
              // Equality: an integral val uses the int table, any other val the double table.
              int key = (int) val;
              if (e_2.nearlyEqual(val, key)) {  // int
                // Cells equal to an exact-integer fallback were stored only as runs, never as
                // keys, so the runs alone answer.
                if (negated && fallback != null && (int) ((NumberValue) fallback).value == key) {
                  return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
                }
                if (this.intKeys != null) {
                  int[] rows = lookupInt(key);
                  if (rows != null) {
                    return makeNode(offsetRow, offsetCol, height, exclusionId, rows, true);
                  }
                }
              } else {  // double
                if (!negated) {
                  // Cells nearly equal to a non-integral fallback were likewise stored only as
                  // runs.
                  if (fallback != null && fallback.isHidden() && test.matches(fallback)) {
                    return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
                  }
                }
                if (this.doubleKeys != null) {
                  int[] rows = lookupDouble(val);
                  if (rows != null) {
                    return makeNode(offsetRow, offsetCol, height, exclusionId, rows, true);
                  }
                }
              }
              // No key and no fallback match, so no row matches.
              return new ConstantShape(BooleanNode.FALSE, 15, height, exclusionId);
            }
            case 12 -> {
              // Rows of keys at or above val, with the same tolerance handling as for keys below.
              if (this.doubleKeys != null) {
                int flag = Arrays.binarySearch(this.doubleKeys, val);
                if (flag < 0) {
                  flag = -flag - 1;
                  if (flag > 0 && e_2.nearlyEqual(val, this.doubleKeys[flag - 1])) {
                    flag--;
                  }
                }
                result = collectFrom(this.doubleValues, flag);
              }
              if (this.intKeys != null) {
                int key = (int) val;
                int flag = Arrays.binarySearch(this.intKeys, key);
                if (flag < 0) {
                  flag = -flag - 1;
                } else if (!e_2.nearlyEqual(val, key)) {
                  flag++;
                }
                if (result != null) {
                  int[] l = collectFrom(this.intValues, flag);
                  if (l != null) {
                    int[] res = new int[result.length + l.length];
                    System.arraycopy(result, 0, res, 0, result.length);
                    System.arraycopy(l, 0, res, result.length, l.length);
                    Arrays.sort(res);
                    result = res;
                  }
                } else {
                  result = collectFrom(this.intValues, flag);
                }
              }
            }
            case 13 -> {
              // Rows of keys strictly above val. With no key above it, result stays null.
              if (this.doubleKeys != null) {
                int flag = Arrays.binarySearch(this.doubleKeys, val);
                if (flag < 0) {
                  flag = -flag - 1;
                  if (flag < this.doubleKeys.length) {
                    result = collectFrom(this.doubleValues, e_2.nearlyEqual(val, this.doubleKeys[flag]) ? flag + 1 : flag);
                  }
                } else {
                  result = collectFrom(this.doubleValues, flag + 1);
                }
              }
              if (this.intKeys != null) {
                int flag = Arrays.binarySearch(this.intKeys, (int) val);
                if (result != null) {
                  int[] l = collectFrom(this.intValues, flag < 0 ? -flag - 1 : flag + 1);
                  if (l != null) {
                    int[] res = new int[result.length + l.length];
                    System.arraycopy(result, 0, res, 0, result.length);
                    System.arraycopy(l, 0, res, result.length, l.length);
                    Arrays.sort(res);
                    result = res;
                  }
                } else {
                  result = collectFrom(this.intValues, flag < 0 ? -flag - 1 : flag + 1);
                }
              }
            }
            case 14 -> {
              // Inequality collects the rows equal to val and inverts them with started false, so
              // those rows read FALSE and all others TRUE.
              int key = (int) val;
              if (e_2.nearlyEqual(val, key)) {
                if (this.intKeys != null) {
                  result = lookupInt(key);
                }
              } else if (this.doubleKeys != null) {
                result = lookupDouble(val);
              }
              // A numeric fallback that fails the test turns its runs FALSE as well, merged with
              // any rows found.
              if (fallback != null && fallback.isHidden() && !test.matches(fallback)) {
                if (result != null) {
                  return makeMergedNode(result, offsetRow, offsetCol, height, exclusionId, false);
                }
                return makeTypedNode(false, offsetRow, offsetCol, height, exclusionId);
              }
              if (result != null) {
                return makeNode(offsetRow, offsetCol, height, exclusionId, result, false);
              }
              return new ConstantShape(BooleanNode.TRUE, 15, height, exclusionId);
            }
            default -> {
              // Other codes test every key with testValue, expand shared lists and sort the union.
              IndexList res = new IndexList(8);
              if (this.intKeys != null) {
                for (int i = 0; i < this.intKeys.length; i++) {
                  if (test2.testValue(this.intKeys[i])) {
                    int flag = this.intValues[i];
                    if (flag < 0) {
                      res.addAll(sharedSets[-flag - 1]);
                    } else {
                      res.add(flag);
                    }
                  }
                }
              }
              if (this.doubleKeys != null) {
                for (int i = 0; i < this.doubleKeys.length; i++) {
                  if (test2.testValue(this.doubleKeys[i])) {
                    int flag = this.doubleValues[i];
                    if (flag < 0) {
                      res.addAll(sharedSets[-flag - 1]);
                    } else {
                      res.add(flag);
                    }
                  }
                }
              }
              if (res.count > 0) {
                result = res.toArray(false);
                Arrays.sort(result);
              }
            }
          }
          // Shared tail for numbers. A matching numeric fallback adds its runs; otherwise only the
          // key rows count, and an empty result falls through to FALSE below.
          if (fallback != null && fallback.isHidden() && test.matches(fallback)) {
            if (result != null) {
              return makeMergedNode(result, offsetRow, offsetCol, height, exclusionId, true);
            }
            return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
          }
          if (result != null) {
            return makeNode(offsetRow, offsetCol, height, exclusionId, result, true);
          }
        }
        case 2 -> {
          CriteriaString test2 = (CriteriaString) test;
          switch (test.parent.getCode()) {
            case 9 -> {
              if (this.stringKeys != null) {
                // String keys are upper-cased, so the criterion text is too. The four range codes
                // mirror the numeric ones, without tolerance.
                int flag = Arrays.binarySearch(this.stringKeys, test2.matcher.getText().toUpperCase());
                result = collectPrefix(this.stringValues, flag < 0 ? -flag - 1 : flag);
              }
            }
            case 10 -> {
              if (this.stringKeys != null) {
                int flag = Arrays.binarySearch(this.stringKeys, test2.matcher.getText().toUpperCase());
                result = collectPrefix(this.stringValues, flag < 0 ? -flag - 1 : flag + 1);
              }
            }
            case 11 -> {
              // Strict matching tests every key with matchesString and continues to the shared
              // tail; otherwise equality looks the text up directly.
              if (test2.strict) {
                if (this.stringKeys != null) {
                  result = collectStrings(test2);
                }
              } else {
                if (fallback != null) {
                  // A text fallback that matches answers with its runs alone.
                  if (fallback.isBlank() && test.matches(fallback)) {
                    return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
                  }
                  // When empty values are not allowed and isNullable accepts the fallback, its
                  // runs count, plus the rows of an equal key.
                  if (!test.allowEmpty && test.isNullable(fallback)) {
                    if (this.stringKeys != null) {
                      int[] rows = lookupString(test2.matcher.getText().toUpperCase());
                      if (rows != null) {
                        return makeMergedNode(rows, offsetRow, offsetCol, height, exclusionId, true);
                      }
                    }
                    return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
                  }
                }
                if (this.stringKeys != null) {
                  int[] rows = lookupString(test2.matcher.getText().toUpperCase());
                  if (rows != null) {
                    return makeNode(offsetRow, offsetCol, height, exclusionId, rows, true);
                  }
                }
                return new ConstantShape(BooleanNode.FALSE, 15, height, exclusionId);
              }
            }
            case 12 -> {
              if (this.stringKeys != null) {
                int flag = Arrays.binarySearch(this.stringKeys, test2.matcher.getText().toUpperCase());
                result = collectFrom(this.stringValues, flag < 0 ? -flag - 1 : flag);
              }
            }
            case 13 -> {
              if (this.stringKeys != null) {
                int flag = Arrays.binarySearch(this.stringKeys, test2.matcher.getText().toUpperCase());
                result = collectFrom(this.stringValues, flag < 0 ? -flag - 1 : flag + 1);
              }
            }
            case 14 -> {
              if (this.stringKeys != null) {
                if (test2.strict) {
                  // rows of every key that does not match
                  int min = Math.min(SHAPE_FIELD_INIT_CAPACITY, this.stringKeys.length);
                  result = new int[min > 0 ? min : 2];
                  int k = 0;
                  for (int i = 0; i < this.stringKeys.length; i++) {
                    if (!test2.matchesString(this.stringKeys[i])) {
                      int res = this.stringValues[i];
                      if (res < 0) {
                        int[] l = sharedSets[-res - 1];
                        if (l.length + k > result.length) {
                          int[] buffer = result;
                          result = new int[Math.max(l.length + (l.length >> 1), k) + k];
                          System.arraycopy(buffer, 0, result, 0, k);
                        }
                        System.arraycopy(l, 0, result, k, l.length);
                        k += l.length;
                      } else {
                        if (k >= result.length) {
                          int[] l = new int[result.length << 1];
                          System.arraycopy(result, 0, l, 0, result.length);
                          result = l;
                        }
                        result[k++] = res;
                      }
                    }
                  }
                  if (k > 0) {
                    if (result.length != k) {
                      int[] buffer = result;
                      result = new int[k];
                      System.arraycopy(buffer, 0, result, 0, k);
                    }
                    Arrays.sort(result);
                  } else {
                    result = null;
                  }
                  if (result != null) {
                    // A text fallback that fails the test also reads FALSE, through its runs.
                    if (fallback != null && fallback.isBlank() && !test.matches(fallback)) {
                      return makeMergedNode(result, offsetRow, offsetCol, height, exclusionId, false);
                    }
                    return makeNode(offsetRow, offsetCol, height, exclusionId, result, false);
                  }
                  if (fallback != null && fallback.isBlank() && !test.matches(fallback)) {
                    return makeTypedNode(false, offsetRow, offsetCol, height, exclusionId);
                  }
                  return new ConstantShape(BooleanNode.TRUE, 15, height, exclusionId);
                }
                // Non-strict inequality: only the rows of the equal key read FALSE.
                int[] rows = lookupString(test2.matcher.getText().toUpperCase());
                if (rows != null) {
                  if (fallback != null && fallback.isBlank() && !test.matches(fallback)) {
                    return makeMergedNode(rows, offsetRow, offsetCol, height, exclusionId, false);
                  }
                  return makeNode(offsetRow, offsetCol, height, exclusionId, rows, false);
                }
              }
              if (fallback != null && fallback.isBlank() && !test.matches(fallback)) {
                return makeTypedNode(false, offsetRow, offsetCol, height, exclusionId);
              }
              return new ConstantShape(BooleanNode.TRUE, 15, height, exclusionId);
            }
            default -> {
              if (this.stringKeys != null) {
                result = collectStrings(test2);
              }
            }
          }
          // Shared tail for strings. The fallback runs count when isNullable accepts the fallback
          // and either empty values are not allowed or the fallback is text.
          if (fallback != null && (!test.allowEmpty || fallback.isBlank())
              && test.isNullable(fallback)) {
            if (result != null) {
              return makeMergedNode(result, offsetRow, offsetCol, height, exclusionId, true);
            }
            return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
          }
          if (result != null) {
            return makeNode(offsetRow, offsetCol, height, exclusionId, result, true);
          }
        }
        case 3 -> {
          // Booleans: equality (11) and inequality (14) use slot 10 or 11 directly, or only the
          // runs when the fallback is the very constant asked for.
          boolean exact = test.parent.getCode() == 11;
          if (exact || test.parent.getCode() == 14) {
            if (fallback == test.getResult()) {
              return makeTypedNode(exact, offsetRow, offsetCol, height, exclusionId);
            }
            return makeNode(offsetRow, offsetCol, height, exclusionId,
                typeSets != null ? typeSets[((BooleanNode) test.getResult()).getValue3() ? 10 : 11] : result,
                exact);
          }
          // Other codes try TRUE and FALSE through the test and take slot 10, slot 11 or both
          // merged.
          int[] trueRows = typeSets == null ? null : typeSets[10];
          if (trueRows == null) {
            if (test.matches(BooleanNode.FALSE)) {
              if (typeSets != null) {
                result = typeSets[11];
              }
            } else {
              result = trueRows;
            }
          } else if (test.matches(BooleanNode.TRUE)) {
            if (typeSets[11] != null && test.matches(BooleanNode.FALSE)) {
              trueRows = mergeSorted(trueRows, typeSets[11]);
            }
            result = trueRows;
          } else if (test.matches(BooleanNode.FALSE)) {
            result = typeSets[11];
          }
          // A fallback that passes isEditable and the test adds its runs.
          if (fallback != null && fallback.isEditable() && test.matches(fallback)) {
            if (result != null) {
              return makeMergedNode(result, offsetRow, offsetCol, height, exclusionId, true);
            }
            return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
          }
          if (result != null) {
            return makeNode(offsetRow, offsetCol, height, exclusionId, result, true);
          }
        }
        case 4 -> {
          // Errors follow the boolean pattern, with slots 0 to 6 chosen by index.
          boolean exact = test.parent.getCode() == 11;
          if (exact || test.parent.getCode() == 14) {
            if (fallback == test.getResult()) {
              return makeTypedNode(exact, offsetRow, offsetCol, height, exclusionId);
            }
            return makeNode(offsetRow, offsetCol, height, exclusionId,
                typeSets != null ? typeSets[((ErrorConstant) test.getResult()).index()] : result, exact);
          }
          if (typeSets != null) {
            // Every error slot whose constant matches is merged in, in index order.
            for (int i = 0; i < 7; i++) {
              if (typeSets[i] != null && test.matches(ErrorConstant.ofIndex(i))) {
                result = result == null ? typeSets[i] : mergeSorted(result, typeSets[i]);
              }
            }
          }
          if (fallback != null && fallback.isText() && test.matches(fallback)) {
            if (result != null) {
              return makeMergedNode(result, offsetRow, offsetCol, height, exclusionId, true);
            }
            return makeTypedNode(true, offsetRow, offsetCol, height, exclusionId);
          }
          if (result != null) {
            return makeNode(offsetRow, offsetCol, height, exclusionId, result, true);
          }
        }
        case 5 -> {
          // Only equality and inequality are answered for this type, through slot 9 or the runs of
          // a BlankValue.INSTANCE fallback; other codes fall through to FALSE.
          boolean exact = test.parent.getCode() == 11;
          if (exact || test.parent.getCode() == 14) {
            if (fallback == BlankValue.INSTANCE) {
              return makeTypedNode(exact, offsetRow, offsetCol, height, exclusionId);
            }
            return makeNode(offsetRow, offsetCol, height, exclusionId,
                typeSets != null ? typeSets[9] : result, exact);
          }
        }
        default -> {
        }
      }
      // Types with no match, and cases that found nothing, give a constant FALSE.
      return new ConstantShape(BooleanNode.FALSE, 15, height, exclusionId);
    }

    /**
     * Rows of every string key that the criterion matches, sorted, or {@code null}
     */
    public final int[] collectStrings(CriteriaString test2) {
      // The buffer starts at min(16, key count), or 2 when there are no keys.
      int min = Math.min(SHAPE_FIELD_INIT_CAPACITY, this.stringKeys.length);
      int[] result = new int[min <= 0 ? 2 : min];
      int k = 0;
      for (int i = 0; i < this.stringKeys.length; i++) {
        if (test2.matchesString(this.stringKeys[i])) {
          int res = this.stringValues[i];
          if (res < 0) {
            // A shared list is copied whole, and the buffer grows to max(1.5 times its length, k)
            // + k. Example: k 10 and a list of 8 give 22.
            int[] l = sharedSets[-res - 1];
            if (l.length + k > result.length) {
              int[] buffer = result;
              result = new int[Math.max(l.length + (l.length >> 1), k) + k];
              System.arraycopy(buffer, 0, result, 0, k);
            }
            System.arraycopy(l, 0, result, k, l.length);
            k += l.length;
          } else {
            // Single rows double the buffer when it is full.
            if (k >= result.length) {
              int[] l = new int[result.length << 1];
              System.arraycopy(result, 0, l, 0, result.length);
              result = l;
            }
            result[k++] = res;
          }
        }
      }
      if (k == 0) {
        return null;
      }
      if (result.length != k) {
        int[] buffer = result;
        result = new int[k];
        System.arraycopy(buffer, 0, result, 0, k);
      }
      // Rows from different keys interleave, so the trimmed result is sorted.
      Arrays.sort(result);
      return result;
    }

    /**
     * Rows of the keys from {@code start} to the end, sorted, or {@code null}
     */
    public final int[] collectFrom(int[] indices, int start) {
      // A start at or past the end means no key qualifies.
      if (start >= indices.length) {
        return null;
      }
      // When only the last key qualifies, its stored row or the shared list array itself is
      // returned, without copying or sorting.
      if (start == indices.length - 1) {
        int res = indices[start];
        if (res < 0) {
          return sharedSets[-res - 1];
        }
        return new int[]{res};
      }
      // The buffer holds at least 8 entries, then fills and grows as in collectStrings.
      int max = Math.max(indices.length - start, 8);
      int[] result = new int[max <= 0 ? 2 : max];
      int k = 0;
      for (int i = start; i < indices.length; i++) {
        int res = indices[i];
        if (res < 0) {
          int[] l = sharedSets[-res - 1];
          if (l.length + k > result.length) {
            int[] buffer = result;
            result = new int[Math.max(l.length + (l.length >> 1), k) + k];
            System.arraycopy(buffer, 0, result, 0, k);
          }
          System.arraycopy(l, 0, result, k, l.length);
          k += l.length;
        } else {
          if (k >= result.length) {
            int[] l = new int[result.length << 1];
            System.arraycopy(result, 0, l, 0, result.length);
            result = l;
          }
          result[k++] = res;
        }
      }
      if (result.length != k) {
        int[] buffer = result;
        result = new int[k];
        System.arraycopy(buffer, 0, result, 0, k);
      }
      Arrays.sort(result);
      return result;
    }

    /**
     * Rows of the keys before {@code end}, sorted, or {@code null}
     */
    public final int[] collectPrefix(int[] indices, int end) {
      // No keys lie before end.
      if (end == 0) {
        return null;
      }
      // Only the first key: its row, or its shared list array itself.
      if (end == 1) {
        int res = indices[0];
        if (res < 0) {
          return sharedSets[-res - 1];
        }
        return new int[]{res};
      }
      // Same buffer handling as collectFrom, over the keys before end.
      int max = Math.max(end, 8);
      int[] result = new int[max <= 0 ? 2 : max];
      int k = 0;
      for (int i = 0; i < end; i++) {
        int res = indices[i];
        if (res < 0) {
          int[] l = sharedSets[-res - 1];
          if (l.length + k > result.length) {
            int[] buffer = result;
            result = new int[Math.max(l.length + (l.length >> 1), k) + k];
            System.arraycopy(buffer, 0, result, 0, k);
          }
          System.arraycopy(l, 0, result, k, l.length);
          k += l.length;
        } else {
          if (k >= result.length) {
            int[] l = new int[result.length << 1];
            System.arraycopy(result, 0, l, 0, result.length);
            result = l;
          }
          result[k++] = res;
        }
      }
      if (result.length != k) {
        int[] buffer = result;
        result = new int[k];
        System.arraycopy(buffer, 0, result, 0, k);
      }
      Arrays.sort(result);
      return result;
    }

    /**
     * Merges two sorted arrays
     */
    public static int[] mergeSorted(int[] first, int[] other) {
      // Both arrays must hold at least one element, since their first entries are read before the
      // loop. Equal values are both kept, the one from other first. Example: [1, 4] and [2, 3]
      // give [1, 2, 3, 4].
      int i = 0;
      int j = 0;
      int v_i = first[0];
      int v_j = other[0];
      int[] res = new int[first.length + other.length];
      for (; ; ) {
        if (v_i < v_j) {
          res[i + j] = v_i;
          i++;
          if (i < first.length) {
            v_i = first[i];
            continue;
          }
          // first is used up, so the rest of other is copied behind it.
          System.arraycopy(other, j, res, i + j, other.length - j);
        } else {
          res[i + j] = v_j;
          j++;
          if (j < other.length) {
            v_j = other[j];
            continue;
          }
          // other is used up, so the rest of first is copied behind it.
          System.arraycopy(first, i, res, j + i, first.length - i);
        }
        return res;
      }
    }

    @Override
    public final int width() {
      return rows;
    }

    public final AbstractView makeNode(int offsetRow, int offsetCol, int height, int exclusionId, int[] result,
                                       boolean started) {
      // With started true, the listed rows are hits that read TRUE and all others FALSE; started
      // false inverts this. With no rows, every cell gets the miss value.
      if (result == null) {
        return new ConstantShape(started ? BooleanNode.FALSE : BooleanNode.TRUE, 15, height, exclusionId);
      }
      if (result.length == 1) {
        // A single position splits into row and column by columns, shifted by the offsets:
        // position 7 with 3 columns is row 2, column 1.
        int row = result[0];
        BooleanNode hit;
        BooleanNode miss;
        if (started) {
          hit = BooleanNode.TRUE;
          miss = BooleanNode.FALSE;
        } else {
          hit = BooleanNode.FALSE;
          miss = BooleanNode.TRUE;
        }
        return new BroadcastView(hit, miss, 15, height, exclusionId, row / columns - offsetRow,
            row % columns - offsetCol, 0, 0, false, false, false);
      }
      // One-row and one-column tables get a one-dimensional view; all others get a grid view.
      if (this.rows == 1) {
        return new SparseRangeIterator(started ? BooleanNode.FALSE : BooleanNode.TRUE,
            started ? BooleanNode.TRUE : BooleanNode.FALSE, 15,
            result, false, offsetCol, exclusionId, -1, false);
      }
      if (this.columns == 1) {
        return new SparseRangeIterator(started ? BooleanNode.FALSE : BooleanNode.TRUE,
            started ? BooleanNode.TRUE : BooleanNode.FALSE, 15,
            result, true, offsetRow, height, -1, false);
      }
      return new GridRunIterator(started ? BooleanNode.FALSE : BooleanNode.TRUE,
          started ? BooleanNode.TRUE : BooleanNode.FALSE, 15,
          result, this.rows, this.columns, offsetRow, offsetCol, height, exclusionId, -1, -1,
          false);
    }

    public final AbstractView makeTypedNode(boolean started, int offsetRow, int offsetCol, int height,
                                            int exclusionId) {
      // Uses the fallback runs, starts in slot 7 and ends in slot 8. Without them, every cell gets
      // the miss value.
      if (this.typeSets != null) {
        int[] starts = this.typeSets[7];
        if (starts != null) {
          return makeOrderedNode(offsetRow, offsetCol, height, exclusionId, starts, this.typeSets[8], started);
        }
      }
      return new ConstantShape(started ? BooleanNode.FALSE : BooleanNode.TRUE, 15, height, exclusionId);
    }

    /**
     * Merges single rows into the runs of the fallback value
     */
    public final AbstractView makeMergedNode(int[] indices, int offsetRow, int offsetCol, int height,
                                             int exclusionId, boolean started) {
      // Merges one-cell rows into the fallback's half-open runs, joining runs that touch, to give
      // one sorted list of runs. Without runs it hands the rows to makeNode.
      int[] starts = this.typeSets[7];
      if (starts == null) {
        return makeNode(offsetRow, offsetCol, height, exclusionId, indices, started);
      }
      int[] ends = this.typeSets[8];
      // Room for the existing runs and up to 16 new ones; more is added on demand.
      int capacity = Math.min(indices.length, SHAPE_FIELD_INIT_CAPACITY) + starts.length;
      int[] newStarts = new int[capacity];
      int[] newEnds = new int[capacity];
      int value = indices[0];
      int nextStart = starts[0];
      int valueIndex = 0;
      int runIndex = 0;
      // runEnd is the exclusive end of the open output run (-1 before the first), and out is its
      // index. nextStart is the start of the next input run, or -1 once none remain.
      int runEnd = -1;
      int out = -1;
      // Example: runs [0, 3) and [6, 8) with rows 3 and 5. Run [0, 3) is copied and row 3 extends
      // it to [0, 4). Row 5 sits just before 6, so it opens [5, 8), giving [0, 4) and [5, 8).
      while (true) {
        if (value == runEnd) {
          // the row extends the open run
          runEnd++;
          valueIndex++;
          if (valueIndex < indices.length) {
            value = indices[valueIndex];
            continue;
          }
        } else {
          if (nextStart == runEnd) {
            // the open run touches the next run
            int end = ends[runIndex];
            runIndex++;
            nextStart = runIndex < starts.length ? starts[runIndex] : -1;
            // When the row lies right at the absorbed run's end, the open run grows past it.
            if (value == end) {
              runEnd = end + 1;
              valueIndex++;
              if (valueIndex < indices.length) {
                value = indices[valueIndex];
                continue;
              }
              break;
            }
            // The open run is closed at the absorbed end before a new one opens.
            newEnds[out] = end;
          } else if (runEnd > -1) {
            newEnds[out] = runEnd;
          }
          out++;
          if (out == newStarts.length) {
            // Growth adds at most the rows and runs still to come, capped at the current size.
            int grown = Math.min(indices.length - valueIndex + starts.length - runIndex, out) + out;
            int[] t0 = new int[grown];
            System.arraycopy(newStarts, 0, t0, 0, out);
            int[] t1 = new int[grown];
            System.arraycopy(newEnds, 0, t1, 0, out);
            newEnds = t1;
            newStarts = t0;
          }
          // A row just before the next run opens a run that absorbs that run.
          if (value == nextStart - 1) {
            newStarts[out] = value;
            runEnd = ends[runIndex];
            runIndex++;
            nextStart = runIndex < starts.length ? starts[runIndex] : -1;
            valueIndex++;
            if (valueIndex < indices.length) {
              value = indices[valueIndex];
              continue;
            }
          } else {
            // A run starting at or before the row is copied first, and the same row is handled
            // again.
            if (value >= nextStart && nextStart >= 0) {
              newStarts[out] = nextStart;
              runEnd = ends[runIndex];
              runIndex++;
              nextStart = runIndex < starts.length ? starts[runIndex] : -1;
              continue;
            }
            // A lone row becomes the run [value, value + 1).
            newStarts[out] = value;
            runEnd = value + 1;
            valueIndex++;
            if (valueIndex < indices.length) {
              value = indices[valueIndex];
              continue;
            }
          }
        }
        break;
      }
      // Closes the open run, absorbing the next input run when the two touch.
      if (runEnd > -1) {
        if (nextStart > -1) {
          if (runEnd < nextStart) {
            newEnds[out] = runEnd;
          } else {
            newEnds[out] = ends[runIndex];
            runIndex++;
          }
        } else {
          newEnds[out] = runEnd;
        }
        out++;
      }
      // Input runs not yet consumed are copied after the out new ones.
      int total = starts.length + out - runIndex;
      int[] t0;
      int[] t1;
      if (newEnds.length != total) {
        t0 = new int[total];
        System.arraycopy(newStarts, 0, t0, 0, out);
        t1 = new int[total];
        System.arraycopy(newEnds, 0, t1, 0, out);
      } else {
        t0 = newStarts;
        t1 = newEnds;
      }
      if (runIndex < starts.length) {
        System.arraycopy(starts, runIndex, t0, out, starts.length - runIndex);
        System.arraycopy(ends, runIndex, t1, out, starts.length - runIndex);
      }
      return makeOrderedNode(offsetRow, offsetCol, height, exclusionId, t0, t1, started);
    }

    public final OrderedView makeOrderedNode(int offsetRow, int offsetCol, int height, int exclusionId,
                                             int[] ranges, int[] values, boolean value) {
      // Chooses hit, miss and view shape the same way as makeNode, for runs instead of single
      // positions.
      if (this.rows == 1) {
        return new OrderedRun(
            value ? BooleanNode.FALSE : BooleanNode.TRUE,
            value ? BooleanNode.TRUE : BooleanNode.FALSE, 15,
            ranges, values, offsetCol, exclusionId, false, -1, false);
      }
      if (this.columns == 1) {
        return new OrderedRun(
            value ? BooleanNode.FALSE : BooleanNode.TRUE,
            value ? BooleanNode.TRUE : BooleanNode.FALSE, 15,
            ranges, values, offsetRow, height, true, -1, false);
      }
      return new GridOrderedRun(
          value ? BooleanNode.FALSE : BooleanNode.TRUE,
          value ? BooleanNode.TRUE : BooleanNode.FALSE, 15,
          ranges, values, this.rows, this.columns, offsetRow, offsetCol, height, exclusionId, -1,
          -1, false);
    }

    public final int[] lookupDouble(double val) {
      // Near-equal keys count as equal, so both neighbours of the insertion point are checked.
      // Returns null when the key is absent, and a shared list as the array itself.
      int flag = Arrays.binarySearch(this.doubleKeys, val);
      if (flag < 0) {
        flag = -flag - 1;
        if (flag > 0 && e_2.nearlyEqual(val, this.doubleKeys[flag - 1])) {
          flag--;
        } else if (flag == this.doubleKeys.length || !e_2.nearlyEqual(val, this.doubleKeys[flag])) {
          return null;
        }
      }
      int res = this.doubleValues[flag];
      if (res < 0) {
        return sharedSets[-res - 1];
      }
      return new int[]{res};
    }

    public final int[] lookupInt(int val) {
      // Exact lookup; null when absent, and a shared list is returned as the array itself.
      int flag = Arrays.binarySearch(this.intKeys, val);
      if (flag < 0) {
        return null;
      }
      int res = this.intValues[flag];
      if (res < 0) {
        return sharedSets[-res - 1];
      }
      return new int[]{res};
    }

    public final int[] lookupString(String val) {
      // Exact lookup of upper-cased text, with the same result forms as lookupInt.
      int flag = Arrays.binarySearch(this.stringKeys, val);
      if (flag < 0) {
        return null;
      }
      int res = this.stringValues[flag];
      if (res < 0) {
        return sharedSets[-res - 1];
      }
      return new int[]{res};
    }
  }
}

/*
 * Decides whether a cell falls under a duplicate-values or unique-values conditional format, and
 * holds that format's ranges and rules. matches finds the cursor cell's row-major position across
 * the format's ranges, clipping very large areas to their used part. With flag 1 << 24 clear on
 * the sheet's lock, it scans a range view for a value equal to the cursor's; with the flag set, it
 * builds a BitArray of repeated positions through the inner ValueIndex and caches it in
 * cachedResult, where another format on the same sheet with identical ranges can take it over.
 * ValueIndex keeps separate sorted tables and lists for numbers, texts, text patterns and typed
 * slots, and marks a position when its value meets an earlier equal one. The remaining methods
 * read the ranges' smallest start row and column and count or check the rules.
 */
package app.render;

import app.chart.ChartUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/**
 * matches treats every element of sheet as a ConditionalFormat and reads the cachedResult of the
 * other entries, so formats sharing a TrackList can share one computed map.
 */
public final class ConditionalFormat {
   /**
    * Iterated by matches as a collection of ConditionalFormat; its chart field supplies the
    * Worksheet2 used for context and for the lock flag that picks between scan mode and map mode
    * in matches.
    */
   public TrackList sheet;
   /**
    * CellArea entries in order; the order fixes the row-major numbering used as the bit index, and
    * two formats share a cached map only when their lists match pairwise in this same order.
    */
   public ArrayList ranges;
   /**
    * ConditionRule entries, read by getRule, countTrue and hasOnlySimpleConditions.
    */
   public ArrayList rules;
   /**
    * Set from sheet.chart in the constructor and may be null, in which case formulaContext is null
    * as well.
    */
   public Worksheet2 context;
   public boolean stopIfTrue;
   public boolean changed = false;
   /**
    * BitArray with one bit per position of the combined ranges, set where the value at that
    * position repeats. matches fills it only while it is null, by building it or by taking another
    * format's; a zero-size BitArray records ranges too large to index and makes every later call
    * return false.
    */
   public Object cachedResult = null;
   /** Set once the rules' formulas have been read against the ranges; a split copy keeps it. */
   public boolean resolved;
   /** Parses the rules' formula text on this formatting's sheet (null without a sheet). */
   public FormulaParser formulaContext;

   /**
    * Returns true when the cursor cell satisfies the rule: with duplicates true, when its value
    * also occurs at another position of the ranges; with duplicates false, when the cell is
    * non-empty and its value occurs nowhere else. An empty cursor cell never satisfies either
    * rule.
    */
   public final boolean matches(ScriptCursor cursor, boolean duplicates) {
      BitArray bits;
      int index;
      // Both ways through this block leave bits and index set: the building path computes index
      // while building the view and leaves with break resolve, skipping the cached-path
      // recomputation that follows.
      resolve: {
         if (this.cachedResult == null) {
            // Looks for another format on the same sheet whose ranges equal these pairwise and in
            // order and which already holds a result; the first one found is reused instead of
            // scanning again.
            Iterator iterator = this.sheet.iterator();

            // Each pass takes the next sheet entry; when the iterator runs out, shared is false
            // and the result is computed right here, after which the method returns or leaves
            // through break resolve.
            while (true) {
               boolean shared;
               if (iterator.hasNext()) {
                  // reuse the result of another format that covers the same ranges
                  ConditionalFormat other = (ConditionalFormat) iterator.next();
                  if (other == this || other.ranges.size() != this.ranges.size()) {
                     continue;
                  }

                  boolean sameRanges = true;
                  // Compares from the last area down; the first unequal pair rules the other
                  // format out.
                  for (int k = this.ranges.size() - 1; k > -1; k--) {
                     if (!((CellArea) this.ranges.get(k)).equalsArea((CellArea) other.ranges.get(k))) {
                        sameRanges = false;
                        break;
                     }
                  }

                  Object otherResult;
                  if (!sameRanges || (otherResult = other.cachedResult) == null) {
                     continue;
                  }

                  // Both formats now point at the same BitArray object.
                  this.cachedResult = otherResult;
                  shared = true;
               } else {
                  shared = false;
               }

               if (!shared) {
                  Formattable criterion = null;
                  // With flag 1 << 24 clear on the sheet's lock, only the cursor's value is
                  // compared against the ranges, so it is read first; with the flag set, criterion
                  // stays null and the whole map is built further down.
                  if (!((Worksheet2) this.sheet.chart).lock.hasFlag(1 << 24)) {
                     short column = cursor.column;
                     CellValue3 key = new CellValue3(column);
                     CellValue3 cell = cursor.body.readCell(cursor.row, 4, key);
                     // A missing cell or one of type 0 counts as empty and matches neither rule.
                     if (cell == null || cell.type == 0) {
                        return false;
                     }

                     // The comparison value comes from the cell's normalized form through
                     // e_2.storedValue.
                     criterion = android.support.v4.media.e_2.storedValue(cell.normalized());
                  }

                  CellRangeView view;
                  // Several areas are numbered as one sequence: positions run through the first
                  // area row by row, then through the next. Example: a first area of 2 rows by 3
                  // columns, then an area at row 5, column 0 with 2 columns, and the cursor at row
                  // 6, column 1: the first area adds 6 and the second gives 2 * 1 + 1 - 0, so
                  // index is 9.
                  if (this.ranges.size() > 1) {
                     int size = this.ranges.size();
                     CellRangeView[] views = new CellRangeView[size];
                     int count = 0;
                     // position of the cursor cell within the combined ranges
                     index = 0;
                     boolean searching = true;

                     for (int n = 0; n < size; n++) {
                        CellArea area = (CellArea) this.ranges.get(n);
                        // An area wider than 8192 columns or taller than 16384 rows is replaced by
                        // its used part from clipRange before being numbered.
                        if (area.columnCount() > 8192 || area.rowCount() > 16384) {
                           CellArea clipped = clipRange(area, cursor);
                           // The area has no used part and is dropped; if it held the cursor, the
                           // cursor cell cannot match.
                           if (clipped.isReversed()) {
                              if (searching && area.contains(cursor.row, cursor.column)) {
                                 return false;
                              }
                              continue;
                           }

                           // Still over both limits after clipping: an empty BitArray is cached,
                           // so later calls stop at the size check on the cached path.
                           if (clipped.columnCount() > 8192 && clipped.rowCount() > 16384) {
                              this.cachedResult = BitArray.create(0);
                              return false;
                           }

                           // The cursor lies inside the full area but outside its used part.
                           if (searching && !clipped.contains(cursor.row, cursor.column) && area.contains(cursor.row, cursor.column)) {
                              return false;
                           }

                           area = clipped;
                        }

                        // Only areas before the one holding the cursor add their whole cell count
                        // to index; once the cursor is found, later areas still get views but
                        // leave index alone.
                        if (searching) {
                           if (area.contains(cursor.row, cursor.column)) {
                              int rowOffset = cursor.row - area.startRow;
                              index = area.columnCount() * rowOffset + cursor.column - area.startColumn + index;
                              searching = false;
                           } else {
                              index = area.cellCount() + index;
                           }
                        }

                        Reference2.Area ref = new Reference2.Area(area.startRow, area.startColumn, area.endRow, area.endColumn);
                        // One view per kept area; count stays below size when areas were dropped,
                        // which the trim below handles.
                        views[count] = (new BoxNode(32, ref)).getNumFormat(cursor, false);
                        count++;
                     }

                     // The cursor is in none of the areas.
                     if (searching) {
                        return false;
                     }

                     if (count < size) {
                        CellRangeView[] trimmed = new CellRangeView[count];
                        System.arraycopy(views, 0, trimmed, 0, count);
                        views = trimmed;
                     }

                     // MultiRange walks the kept views in order as one sequence, matching the
                     // numbering used for index.
                     view = new MultiRange(views);
                  } else {
                     CellArea area = (CellArea) this.ranges.get(0);
                     // A single-cell range has no other position to repeat with: the duplicate
                     // rule fails and the unique rule holds for any non-empty cursor cell.
                     if (area.isSingleCell()) {
                        if (duplicates) {
                           return false;
                        }

                        short column = cursor.column;
                        CellValue3 key = new CellValue3(column);
                        CellValue3 cell = cursor.body.readCell(cursor.row, 4, key);
                        return cell != null && cell.type != 0;
                     }

                     // The same size limits and clipping as in the multi-area branch, applied to
                     // the one area.
                     if (area.columnCount() > 8192 || area.rowCount() > 16384) {
                        area = clipRange(area, cursor);
                        if (area.isReversed()) {
                           return false;
                        }

                        if (area.columnCount() > 8192 && area.rowCount() > 16384) {
                           this.cachedResult = BitArray.create(0);
                           return false;
                        }
                     }

                     if (!area.contains(cursor.row, cursor.column)) {
                        return false;
                     }

                     int rowOffset = cursor.row - area.startRow;
                     // Row-major offset inside the area. Example: an area starting at row 10,
                     // column 2 with 4 columns and the cursor at row 12, column 3 gives 4 * 2 + 3
                     // - 2 = 9.
                     index = area.columnCount() * rowOffset + cursor.column - area.startColumn;
                     Reference2.Area ref = new Reference2.Area(area.startRow, area.startColumn, area.endRow, area.endColumn);
                     view = (new BoxNode(32, ref)).getNumFormat(cursor, false);
                  }

                  // Scan mode compares the cursor's value with the view's values and returns at
                  // once, caching nothing. Each loop below starts with clearCache and calls
                  // setSparse(true) on every way out.
                  if (!((Worksheet2) this.sheet.chart).lock.hasFlag(1 << 24)) {
                     // Criterion is text here, since it is cast to MutableNode.
                     if (criterion.isBlank()) {
                        MutableNode constant = (MutableNode) criterion;
                        // An empty cursor text matches other empty or wrapped values and also
                        // skipped positions.
                        if (constant.isEmpty()) {
                           // Positions are walked only when getArea is at most 0 and
                           // getLastRowIndex reaches getLength() - 1; otherwise the duplicate rule
                           // holds and the unique rule fails without a scan.
                           if (view.getArea() <= 0 && view.getLastRowIndex() >= view.getLength() - 1) {
                              view.clearCache();
                              int expected = 0;
                              // getRowCount gives the position of the current value; a jump past
                              // expected means positions were skipped, and those count as blanks
                              // equal to the empty cursor value.
                              while (view.isVisible()) {
                                 int row = view.getRowCount();
                                 if (row > expected) {
                                    view.setSparse(true);
                                    return duplicates;
                                 }

                                 // Another position holding a wrapped value or empty text also
                                 // equals the empty cursor value.
                                 if (row != index) {
                                    Formattable other = view.getFirstMatched();
                                    if (other.isWrapped() || other.isBlank() && ((MutableNode) other).isEmpty()) {
                                       view.setSparse(true);
                                       return duplicates;
                                    }
                                 }

                                 expected++;
                              }

                              view.setSparse(true);
                              // No gap was met inside the loop, so positions after the last
                              // reported one decide: they exist when expected < getLength(),
                              // giving duplicates, and otherwise the result is !duplicates.
                              // Example: length 5 with values reported at 0 to 3 leaves expected
                              // 4, so position 4 is blank and the cursor is a duplicate.
                              return duplicates == expected < view.getLength();
                           }

                           return duplicates;
                        }

                        // Non-empty text goes through e_2.criterionValue with the cursor; if the
                        // result is still text it is matched as text below, and otherwise the
                        // result replaces criterion for the number and other checks that follow.
                        criterion = android.support.v4.media.e_2.criterionValue(constant.text, cursor);
                        if (criterion instanceof MutableNode) {
                           ComparisonOperator.EqualOperator equal = new ComparisonOperator.EqualOperator();
                           Value resolved = android.support.v4.media.e_2.criterionValue(constant.text, cursor);
                           // Text that stays text is matched through a CriteriaString built with
                           // the equal operator and 3; any other result goes through
                           // e_2.equalsCriterion.
                           Operand criteria = resolved instanceof MutableNode
                              ? new CriteriaString(equal, constant, 3)
                              : android.support.v4.media.e_2.equalsCriterion(resolved, equal, false);
                           view.clearCache();

                           while (view.isVisible()) {
                              Formattable other = view.getFirstMatched();
                              // Only text values at a position other than the cursor's count as a
                              // repeat.
                              if (other.isBlank() && criteria.matches((MutableNode) other) && view.getRowCount() != index) {
                                 view.setSparse(true);
                                 return duplicates;
                              }
                           }

                           view.setSparse(true);
                           return !duplicates;
                        }

                        // Other non-number results are compared by object identity, and with no
                        // position check here a second hit is needed before the duplicate answer
                        // is given.
                        if (!(criterion instanceof NumberValue)) {
                           view.clearCache();
                           boolean seen = false;
                           while (view.isVisible()) {
                              if (view.getFirstMatched() == criterion) {
                                 if (seen) {
                                    view.setSparse(true);
                                    return duplicates;
                                 }

                                 seen = true;
                              }
                           }

                           view.setSparse(true);
                           return !duplicates;
                        }
                     }

                     // Number criteria also match text that parses to an equal value under the
                     // locale parser. The equality test goes through the e_2.nearlyEqual comparison.
                     if (!criterion.isEditable() && !criterion.isText()) {
                        // A criterion that is neither editable, text nor hidden skips the scan
                        // entirely and ends as not repeated. Under isHidden it is read as a
                        // NumberValue; hidden values elsewhere are compared with e_2.nearlyEqual,
                        // and text values are first parsed with the current locale.
                        if (criterion.isHidden()) {
                           DecimalParser parser = new DecimalParser(new FormatOptions(), new LocaleDatePattern(locale.LocaleTag.current));
                           double target = ((NumberValue) criterion).value;
                           view.clearCache();

                           while (view.isVisible()) {
                              Formattable other = view.getFirstMatched();
                              if (other.isHidden()) {
                                 if (android.support.v4.media.e_2.nearlyEqual(target, ((NumberValue) other).value) && view.getRowCount() != index) {
                                    view.setSparse(true);
                                    return duplicates;
                                 }
                                 continue;
                              }

                              if (other.isBlank()) {
                                 Double parsed = parser.parse(((MutableNode) other).text);
                                 if (parsed != null && android.support.v4.media.e_2.nearlyEqual(target, parsed) && view.getRowCount() != index) {
                                    view.setSparse(true);
                                    return duplicates;
                                 }
                              }
                           }
                        }
                     } else {
                        // Editable or text criteria match only the very same object at another
                        // position.
                        view.clearCache();

                        while (view.isVisible()) {
                           if (view.getFirstMatched() == criterion && view.getRowCount() != index) {
                              view.setSparse(true);
                              return duplicates;
                           }
                        }
                     }

                     // Nothing equal was found elsewhere: the unique rule holds and the duplicate
                     // rule fails.
                     view.setSparse(true);
                     return !duplicates;
                  }

                  // mark every position whose value occurs more than once
                  bits = BitArray.create(view.isBounded() ? view.getLastRowIndex() + 1 : view.getLength());
                  // Map mode: the bit count is getLastRowIndex() + 1 for a bounded view and
                  // getLength() otherwise. The map is stored before the scan and filled in place.
                  this.cachedResult = bits;
                  DecimalParser parser = new DecimalParser(new FormatOptions(), new LocaleDatePattern(locale.LocaleTag.current));
                  // One ValueIndex per build; it writes its marks straight into bits.
                  ValueIndex valueIndex = new ValueIndex(bits, parser);
                  view.clearCache();
                  int expected = 0;

                  // Walks every reported value; expected is the position the next value would have
                  // if none were skipped.
                  while (view.isVisible()) {
                     int row = view.getRowCount();
                     Formattable value = view.getFirstMatched();
                     if (row > expected) {
                        // skipped positions are blanks
                        int skipped = row - expected;
                        // A blank gap pairs with any waiting empty text. Setting pendingRow to -2
                        // afterwards makes every later empty text be marked directly.
                        int pending = valueIndex.pendingRow;
                        if (pending > -1) {
                           valueIndex.rowBits.set(pending, true);
                        }

                        valueIndex.pendingRow = -2;
                        // The gap's positions are consumed too, so capacityLimit keeps counting
                        // only the positions still to come.
                        valueIndex.capacityLimit -= skipped;
                        expected = row;
                     }

                     // getIndex2 routes the value: 1 number, 2 text, 3 boolean node, 4 error
                     // constant, 5 treated like a blank gap; any other kind is skipped without
                     // lowering capacityLimit.
                     int kind = value.getIndex2();
                     // The nested labels route each kind to its table: break integer and break
                     // decimal carry a number into the int or double table, break handled and
                     // break counted end the value with capacityLimit lowered, break entry skips
                     // that lowering, and break mark marks the current row.
                     entry: {
                        counted: {
                           double number;
                           decimal: {
                              int whole;
                              integer: {
                                 if (kind != 1) {
                                    handled: {
                                       if (kind == 2) {
                                          MutableNode constant = (MutableNode) value;
                                          mark: {
                                             if (!constant.isEmpty()) {
                                                String text = constant.text;
                                                char first = text.charAt(0);
                                                plainText: {
                                                   // Text spelling a boolean or an error shares the
                                                   // slot of the real boolean or error through
                                                   // addRowIfSingle, so it is recorded there but marked
                                                   // only once a real value of that type has been seen
                                                   // twice.
                                                   if (first != '#') {
                                                      falseWord: {
                                                         if (first != 'F') {
                                                            if (first != 'T') {
                                                               if (first == 'f') {
                                                                  break falseWord;
                                                               }

                                                               if (first != 't') {
                                                                  break plainText;
                                                               }
                                                            }

                                                            // "true" in any letter case
                                                            if (text.length() == 4
                                                                  && (text.charAt(1) | 0x20) == 114
                                                                  && (text.charAt(2) | 0x20) == 117
                                                                  && (text.charAt(3) | 0x20) == 101) {
                                                               // Slot 7 is the one addRow uses for a true boolean
                                                               // node, and slot 8 the one for false.
                                                               valueIndex.addRowIfSingle(row, 7);
                                                               break handled;
                                                            }

                                                            break plainText;
                                                         }
                                                      }

                                                      // "false" in any letter case
                                                      if (text.length() == 5
                                                            && (text.charAt(1) | 0x20) == 97
                                                            && (text.charAt(2) | 0x20) == 108
                                                            && (text.charAt(3) | 0x20) == 115
                                                            && (text.charAt(4) | 0x20) == 101) {
                                                         valueIndex.addRowIfSingle(row, 8);
                                                         break handled;
                                                      }
                                                   } else {
                                                      // Text starting with '#' that ErrorConstant.parse
                                                      // accepts takes the error's index as its slot;
                                                      // anything else falls through to number parsing.
                                                      ErrorConstant error = ErrorConstant.parse(text);
                                                      if (error != null) {
                                                         valueIndex.addRowIfSingle(row, error.index());
                                                         break handled;
                                                      }
                                                   }
                                                }

                                                // Text that parses as a number joins the number
                                                // tables, so if the parser reads "4" as 4.0 it
                                                // shares int key 4 with a stored number 4.
                                                Double parsed = valueIndex.numberParser.parse(text);
                                                if (parsed != null) {
                                                   number = parsed;
                                                   whole = (int) number;
                                                   if (android.support.v4.media.e_2.nearlyEqual(number, whole)) {
                                                      break integer;
                                                   }
                                                   break decimal;
                                                }

                                                // Other text goes into a string table sorted by
                                                // nameHash; equality is ChartUtils.equalsCollated,
                                                // so keys with the same hash are compared one by
                                                // one.
                                                long hash = constant.nameHash();
                                                int stringCount = valueIndex.stringCount;
                                                if (stringCount < 1) {
                                                   valueIndex.stringKeys[0] = text;
                                                   valueIndex.stringHashes[0] = hash;
                                                   valueIndex.stringRows[0] = row;
                                                   valueIndex.stringCount = 1;
                                                } else {
                                                   // A hit can land anywhere in a run of equal hashes,
                                                   // so the hit itself, then the entries before it,
                                                   // then those after it are compared.
                                                   int pos = Arrays.binarySearch(valueIndex.stringHashes, 0, stringCount, hash);
                                                   insert: {
                                                      if (pos >= 0) {
                                                         // look through all keys sharing the hash
                                                         int matchedRow;
                                                         found: {
                                                            if (!ChartUtils.equalsCollated(text, valueIndex.stringKeys[pos])) {
                                                               if (pos > 0) {
                                                                  int previous = pos - 1;
                                                                  if (valueIndex.stringHashes[previous] == hash) {
                                                                     do {
                                                                        if (ChartUtils.equalsCollated(text, valueIndex.stringKeys[previous])) {
                                                                           valueIndex.rowBits.set(row, true);
                                                                           matchedRow = valueIndex.stringRows[previous];
                                                                           break found;
                                                                        }
                                                                     } while (--previous >= 0 && valueIndex.stringHashes[previous] == hash);
                                                                  }
                                                               }

                                                               // After the forward scan pos stands just past the
                                                               // run of equal hashes, which keeps the table sorted
                                                               // by hash when the text is inserted there.
                                                               pos++;
                                                               if (pos < valueIndex.stringCount && valueIndex.stringHashes[pos] == hash) {
                                                                  do {
                                                                     if (ChartUtils.equalsCollated(text, valueIndex.stringKeys[pos])) {
                                                                        valueIndex.rowBits.set(row, true);
                                                                        matchedRow = valueIndex.stringRows[pos];
                                                                        break found;
                                                                     }

                                                                     pos++;
                                                                  } while (pos != valueIndex.stringCount && valueIndex.stringHashes[pos] == hash);
                                                               }

                                                               break insert;
                                                            }

                                                            valueIndex.rowBits.set(row, true);
                                                            matchedRow = valueIndex.stringRows[pos];
                                                         }

                                                         // Both the current row and the row of the matching
                                                         // key are marked, and the text is not stored a
                                                         // second time.
                                                         valueIndex.rowBits.set(matchedRow, true);
                                                         break handled;
                                                      }

                                                      // On a binary-search miss, -pos - 1 is the insertion
                                                      // point.
                                                      pos = -pos - 1;
                                                   }

                                                   // The three parallel arrays grow by min(used,
                                                   // capacityLimit), doubling but never adding more
                                                   // slots than positions still to come; the new entry
                                                   // is placed during the copy. Example: 8 used with 3
                                                   // positions left grows to 11.
                                                   int used = valueIndex.stringCount;
                                                   String[] keys = valueIndex.stringKeys;
                                                   if (used == keys.length) {
                                                      int grown = Math.min(used, valueIndex.capacityLimit) + used;
                                                      String[] newKeys = new String[grown];
                                                      int[] newRows = new int[grown];
                                                      long[] newHashes = new long[grown];
                                                      if (pos > 0) {
                                                         System.arraycopy(valueIndex.stringKeys, 0, newKeys, 0, pos);
                                                         System.arraycopy(valueIndex.stringRows, 0, newRows, 0, pos);
                                                         System.arraycopy(valueIndex.stringHashes, 0, newHashes, 0, pos);
                                                      }

                                                      int current = valueIndex.stringCount;
                                                      if (pos < current) {
                                                         int next = pos + 1;
                                                         System.arraycopy(valueIndex.stringKeys, pos, newKeys, next, current - pos);
                                                         System.arraycopy(valueIndex.stringRows, pos, newRows, next, valueIndex.stringCount - pos);
                                                         System.arraycopy(valueIndex.stringHashes, pos, newHashes, next, valueIndex.stringCount - pos);
                                                      }

                                                      newKeys[pos] = text;
                                                      newRows[pos] = row;
                                                      newHashes[pos] = hash;
                                                      valueIndex.stringKeys = newKeys;
                                                      valueIndex.stringRows = newRows;
                                                      valueIndex.stringHashes = newHashes;
                                                   } else {
                                                      // Room is left: entries from pos on shift up one
                                                      // slot in all three arrays.
                                                      if (pos < used) {
                                                         int next = pos + 1;
                                                         System.arraycopy(keys, pos, keys, next, used - pos);
                                                         int[] rows = valueIndex.stringRows;
                                                         System.arraycopy(rows, pos, rows, next, valueIndex.stringCount - pos);
                                                         long[] hashes = valueIndex.stringHashes;
                                                         System.arraycopy(hashes, pos, hashes, next, valueIndex.stringCount - pos);
                                                      }

                                                      valueIndex.stringKeys[pos] = text;
                                                      valueIndex.stringHashes[pos] = hash;
                                                      valueIndex.stringRows[pos] = row;
                                                   }

                                                   valueIndex.stringCount++;
                                                }

                                                // earlier patterns that this text satisfies
                                                int matcherCount = valueIndex.matcherCount;
                                                // Each queued pattern the new text satisfies marks
                                                // the pattern's own row, not this one, and leaves
                                                // the queue; the multi-pattern loop runs backward so
                                                // shifting the tail down leaves the unvisited lower
                                                // slots in place.
                                                if (matcherCount > 0) {
                                                   if (matcherCount == 1) {
                                                      if (valueIndex.matchers[0].contains(text)) {
                                                         valueIndex.rowBits.set(valueIndex.matcherRows[0], true);
                                                         valueIndex.matcherCount = 0;
                                                      }
                                                   } else {
                                                      while (--matcherCount > -1) {
                                                         if (valueIndex.matchers[matcherCount].contains(text)) {
                                                            valueIndex.rowBits.set(valueIndex.matcherRows[matcherCount], true);
                                                            int remaining = valueIndex.matcherCount - 1;
                                                            valueIndex.matcherCount = remaining;
                                                            if (remaining > matcherCount) {
                                                               TextMatcher[] matchers = valueIndex.matchers;
                                                               int next = matcherCount + 1;
                                                               System.arraycopy(matchers, next, matchers, matcherCount, remaining - matcherCount);
                                                               int[] matcherRows = valueIndex.matcherRows;
                                                               System.arraycopy(matcherRows, next, matcherRows, matcherCount, valueIndex.matcherCount - matcherCount);
                                                            }
                                                         }
                                                      }
                                                   }
                                                }

                                                // The string table already holds this text at this
                                                // point. If the text reads as a pattern, any stored
                                                // string it satisfies marks this row through break
                                                // mark; otherwise the pattern is queued with its row
                                                // for later texts.
                                                TextSource pattern = CriteriaString.parsePattern(3, text);
                                                if (pattern instanceof TextMatcher) {
                                                   for (int k = valueIndex.stringCount - 1; k > -1; k--) {
                                                      if (pattern.contains(valueIndex.stringKeys[k])) {
                                                         break mark;
                                                      }
                                                   }

                                                   int count = valueIndex.matcherCount;
                                                   // An empty queue gets fresh arrays of 4 slots; a
                                                   // full one grows by min(count, capacityLimit).
                                                   if (count < 1) {
                                                      valueIndex.matchers = new TextMatcher[4];
                                                      valueIndex.matcherRows = new int[4];
                                                   } else if (count == valueIndex.matchers.length) {
                                                      int grown = Math.min(count, valueIndex.capacityLimit) + count;
                                                      TextMatcher[] newMatchers = new TextMatcher[grown];
                                                      System.arraycopy(valueIndex.matchers, 0, newMatchers, 0, valueIndex.matcherCount);
                                                      valueIndex.matchers = newMatchers;
                                                      int[] newRows = new int[grown];
                                                      System.arraycopy(valueIndex.matcherRows, 0, newRows, 0, valueIndex.matcherCount);
                                                      valueIndex.matcherRows = newRows;
                                                   }

                                                   TextMatcher[] matchers = valueIndex.matchers;
                                                   int slot = valueIndex.matcherCount;
                                                   matchers[slot] = (TextMatcher) pattern;
                                                   valueIndex.matcherRows[slot] = row;
                                                   valueIndex.matcherCount = slot + 1;
                                                }

                                                break counted;
                                             }

                                             // empty text: paired with the previous empty one
                                             int pending = valueIndex.pendingRow;
                                             // pendingRow -1 means no empty value yet, a position
                                             // means one empty text waiting for a partner, and -2
                                             // means an empty was already paired or a blank was
                                             // seen, so this empty text is marked by the step
                                             // after this block.
                                             if (pending >= -1) {
                                                if (pending > -1) {
                                                   valueIndex.rowBits.set(pending, true);
                                                   valueIndex.rowBits.set(row, true);
                                                   valueIndex.pendingRow = -2;
                                                   break handled;
                                                }

                                                valueIndex.pendingRow = row;
                                                break handled;
                                             }
                                          }

                                          // Reached through break mark, or for empty text while
                                          // pendingRow is -2.
                                          valueIndex.rowBits.set(row, true);
                                       } else if (kind == 3) {
                                          // Real booleans and errors use addRow, which turns on
                                          // marking for their slot when the slot repeats.
                                          valueIndex.addRow(row, ((BooleanNode) value).getValue3() ? 7 : 8);
                                       } else if (kind == 4) {
                                          valueIndex.addRow(row, ((ErrorConstant) value).index());
                                       } else {
                                          if (kind != 5) {
                                             break entry;
                                          }

                                          // Kind 5 acts like a skipped blank: it pairs with a
                                          // waiting empty text and makes later empty texts mark
                                          // directly.
                                          int pending = valueIndex.pendingRow;
                                          if (pending > -1) {
                                             valueIndex.rowBits.set(pending, true);
                                          }

                                          valueIndex.pendingRow = -2;
                                       }
                                    }

                                    break counted;
                                 }

                                 // whole is the int cast of the number; Java saturates a value
                                 // outside int range to Integer.MAX_VALUE or Integer.MIN_VALUE.
                                 number = ((NumberValue) value).value;
                                 whole = (int) number;
                                 // Values that are exactly whole under the e_2.nearlyEqual comparison go in
                                 // the int table. The rest go in the double table.
                                 if (!android.support.v4.media.e_2.nearlyEqual(number, whole)) {
                                    break decimal;
                                 }
                              }

                              // Int table: intKeys kept sorted with intRows alongside; an exact
                              // key hit marks both rows and stores nothing.
                              int intCount = valueIndex.intCount;
                              if (intCount < 1) {
                                 valueIndex.intKeys[0] = whole;
                                 valueIndex.intRows[0] = row;
                                 valueIndex.intCount = 1;
                                 break counted;
                              }

                              int pos = Arrays.binarySearch(valueIndex.intKeys, 0, intCount, whole);
                              if (pos > -1) {
                                 valueIndex.rowBits.set(row, true);
                                 valueIndex.rowBits.set(valueIndex.intRows[pos], true);
                                 break counted;
                              }

                              // Insert at the binary-search insertion point, growing by min(used,
                              // capacityLimit) as in the string table.
                              int slot = -pos - 1;
                              int used = valueIndex.intCount;
                              int[] keys = valueIndex.intKeys;
                              if (used == keys.length) {
                                 int grown = Math.min(used, valueIndex.capacityLimit) + used;
                                 int[] newKeys = new int[grown];
                                 int[] newRows = new int[grown];
                                 if (slot > 0) {
                                    System.arraycopy(valueIndex.intKeys, 0, newKeys, 0, slot);
                                    System.arraycopy(valueIndex.intRows, 0, newRows, 0, slot);
                                 }

                                 int current = valueIndex.intCount;
                                 if (slot < current) {
                                    int next = slot + 1;
                                    System.arraycopy(valueIndex.intKeys, slot, newKeys, next, current - slot);
                                    System.arraycopy(valueIndex.intRows, slot, newRows, next, valueIndex.intCount - slot);
                                 }

                                 newKeys[slot] = whole;
                                 newRows[slot] = row;
                                 valueIndex.intKeys = newKeys;
                                 valueIndex.intRows = newRows;
                              } else {
                                 if (slot < used) {
                                    int next = slot + 1;
                                    System.arraycopy(keys, slot, keys, next, used - slot);
                                    int[] rows = valueIndex.intRows;
                                    System.arraycopy(rows, slot, rows, next, valueIndex.intCount - slot);
                                 }

                                 valueIndex.intKeys[slot] = whole;
                                 valueIndex.intRows[slot] = row;
                              }

                              valueIndex.intCount++;
                              break counted;
                           }

                           // Double table for values that are not whole: an exact hit marks both
                           // rows; otherwise the neighbours on each side of the insertion point
                           // are tried with e_2.nearlyEqual.
                           int doubleCount = valueIndex.doubleCount;
                           if (doubleCount < 1) {
                              valueIndex.doubleKeys[0] = number;
                              valueIndex.doubleRows[0] = row;
                              valueIndex.doubleCount = 1;
                           } else {
                              int pos = Arrays.binarySearch(valueIndex.doubleKeys, 0, doubleCount, number);
                              if (pos > -1) {
                                 valueIndex.rowBits.set(row, true);
                                 valueIndex.rowBits.set(valueIndex.doubleRows[pos], true);
                              } else {
                                 // neighbours may be equal within tolerance
                                 int slot = -pos - 2;
                                 // slot starts at the lower neighbour, one below the insertion
                                 // point. Example: keys {1.5, 2.25} and number 2.0 give pos -2, so
                                 // slot 0 (1.5) is tried, then slot 1 (2.25); if neither is near,
                                 // 2.0 is inserted at 1.
                                 if (slot <= -1 || !android.support.v4.media.e_2.nearlyEqual(number, valueIndex.doubleKeys[slot])) {
                                    slot++;
                                    if (slot < valueIndex.doubleCount && android.support.v4.media.e_2.nearlyEqual(number, valueIndex.doubleKeys[slot])) {
                                       valueIndex.rowBits.set(row, true);
                                       valueIndex.rowBits.set(valueIndex.doubleRows[slot], true);
                                    } else {
                                       int used = valueIndex.doubleCount;
                                       double[] keys = valueIndex.doubleKeys;
                                       if (used == keys.length) {
                                          int grown = Math.min(used, valueIndex.capacityLimit) + used;
                                          double[] newKeys = new double[grown];
                                          int[] newRows = new int[grown];
                                          if (slot > 0) {
                                             System.arraycopy(valueIndex.doubleKeys, 0, newKeys, 0, slot);
                                             System.arraycopy(valueIndex.doubleRows, 0, newRows, 0, slot);
                                          }

                                          int current = valueIndex.doubleCount;
                                          if (slot < current) {
                                             int next = slot + 1;
                                             System.arraycopy(valueIndex.doubleKeys, slot, newKeys, next, current - slot);
                                             System.arraycopy(valueIndex.doubleRows, slot, newRows, next, valueIndex.doubleCount - slot);
                                          }

                                          newKeys[slot] = number;
                                          newRows[slot] = row;
                                          valueIndex.doubleKeys = newKeys;
                                          valueIndex.doubleRows = newRows;
                                       } else {
                                          if (slot < used) {
                                             int next = slot + 1;
                                             System.arraycopy(keys, slot, keys, next, used - slot);
                                             int[] rows = valueIndex.doubleRows;
                                             System.arraycopy(rows, slot, rows, next, valueIndex.doubleCount - slot);
                                          }

                                          valueIndex.doubleKeys[slot] = number;
                                          valueIndex.doubleRows[slot] = row;
                                       }

                                       valueIndex.doubleCount++;
                                    }
                                 } else {
                                    // The lower neighbour is near enough: both rows are marked and
                                    // nothing is inserted.
                                    valueIndex.rowBits.set(row, true);
                                    valueIndex.rowBits.set(valueIndex.doubleRows[slot], true);
                                 }
                              }
                           }
                        }

                        // One position consumed, so capacityLimit keeps tracking the positions
                        // left.
                        valueIndex.capacityLimit--;
                     }

                     expected++;
                  }

                  // index was computed while the view was built, so the cached-path recomputation
                  // is skipped.
                  view.setSparse(true);
                  break resolve;
               }

               // Reached only after another format's result was taken over.
               break;
            }
         }

         // Cached path: the map exists, so only the cursor's position has to be found again.
         bits = (BitArray) this.cachedResult;
         // A zero-size map stands for ranges too large to index.
         if (bits.size() < 1) {
            return false;
         }

         // Recomputes index the same way the building path does, from the current ranges and their
         // clipped used parts.
         if (this.ranges.size() > 1) {
            boolean searching = true;
            index = 0;

            for (CellArea area : (ArrayList<CellArea>) this.ranges) {
               if (area.columnCount() > 8192 || area.rowCount() > 16384) {
                  CellArea clipped = clipRange(area, cursor);
                  if (clipped.isReversed()) {
                     if (searching && area.contains(cursor.row, cursor.column)) {
                        return false;
                     }
                     continue;
                  }

                  // Still oversized after clipping: no position in this map stands for the cursor.
                  if (clipped.columnCount() > 8192 && clipped.rowCount() > 16384) {
                     return false;
                  }

                  if (searching && !clipped.contains(cursor.row, cursor.column) && area.contains(cursor.row, cursor.column)) {
                     return false;
                  }

                  area = clipped;
               }

               if (searching) {
                  if (area.contains(cursor.row, cursor.column)) {
                     int rowOffset = cursor.row - area.startRow;
                     index += area.columnCount() * rowOffset + cursor.column - area.startColumn;
                     searching = false;
                     continue;
                  }

                  index += area.cellCount();
               }
            }

            if (searching) {
               return false;
            }
         } else {
            CellArea area = (CellArea) this.ranges.get(0);
            if (area.columnCount() > 8192 || area.rowCount() > 16384) {
               area = clipRange(area, cursor);
               if (area.isReversed()) {
                  return false;
               }

               if (area.columnCount() > 8192 && area.rowCount() > 16384) {
                  return false;
               }
            }

            if (!area.contains(cursor.row, cursor.column)) {
               return false;
            }

            int rowOffset = cursor.row - area.startRow;
            index = area.columnCount() * rowOffset + cursor.column - area.startColumn;
         }
      }

      // Positions beyond the map, such as those past the last reported row of a bounded view, hold
      // no repeated value.
      if (index >= bits.size()) {
         return false;
      }

      // A set bit means the value at this position repeats elsewhere.
      if (bits.get(index)) {
         return duplicates;
      }

      // An unset bit satisfies the unique rule only for a non-empty cell; the duplicate rule
      // fails.
      if (!duplicates) {
         short column = cursor.column;
         CellValue3 key = new CellValue3(column);
         CellValue3 cell = cursor.body.readCell(cursor.row, 4, key);
         return cell != null && cell.type != 0;
      }

      return false;
   }

   /**
    * Narrows an area to the part the view reports as used, offset by the area's start. A negative
    * count gives EMPTY, which callers check with isReversed().
    */
   public static CellArea clipRange(CellArea area, ScriptCursor cursor) {
      // Builds the same kind of view that matches uses and sets it sparse before reading its
      // bounds.
      Reference2.Area ref = new Reference2.Area(area.startRow, area.startColumn, area.endRow, area.endColumn);
      CellRangeView view = (new BoxNode(32, ref)).getNumFormat(cursor, false);
      view.setSparse(true);
      // The first and third view values are offset by the area's start row, and the second and
      // fourth by its start column. Example: an area starting at row 100, column 3 with view
      // values 0, 0, 9, 4 gives CellArea.of(100, 3, 109, 7).
      return view.getCellCount() < 0
         ? CellArea.EMPTY
         : CellArea.of(
            view.getStartColumn() + area.startRow,
            view.getColumnCount() + area.startColumn,
            view.getCellCount() + area.startRow,
            view.getFirstRow() + area.startColumn
         );
   }

   /**
    * Throws for an index outside 0 to getRuleCount() - 1.
    */
   public final ConditionRule getRule(int index) {
      if (index < 0 || index >= getRuleCount()) {
         throw new IllegalArgumentException(ListAccess.concat("Invalid formatting condition index : ", index));
      }
      // Elements of rules are cast to ConditionRule on the way out.
      return (ConditionRule) rules.get(index);
   }

   /**
    * sheet must be non-null because its chart is read here; context is that chart cast to
    * Worksheet2, and ranges and rules start empty.
    */
   public ConditionalFormat(TrackList sheet) {
      this.sheet = sheet;
      ranges = new ArrayList<>(4);
      rules = new ArrayList<>(3);
      stopIfTrue = false;
      context = (Worksheet2) sheet.chart;
      // A FormulaParser is bound to context only when context exists.
      formulaContext = context == null ? null : new FormulaParser(context);
   }

   /**
    * Writes the smallest start row and smallest start column over all ranges into target, each
    * taken on its own, so the result need not be the corner of any single area; with no ranges it
    * writes 0 and 0. Example: areas starting at (5, 2) and (3, 7) give row 3, column 2. The column
    * is narrowed to short.
    */
   public final void fillMinCorner(FormulaValue target) {
      int size = this.ranges.size();
      if (size == 0) {
         target.row = 0;
         target.column = 0;
      } else {
         CellArea first = (CellArea) this.ranges.get(0);
         if (size == 1) {
            target.row = first.startRow;
            target.column = (short) first.startColumn;
         } else {
            int minRow = first.startRow;
            int minColumn = first.startColumn;

            for (int n = 1; n < size; ++n) {
               CellArea area = (CellArea) this.ranges.get(n);
               if (minRow > area.startRow) {
                  minRow = area.startRow;
               }

               if (minColumn > area.startColumn) {
                  minColumn = area.startColumn;
               }
            }

            target.row = minRow;
            target.column = (short) minColumn;
         }
      }
   }

   /**
    * Counts the rules whose appliesTo(flag) returns true; 0 when there are no rules.
    */
   public final int countTrue(boolean flag) {
      Iterator iterator = rules.iterator();
      int count = 0;
      while (iterator.hasNext()) {
         if (((ConditionRule) iterator.next()).appliesTo(flag)) {
            count++;
         }
      }
      return count;
   }

   /**
    * True when every rule has type 0 or 1, and also when there are no rules.
    */
   public final boolean hasOnlySimpleConditions() {
      Iterator iterator = rules.iterator();
      while (iterator.hasNext()) {
         int type = ((ConditionRule) iterator.next()).type;
         if (type != 0 && type != 1) {
            return false;
         }
      }
      return true;
   }

   /**
    * Same minimum as fillMinCorner, returned as {row, column} with the column kept as int; null
    * rather than 0 and 0 when there are no ranges.
    */
   public final int[] getMinCorner() {
      if (ranges.size() == 0) {
         return null;
      }
      int minRow = 0;
      int minColumn = 0;
      for (int n = 0; n < ranges.size(); n++) {
         CellArea area = (CellArea) ranges.get(n);
         if (n == 0) {
            minRow = area.startRow;
            minColumn = area.startColumn;
         } else {
            if (minRow > area.startRow) {
               minRow = area.startRow;
            }
            if (minColumn > area.startColumn) {
               minColumn = area.startColumn;
            }
         }
      }
      return new int[]{minRow, minColumn};
   }

   public final int getRuleCount() {
      return rules.size();
   }

   /**
    * Working state for one map build: sorted tables for whole numbers, other numbers and texts, a
    * queue of text patterns, per-slot row lists, and the pending empty-text row. Every match sets
    * bits in rowBits, the BitArray matches caches. Rows here are positions in the combined ranges,
    * not sheet rows.
    */
   public final class ValueIndex {
      /**
       * Sorted ascending; doubleRows[i] is the position of doubleKeys[i], and only the first
       * doubleCount slots are in use.
       */
      public double[] doubleKeys;
      public int[] doubleRows;
      public int doubleCount;
      /**
       * Ordered by stringHashes, not by text, so neighbouring slots with equal hashes may hold
       * different texts.
       */
      public String[] stringKeys;
      public long[] stringHashes;
      public int[] stringRows;
      public int stringCount;
      /**
       * Sorted ascending with intRows alongside; intCount slots are in use.
       */
      public int[] intKeys;
      public int[] intRows;
      public int intCount;
      /**
       * Text patterns not yet satisfied, each with the position that produced it in matcherRows.
       */
      public TextMatcher[] matchers;
      public int[] matcherRows;
      public int matcherCount;
      // per value type: one bit for "seen", the next bit for "seen again"
      public int typeFlags;
      /**
       * Per slot, the positions seen so far for that slot until it repeats; nine slots, indexed 0
       * to 8.
       */
      public IndexList[] rowLists;
      public int pendingRow = -1;
      public final DecimalParser numberParser;
      public final BitArray rowBits;
      /**
       * Starts at the position count and is lowered as positions are consumed; it caps how far
       * each table grows.
       */
      public int capacityLimit;

      /**
       * Tables start with size slots for up to 4 positions, 4 slots for 5 to 16 positions, and 8
       * beyond that; capacityLimit is then reset to the full size. Example: 100 positions start
       * each table at 8 slots.
       */
      public ValueIndex(BitArray rowBits, DecimalParser numberParser) {
         this.rowBits = rowBits;
         this.numberParser = numberParser;
         int size = rowBits.size();
         this.capacityLimit = size;
         if (size > 16) {
            this.capacityLimit = 8;
         } else if (size > 4) {
            this.capacityLimit = 4;
         }

         int capacity = this.capacityLimit;
         this.intKeys = new int[capacity];
         this.intRows = new int[capacity];
         this.doubleKeys = new double[capacity];
         this.doubleRows = new int[capacity];
         this.stringKeys = new String[capacity];
         this.stringHashes = new long[capacity];
         this.stringRows = new int[capacity];
         this.capacityLimit = rowBits.size();
      }

      /**
       * Used for text spelling a boolean or an error, and never sets typeFlags: once the slot has
       * repeated, the row is marked; once seen, it joins the list to be marked on the repeat;
       * before that it is only listed.
       */
      public final void addRowIfSingle(int row, int type) {
         // Two flag bits per slot: slot 7 uses bit 14 for seen and bit 15 for repeated.
         int flag = 1 << (type * 2);
         int flags = this.typeFlags;
         if ((flag << 1 & flags) != 0) {
            this.rowBits.set(row, true);
         } else if ((flags & flag) != 0) {
            this.rowLists[type].add(row);
         } else {
            this.appendRow(row, type);
         }
      }

      /**
       * Creates the nine-slot array and the slot's list of capacity 4 on first use, then appends
       * the row.
       */
      public final void appendRow(int row, int type) {
         IndexList[] lists = this.rowLists;
         if (lists == null) {
            this.rowLists = new IndexList[9];
            IndexList list = new IndexList(4);
            list.add(row);
            this.rowLists[type] = list;
         } else {
            IndexList list = lists[type];
            if (list == null) {
               IndexList created = new IndexList(4);
               created.add(row);
               this.rowLists[type] = created;
            } else {
               list.add(row);
            }
         }
      }

      /**
       * Used for real boolean and error values. The first occurrence of a slot sets its seen bit
       * and lists the row; the second marks this row and every listed one, drops the list and sets
       * the repeated bit; later ones are marked at once. Example: TRUE at 2, text "true" at 5 and
       * TRUE at 9 mark positions 2, 5 and 9 on the third call.
       */
      public final void addRow(int row, int type) {
         int flag = 1 << (type * 2);
         int flags = this.typeFlags;
         int repeated = flag << 1;
         if ((flags & repeated) != 0) {
            this.rowBits.set(row, true);
         } else if ((flags & flag) != 0) {
            this.rowBits.set(row, true);
            IndexList list = this.rowLists[type];

            for (int k = list.count - 1; k > -1; --k) {
               this.rowBits.set(list.values[k], true);
            }

            this.rowLists[type] = null;
            this.typeFlags |= repeated;
         } else {
            this.typeFlags = flags | flag;
            this.appendRow(row, type);
         }
      }
   }
}

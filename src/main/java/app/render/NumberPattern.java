/*
 * Formats a number in stages: a DecimalPatternFormatter produces the plain digits, and that text
 * is then reshaped in several passes over shared per-segment boundaries. While a pattern is
 * scanned, scanChar handles one character at a time and fills a RunBuilder. compile must then run
 * to copy the builder's run lists into the arrays that formatNumber reads, and to build the
 * delegate formatter. formatNumber splits the digits into segments through the subclass's
 * applyGrouping, pads segments with '0' or placeholder characters, and splices in text from
 * embedded sub-patterns. Finally it deletes the placeholders and records their positions as spans.
 * formatNumber writes and replaces segmentStarts and signOffsets on the instance, so every call
 * shares that state with the next.
 */
package app.render;

import java.util.Arrays;

public abstract class NumberPattern extends NumberFormatter {
   /**
    * Appended as literal text for every '.' that scanChar meets after the first one.
    */
   public char decimalSeparator;
   /**
    * Matched while counting leading integer digits, and written between padded zeros when spec
    * flag 4 is set.
    */
   public char groupingSeparator;
   /**
    * Total sub-pattern text length taken from state.totalLength; together with markerIndices it
    * decides whether the splice pass runs and how much room it adds.
    */
   public int extraLength;
   /**
    * Raw span entries from state.runPositionStarts; formatNumber seeds buffer.spans with them and
    * merges them with the placeholder spans.
    */
   public int[] markerIndices;
   /**
    * Per segment, the span index just past that segment's sub-pattern spans; the right-to-left
    * fill starts one below it.
    */
   public int[] valueIndices;
   /**
    * True for segments padded at the front and filled right to left, false for segments padded at
    * the end and filled left to right.
    */
   public boolean[] groupFlags;
   /**
    * Per segment, a base added to the segment length to locate the end of its region in the
    * spliced output.
    */
   public int[] baseOffsets;
   /**
    * Per segment, the templates whose formatted text is inserted between runs of digits; a null
    * entry leaves the segment untouched.
    */
   public PatternTemplate[][] subPatterns;
   /**
    * After compile, the number of digits copied next to each sub-pattern, counted from the side
    * the segment is filled from.
    */
   public int[][] positionDeltas;
   public DecimalPatternFormatter subFormatter;
   /**
    * Number of negative entries across all zeroMarkers, each written as a placeholder character
    * that is removed at the end.
    */
   public int zeroCount;
   /**
    * Number of non-negative entries across all zeroMarkers, each written as '0'.
    */
   public int digitCount;
   /**
    * Segment boundaries in the working text, with one more entry than there are segments; the last
    * entry holds the text length.
    */
   public int[] segmentStarts;
   /**
    * Per segment padding entries; a negative entry stores its width as a bitwise complement and
    * marks a placeholder.
    */
   public int[][] zeroMarkers;
   /**
    * Per segment offset from the segment start to the first character that is padded or spliced.
    */
   public int[] signOffsets;

   public NumberPattern(ColorTagParser parser) {
      super(parser);
   }

   /**
    * Receives chars with the first and last entries of starts and signOffsets already set; the
    * returned array is the text used by every later pass, and the boundaries must index into it.
    */
   public abstract char[] applyGrouping(char[] chars, int[] starts, int[] signOffsets);

   @Override
   public final void formatNumber(RenderBinding binding, double value, SpanBuffer buffer) {
      // The delegate writes the plain formatted number into buffer, and its chars become the
      // starting text.
      this.subFormatter.formatNumber(binding, value, buffer);
      char[] chars = buffer.chars;
      this.segmentStarts[0] = 0;
      // A leading minus is kept before the first segment's digits so that padding lands after the
      // sign, e.g. "-12" starts its digits at 1.
      if (chars.length > 0 && chars[0] == '-') {
         this.signOffsets[0] = 1;
      } else {
         this.signOffsets[0] = 0;
      }

      // The closing boundary is the text length and carries no sign offset.
      this.segmentStarts[this.segmentStarts.length - 1] = chars.length;
      this.signOffsets[this.segmentStarts.length - 1] = 0;
      chars = this.applyGrouping(chars, this.segmentStarts, this.signOffsets);
      int[] markers = null;
      if (this.zeroCount > 0) {
         // Room for every placeholder plus one slot per three padded characters, since a separator
         // written beside a negative entry is also a placeholder; e.g. 2 placeholders and 4 zeros
         // give 2 + 5/3 = 3 slots.
         markers = new int[this.zeroCount + (this.digitCount + this.zeroCount - 1) / 3];
      }

      // out stays null until the first segment needs padding; copiedTo marks how far chars has
      // been copied into out.
      char[] out = null;
      int[] newStarts = null;
      int copiedTo = 0;
      int outPos = 0;
      int markerCount = 0;
      // pad each segment with the zeros (or placeholder markers) its pattern requires
      if (this.zeroCount + this.digitCount > 0) {
         for(int segment = 0; segment < this.zeroMarkers.length; ++segment) {
            int[] padding = this.zeroMarkers[segment];
            if (padding != null) {
               // The sign offset is skipped, so length counts only the characters after any sign.
               int start = this.segmentStarts[segment] + this.signOffsets[segment];
               int end = this.segmentStarts[segment + 1];
               int length = end - start;
               int index;
               int width;
               // Front padding: scanning from the last entry down, the first entry whose width is
               // at least the segment length fixes index, and entries 0..index are written before
               // the segment text; e.g. padding {2, 1, 0} with length 1 stops at index 1 and
               // writes two characters. If no entry qualifies, the segment is left as is.
               if (this.groupFlags[segment]) {
                  for(index = padding.length - 1; index > -1; --index) {
                     width = padding[index];
                     if (width < 0) {
                        // The complement restores the width, e.g. ~(-3) is 2.
                        width = ~width;
                     }

                     if (width >= length) {
                        if (out == null) {
                           int extra;
                           // With flag 4, the buffer also reserves one slot, plus one per three
                           // padded characters, for separators.
                           if (this.spec.hasFlag(4)) {
                              int total = this.zeroCount + this.digitCount;
                              extra = 1 + this.zeroCount + (total - 1) / 3;
                           } else {
                              extra = this.zeroCount;
                           }

                           // out is allocated once for padding in every segment, since zeroCount
                           // and digitCount are totals over all segments.
                           out = new char[extra + this.digitCount + chars.length];
                           // Everything before this segment's first digit is copied unchanged.
                           System.arraycopy(chars, 0, out, 0, start);
                           newStarts = new int[this.segmentStarts.length];
                           System.arraycopy(this.segmentStarts, 0, newStarts, 0, this.segmentStarts.length);
                           outPos = start;
                        } else {
                           // Later segments copy the unpadded text between the previous copy point
                           // and this start.
                           int gap = start - copiedTo;
                           System.arraycopy(chars, copiedTo, out, outPos, gap);
                           outPos += gap;
                        }

                        int groups = 0;
                        int leading = 0;
                        if (this.spec.hasFlag(4)) {
                           boolean fullGroup = false;

                           // count the integer digits before the first separator
                           for(int scan = start; scan < end; ++scan) {
                              char ch = chars[scan];
                              if (ch == this.groupingSeparator) {
                                 break;
                              }

                              // Three digits before any separator mean the segment opens with a
                              // full group, so leading resets to 0 and one more separator is
                              // counted.
                              if (ch >= '0' && ch <= '9' && ++leading > 2) {
                                 fullGroup = true;
                                 leading = 0;
                                 break;
                              }
                           }

                           // e.g. index 3 with a full opening group gives (3 + 0) / 3 + 1 = 2
                           // separators.
                           groups = (index + leading) / 3 + (fullGroup ? 1 : 0);
                        }

                        for(int next = segment + 1; next < this.segmentStarts.length; ++next) {
                           newStarts[next] = androidx.appcompat.widget.e_2.i(index, 1, groups, newStarts[next]);
                        }

                        // Writes index + 1 padding characters; a negative entry becomes a '\0'
                        // placeholder whose output position is recorded in markers.
                        for(int digit = 0; digit <= index; ++digit) {
                           if (padding[digit] < 0) {
                              out[outPos] = '\0';
                              markers[markerCount] = outPos;
                              ++markerCount;
                           } else {
                              out[outPos] = '0';
                           }

                           ++outPos;
                           // A separator follows every padding character whose remaining count
                           // plus leading is a multiple of three; e.g. index 3 before "123" writes
                           // 0 , 0 0 0 , and gives "0,000,123".
                           if (this.spec.hasFlag(4) && groups > 0 && (index - digit + leading) % 3 == 0) {
                              if (padding[digit] < 0) {
                                 out[outPos] = '\0';
                                 markers[markerCount] = outPos;
                                 ++markerCount;
                              } else {
                                 out[outPos] = this.groupingSeparator;
                              }

                              ++outPos;
                              --groups;
                           }
                        }

                        // The original segment text follows its padding, and the break stops at
                        // the first qualifying entry.
                        System.arraycopy(chars, start, out, outPos, length);
                        outPos += length;
                        copiedTo = end;
                        break;
                     }
                  }
               } else {
                  // End padding: scanning up, the first entry whose width is at least the segment
                  // length fixes index, and entries index..last are appended after the text; e.g.
                  // padding {1, 2, 3} with length 2 stops at index 1 and appends two characters.
                  for(index = 0; index < padding.length; ++index) {
                     width = padding[index];
                     width = width < 0 ? ~width : width;
                     if (width >= length) {
                        if (out == null) {
                           // No separator room is reserved, because this branch never writes
                           // separators.
                           out = new char[chars.length + this.zeroCount + this.digitCount];
                           // The copy runs through end, so the segment text is already in place
                           // before its padding.
                           System.arraycopy(chars, 0, out, 0, end);
                           outPos = end;
                           newStarts = new int[this.segmentStarts.length];
                           System.arraycopy(this.segmentStarts, 0, newStarts, 0, this.segmentStarts.length);
                        } else {
                           int gap = end - copiedTo;
                           System.arraycopy(chars, copiedTo, out, outPos, gap);
                           outPos += gap;
                        }

                        // Every later boundary moves right by the number of appended characters.
                        int added = padding.length - index;

                        int next;
                        for(next = segment + 1; next < this.segmentStarts.length; ++next) {
                           newStarts[next] += added;
                        }

                        for(next = padding.length - added; next < padding.length; ++next) {
                           if (padding[next] < 0) {
                              out[outPos] = '\0';
                              markers[markerCount] = outPos;
                              ++markerCount;
                           } else {
                              out[outPos] = '0';
                           }

                           ++outPos;
                        }

                        copiedTo = end;
                        break;
                     }
                  }
               }
            }
         }

         // The tail after the last padded segment is copied, the array is trimmed to what was
         // written, and the shifted boundaries replace segmentStarts for the later passes.
         if (out != null) {
            System.arraycopy(chars, copiedTo, out, outPos, chars.length - copiedTo);
            outPos += chars.length - copiedTo;
            chars = new char[outPos];
            System.arraycopy(out, 0, chars, 0, outPos);
            this.segmentStarts = newStarts;
         }
      }

      if (markerCount > 0) {
         // Markers must be ascending, because the shifting and stripping passes below compare and
         // subtract them in order.
         Arrays.sort(markers, 0, markerCount + 0);
      }

      // splice in the output of the embedded sub-patterns
      if (this.extraLength > 0 || this.markerIndices != null) {
         // result reserves extraLength characters for the inserted sub-pattern text.
         char[] result = new char[chars.length + this.extraLength];
         if (this.markerIndices != null) {
            // The buffer's spans start as the compiled entries, and setSpanValue updates them
            // below.
            buffer.spans = this.markerIndices;
         }

         int readPos = 0;
         int writePos = 0;
         int spanIndex = 0;

         for(int segment = 0; segment < this.subPatterns.length; ++segment) {
            if (this.subPatterns[segment] != null) {
               // Text between the previous segment and this segment's first digit, including any
               // sign, is copied as is.
               int start = this.segmentStarts[segment] + this.signOffsets[segment];
               int end = this.segmentStarts[segment + 1];
               if (start - readPos > 0) {
                  System.arraycopy(chars, readPos, result, writePos, start - readPos);
                  writePos += start - readPos;
                  readPos = start;
               }

               int part;
               int take;
               SpanBuffer sub;
               if (this.groupFlags[segment]) {
                  if (this.valueIndices != null) {
                     // Spans are assigned downward from just below this segment's span index, to
                     // match the right-to-left fill.
                     spanIndex = this.valueIndices[segment] - 1;
                  }

                  // filled from right to left
                  int backPos = this.baseOffsets[segment] + end - start + writePos;
                  int srcEnd = end;

                  for(part = this.subPatterns[segment].length - 1; part > -1; --part) {
                     // Up to positionDeltas digits are taken from the right before each part's
                     // text; e.g. "12345" with deltas {2, 3} copies "345", inserts part 1, copies
                     // "12" and inserts part 0.
                     take = Math.min(srcEnd - start, this.positionDeltas[segment][part]);
                     if (take > 0) {
                        backPos -= take;
                        srcEnd -= take;
                        System.arraycopy(chars, srcEnd, result, backPos, take);
                     }

                     // Each template is formatted with binding and the same fixed arguments.
                     sub = this.subPatterns[segment][part].format(binding, 14, 0.0D, false);
                     if (!sub.isEmpty()) {
                        char[] subChars = sub.chars;
                        backPos -= subChars.length;
                        System.arraycopy(subChars, 0, result, backPos, subChars.length);
                        if (markerCount > 0) {
                           for(int marker = 0; marker < markerCount; ++marker) {
                              // Placeholders at or right of the insertion point move by the
                              // inserted length; once the first one is found, the inner loop
                              // shifts all that follow, which relies on the sorted order.
                              if (markers[marker] >= srcEnd) {
                                 while(marker < markerCount) {
                                    markers[marker] += subChars.length;
                                    ++marker;
                                 }
                                 break;
                              }
                           }
                        }
                     }

                     int spanCount = sub.length();
                     if (spanCount > 0) {
                        --spanCount;

                        for(; spanCount > -1; --spanCount) {
                           // Sub-pattern span values are made absolute by adding the output
                           // position, and are written downward from spanIndex.
                           buffer.setSpanValue(spanIndex, sub.getSpanLength(spanCount) + backPos);
                           --spanIndex;
                        }
                     }
                  }

                  // Digits left of the first part go in front of everything else.
                  int rest = srcEnd - start;
                  if (rest > 0) {
                     backPos -= rest;
                     System.arraycopy(chars, srcEnd - rest, result, backPos, rest);
                  }

                  // backPos ends baseOffsets[segment] minus the inserted length past the old
                  // writePos, so this equals the region's end exactly when the inserted length is
                  // baseOffsets[segment].
                  writePos = this.baseOffsets[segment] + end - start + backPos;
                  if (this.valueIndices != null) {
                     // The next segment's spans continue at this segment's span index.
                     spanIndex = this.valueIndices[segment];
                  }

                  readPos = end;
               } else {
                  // Left to right, up to positionDeltas digits are copied and then the part's
                  // text; e.g. deltas {2, 3} over "12345" give "12", part 0, "345", part 1.
                  for(part = 0; part < this.subPatterns[segment].length; ++part) {
                     take = Math.min(end - readPos, this.positionDeltas[segment][part]);
                     if (take > 0) {
                        System.arraycopy(chars, readPos, result, writePos, take);
                        writePos += take;
                        readPos += take;
                     }

                     sub = this.subPatterns[segment][part].format(binding, 14, 0.0D, false);
                     // Span values are recorded before the part's text is written, offset by its
                     // start position.
                     int spanCount = sub.length();
                     if (spanCount > 0) {
                        for(int span = 0; span < spanCount; ++span) {
                           buffer.setSpanValue(spanIndex, sub.getSpanLength(span) + writePos);
                           ++spanIndex;
                        }
                     }

                     if (!sub.isEmpty()) {
                        char[] subChars = sub.chars;
                        System.arraycopy(subChars, 0, result, writePos, subChars.length);
                        writePos += subChars.length;
                        if (markerCount > 0) {
                           for(int marker = 0; marker < markerCount; ++marker) {
                              // Placeholders at or after the read position move by the inserted
                              // length, as in the right-to-left branch.
                              if (markers[marker] >= readPos) {
                                 while(marker < markerCount) {
                                    markers[marker] += subChars.length;
                                    ++marker;
                                 }
                                 break;
                              }
                           }
                        }
                     }
                  }
               }
            }
         }

         // Whatever follows the last sub-pattern is copied last, including digits not yet read in
         // a left-to-right segment.
         System.arraycopy(chars, readPos, result, writePos, chars.length - readPos);
         chars = result;
      }

      // remove the placeholder characters and record them as spans
      if (markerCount > 0) {
         char[] stripped = new char[chars.length - markerCount];
         if (this.markerIndices != null) {
            // The new span array merges the compiled spans with one span per placeholder, in
            // position order.
            int[] spans = new int[this.markerIndices.length + markerCount];
            buffer.spans = spans;
            int writePos = 0;
            int readPos = 0;
            int spanIndex = 0;
            int sourceIndex = 0;

            for(int marker = 0; marker < markerCount; ++marker) {
               while(sourceIndex < this.markerIndices.length) {
                  spans[spanIndex] = this.markerIndices[sourceIndex];
                  int spanValue = buffer.getSpanLength(spanIndex);
                  // Compiled spans up to the current placeholder are copied first; each is stored
                  // before its value is read and rewritten through the buffer at the same index,
                  // less the marker placeholders already removed.
                  if (spanValue > markers[marker]) {
                     break;
                  }

                  buffer.setSpanValue(spanIndex, spanValue - marker);
                  ++spanIndex;
                  ++sourceIndex;
               }

               int take = markers[marker] - readPos;
               System.arraycopy(chars, readPos, stripped, writePos, take);
               writePos += take;
               // The +1 skips the placeholder itself.
               readPos += take + 1;
               // The placeholder's position in the stripped text is its old position minus the
               // placeholders removed before it; e.g. markers {2, 5} record 2 and 4.
               spans[spanIndex] = SpanBuffer.encodeSpan(false, markers[marker] - marker, '8');
               ++spanIndex;
            }

            while(sourceIndex < this.markerIndices.length) {
               spans[spanIndex] = this.markerIndices[sourceIndex];
               // Spans after the last placeholder move left by the total removed.
               buffer.setSpanValue(spanIndex, buffer.getSpanLength(spanIndex) - markerCount);
               ++spanIndex;
               ++sourceIndex;
            }

            System.arraycopy(chars, readPos, stripped, writePos, chars.length - readPos);
         } else {
            // Without compiled spans, the buffer holds only the placeholder spans.
            int[] spans = buffer.spans = new int[markerCount];
            int readPos = 0;
            int writePos = 0;

            for(int marker = 0; marker < markerCount; ++marker) {
               int take = markers[marker] - readPos;
               System.arraycopy(chars, readPos, stripped, writePos, take);
               writePos += take;
               readPos += take + 1;
               spans[marker] = SpanBuffer.encodeSpan(false, markers[marker] - marker, '8');
            }

            System.arraycopy(chars, readPos, stripped, writePos, chars.length - readPos);
         }

         chars = stripped;
      }

      buffer.style = 2;
      // Only the final text is stored back into buffer, because the earlier passes worked on local
      // arrays.
      buffer.chars = chars;
   }

   /**
    * Handles the pattern character at i by flushing literal text from lastCopy up to i into
    * state.text and updating state for special characters. When the character is consumed, it
    * returns the complement of the next index (-i - 2 equals ~(i + 1)).
    */
   public final int scanChar(char[] data, int i, int length, int lastCopy, RunBuilder state) {
      switch(data[i]) {
      case '.':
         if (lastCopy < i) {
            state.text.append(data, lastCopy, i - lastCopy);
         }

         // Only the first '.' becomes the decimal point, with its helperBuilder position saved in
         // spec.decimalPosition; later ones become literal decimalSeparator text.
         if (this.spec.decimalPosition < 0) {
            state.emitRun(state.helperBuilder.length(), true);
            this.spec.decimalPosition = (short)state.helperBuilder.length();
            state.helperBuilder.append('.');
         } else {
            state.text.append(this.decimalSeparator);
         }

         return -i - 2;
      case ',':
         if (this.spec.decimalPosition > -1) {
            // After the decimal point a comma is not consumed: the positive i + 1 is returned and
            // nothing is appended.
            return i + 1;
         } else {
            if (lastCopy < i) {
               state.text.append(data, lastCopy, i - lastCopy);
            }

            state.helperBuilder.append(',');
            return -i - 2;
         }
      case '0':
         if (lastCopy < i) {
            state.text.append(data, lastCopy, i - lastCopy);
         }

         // '0' and '?' both add a '#' digit to helperBuilder and differ only in the flag passed to
         // recordRelative.
         state.recordRelative(true);
         state.flushText();
         state.helperBuilder.append('#');
         return -i - 2;
      case '?':
         if (lastCopy < i) {
            state.text.append(data, lastCopy, i - lastCopy);
         }

         state.recordRelative(false);
         state.flushText();
         state.helperBuilder.append('#');
         return -i - 2;
      case '#':
         if (lastCopy < i) {
            state.text.append(data, lastCopy, i - lastCopy);
         }

         // '#' adds a digit without calling recordRelative.
         state.flushText();
         state.helperBuilder.append('#');
         return -i - 2;
      case '[':
         if (lastCopy < i) {
            state.text.append(data, lastCopy, i - lastCopy);
         }

         // The tag parser's result is complemented, like the other consumed cases.
         return -this.color.parseTag(i, length, state.text, false, data) - 1;
      default:
         // Any other character goes to readQuoted, which also supplies the return value.
         return FormulaTokenHelper.readQuoted(data, i, length, lastCopy, state.text);
      }
   }

   /**
    * Copies the lists collected in state into arrays, where element i of each per-segment list
    * describes segment i. When runTokens is empty, only subFormatter is built.
    */
   public final void compile(RunBuilder state, String pattern) {
      if (state.runTokens.size() > 0) {
         this.subPatterns = new PatternTemplate[state.runTokens.size()][];

         for(int index = 0; index < this.subPatterns.length; ++index) {
            if (state.runTokens.get(index) != null) {
               this.subPatterns[index] = (PatternTemplate[])state.runTokens.get(index);
            }
         }
      } else {
         this.subPatterns = null;
      }

      if (this.subPatterns != null) {
         if (state.runTokens.size() > 0) {
            this.positionDeltas = new int[state.runTokenOffsets.size()][];

            for(int index = 0; index < this.positionDeltas.length; ++index) {
               if (state.runTokenOffsets.get(index) != null) {
                  // Arrays are taken by reference, so the delta conversion below also changes the
                  // arrays held in state.runTokenOffsets; compiling the same state twice would
                  // convert them again.
                  this.positionDeltas[index] = (int[])state.runTokenOffsets.get(index);
               }
            }
         } else {
            this.positionDeltas = null;
         }

         if (state.runTokens.size() > 0) {
            this.baseOffsets = new int[state.runLengths.size()];

            for(int index = 0; index < this.baseOffsets.length; ++index) {
               this.baseOffsets[index] = (Integer)state.runLengths.get(index);
            }
         } else {
            this.baseOffsets = null;
         }

         // extraLength is only updated when there are sub-patterns.
         this.extraLength = state.totalLength;
         if (state.runTokens.size() > 0) {
            this.groupFlags = new boolean[state.runFlags.size()];

            for(int index = 0; index < this.groupFlags.length; ++index) {
               this.groupFlags[index] = (Boolean)state.runFlags.get(index);
            }
         } else {
            this.groupFlags = null;
         }

         if (state.runPositionStarts.size() > 0) {
            this.markerIndices = new int[state.runPositionStarts.size()];

            for(int index = 0; index < this.markerIndices.length; ++index) {
               this.markerIndices[index] = (Integer)state.runPositionStarts.get(index);
            }
         } else {
            this.markerIndices = null;
         }

         if (state.runPositionStarts.size() > 0) {
            // valueIndices is guarded by runPositionStarts but sized by tokenPositions.
            this.valueIndices = new int[state.tokenPositions.size()];

            for(int index = 0; index < this.valueIndices.length; ++index) {
               this.valueIndices[index] = (Integer)state.tokenPositions.get(index);
            }
         } else {
            this.valueIndices = null;
         }

         if (state.runTokenRelative.size() > 0) {
            this.zeroMarkers = new int[state.runTokenRelative.size()][];

            for(int index = 0; index < this.zeroMarkers.length; ++index) {
               if (state.runTokenRelative.get(index) != null) {
                  this.zeroMarkers[index] = (int[])state.runTokenRelative.get(index);
               }
            }
         } else {
            this.zeroMarkers = null;
         }

         // turn absolute positions into distances between neighbouring sub-patterns
         for(int index = 0; index < this.positionDeltas.length; ++index) {
            int[] deltas = this.positionDeltas[index];
            if (deltas != null) {
               // Each entry becomes its distance to the next, e.g. {9, 5, 2} becomes {4, 3, 2};
               // the ascending order reads each neighbour before it changes.
               if (this.groupFlags[index]) {
                  for(int pos = 1; pos < deltas.length; ++pos) {
                     deltas[pos - 1] -= deltas[pos];
                  }
               } else {
                  // Each entry becomes its distance from the previous one, e.g. {2, 5, 9} becomes
                  // {2, 3, 4}; the descending order keeps the previous values intact.
                  for(int pos = deltas.length - 1; pos > 0; --pos) {
                     int current = deltas[pos];
                     deltas[pos] = current - deltas[pos - 1];
                  }
               }
            }
         }

         if (this.zeroMarkers != null) {
            // The counts are rebuilt from scratch; when zeroMarkers is null they keep their
            // earlier values.
            this.zeroCount = 0;
            this.digitCount = 0;

            for(int index = 0; index < this.zeroMarkers.length; ++index) {
               int[] padding = this.zeroMarkers[index];
               if (padding != null) {
                  for(int marker : padding) {
                     if (marker < 0) {
                        ++this.zeroCount;
                     } else {
                        ++this.digitCount;
                     }
                  }
               }
            }
         }

         // One boundary per segment plus the closing one, which formatNumber sets to the text
         // length.
         this.segmentStarts = new int[this.subPatterns.length + 1];
         this.signOffsets = new int[this.subPatterns.length + 1];
      }

      // The delegate is built even without sub-patterns, from the pattern passed in.
      this.subFormatter = new DecimalPatternFormatter(this.color, pattern);
   }
}

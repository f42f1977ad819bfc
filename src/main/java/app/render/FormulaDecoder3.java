/*
 * Converts a tokenized binary formula into spreadsheet formula text that starts with '='. decode
 * reads a token length from the first two bytes, then walks the tokens from offset 2. It appends
 * each operand to a StringBuilder owned by a FormulaDecoder2 and inserts operators and function
 * names before recorded operand start offsets, so infix text is rebuilt from postfix token order.
 * Workbooks whose host reports a legacy format go to a FormulaDecoder instead. decode casts its
 * fields to Workbook2, FormulaDecoder2 and FormulaDecoder, so it relies on the Workbook2
 * constructor having filled them.
 */
package app.render;

import java.util.ArrayList;

import ads.internal.NumberFormatter;
import app.ads.di.Acceptor;
import app.ads.di.DefaultDecoder;
import app.ads.di.DefaultHandler;
import app.ads.di.Event;
import app.ads.di.Handler;
import app.util.StringUtils;
import app.util.ByteUtil;
import app.util.ListUtil;
import formula.TokenStack;
import app.util.StringUtil;

/**
 * Holds its collaborators in three untyped fields whose contents depend on which constructor ran;
 * decode reuses the text buffer and position of the decoder in context on every call, so one
 * instance decodes one formula at a time.
 */
public final class FormulaDecoder3 implements Acceptor {
   /**
    * Set to a FormulaDecoder by the Workbook2 constructor and used only for legacy-format
    * workbooks; the Handler constructor stores a DefaultDecoder here instead.
    */
   public Object fallbackDecoder;
   /**
    * Set to the FormulaDecoder2 whose text buffer and position decode reads and writes, or to the
    * two-slot Handler array built by the Handler constructor.
    */
   public Object context;
   /**
    * Set to the Workbook2 whose host format chooses the decoding path, or to a DefaultHandler when
    * built from handlers.
    */
   public Object workbook;

   @Override
   public final void accept(Object event) {
      // The cast throws ClassCastException when the argument is not an Event, which is the only
      // effect this method has.
      Event checked = (Event) event;
   }

   public FormulaDecoder3() {
   }

   /**
    * Builds a fresh DefaultDecoder and DefaultHandler and exposes them both through the fields and
    * as a two-element chain in context, decoder in slot 0 and handler in slot 1.
    */
   public FormulaDecoder3(Handler[] handlers) {
      DefaultDecoder decoder = new DefaultDecoder();
      DefaultHandler handler = new DefaultHandler();
      // The assignment inside the call allocates the two-slot array and stores it in context
      // before the slots are filled below.
      System.arraycopy(handlers, 0, (Handler[]) (this.context = new Handler[2]), 0, 0);
      this.fallbackDecoder = decoder;
      this.workbook = handler;
      Handler[] chain = (Handler[]) this.context;
      chain[0] = decoder;
      chain[1] = handler;
   }

   /**
    * Both decoders are built over the same workbook; this is the constructor whose field contents
    * match the casts in decode.
    */
   public FormulaDecoder3(Workbook2 workbook) {
      this.workbook = workbook;
      this.context = new FormulaDecoder2(workbook);
      this.fallbackDecoder = new FormulaDecoder(workbook);
   }

   /**
    * Returns the formula text, null for an unrecognized token or a book link that is not external,
    * and throws WorkbookException when a string literal cannot be read; baseRow and baseColumn go
    * to the reference and area decoders, and relative goes only to some area tokens.
    */
   public final String decode(byte[] data, int baseRow, int baseColumn, boolean relative) {
      if (((Workbook2) this.workbook).host.isLegacyFormat()) {
         return ((FormulaDecoder) this.fallbackDecoder).parseFormula(data, baseRow, baseColumn);
      }
      FormulaDecoder2 decoder = (FormulaDecoder2) this.context;
      boolean nameMissing = false;
      // the first two bytes hold the token length
      int end = (ByteUtil.readShort(0, data) & 0xffff) + 2;
      // The loop stops at end only while this position is nonzero, so it is stored before decoding
      // starts.
      decoder.position = end;
      StringBuilder text = decoder.text;
      // The builder belongs to the shared decoder, so text left over from an earlier call must be
      // cleared or it would prefix this result.
      text.delete(0, text.length());
      // start offsets of the operands written so far
      ArrayList offsets = new ArrayList<>();
      int pos = 2;
      while (pos < data.length) {
         // Read on every pass because the array branch below may set the decoder position when it
         // is still zero.
         int position = decoder.position;
         // When position is zero, decoding runs on to the end of the array instead of stopping at
         // the token length.
         if (position != 0 && pos >= end) {
            break;
         }
         byte token = data[pos];
         // Token 25 is the attribute token handled in the else branch; every other value goes
         // through the switch.
         if (token != 25) {
            switch (token) {
               // Binary operator: the symbol goes in front of the most recent operand, which
               // places it between the two operands, so "A1B1" with offsets [0, 2] becomes
               // "A1+B1".
               case 3: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '+');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               // Tokens 4 through 17 follow the same pattern as 3 and differ only in the symbol
               // inserted between the last two operands.
               case 4: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '-');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 5: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '*');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 6: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '/');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 7: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '^');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 8: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '&');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 9: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '<');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 10: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, "<=");
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 11: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '=');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 12: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, ">=");
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 13: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, '>');
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 14: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, "<>");
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               // Range operators: a space, a semicolon or a colon is inserted between the last two
               // operands, the same way as the arithmetic symbols.
               case 15: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, " ");
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 16: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, ";");
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               case 17: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, ":");
                  androidx.fragment.app.b1_2.j(offsets, 1);
                  break;
               }
               // Unary sign: only a prefix is inserted and no offset entry is touched, so the
               // operand count stays the same.
               case 18: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, "+");
                  break;
               }
               case 19: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, "-");
                  break;
               }
               // Percent is a postfix on the last operand, so it is appended at the end with no
               // offset lookup.
               case 20:
                  decoder.text.append("%");
                  break;
               // Parentheses wrap the last operand: "(" goes at its start and ")" at the end of
               // the text, keeping its offset entry valid.
               case 21: {
                  int offset = (Integer) ListAccess.fromEnd(offsets, 1);
                  decoder.text.insert(offset, "(");
                  decoder.text.append(")");
                  break;
               }
               case 22:
                  androidx.appcompat.widget.a_2.i(decoder.text, offsets);
                  break;
               case 23:
                  // string literal, either one byte or two bytes per character
                  pos++;
                  try {
                     byte length = data[pos];
                     int byteCount;
                     String value;
                     // Flag 0 means one byte per character: each byte goes into an even slot of a
                     // buffer twice as long, odd slots stay zero, and a zero byte is written as
                     // 44.
                     if (data[pos + 1] == 0) {
                        byteCount = length & 0xff;
                        int size = byteCount * 2;
                        byte[] chars = new byte[size];
                        for (int k = 0; k < size; k++) {
                           if (k % 2 == 0) {
                              byte c = data[k / 2 + pos + 2];
                              if (c != 0) {
                                 chars[k] = c;
                              } else {
                                 chars[k] = 44;
                              }
                           }
                        }
                        value = ByteCodec.getInstance().decode(chars, 0, size);
                     } else {
                        ByteCodec codec = ByteCodec.getInstance();
                        // Two bytes per character, so a length of 3 covers 6 bytes decoded
                        // straight from the token data.
                        byteCount = (length & 0xff) * 2;
                        value = codec.decode(data, pos + 2, byteCount);
                     }
                     // Moves past the length byte, the flag and the characters: 5 bytes forward
                     // for a 3-character one-byte string, 8 for a two-byte one.
                     pos = byteCount + 2 + pos;
                     // The start offset is recorded before the opening quote, so a later operator
                     // is inserted in front of the whole literal.
                     ListUtil.add(decoder.text.length(), offsets);
                     decoder.text.append("\"");
                     if (!StringUtil.isEmpty(value)) {
                        // Embedded quotes are doubled, so ab"c is written as "ab""c".
                        String escaped = StringUtil.replace(value, "\"", "\"\"");
                        decoder.text.append(escaped);
                     }
                     decoder.text.append("\"");
                     // continue skips the shared pos++ at the end of the switch, because pos
                     // already points at the next token.
                     continue;
                  } catch (Exception e) {
                     // Any failure while reading the literal, such as an index past the end of
                     // data, is reported as an invalid formula with code 5.
                     throw new WorkbookException("Invalid formula", 5);
                  }
               case 28: {
                  // The byte at the returned index is the error code; pos then moves one past it.
                  int next = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  decoder.text.append(ErrorConstant.stringForCode(data[next]));
                  pos = next + 1;
                  continue;
               }
               case 29: {
                  // Boolean literal: the byte after the token is 0 for FALSE and anything else for
                  // TRUE, and the token uses two bytes in all.
                  pos++;
                  androidx.appcompat.widget.a_2.i(decoder.text, offsets);
                  if (data[pos] == 0) {
                     decoder.text.append("FALSE");
                  } else {
                     decoder.text.append("TRUE");
                  }
                  pos++;
                  continue;
               }
               case 30: {
                  // Integer literal in the two bytes after the token, masked to unsigned on
                  // output, so a stored 0xFFFF prints as 65535 rather than -1.
                  int value = ByteUtil.readShort(pos + 1, data);
                  androidx.appcompat.widget.a_2.i(decoder.text, offsets);
                  StringBuilder out = decoder.text;
                  String[] formats = NumberFormatter.formats;
                  out.append(Integer.toString(value & 0xffff));
                  pos += 3;
                  continue;
               }
               case 31: {
                  // Eight-byte double after the token; the token takes 9 bytes in all.
                  double value = ByteUtil.readDouble(pos + 1, data);
                  androidx.appcompat.widget.a_2.i(decoder.text, offsets);
                  // Values at or above 1E21, and those whose magnitude is 1e-21 or less (zero
                  // included), go through formatScientific; the rest are written in plain form.
                  if (!(value >= 1E21) && !(Math.abs(value) <= 1e-21)) {
                     decoder.text.append(DoubleFormatter.toPlainString(value));
                  } else {
                     decoder.text.append(NumberFormatter.formatScientific(value));
                  }
                  pos += 9;
                  continue;
               }
               // The three token values for one operation differ by 32 and are handled the same
               // way in this and every later group.
               case 32:
               case 64:
               case 96:
                  // Only the first array token records where its data starts, and only while
                  // position is still zero.
                  if (position == 0) {
                     decoder.position = pos + 1;
                  }
                  decoder.decodeArray(data, offsets);
                  // The array token takes 8 bytes here; its contents are read by decodeArray.
                  pos += 8;
                  continue;
               case 33:
               case 65:
               case 97:
                  // Fixed-argument function: decodeFunction reads from the byte after the token,
                  // and the token takes 3 bytes in all.
                  pos++;
                  decoder.decodeFunction(pos, offsets, data);
                  pos += 2;
                  continue;
               case 34:
               case 66:
               case 98: {
                  // function with a variable argument count
                  pos++;
                  // The byte at pos is the argument count and the next two bytes hold the function
                  // number.
                  int function = ByteUtil.readShort(pos + 1, data);
                  int functionId = 0xffff & function;
                  // Function 255 counts one item more than its arguments; the operand just before
                  // them, pushed earlier, stays in front of the "(" inserted here, so no name is
                  // looked up.
                  if (functionId == 255) {
                     int argCount = (data[pos] & 0xff) - 1;
                     // Separators go before the later operands first, so inserting text never
                     // shifts an offset that is still to be used; offsets [0, 2, 4] give "A;B;C".
                     for (int k = 1; k < argCount; k++) {
                        int offset = (Integer) ListAccess.fromEnd(offsets, k);
                        decoder.text.insert(offset, ';');
                     }
                     int first = offsets.size() - argCount;
                     int offset;
                     // With no arguments, first equals the list size, so the call starts at the
                     // end of the text and gets a new offset entry of its own.
                     if (first < offsets.size()) {
                        offset = (Integer) offsets.get(first);
                     } else {
                        offset = decoder.text.length();
                        ListUtil.add(offset, offsets);
                     }
                     decoder.text.insert(offset, "(");
                     // Removes all but the first argument entry, so the whole call then counts as
                     // a single operand.
                     if ((data[pos] & 0xff) - 1 > 0) {
                        int size = offsets.size();
                        int count = data[pos] & 0xff;
                        ListUtil.removeRange(offsets, size - count + 1, count - 1);
                     }
                     decoder.text.append(")");
                     pos += 3;
                     continue;
                  }
                  for (int k = 1; k < (data[pos] & 0xff); k++) {
                     int offset = (Integer) ListAccess.fromEnd(offsets, k);
                     decoder.text.insert(offset, ';');
                  }
                  int first = offsets.size() - (data[pos] & 0xff);
                  int offset;
                  if (first < offsets.size()) {
                     offset = (Integer) offsets.get(first);
                  } else {
                     offset = decoder.text.length();
                     ListUtil.add(offset, offsets);
                  }
                  String name;
                  // The switch reads the raw signed short, while the default branch looks up the
                  // masked unsigned number.
                  switch (function) {
                     case 0:
                        name = "COUNT(";
                        break;
                     case 1:
                        name = "IF(";
                        break;
                     case 4:
                        name = "SUM(";
                        break;
                     case 5:
                        name = "AVERAGE(";
                        break;
                     case 6:
                        name = "MIN(";
                        break;
                     case 7:
                        name = "MAX(";
                        break;
                     case 8:
                        name = "ROW(";
                        break;
                     case 9:
                        name = "COLUMN(";
                        break;
                     case 11:
                        name = "NPV(";
                        break;
                     case 12:
                        name = "STDEV(";
                        break;
                     case 13:
                        name = "DOLLAR(";
                        break;
                     case 14:
                        name = "FIXED(";
                        break;
                     case 28:
                        name = "LOOKUP(";
                        break;
                     case 29:
                        name = "INDEX(";
                        break;
                     case 36:
                        name = "AND(";
                        break;
                     case 37:
                        name = "OR(";
                        break;
                     case 46:
                        name = "VAR(";
                        break;
                     case 49:
                        name = "LINEST(";
                        break;
                     case 50:
                        name = "TREND(";
                        break;
                     case 51:
                        name = "LOGEST(";
                        break;
                     case 52:
                        name = "GROWTH(";
                        break;
                     case 56:
                        name = "PV(";
                        break;
                     case 57:
                        name = "FV(";
                        break;
                     case 59:
                        name = "PMT(";
                        break;
                     case 62:
                        name = "IRR(";
                        break;
                     case 64:
                        name = "MATCH(";
                        break;
                     case 70:
                        name = "WEEKDAY(";
                        break;
                     case 78:
                        name = "OFFSET(";
                        break;
                     case 82:
                        name = "SEARCH(";
                        break;
                     case 100:
                        name = "CHOOSE(";
                        break;
                     case 101:
                        name = "HLOOKUP(";
                        break;
                     case 102:
                        name = "VLOOKUP(";
                        break;
                     case 109:
                        name = "LOG(";
                        break;
                     case 115:
                        name = "LEFT(";
                        break;
                     case 116:
                        name = "RIGHT(";
                        break;
                     case 120:
                        name = "SUBSTITUTE(";
                        break;
                     case 124:
                        name = "FIND(";
                        break;
                     case 125:
                        name = "CELL(";
                        break;
                     case 144:
                        name = "DDB(";
                        break;
                     case 148:
                        name = "INDIRECT(";
                        break;
                     case 169:
                        name = "COUNTA(";
                        break;
                     case 183:
                        name = "PRODUCT(";
                        break;
                     case 193:
                        name = "STDEVP(";
                        break;
                     case 194:
                        name = "VARP(";
                        break;
                     case 197:
                        name = "TRUNC(";
                        break;
                     case 204:
                        name = "DOLLAR(";
                        break;
                     case 216:
                        name = "RANK(";
                        break;
                     case 219:
                        name = "ADDRESS(";
                        break;
                     case 220:
                        name = "DAYS360(";
                        break;
                     case 227:
                        name = "MEDIAN(";
                        break;
                     case 228:
                        name = "SUMPRODUCT(";
                        break;
                     case 269:
                        name = "AVEDEV(";
                        break;
                     case 270:
                        name = "BETADIST(";
                        break;
                     case 272:
                        name = "BETAINV(";
                        break;
                     case 317:
                        name = "PROB(";
                        break;
                     case 318:
                        name = "DEVSQ(";
                        break;
                     case 319:
                        name = "GEOMEAN(";
                        break;
                     case 320:
                        name = "HARMEAN(";
                        break;
                     case 321:
                        name = "SUMSQ(";
                        break;
                     case 322:
                        name = "KURT(";
                        break;
                     case 323:
                        name = "SKEW(";
                        break;
                     case 324:
                        name = "ZTEST(";
                        break;
                     case 329:
                        name = "PERCENTRANK(";
                        break;
                     case 330:
                        name = "MODE(";
                        break;
                     case 336:
                        name = "CONCATENATE(";
                        break;
                     case 344:
                        name = "SUBTOTAL(";
                        break;
                     case 345:
                        name = "SUMIF(";
                        break;
                     case 354:
                        name = "ROMAN(";
                        break;
                     case 358:
                        name = "GETPIVOTDATA(";
                        break;
                     case 359:
                        name = "HYPERLINK(";
                        break;
                     case 361:
                        name = "AVERAGEA(";
                        break;
                     case 363:
                        name = "MINA(";
                        break;
                     case 364:
                        name = "STDEVPA(";
                        break;
                     case 366:
                        name = "STDEVA(";
                        break;
                     case 367:
                        name = "VARA(";
                        break;
                     default: {
                        FunctionDef info = FunctionDef.byIndex(functionId);
                        if (info == null) {
                           // unknown function: skip it without closing the call
                           pos += 3;
                           continue;
                        }
                        name = info.name + "(";
                        break;
                     }
                  }
                  // The name with its "(" goes at the start of the first argument, so offsets [0,
                  // 2] with two arguments and function 4 give "SUM(A;B)".
                  decoder.text.insert(offset, name);
                  // Three argument entries [0, 2, 4] shrink to [0], leaving one entry for the call
                  // as a whole.
                  if ((data[pos] & 0xff) - 1 > 0) {
                     int size = offsets.size();
                     int count = 0xff & data[pos];
                     ListUtil.removeRange(offsets, size - count + 1, count - 1);
                  }
                  decoder.text.append(")");
                  pos += 3;
                  continue;
               }
               case 35:
               case 67:
               case 99: {
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  // Defined-name indices are stored 1-based, so 1 selects entry 0.
                  int nameIndex = (ByteUtil.readShort(pos, data) & 0xffff) - 1;
                  decoder.text.append(decoder.workbook.definedNames.getEntry(nameIndex).blob.name);
                  pos += 4;
                  continue;
               }
               case 36:
               case 68:
               case 100: {
                  // Single-cell reference decoded from the 4 bytes that follow; the enabled flag
                  // selects the bracketed form.
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  StringBuilder out = decoder.text;
                  String ref;
                  if (!decoder.enabled) {
                     ref = FormulaDecoder2.decodeRelativeRef(pos, data);
                  } else {
                     StringBuilder bracketed = android.support.v4.media.b_2.i("[.");
                     String inner = FormulaDecoder2.decodeRelativeRef(pos, data);
                     ref = android.support.v4.media.b_2.h(bracketed, inner, "]");
                  }
                  out.append(ref);
                  pos += 4;
                  continue;
               }
               case 37:
               case 69:
               case 101: {
                  // Area reference whose decoding uses the caller's relative flag; it takes 8
                  // bytes after the returned position.
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  boolean bracket = decoder.enabled;
                  StringBuilder out = decoder.text;
                  String area;
                  if (!bracket) {
                     area = FormulaDecoder2.decodeArea(pos, baseRow, baseColumn, relative, data);
                  } else {
                     StringBuilder bracketed = android.support.v4.media.b_2.i("[.");
                     String inner = FormulaDecoder2.decodeArea(pos, baseRow, baseColumn, relative, data);
                     area = android.support.v4.media.b_2.h(bracketed, inner, "]");
                  }
                  out.append(area);
                  pos += 8;
                  continue;
               }
               // These tokens are consumed without writing text: the token and 6 more bytes are
               // skipped.
               case 38:
               case 39:
               case 40:
               case 70:
               case 71:
               case 72:
               case 102:
               case 103:
               case 104:
                  pos += 7;
                  continue;
               // Also consumed without output; the token and 2 more bytes are skipped.
               case 41:
               case 73:
               case 105:
                  pos += 3;
                  continue;
               // Reference-error token: writes the error reference text in place of a cell and
               // skips the token and 4 more bytes.
               case 42:
               case 74:
               case 106:
                  androidx.appcompat.widget.a_2.i(decoder.text, offsets);
                  if (decoder.enabled) {
                     decoder.text.append("[.#REF!#REF!]");
                  } else {
                     decoder.text.append(".#REF!#REF!");
                  }
                  pos += 5;
                  continue;
               // Area-error token: the same text as the reference error, but the token and 8 more
               // bytes are skipped.
               case 43:
               case 75:
               case 107:
                  androidx.appcompat.widget.a_2.i(decoder.text, offsets);
                  if (decoder.enabled) {
                     decoder.text.append("[.#REF!#REF!]");
                  } else {
                     decoder.text.append(".#REF!#REF!");
                  }
                  pos += 9;
                  continue;
               case 44:
               case 76:
               case 108: {
                  // Cell reference decoded against baseRow and baseColumn, in bracketed form when
                  // the decoder is enabled.
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  StringBuilder out = decoder.text;
                  if (decoder.enabled) {
                     StringBuilder bracketed = android.support.v4.media.b_2.i("[.");
                     String inner = FormulaDecoder2.decodeRef(pos, baseRow, baseColumn, data);
                     out.append(android.support.v4.media.b_2.h(bracketed, inner, "]"));
                     pos += 4;
                     continue;
                  }
                  out.append(FormulaDecoder2.decodeRef(pos, baseRow, baseColumn, data));
                  pos += 4;
                  continue;
               }
               case 45:
               case 77:
               case 109: {
                  // Area decoded against the base cell with relative always true, whatever the
                  // caller passed.
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  StringBuilder out = decoder.text;
                  if (decoder.enabled) {
                     StringBuilder bracketed = android.support.v4.media.b_2.i("[.");
                     String inner = FormulaDecoder2.decodeArea(pos, baseRow, baseColumn, true, data);
                     out.append(android.support.v4.media.b_2.h(bracketed, inner, "]"));
                     pos += 8;
                     continue;
                  }
                  out.append(FormulaDecoder2.decodeArea(pos, baseRow, baseColumn, true, data));
                  pos += 8;
                  continue;
               }
               case 57:
               case 89:
               case 121: {
                  // external name: look up the book first, then the name in it
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  // The extern-sheet index selects a book; when no book links exist, the index is
                  // out of range or the link is unavailable, the local defined names are used
                  // instead.
                  int externIndex = ByteUtil.readShort(pos, data) & 0xffff;
                  int bookIndex = decoder.workbook.externSheets.getFirstValue(externIndex);
                  BaseList groups = decoder.workbook.bookLinks;
                  RowCell group;
                  if (groups == null || bookIndex >= groups.count()
                        || (group = decoder.workbook.bookLinks.getEntry(bookIndex)).isUnavailable()) {
                     group = null;
                  }
                  pos += 2;
                  int nameIndex = ByteUtil.readShort(pos, data) & 0xffff;
                  String name;
                  // Indices are 1-based in both paths, so 1 selects entry 0.
                  if (group == null) {
                     nameIndex--;
                     name = decoder.workbook.definedNames.getEntry(nameIndex).blob.name;
                  } else {
                     // A book link that is not external makes the whole decode return null.
                     if (!group.isExternal()) {
                        return null;
                     }
                     ArrayList refs = group.refs;
                     nameIndex--;
                     TokenWriter entry = (TokenWriter) refs.get(nameIndex);
                     // External names are written in upper case.
                     name = entry.writer.name.toUpperCase();
                  }
                  decoder.text.append(name);
                  pos += 4;
                  continue;
               }
               case 58:
               case 90:
               case 122: {
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  if (decoder.enabled) {
                     decoder.text.append("[");
                  }
                  // The flag is passed in and read back through a one-element array, and its value
                  // carries over into later tokens of the same formula.
                  boolean[] missing = {nameMissing};
                  String sheetName = decoder.decodeName(data, pos, missing);
                  nameMissing = missing[0];
                  String ref = ".#REF!#REF!";
                  // Without a sheet name, the reference error text is written and the reference
                  // bytes are still skipped: 2 for the sheet index, 4 for the cell.
                  if (nameMissing) {
                     pos += 2;
                  } else {
                     decoder.text.append(sheetName);
                     decoder.text.append('.');
                     pos += 2;
                     ref = FormulaDecoder2.decodeRelativeRef(pos, data);
                  }
                  decoder.text.append(ref);
                  if (decoder.enabled) {
                     decoder.text.append(']');
                  }
                  pos += 4;
                  continue;
               }
               // Same layout as the sheet cell reference above, but the 8 bytes after the sheet
               // index hold an area.
               case 59:
               case 91:
               case 123: {
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  if (decoder.enabled) {
                     decoder.text.append('[');
                  }
                  boolean[] missing = {nameMissing};
                  String sheetName = decoder.decodeName(data, pos, missing);
                  nameMissing = missing[0];
                  String area = ".#REF!#REF!";
                  if (nameMissing) {
                     pos += 2;
                  } else {
                     decoder.text.append(sheetName);
                     decoder.text.append('.');
                     pos += 2;
                     area = FormulaDecoder2.decodeArea(pos, baseRow, baseColumn, relative, data);
                  }
                  decoder.text.append(area);
                  if (decoder.enabled) {
                     decoder.text.append(']');
                  }
                  pos += 8;
                  continue;
               }
               case 60:
               case 92:
               case 124: {
                  // Sheet reference error: writes the error text in place of the reference, and
                  // the token data ends 6 bytes past the returned index.
                  int next = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  if (decoder.enabled) {
                     decoder.text.append('[');
                  }
                  decoder.text.append(".#REF!#REF!");
                  if (decoder.enabled) {
                     decoder.text.append(']');
                  }
                  pos = next + 6;
                  continue;
               }
               case 61:
               case 93:
               case 125:
                  // Sheet area error: writes the same text and skips 10 bytes past the returned
                  // position.
                  pos = TokenStack.pushOperand(decoder.text, offsets, pos, 1);
                  if (decoder.enabled) {
                     decoder.text.append('[');
                  }
                  decoder.text.append(".#REF!#REF!");
                  if (decoder.enabled) {
                     decoder.text.append(']');
                  }
                  pos += 10;
                  continue;
               default:
                  // An unrecognized token abandons the formula; the partial text stays in the
                  // builder until the next call clears it.
                  return null;
            }
            // Reached only by one-byte tokens that left the switch with break; every multi-byte
            // token continues with pos already advanced.
            pos++;
         } else {
            // attribute token: 16 wraps the last operand in SUM, 4 skips a length-prefixed block
            pos++;
            int[] cursor = {pos};
            // pos now points at the attribute byte p, which follows the token byte.
            byte attribute = data[pos];
            if (attribute != 4) {
               if (attribute != 16) {
                  // Any other attribute skips its byte and two more.
                  pos += 3;
                  cursor[0] = pos;
               } else {
                  // Wraps the most recent operand: the list is indexed with -1 and SUM( is
                  // inserted at the offset found there.
                  int offset = (Integer) ListUtil.elementAt(offsets, -1);
                  decoder.text.insert(offset, "SUM(");
                  decoder.text.append(")");
                  cursor[0] += 3;
               }
            } else {
               pos += 3;
               cursor[0] = pos;
               // The skip length is read at p + 3 and added to that position, so a skip of 6 puts
               // the next token at p + 9.
               int skip = ByteUtil.readShort(pos, data) & 0xffff;
               cursor[0] += skip;
            }
            pos = cursor[0];
         }
      }
      // The leading '=' is added only after the loop, so the offsets recorded during decoding
      // never had to account for it.
      decoder.text.insert(0, '=');
      return StringUtils.asString(decoder.text);
   }
}

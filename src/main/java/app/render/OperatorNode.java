/*
 * Turns the binary operators of a parsed spreadsheet formula into resolved references, evaluation
 * tokens and an encoded byte stream. Each node keeps left and right operands that the parser fills
 * through setLeft, setRight or matches. next() then resolves the tree bottom-up, rewriting ranges,
 * '!' prefixes, lists and whitespace into packed references, external references or AreaNode
 * pairs, with resolveOperand mapping prefix text to a cached Reference. lookup() builds BinaryNode
 * tokens from the resolved tree, parseWithOptions advances an EncodedBlock offset by the byte
 * count parseNext writes, and parseNext emits the operands before each node's code byte. All walks
 * share state on FormulaParser: flags, sawStructured, sawDefinedName, the namedRanges cache, mode
 * and separator settings.
 */
package app.render;

import app.chart.ChartUtils;
import app.util.MathUtil;
import app.util.StringUtils;
import pdf.EncodedBlock;

public abstract class OperatorNode implements SegmentNode {

   /**
    * Operands as parsed. next(), simplifyRange and the list rotations replace or regroup them in
    * place, so after a resolving pass they may hold different nodes than the parser set.
    */
   public       SegmentNode left  ;
   public       SegmentNode right ;

   /**
    * Supplies the empty token that lookup fills with the two looked-up operands.
    */
   public abstract BinaryNode createToken ();
   /**
    * Binding rank. UnionNode lifts any operator whose rank is above 2 out of a list, so range (1)
    * and intersection (2) stay inside list members.
    */
   public abstract int        precedence  ();
   /**
    * Text written between the operands by appendTo and render, and quoted in error messages.
    */
   public abstract String     symbol      ();

   /**
    * Each factory returns a fresh node whose operands start null until setLeft, setRight or
    * matches fill them.
    */
   public static UnionNode newUnion() {
      return new UnionNode(0);
   }

   public static IntersectionNode newIntersection() {
      return new IntersectionNode(0);
   }

   public static RangeNode newRange() {
      return new RangeNode();
   }

   public static EqualNode newEqual() {
      return new EqualNode();
   }

   public static NotEqualNode newNotEqual() {
      return new NotEqualNode();
   }

   public static LessThanNode newLessThan() {
      return new LessThanNode();
   }

   public static LessOrEqualNode newLessOrEqual() {
      return new LessOrEqualNode();
   }

   public static GreaterThanNode newGreaterThan() {
      return new GreaterThanNode();
   }

   public static GreaterOrEqualNode newGreaterOrEqual() {
      return new GreaterOrEqualNode();
   }

   public static ConcatNode newConcat() {
      return new ConcatNode();
   }

   public static AddNode newAdd() {
      return new AddNode();
   }

   public static SubtractNode newSubtract() {
      return new SubtractNode();
   }

   public static MultiplyNode newMultiply() {
      return new MultiplyNode();
   }

   public static DivideNode newDivide() {
      return new DivideNode();
   }

   public static PowerNode newPower() {
      return new PowerNode();
   }

   public static ReferenceNode newReference() {
      return new ReferenceNode();
   }

   public static WhitespaceNode newWhitespace() {
      return new WhitespaceNode();
   }

   /**
    * The base setters accept any operand, including null, and report success. ReferenceNode,
    * RangeNode, AreaNode and BinaryOperatorNode narrow what they accept.
    */
   public boolean setLeft(SegmentNode operand, FormulaParser parser) {
      left = operand;
      return true;
   }

   public boolean setRight(SegmentNode operand, FormulaParser parser) {
      right = operand;
      return true;
   }

   @Override
   public boolean matches(SegmentNode operand, FormulaParser parser) {
      if (operand == null) {
         parser.throwWith(android.support.v4.media.b_2.i("Absent operand for '").append(symbol()).append("'").toString());
         return false;
      }
      right = operand;
      return true;
   }

   @Override
   public void appendTo(StringBuilder buf) {
      if (left != null) {
         left.appendTo(buf);
      }
      buf.append(symbol());
      if (right != null) {
         right.appendTo(buf);
      }
   }

   @Override
   public void render(char[] formulaData, FormulaParser parser, StringBuilder buf) {
      if (left != null) {
         left.render(formulaData, parser, buf);
      }
      buf.append(symbol());
      if (right != null) {
         right.render(formulaData, parser, buf);
      }
   }

   /**
    * Turns the text in front of a '!' into a book or sheet Reference. It first builds a lookup
    * word: token text, a rendered node, "#REF!" for an error, "left:right" for a range, or
    * head[item]tail for a structured reference. delim records where a sheet part ends and an area
    * part starts, or -1 when there is none. The word is then looked up in parser.namedRanges, and
    * a miss is resolved through FormulaCodec and cached under the same word.
    */
   public static Reference resolveOperand(SegmentNode node, char[] formula, FormulaParser parser) {

      byte code = node.getCode();
      int rec = 0;
      Reference match = null;
      String word;
      int delim;
      StringBuilder name;
      // Code -3 is handled in the final else; -1 is an operand token, 17 a range, 22 goes to
      // resolveTableName, and 28 is an error constant.
      if (code != -3) {
         if (code == -1) {
            OperandToken token = (OperandToken) node;
            // With semicolon separators, a leading run of '$' is dropped and the token is replaced
            // by a text operand at the same start. For example, "$$Book" continues as "Book",
            // while a token made only of '$' characters returns null.
            if (parser.semicolonSeparators && token.charAt(0, formula) == '$') {
               int limit = token.getLength();
               int offset;
               if (limit > 1 && token.charAt(1, formula) == '$') {
                  for (offset = 2; offset < limit && token.charAt(offset, formula) == '$'; offset += 1) {
                  }
               }
               else {
                  offset = 1;
               }
               if (offset == limit) {
                  return null;
               }
               int position = token.start;
               String text = token.substringFrom(offset, formula);
               token = new OperandToken.TextOperand(text, position);
            }
            // A token that carries its own sheet name is resolved as a defined name, bypassing the
            // cache below.
            String linkName = token.extractSheetName(formula);
            if (linkName != null) {
               return parser.resolveDefinedName(linkName, false);
            }
            word = token.getText(formula);
            // An exact match in the parser's name values wins before any splitting.
            Reference found = parser.getNameValue(word);
            if (found != null) {
               return found;
            }
            // A ']' that is neither the first char nor among the last two marks a bracketed book,
            // and the area colon is searched from two chars past it. For "[B]S:A1", ']' is at 2,
            // the search starts at 4, and the colon is found at 4.
            int bracket = word.lastIndexOf(']');
            if (bracket > 0 && bracket < word.length() - 2) {
               bracket += 2;
               delim = word.indexOf(':', bracket);
            }
            else {
               // Otherwise the last colon splits sheet from area, unless a '/' or '\' follows it.
               // So a path such as C:\x keeps delim at -1.
               delim = word.lastIndexOf(':');
               if (delim > 0 && delim < word.length() - 1) {
                  char next = word.charAt(delim + 1);
                  if (next == '/' || next == '\\') {
                     delim = -1;
                  }
               }
            }
            // With semicolon separators, one '$' right after the colon is removed and the lookup
            // is retried. "S:$A1" becomes "S:A1", and word keeps that stripped form if the retry
            // misses.
            if (parser.semicolonSeparators && delim > 0) {
               int after = delim + 1;
               if (word.charAt(after) == '$') {
                  word = word.substring(0, after) + word.substring(delim + 2);
                  Reference stripped = parser.getNameValue(word);
                  if (stripped != null) {
                     return stripped;
                  }
               }
            }
         }
         else if (code != 17) {
            // A table-name node is resolved directly and never reaches the cache.
            if (code == 22) {
               return parser.resolveTableName(false);
            }
            // Any other node is rendered to text, while an error constant becomes the word
            // "#REF!". Neither form gets a sheet/area split.
            if (code != 28) {
               StringBuilder text = new StringBuilder();
               node.render(formula, parser, text);
               word = StringUtils.toText(text);
            }
            else {
               word = "#REF!";
            }
            delim = -1;
         }
         else {
            // A range is flattened to "left:right" with delim at the colon. With semicolon
            // separators, the '$' run at the start of each side is stripped, and a side made only
            // of '$' is dropped along with the colon.
            name = new StringBuilder();
            OperatorNode rangNode = (OperatorNode) node;
            rangNode.left.render(formula, parser, name);

            if (parser.semicolonSeparators && name.charAt(0) == '$') {
               int offset;
               if (name.length() > 1 && name.charAt(1) == '$') {
                  for (offset = 2; offset < name.length() && name.charAt(offset) == '$'; offset += 1) {
                  }
               }
               else {
                  offset = 1;
               }
               if (offset == name.length()) {
                  name.setLength(0);
                  delim = -1;
               }
               else {
                  name.delete(0, offset);
                  delim = name.length();
                  name.append(':');
               }
            }
            else {
               delim = name.length();
               name.append(':');
            }

            rangNode.right.render(formula, parser, name);
            if (parser.semicolonSeparators) {
               int after = delim + 1;
               // For example, left "S" and right "$$A1" give "S:$$A1". The '$' run spans indexes 2
               // to 3, and deleting it yields "S:A1".
               if (name.charAt(after) == '$') {
                  int offset = delim + 2;
                  if (name.length() > offset && name.charAt(offset) == '$') {
                     do {
                        offset +=1;
                     }
                     while (offset < name.length() && name.charAt(offset) == '$');
                  }
                  if (offset == name.length()) {
                     name.setLength(delim);
                     delim = -1;
                  }
                  else {
                     name.delete(after, offset);
                  }
               }
            }
            word = StringUtils.toText(name);
         }
      }
      else {
         // A structured reference is rendered as head, the bracketed item, then the tail. A range
         // tail fixes delim at its own colon.
         StructuredReference structRef = (StructuredReference) node;
         name = new StringBuilder();

         SegmentNode head = structRef.head;
         if (head != null) {
            head.render(formula, parser, name);
         }
         name.append('[');
         SegmentNode item = structRef.item;
         if (item != null) {
            item.render(formula, parser, name);
         }
         name.append(']');

         SegmentNode tail = structRef.tail;
         if (tail == null) {
            word = StringUtils.toText(name);
            delim = -1;
         }
         else {
            if (tail.getCode() == 17) {
               OperatorNode rangNode = (OperatorNode) tail;
               rangNode.left.render(formula, parser, name);
               delim = name.length();
               name.append(':');
               rangNode.right.render(formula, parser, name);
            }
            else {
               int prevLen = name.length();
               tail.render(formula, parser, name);
               String text = StringUtils.toText(name);
               delim = text.lastIndexOf(':');
               // The last colon counts only if it lies past the first tail character and is not
               // followed by '/' or '\'; otherwise the word has no sheet/area split.
               if ((delim <= prevLen) || ((delim < (text.length() - 1)) && ((text.charAt(delim + 1) == '/') || (text.charAt(delim + 1) == '\\')))) {
                  delim = -1;
               }
            }
            word = StringUtils.toText(name);
         }
      }

      // When names are loaded but the cache does not exist yet, initNameMap builds it before the
      // get below.
      if (parser.namesLoaded && parser.namedRanges == null) {
         parser.initNameMap();
      }

      Object known = parser.namedRanges.get(word);
      if (known != null) {
         match = (Reference) known;
      }
      else if (parser.namesLoaded && ChartUtils.equalsCollated("#REF!", word)) {
         short externIx = (short) parser.context.externSheets.findOrAddSingle(0, true);
         match = new Reference.ExternIndexRef(externIx);
         parser.namesLoaded = false;
         parser.namedRanges.put("#REF!", match);
      }
      else {
         Reference resolved;
         // The labeled block lets each successful numbered-book resolution jump straight to the
         // caching step with break resolve.
         resolve: {
            String sheet;
            String range;
            // In mode 1, "[n]Sheet" or "[n]Sheet:Area" may name a linked book by its
            // number.
            if (parser.mode == 1 && word.charAt(0) == '[') {
               // Bracket numbers apply only when the book-link list exists and is not empty.
               RowList list = parser.context.bookLinks;
               if (list != null) {
                  int listSize = list.size();
                  if (listSize > 0) {
                     int index = word.indexOf(']');
                     // The ']' must enclose at least one char when there is no area colon, or it
                     // must lie before the colon.
                     if (((index > 1) && (delim < 0)) || (index < delim)) {
                        // number of the linked book written between the brackets
                        int number = 0;
                        // Each digit extends number, which must stay at or below the link count
                        // and may equal it only when formulaType is 16. Any other char, or a value
                        // past that bound, sets number to -1. With three links, "[2]" gives 2,
                        // while "[4]" or "[2a]" give -1.
                        for (int ix = 1; ix < index; ix += 1) {
                           int digit = word.charAt(ix);
                           if ((digit >= '0') && (digit <= '9')) {
                              digit -= '0';
                              number = number * 10 + digit;
                              if ((number <= listSize) && ((number != listSize) || (parser.formulaType == 16))) {
                                 continue;
                              }
                           }
                           number = -1;
                           break;
                        }
                        if (number > -1) {
                           // For formulaType 16 a positive number is shifted down by one, so 2
                           // becomes record 1. Otherwise it is used as is, and 0 stays 0.
                           rec = (number > 0 && parser.formulaType == 16) ? number - 1 : number;
                           // Without a colon, everything after ']' is the sheet. Otherwise the
                           // text between ']' and the colon is the sheet and the rest is the area.
                           if (delim < 0) {
                              sheet = word.substring(index + 1);
                              range = null;
                              resolved = FormulaCodec.resolveExternSheet(parser, word, rec, sheet, range, false);
                              break resolve;
                           }
                           sheet = word.substring(index + 1, delim);
                           range = word.substring(delim + 1);
                           resolved = FormulaCodec.resolveExternSheet(parser, word, rec, sheet, range, false);
                           break resolve;
                        }
                     }
                  }
               }
            }

            String book;
            String sheetName;
            String area;
            // A "[book]" part before the colon is lifted out. "dir/[Bk]S:A1" gives book "dir/Bk",
            // sheet "S" and area "A1", which are resolved as an external book.
            if (delim > -1) {
               int end = word.lastIndexOf(']', delim - 1);
               int start;
               if ((end > 1) && ((start = word.lastIndexOf('[', end - 2)) > -1)) {
                  if (start != 0) {
                     book = word.substring(0, start) + word.substring(start + 1, end);
                  }
                  else {
                     book = word.substring(1, end);
                  }
                  sheetName = word.substring(end + 1, delim);
                  area = word.substring(delim + 1);
                  resolved = FormulaCodec.resolveExternBook(parser, word, book, sheetName, area, false);
               }
               else {
                  // Without a bracketed book, the word splits at the colon into sheet and area. It
                  // resolves through resolveExternSheet with rec still 0, since rec is set only on
                  // the numbered path, which always breaks out.
                  sheet = word.substring(0, delim);
                  range = word.substring(delim + 1);
                  resolved = FormulaCodec.resolveExternSheet(parser, word, rec, sheet, range, false);
               }
            }
            else {
               // With no colon, "[Bk]S" yields book "Bk" and sheet "S", while a word without
               // brackets is passed whole as the book name with no sheet.
               int end = word.lastIndexOf(']');
               int start;
               if ((end > 1) && ((start = word.lastIndexOf('[', end - 2)) > -1)) {
                  if (start != 0) {
                     book = word.substring(0, start) + word.substring(start + 1, end);
                  }
                  else {
                     book = word.substring(1, end);
                  }
                  sheetName = word.substring(end + 1);
                  area = null;
               }
               else {
                  book = word;
                  sheetName = null;
                  area = null;
               }
               resolved = FormulaCodec.resolveExternBook(parser, word, book, sheetName, area, false);
            }
         }
         // Only successful resolutions are cached. A failure returns null and is resolved afresh
         // on the next call.
         if (resolved != null) {
            parser.namedRanges.put(word, resolved);
            match = resolved;
         }
      }
      return match;
   }

   @Override
   public SegmentNode parseWithOptions(char[] data, FormulaParser parser, EncodedBlock block) {
      block.offset += 1;
      if ((left = left.parseWithOptions(data, parser, block)) == null) {
         return null;
      }
      if ((right = right.parseWithOptions(data, parser, block)) == null) {
         return null;
      }
      return this;
   }

   @Override
   public SegmentNode parseNext(char[] data, FormulaParser parser, EncodedBlock block) {
      // When flags is 32, the operands are written with flags set to 64, and flags is reset to 32
      // afterwards. If sawDefinedName was set, each operand is first resolved with next().
      // sawDefinedName is then cleared for an operand that resolves to code -5 or -6, or set for
      // the right operand otherwise, before that operand is written; it ends true.
      if (parser.flags == 32) {
         boolean wasName = parser.sawDefinedName;
         parser.flags = 64;
         if (wasName) {
            if ((left = left.next(data, parser)).getCode() == -5 || left.getCode() == -6) {
               parser.sawDefinedName = false;
            }
            if ((left = left.parseNext(data, parser, block)) == null) {
               return null;
            }
            if ((right = right.next(data, parser)).getCode() == -5 || right.getCode() == -6) {
               parser.sawDefinedName = false;
            }
            else {
               parser.sawDefinedName = true;
            }
            if ((right = right.parseNext(data, parser, block)) == null) {
               return null;
            }
            parser.sawDefinedName = true;
         }
         else {
            if ((left = left.parseNext(data, parser, block)) == null) {
               return null;
            }
            if ((right = right.parseNext(data, parser, block)) == null) {
               return null;
            }
         }
         parser.flags = 32;
      }
      else {
         if ((left = left.parseNext(data, parser, block)) == null) {
            return null;
         }
         if ((right = right.parseNext(data, parser, block)) == null) {
            return null;
         }
      }
      ((byte[]) block.data)[block.offset] = getCode();
      block.offset += 1;
      return this;
   }

   @Override
   public SegmentNode next(char[] data, FormulaParser parser) {

      if ((left = left.next(data, parser)) == null) {
         return null;
      }
      if ((right = right.next(data, parser)) == null) {
         return null;
      }
      return this;
   }

   @Override
   public Formattable lookup(char[] data, FormulaParser parser) {

      Formattable first = left.lookup(data, parser);
      if (first == null) {
         return null;
      }
      Formattable second = right.lookup(data, parser);
      if (second == null) {
         return null;
      }
      BinaryNode result = createToken();
      result.left = first;
      result.right = second;
      return result;
   }

   @Override
   public final boolean isComplete() {
      return true;
   }

   @Override
   public final boolean isEmpty() {
      return (left != null) && (right != null);
   }

   @Override
   public abstract byte getCode();

   @Override
   public final String toString() {
      StringBuilder text = new StringBuilder();
      appendTo(text);
      return StringUtils.toText(text);
   }

   @Override
   public int getIndex() {
      return 64;
   }

   /**
    * The '&' operator with precedence 6, written as code 8 after its operands.
    */
   public static final class ConcatNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.ConcatNode();
      }

      @Override
      public int precedence() {
         return 6;
      }

      @Override
      public String symbol() {
         return "&";
      }

      @Override
      public byte getCode() {
         return 8;
      }
   }

   /**
    * Intersection written with a space. As a BinaryOperatorNode it needs both operands at index 32
    * and gets that class's length header when encoded. The int argument is ignored.
    */
   public static final class IntersectionNode extends BinaryOperatorNode {

      public IntersectionNode(int unused) {
      }

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.IntersectNode(0);
      }

      @Override
      public int precedence() {
         return 2;
      }

      @Override
      public String symbol() {
         return " ";
      }

      @Override
      public byte getCode() {
         return 15;
      }
   }

   /**
    * The '<' comparison. All six comparison nodes share precedence 7 and differ only in symbol,
    * code (9 to 14) and the comparison token they create.
    */
   public static final class LessThanNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new ComparisonOperator.LessThanOperator();
      }

      @Override
      public int precedence() {
         return 7;
      }

      @Override
      public String symbol() {
         return "<";
      }

      @Override
      public byte getCode() {
         return 9;
      }
   }

   public static final class LessOrEqualNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new ComparisonOperator.LessOrEqualOperator();
      }

      @Override
      public int precedence() {
         return 7;
      }

      @Override
      public String symbol() {
         return "<=";
      }

      @Override
      public byte getCode() {
         return 10;
      }
   }

   public static final class EqualNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new ComparisonOperator.EqualOperator();
      }

      @Override
      public int precedence() {
         return 7;
      }

      @Override
      public String symbol() {
         return "=";
      }

      @Override
      public byte getCode() {
         return 11;
      }
   }

   public static final class GreaterOrEqualNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new ComparisonOperator.GreaterOrEqualOperator();
      }

      @Override
      public int precedence() {
         return 7;
      }

      @Override
      public String symbol() {
         return ">=";
      }

      @Override
      public byte getCode() {
         return 12;
      }
   }

   public static final class GreaterThanNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new ComparisonOperator.GreaterThanOperator();
      }

      @Override
      public int precedence() {
         return 7;
      }

      @Override
      public String symbol() {
         return ">";
      }

      @Override
      public byte getCode() {
         return 13;
      }
   }

   public static final class NotEqualNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new ComparisonOperator.NotEqualOperator();
      }

      @Override
      public int precedence() {
         return 7;
      }

      @Override
      public String symbol() {
         return "<>";
      }

      @Override
      public byte getCode() {
         return 14;
      }
   }

   /**
    * The '+' operator with precedence 5 and code 3. '-' shares precedence 5, while '*' and '/' use
    * 4 and '^' uses 3.
    */
   public static final class AddNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.AddNode(0);
      }

      @Override
      public int precedence() {
         return 5;
      }

      @Override
      public String symbol() {
         return "+";
      }

      @Override
      public byte getCode() {
         return 3;
      }
   }

   public static final class DivideNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.DivideNode(0);
      }

      @Override
      public int precedence() {
         return 4;
      }

      @Override
      public String symbol() {
         return "/";
      }

      @Override
      public byte getCode() {
         return 6;
      }
   }

   public static final class MultiplyNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.MultiplyNode(0);
      }

      @Override
      public int precedence() {
         return 4;
      }

      @Override
      public String symbol() {
         return "*";
      }

      @Override
      public byte getCode() {
         return 5;
      }
   }

   public static final class SubtractNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.SubtractNode(0);
      }

      @Override
      public int precedence() {
         return 5;
      }

      @Override
      public String symbol() {
         return "-";
      }

      @Override
      public byte getCode() {
         return 4;
      }
   }

   public static final class PowerNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.PowerNode(0);
      }

      @Override
      public int precedence() {
         return 3;
      }

      @Override
      public String symbol() {
         return "^";
      }

      @Override
      public byte getCode() {
         return 7;
      }
   }

   /**
    * The list operator ','. Its next() regroups nested lists and lifts operators with precedence
    * above 2 out of the list, so every list member resolves to an operand with index 32.
    */
   public static final class UnionNode extends BinaryOperatorNode {

      public UnionNode(int unused) {
      }

      @Override
      public BinaryNode createToken () {
         return new BinaryNode.ListNode();
      }

      @Override
      public int precedence() {
         return 8;
      }

      @Override
      public String symbol() {
         return ",";
      }

      /**
       * Unlike the BinaryOperatorNode setters, this accepts any operand; the index-32 check
       * happens later in next().
       */
      @Override
      public boolean setLeft(SegmentNode operand, FormulaParser parser) {
         left = operand;
         return true;
      }

      @Override
      public boolean setRight(SegmentNode operand, FormulaParser parser) {
         right = operand;
         return true;
      }

      @Override
      public SegmentNode next(char[] data, FormulaParser parser) {

         // Codes 18 and 19 are SyntaxNode wrappers. The wrapper is pulled above the list: the list
         // takes the wrapper's inner node as its left, the wrapper takes the list as its next, and
         // the wrapper then resolves the whole.
         if ((left.getCode() != 18) && (left.getCode() != 19)) {
            SegmentNode first = left.next(data, parser);
            left = first;
            // Only an operand with index 32 may start a list; anything else is reported.
            if (first != null && (first.getIndex() == 32)) {

               // A chain U1(L, U2(A, R)) is folded left into U1(U2(L, A), R), resolving A, until
               // right is no longer a list. For example, "A,B,C" ends as ((A,B),C).
               if (right.getCode() == 16) {
                  do {
                     OperatorNode target = (OperatorNode) right;
                     // If the next list begins with an operator that binds weaker than
                     // intersection, U1(L, U2(a+b, R)) is rotated to U1(L, a) + U2(b, R), and
                     // resolution restarts from that operator.
                     if (target.left.isComplete() && (target.left.getCode() != 16)) {
                        OperatorNode inner = (OperatorNode) target.left;
                        // operators binding weaker than intersection are lifted above the list
                        if (inner.precedence() > 2) {
                           right = inner.left;
                           inner.left = this;
                           target.left = inner.right;
                           inner.right = target;
                           return inner.next(data, parser);
                        }
                     }
                     right = target.right;
                     SegmentNode second = target.left.next(data, parser);
                     target.right = second;
                     if (second == null) {
                        return null;
                     }
                     if (second.getIndex() != 32) {
                        parser.throwWith("Invalid reference for list");
                        return null;
                     }
                     target.left = left;
                     left = target;
                  }
                  while (right.getCode() == 16);
               }

               // A right operand that is an operator with precedence above 2 is rotated the same
               // way: U(L, a+b) becomes U(L, a) + b, and that operator is resolved instead.
               if (right.isComplete()) {
                  OperatorNode target = (OperatorNode) right;
                  if (target.precedence() > 2) {
                     right = target.left;
                     target.left = this;
                     return target.next(data, parser);
                  }
               }
               SegmentNode second = right.next(data, parser);
               right = second;
               if (second == null) {
                  return null;
               }
               if (second.getIndex() != 32) {
                  parser.throwWith("Invalid reference for list");
                  return null;
               }
               return this;
            }
            else {
               parser.throwWith("Invalid reference for list");
               return null;
            }
         }
         else {
            SyntaxNode token = (SyntaxNode) left;
            left = token.next;
            token.next = this;
            return token.next(data, parser);
         }
      }

      @Override
      public byte getCode() {
         return 16;
      }

      /**
       * If next() regrouped the tree, the new top node is looked up. Otherwise this list becomes a
       * list token built from both operands.
       */
      @Override
      public Formattable lookup(char[] data, FormulaParser parser) {
         SegmentNode node = next(data, parser);
         return (node != this) ? node.lookup(data, parser) : super.lookup(data, parser);
      }
   }

   /**
    * The '!' operator that joins a book or sheet prefix to what follows. It is never encoded
    * itself: next() replaces it with an external reference node, and parsing and lookup delegate
    * to that result.
    */
   public static final class ReferenceNode extends OperatorNode {

      @Override
      public BinaryNode createToken () {
         return null;
      }

      @Override
      public int precedence() {
         return 0;
      }

      @Override
      public int getIndex() {
         return 32;
      }

      @Override
      public String symbol() {
         return "!";
      }

      /**
       * Delegates to setRight, so a missing operand is reported through setRight's null check.
       */
      @Override
      public boolean matches(SegmentNode operand, FormulaParser parser) {
         return setRight(operand, parser);
      }

      /**
       * As a prefix, this accepts only a structured reference (-3), an operand token (-1), code
       * 22, the REF error constant, a positive number, or code 31. Anything else is reported with
       * its text, and false is returned.
       */
      @Override
      public boolean setLeft(SegmentNode operand, FormulaParser parser) {
         switch (operand.getCode()) {

            case -3:
            case -1:
            case 22:
               left = operand;
               return true;

            case 28:
               if (operand == ErrorConstant.REF) {
                  left = operand;
                  return true;
               }
               break;

            case 30:
               if (((NumericConstant) operand).intValue() > 0) {
                  left = operand;
                  return true;
               }
               break;

            case 31:
               left = operand;
               return true;
            }
         StringBuilder word = new StringBuilder();
         word.append("Invalid data before reference sign '!': ");
         operand.appendTo(word);
         parser.throwIfChecked(word);
         return false;
      }

      @Override
      public boolean setRight(SegmentNode operand, FormulaParser parser) {

         // After '!', this accepts a structured reference, an operand token, the REF error
         // constant or any number.
         if (operand == null) {
            parser.throwWith("Absent reference after reference sign");
            return false;
         }
         switch (operand.getCode()) {
            case -3:
            case -1:
               right = operand;
               return true;

            case 28:
               if (operand == ErrorConstant.REF) {
                  right = operand;
                  return true;
               }
               break;

            case 30:
               right = operand;
               return true;
         }
         StringBuilder builder = new StringBuilder();
         builder.append("Invalid data before reference sign: ");
         operand.appendTo(builder);
         parser.throwIfChecked(builder);
         return false;
      }

      @Override
      public SegmentNode next(char[] data, FormulaParser parser) {
         // Resolves the prefix with resolveOperand, then builds the right-hand side against that
         // context.
         Reference context = resolveOperand(left, data, parser);

         if (context == null) {
            // If a range prefix fails to resolve, as with A1:S!B2 grouped as (A1:S)!B2, only the
            // range's right side becomes the prefix. The result is wrapped back as A1:(S!B2) in an
            // AreaNode.
            if (left.getCode() != 17) {
               reportInvalidReference(data, parser);
               return null;
            }
            else {
               OperatorNode rangNode = (OperatorNode) left;
               left = rangNode.right;
               SegmentNode node = next(data, parser);
               if (node == null) {
                  return null;
               }
               return new AreaNode(rangNode.left, node);
            }
         }
         else {
            switch (right.getCode()) {
               case -3: {
                  StructuredReference target = (StructuredReference) right;
                  return target.toReference(context, data, parser);
               }

               case -1: {
                  OperandToken token = (OperandToken) right;
                  return token.parseFormula(context, data, parser);
               }

               case 28:
                  return new FormulaCodec.ExternErrRef(context);

               default: {
                  // Any other right operand is resolved first. A name (-8), a single cell (-6) or
                  // an area (-5) is wrapped as an external name, a 3D cell or a 3D area; other
                  // results are reported as invalid.
                  SegmentNode value = right.next(data, parser);
                  if (value == null) {
                     return null;
                  }
                  SegmentNode result;

                  switch (value.getCode()) {
                     case -8: {
                        FormulaCodec.NameRef name = (FormulaCodec.NameRef) value;
                        result = new FormulaCodec.ExternName(context, name);
                        break;
                     }

                     case -6: {
                        FormulaCodec.RefPtg ptg = (FormulaCodec.RefPtg) value;
                        result = new FormulaCodec.ExternSheetRef3d(context, ptg.encoded);
                        break;
                     }

                     case -5: {
                        FormulaCodec.AreaRef area = (FormulaCodec.AreaRef) value;
                        result = new FormulaCodec.ExternSheetArea3d(context, area.first, area.second);
                        break;
                     }

                     default:
                        result = null;
                  }
                  if (result != null) {
                     return result;
                  }
                  else {
                     reportInvalidReference(data, parser);
                     return null;
                  }
               }
            }
         }
      }

      @Override
      public SegmentNode parseWithOptions(char[] data, FormulaParser parser, EncodedBlock block) {
         // The node built by next() measures itself, so this node adds no bytes of its own.
         // parseNext likewise lets the built node write itself.
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         return node.parseWithOptions(data, parser, block);
      }

      @Override
      public SegmentNode parseNext(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         return node.parseNext(data, parser, block);
      }

      @Override
      public byte getCode() {
         return -4;
      }

      @Override
      public Formattable lookup(char[] data, FormulaParser parser) {
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         return node.lookup(data, parser);
      }

      @Override
      public void render(char[] formulaData, FormulaParser parser, StringBuilder buf) {
         // An error-constant prefix is written without a following '!', and a missing prefix still
         // writes the '!'. appendTo mirrors this without formula data.
         if (left != null) {
            left.render(formulaData, parser, buf);
            if (left.getCode() != 28) {
               buf.append('!');
            }
         }
         else {
            buf.append('!');
         }
         if (right != null) {
            right.render(formulaData, parser, buf);
         }
      }

      @Override
      public void appendTo(StringBuilder buf) {
         if (left != null) {
            left.appendTo(buf);
            if (left.getCode() != 28) {
               buf.append('!');
            }
         }
         else {
            buf.append('!');
         }
         if (right != null) {
            right.appendTo(buf);
         }
      }

      /**
       * Rebuilds the text as left!right, always including the '!', and passes it to
       * throwIfChecked.
       */
      public final void reportInvalidReference(char[] formulaData, FormulaParser parser) {
         StringBuilder info = android.support.v4.media.b_2.i("Invalid reference: ");
         if (left != null) {
            left.render(formulaData, parser, info);
         }
         info.append('!');
         if (right != null) {
            right.render(formulaData, parser, info);
         }
         parser.throwIfChecked(info);
      }
   }

   /**
    * Base for list, intersection and parsed ranges. Both operands must have index 32, the node
    * itself reports 32, and parseNext writes a header in front of the operands that records their
    * length.
    */
   public abstract static class BinaryOperatorNode extends OperatorNode {

      /**
       * Operand class from operandType, computed on first encode. 0 means not yet computed; since
       * operandType only yields 6, 7 or 9, it is computed at most once per node.
       */
      public byte cachedType = 0;

      @Override
      public final int getIndex() {
         return 32;
      }

      /**
       * Classifies an operand tree as 9, 6 or 7. The listed codes give 9, codes -6 and -5 give 9
       * only when getSheetRef finds a sheet, code 21 classifies its wrapped node, and an error
       * gives 7. An operator takes its left side's class unless that is 6, then its right side's;
       * any other node gives 6. A left -6 with no sheet and an error right gives 7.
       */
      public static byte operandType(SegmentNode operand) {
         switch (operand.getCode()) {
            case -8:
            case -7:
            case -4:
            case -1:
            case 33:
            case 34:
            case 35:
            case 57:
            case 58:
            case 59:
            case 65:
            case 66:
            case 67:
            case 89:
            case 90:
            case 91:
            case 97:
            case 98:
            case 99:
            case 121:
            case 122:
            case 123:
               return 9;

            case -6:
            case -5:
               if (FormulaCodec.getSheetRef(operand) != null) {
                  return 9;
               }
               else {
                  return 6;
               }

            case 21:
               return operandType(((SyntaxNode) operand).next);

            case 28:
               return 7;

             default:
                if (operand.isComplete()) {
                   OperatorNode binNode = (OperatorNode) operand;
                   byte leftType = operandType(binNode.left);

                   if (leftType != 6) {
                      return leftType;
                   }
                   else {
                      return operandType(binNode.right);
                   }
                }
                else {
                    return 6;
                }
         }
      }

      public final void reportInvalidOperand(FormulaParser parser) {
         parser.throwIfChecked(android.support.v4.media.b_2.i("Invalid reference for sign '").append(symbol()).append("'"));
      }

      /**
       * Resolves left, then right, in place. Each must come back with index 32, or the operator
       * symbol is reported as having an invalid reference.
       */
      @Override
      public SegmentNode next(char[] data, FormulaParser parser) {
         SegmentNode first = left.next(data, parser);
         left = first;
         if (first == null) {
            return null;
         }
         if (first.getIndex() != 32) {
            reportInvalidOperand(parser);
            return null;
         }
         SegmentNode second = right.next(data, parser);
         right = second;
         if (second == null) {
            return null;
         }
         if (second.getIndex() != 32) {
            reportInvalidOperand(parser);
            return null;
         }
         return this;
      }

      @Override
      public SegmentNode parseNext(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         if (node != this) {
            return node.parseNext(data, parser, block);
         }
         int saveFlags = parser.flags;
         parser.flags = 32;
         // An error operand is written as the byte 42 followed by a gap of 4 bytes in legacy mode or
         // 6 otherwise.
         if (left.getCode() == 28) {
            ((byte[]) block.data)[block.offset] = 42;
            block.offset += 1;

            block.offset += parser.legacy ? 4 : 6;
            // When both sides are errors, two such placeholders are written and no operand bytes.
            if (right.getCode() != 28) {
               right = right.parseNext(data, parser, block);
            }
            else {
               ((byte[]) block.data)[block.offset] = 42;
               block.offset += 1;
               block.offset += parser.legacy ? 4 : 6;
            }
         }
         else {
            if (right.getCode() != 28) {
               // Inside an operand that already has a header (sawStructured), the operands are
               // written bare. Otherwise one header is written here, and sawStructured stays set
               // while the operands are written, so nested list or intersection nodes add none.
               if (parser.sawStructured) {
                  if ((left = left.parseNext(data, parser, block)) == null) {
                     return null;
                  }
                  if ((right = right.parseNext(data, parser, block)) == null) {
                     return null;
                  }
               }
               else {

                  if (cachedType == 0) {
                     cachedType = operandType(this);
                  }
                  byte operType = cachedType;
                  // Class 9 uses a 3-byte header: a byte combining the saved flags with 9, then a
                  // short holding the number of bytes after it, which is the operands plus this
                  // node's code byte. With 10 operand bytes, block.offset ends at doOffset + 13,
                  // so 11 is stored.
                  if (operType == 9) {
                     int doOffset = block.offset;
                     ((byte[]) block.data)[doOffset] = (byte) (saveFlags | 9);
                     block.offset = doOffset + 3;
                     parser.sawStructured = true;

                     if ((left = left.parseNext(data, parser, block)) == null) {
                        return null;
                     }
                     if ((right = right.parseNext(data, parser, block)) == null) {
                        return null;
                     }
                     parser.sawStructured = false;
                     MathUtil.writeShort(doOffset + 1, (short)(block.offset - doOffset - 2), (byte[]) block.data);
                  }
                  else {
                     // Other classes use a 7-byte header whose length short sits at offsets 5 and
                     // 6. Class 7 also sets the byte after the first to 23, and class 6 writes 1
                     // at block.size and grows it by 20. The stored length again counts the
                     // operand bytes plus the final code byte.
                     int doffOf = block.offset;
                     byte[] bytes = (byte[]) block.data;
                     bytes[doffOf] = (byte) (operType & 0xff | saveFlags);
                     if (operType == 7) {
                        bytes[doffOf + 1] = 23;
                     }
                     else if (operType == 6) {
                        int sizeOffset = block.size;
                        bytes[sizeOffset] = 1;
                        block.size = sizeOffset + 20;
                     }
                     block.offset = doffOf + 7;
                     parser.sawStructured = true;

                     if ((left = left.parseNext(data, parser, block)) == null) {
                        return null;
                     }
                     if ((right = right.parseNext(data, parser, block)) == null) {
                        return null;
                     }
                     parser.sawStructured = false;
                     MathUtil.writeShort((doffOf + 5), (short) (block.offset - doffOf - 6), (byte[]) block.data);
                  }
               }
            }
            else {
               // Only the right side is an error here, so the left is written first and then the
               // error placeholder.
               left = left.parseNext(data, parser, block);
               ((byte[]) block.data)[block.offset] = 42;
               block.offset += 1;
               block.offset += parser.legacy ? 4 : 6;
            }
         }
         parser.flags = saveFlags;
         ((byte[]) block.data)[block.offset] = getCode();
         block.offset += 1;
         return this;
      }

      @Override
      public SegmentNode parseWithOptions(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         if (node != this) {
            return node.parseWithOptions(data, parser, block);
         }
         int end;
         if (left.getCode() == 28) {
            if (right.getCode() == 28) {
               block.offset += parser.legacy ? 10 : 14;
            }
            else {
               block.offset += parser.legacy ? 5 : 7;
               right = right.parseWithOptions(data, parser, block);
            }
            end = block.offset + 1;
         }
         else {
            if (right.getCode() == 28) {
               left = left.parseWithOptions(data, parser, block);
               end = block.offset + (!parser.legacy ? 8 : 6);
            }
            else {
               if (!parser.sawStructured) {

                  if (cachedType == 0) {
                     cachedType = operandType(this);
                  }
                  byte operType = cachedType;
                  if (operType == 9) {
                     block.offset += 4;
                  }
                  else if (operType == 6) {
                     block.offset += 8;
                     block.size += 20;
                  }
                  else {
                     block.offset += 8;
                  }
                  parser.sawStructured = true;

                  if ((left = left.parseWithOptions(data, parser, block)) == null) {
                     return null;
                  }
                  if ((right = right.parseWithOptions(data, parser, block)) == null) {
                     return null;
                  }
                  parser.sawStructured = false;
                  return this;
               }
               // When sawStructured is already set, no header is counted, only the operands and
               // the final code byte.
               if ((left = left.parseWithOptions(data, parser, block)) == null) {
                  return null;
               }
               if ((right = right.parseWithOptions(data, parser, block)) == null) {
                  return null;
               }
               end = block.offset + 1;
            }
         }
         block.offset = end;
         return this;
      }

      @Override
      public boolean setLeft(SegmentNode operand, FormulaParser parser) {
         // Rejects any operand without index 32, reporting the operator symbol.
         if (operand.getIndex() == 32) {
            left = operand;
            return true;
         }
         else {
            reportInvalidOperand(parser);
            return false;
         }
      }

      @Override
      public boolean setRight(SegmentNode operand, FormulaParser parser) {
         if (operand.getIndex() == 32) {
            right = operand;
            return true;
         }
         else {
            reportInvalidOperand(parser);
            return false;
         }
      }
   }

   /**
    * The ':' operator between two operands as parsed. setLeft and setRight screen the operands,
    * and simplifyRange folds the pair into a packed cell or area reference, a 3D reference or an
    * AreaNode. The three tree walks and lookup all go through simplifyRange.
    */
   public static final class RangeNode extends OperatorNode {

      @Override
      public BinaryNode createToken() {
         return new BinaryNode.RangeNode(0);
      }

      @Override
      public int precedence() {
         return 1;
      }

      @Override
      public String symbol() {
         return ":";
      }

      @Override
      public int getIndex() {
         return 32;
      }

      @Override
      public boolean matches(SegmentNode operand, FormulaParser parser) {
         return setRight(operand, parser);
      }

      @Override
      public boolean setLeft(SegmentNode operand, FormulaParser parser) {
         // The first group of codes, which includes 3 to 16 (the operator codes of this file), is
         // rejected. The REF error and a row number from 1 to maxRowIndex + 1 are accepted, as is
         // any other code.
         switch (operand.getCode()) {
            case -9:
            case 64:
            case 96:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 31:
            case 32:
               break;

            case 28:
               if (operand == ErrorConstant.REF) {
                  left = operand;
                  return true;
               }
               break;

            case 30: {
               int rowIndex = ((NumericConstant) operand).intValue();
               if (rowIndex > 0 && rowIndex <= parser.maxRowIndex + 1) {
                  left = operand;
                  return true;
               }
               break;
            }

            default:
               left = operand;
               return true;
         }
         StringBuilder buf = new StringBuilder();
         buf.append("Invalid data before range sign ':': ");
          operand.appendTo(buf);
          parser.throwIfChecked(buf);
          return false;
      }

      @Override
      public boolean setRight(SegmentNode operand, FormulaParser parser) {
         if (operand == null) {
            parser.throwWith("Absent reference after '!'");
            return false;
          }
          switch (operand.getCode()) {
            case -9:
            case 64:
            case 96:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 18:
            case 19:
            case 20:
            case 22:
            case 23:
            case 24:
            case 25:
            case 29:
            case 31:
            case 32:
               break;

          case 28:
            if (operand == ErrorConstant.REF) {
               right = operand;
               return true;
            }
            break;

          case 30: {
             int rowIndex = ((NumericConstant) operand).intValue();
             // A number on the right is a row only if the left is a number, a token, or a '!' node
             // ending in a number. "3:5" passes, while a number after a structured reference is
             // rejected.
             if (rowIndex > 0 && rowIndex <= parser.maxRowIndex + 1 && (left.getCode() == 30 || left.getCode() == -1 ||
                  (left.getCode() == -4 && ((OperatorNode) left).right.getCode() == 30))) {
                right = operand;
                return true;
             }
             break;
          }

          default:
             right = operand;
             return true;
          }
          StringBuilder buf = new StringBuilder();
          buf.append("Invalid data after range sign ':': ");
          operand.appendTo(buf);
          parser.throwIfChecked(buf);
          return false;
      }

      @Override
      public SegmentNode next(char[] data, FormulaParser parser) {
         return simplifyRange(data, parser, false);
      }

      @Override
      public SegmentNode parseWithOptions(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = simplifyRange(data, parser, false);
         if (node == null) {
            return null;
         }
         else {
            return node.parseWithOptions(data, parser, block);
         }
      }

      @Override
      public SegmentNode parseNext(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = simplifyRange(data, parser, false);
         if (node == null) {
            return null;
         }
         else {
            return node.parseNext(data, parser, block);
         }
      }

      /**
       * Replaces this range with its resolved form, dispatching on the left operand. A '!' node
       * (-4) is pushed below the range, a token (-1) or structured reference (-3) is evaluated to
       * packed bits, a nested range (17) is regrouped, and a number (30) is a row. Other left
       * nodes become an AreaNode of left and the resolved right. refName true leaves right
       * unresolved, which is how a nested range is simplified.
       */
      public final SegmentNode simplifyRange(char[] formula, FormulaParser parser, boolean refName) {

         byte leftCode = left.getCode();
         if (leftCode != -4) {
            if (leftCode != -3) {
               if (leftCode != -1) {
                  if (leftCode != 17) {
                     if (leftCode == 30) {
                        // Whole-row ranges are refused when parser.pushSpecialRef is set.
                        if (parser.pushSpecialRef) {
                           StringBuilder info = android.support.v4.media.b_2.i("Invalid data for range sign ':': ");
                           left.render(formula, parser, info);
                           parser.throwIfChecked(info);
                           return null;
                        }
                        if (right.getCode() == 30) {
                           // Row numbers in the formula count from one, while packRowRef takes a
                           // zero-based row. So "3:5" packs rows 2 and 4.
                           long lBits = FormulaCodec.packRowRef(((NumericConstant) left).intValue() - 1, true);
                           long rBits = FormulaCodec.packRowRef(((NumericConstant) right).intValue() - 1, true);
                           return new FormulaCodec.AreaRef(lBits, rBits);
                        }
                        // A row followed by a token is accepted only when the token's bits differ
                        // from 13510798882111488L and have the 0x10000000000000L flag set.
                        if (right.getCode() == -1) {
                           long rBits = ((OperandToken) right).evaluateLong(formula, parser);
                           if (rBits != 13510798882111488L && (rBits & 0x10000000000000L) != 0L) {
                              long lBits = FormulaCodec.packRowRef(((NumericConstant) left).intValue() - 1, true);
                              return new FormulaCodec.AreaRef(lBits, rBits);
                           }
                        }
                        reportInvalidRange(formula, parser);
                        return null;
                     }
                  }
                  else {
                     OperatorNode rangNode = (OperatorNode) left;
                     // A nested range whose right is a '!' node with a token prefix, (A:S!B):C, is
                     // regrouped as ((A:S)!B):C so that the '!' node resolves the sheet span. It
                     // is then simplified again.
                     if (rangNode.right.getCode() == -4) {
                        OperatorNode refNode = (OperatorNode) rangNode.right;
                        if (refNode.left.getCode() == -1) {
                           rangNode.right = refNode.left;
                           refNode.left = rangNode;
                           left = refNode;
                           return simplifyRange(formula, parser, false);
                        }
                     }
                     // Otherwise the inner range is simplified without resolving its right side.
                     // If the result is still a range, this range is simplified on the inner's
                     // right operand. A non-operator result is returned inside the inner range,
                     // while an operator result takes the inner's left as its left and hands its
                     // old right to this node before the final AreaNode.
                     SegmentNode inner = ((RangeNode) left).simplifyRange(formula, parser, true);
                     left = inner;
                     if (inner == null) {
                        return null;
                     }
                     if (inner.getCode() == 17) {
                        OperatorNode range = (OperatorNode) left;
                        left = range.right;
                        SegmentNode simplified = simplifyRange(formula, parser, false);
                        range.right = simplified;
                        if (simplified == null) {
                           return null;
                        }
                        if (!simplified.isComplete()) {
                           return range;
                        }
                        SegmentNode first = left = range.left;
                        OperatorNode merged = (OperatorNode) range.right;
                        right = merged.right;
                        merged.right = merged.left;
                        merged.left = first;
                        left = merged;
                     }
                  }
               }
               else {
                  long lBits = ((OperandToken) left).evaluateLong(formula, parser);
                  // Tokens whose evaluateLong result differs from 13510798882111488L are combined
                  // with the right side below. A right side that cannot be evaluated here is given
                  // that same value as rBits.
                  if (lBits != 13510798882111488L) {
                     byte rightCode = right.getCode();
                     long rBits;
                     if (rightCode != -4) {
                        if (rightCode != -3) {
                           if (rightCode == -1) {
                              rBits = ((OperandToken) right).evaluateLong(formula, parser);
                           }
                           else {
                              if (rightCode == 30) {
                                 if (parser.pushSpecialRef) {
                                    reportInvalidRange(formula, parser);
                                    return null;
                                 }
                                 // For a token followed by a row number, with the
                                 // 0x10000000000000L flag set in lBits, the row is packed the same
                                 // way. Identical bits give a single RefPtg; otherwise they give
                                 // an AreaRef.
                                 if ((lBits & 0x10000000000000L) != 0L) {
                                    long rowBits = FormulaCodec.packRowRef(((NumericConstant) right).intValue() - 1, true);
                                    if (lBits == rowBits) {
                                       return new FormulaCodec.RefPtg(lBits);
                                    }
                                    return new FormulaCodec.AreaRef(lBits, rowBits);
                                 }
                              }
                              rBits = 13510798882111488L;
                           }
                        }
                        else if (parser.pushSpecialRef) {
                           rBits = ((StructuredReference) right).evaluateLong(formula, parser);
                        }
                        else {
                           rBits = 13510798882111488L;
                        }
                     }
                     else {
                        // When right is a '!' node and both the left token and its sheet token
                        // pass isNameDefined, the tree is regrouped to (left:sheet)!ref.
                        // resolveOperand then sees the text "left:sheet", as for S1:S3!A1.
                        OperatorNode refNode = (OperatorNode) right;
                        if (refNode.left.getCode() == -1 && parser.isNameDefined(((OperandToken) left).getText(formula))
                            && parser.isNameDefined(((OperandToken) refNode.left).getText(formula))) {
                           right = refNode.left;
                           refNode.left = this;
                           return refNode.next(formula, parser);
                        }
                        rBits = 13510798882111488L;
                     }
                     // Equal bits with either flag of 0x30000000000000L form one RefPtg, and
                     // matching flag bits form an AreaRef. A left with the 0x10000000000000L flag
                     // and a mismatch is an invalid range.
                     if (lBits == rBits && (lBits & 0x30000000000000L) != 0L) {
                        return new FormulaCodec.RefPtg(lBits);
                     }
                     if ((lBits & 0x30000000000000L) == (0x30000000000000L & rBits)) {
                        return new FormulaCodec.AreaRef(lBits, rBits);
                     }
                     if ((lBits & 0x10000000000000L) != 0L) {
                        reportInvalidRange(formula, parser);
                        return null;
                     }
                     // Otherwise the right side is resolved unless refName is set. The left
                     // becomes a resolved name when its 0x20000000000000L flag is set, or a RefPtg
                     // of lBits otherwise, inside an AreaNode.
                     if (!refName && (right = right.next(formula, parser)) == null) {
                        return null;
                     }
                     if ((0x20000000000000L & lBits) != 0L) {
                        OperandToken token = (OperandToken) left;
                        SegmentNode node = FormulaCodec.resolveName(null, token.getText(formula), parser);
                        if (node == null) {
                           return null;
                        }
                        return new AreaNode(node, right);
                     }
                     return new AreaNode(new FormulaCodec.RefPtg(lBits), right);
                  }
                  // Even without packed bits, a token and a sheet token that both pass
                  // isNameDefined are regrouped the same way before '!'.
                  if (right.getCode() == -4) {
                     OperatorNode refNode = (OperatorNode) right;
                     if (refNode.left.getCode() == -1 && parser.isNameDefined(((OperandToken) left).getText(formula))
                           && parser.isNameDefined(((OperandToken) refNode.left).getText(formula))) {
                        right = refNode.left;
                        refNode.left = this;
                        return refNode.next(formula, parser);
                     }
                  }
               }
            }
            else {
               // A structured reference is evaluated only when pushSpecialRef is set. Matching
               // flag bits with the right side make an AreaRef; otherwise the result is an
               // AreaNode of a RefPtg and the resolved right.
               if (parser.pushSpecialRef) {
                  long lBits = ((StructuredReference) left).evaluateLong(formula, parser);
                  if (lBits != 13510798882111488L) {
                     long rBits;
                     if (right.getCode() == -1) {
                        rBits = ((OperandToken) right).evaluateLong(formula, parser);
                     }
                     else if (right.getCode() == -3) {
                        rBits = ((StructuredReference) right).evaluateLong(formula, parser);
                     }
                     else {
                        rBits = 13510798882111488L;
                     }
                     if ((lBits & 0x30000000000000L) == (0x30000000000000L & rBits)) {
                        return new FormulaCodec.AreaRef(lBits, rBits);
                     }
                     if (!refName && (right = right.next(formula, parser)) == null) {
                        return null;
                     }
                     return new AreaNode(new FormulaCodec.RefPtg(lBits), right);
                  }
               }
               // In mode 1, a structured reference with a tail followed by "Sheet!..." is
               // regrouped so that the ReferenceNode resolves the pair.
               if (parser.mode == 1 && right.getCode() == -4 && ((StructuredReference) left).tail != null) {
                  OperatorNode refNode = (OperatorNode) right;
                  if (refNode.left.getCode() == -1) {
                     right = refNode.left;
                     refNode.left = this;
                     return refNode.next(formula, parser);
                  }
               }
            }
            // Fallback: the right side is resolved unless refName is set, and both operands are
            // paired in an AreaNode.
            if (!refName && (right = right.next(formula, parser)) == null) {
               return null;
            }
            return new AreaNode(left, right);
         }

         // Left is a '!' node, as in (S!A1):B2. Its right operand takes its place so that A1:B2 is
         // simplified first, and the '!' node is then given the result.
         ReferenceNode refNode = (ReferenceNode) left;
         left = refNode.right;
         // In mode 3 with semicolon separators, S!A1:S!B2 naming the same sheet twice drops the
         // second prefix.
         if (parser.semicolonSeparators && right.getCode() == -4 && parser.mode == 3 && refNode.left.getCode() == -1) {
            ReferenceNode rightRef = (ReferenceNode) right;
            if (rightRef.left.getCode() == -1) {
               OperandToken lToken = (OperandToken) refNode.left;
               OperandToken rToken = (OperandToken) rightRef.left;
               // the same sheet on both sides is given only once
               if (lToken.getLength() == rToken.getLength() && lToken.getText(formula).equals(rToken.getText(formula))) {
                  right = rightRef.right;
               }
            }
         }

         SegmentNode simplified = simplifyRange(formula, parser, false);
         refNode.right = simplified;
         if (simplified == null) {
            return null;
         }
         // If the simplified range is a cell (-6) or an area (-5), the '!' node resolves it into a
         // 3D form. Otherwise the node gets its original right operand back, resolves to S!A1
         // alone, and is paired with the resolved right side in an AreaNode.
         if (simplified.getCode() != -5 && refNode.right.getCode() != -6) {
            refNode.right = left;
            if (!refName && (right = right.next(formula, parser)) == null) {
               return null;
            }
            SegmentNode node = refNode.next(formula, parser);
            if (node == null) {
               return null;
            }
            return new AreaNode(node, right);
         }
         return refNode.next(formula, parser);
      }

      @Override
      public byte getCode() {
         return 17;
      }

      @Override
      public Formattable lookup(char[] data, FormulaParser parser) {
         // Simplifies first, then looks up whatever replaced the range.
         SegmentNode node = simplifyRange(data, parser, false);
         if (node == null) {
            return null;
         }
         return node.lookup(data, parser);
      }

      /**
       * Rebuilds left:right for the message, leaving out a missing side but keeping the colon.
       */
      public final void reportInvalidRange(char[] formulaData, FormulaParser parser) {

         StringBuilder info = android.support.v4.media.b_2.i("Invalid reference: ");
         if (left != null) {
            left.render(formulaData, parser, info);
         }
         info.append(':');
         if (right != null) {
            right.render(formulaData, parser, info);
         }
         parser.throwIfChecked(info);
      }
   }

   /**
    * A range whose operands are already resolved, built by simplifyRange and ReferenceNode.next.
    * As a BinaryOperatorNode it is encoded with that class's length header, and any attempt to
    * reset its operands is reported.
    */
   public final class AreaNode extends BinaryOperatorNode {

      public AreaNode(SegmentNode first, SegmentNode second) {
         left = first;
         right = second;
      }

      @Override
      public BinaryNode createToken() {
         return new BinaryNode.RangeNode(0);
      }

      @Override
      public int precedence() {
         return 1;
      }

      @Override
      public String symbol() {
         return ":";
      }

      @Override
      public boolean setLeft(SegmentNode operand, FormulaParser parser) {
         parser.throwWith("Data of parsed range operand should not be changed.");
         return false;
      }

      @Override
      public boolean setRight(SegmentNode operand, FormulaParser parser) {
         parser.throwWith("Data of parsed range operand should not be changed.");
         return false;
      }

      @Override
      public SegmentNode parseWithOptions(char[] data, FormulaParser parser, EncodedBlock block) {
         // A bare row number on either side is not encoded; it is reported as an invalid reference
         // instead.
         if (left.getCode() != 30 && right.getCode() != 30) {
            return super.parseWithOptions(data, parser, block);
         }
         reportInvalidReference(data, parser);
         return null;
      }

      @Override
      public SegmentNode parseNext(char[] data, FormulaParser parser, EncodedBlock block) {
         if (left.getCode() != 30 && right.getCode() != 30) {
            return super.parseNext(data, parser, block);
         }
         reportInvalidReference(data, parser);
         return null;
      }

      @Override
      public byte getCode() {
         return 17;
      }

      @Override
      public boolean matches(SegmentNode operand, FormulaParser parser) {

         parser.throwWith("Data of parsed range operand should not be changed.");
         return false;
      }

      public final void reportInvalidReference(char[] formulaData, FormulaParser parser) {
         StringBuilder info = android.support.v4.media.b_2.i("Invalid reference: ");
         left.render(formulaData, parser, info);
         info.append(':');
         right.render(formulaData, parser, info);
         parser.throwIfChecked(info);
      }
   }

   /**
    * Whitespace between operands as parsed, with precedence 9. Both setters accept any operand.
    */
   public static final class WhitespaceNode extends OperatorNode {

      @Override
      public BinaryNode createToken() {
         return new BinaryNode.ListNode();
      }

      @Override
      public int precedence() {
         return 9;
      }

      @Override
      public String symbol() {
         return " ";
      }

      @Override
      public byte getCode() {
         return 15;
      }

      @Override
      public boolean setLeft(SegmentNode operand, FormulaParser parser) {
         left = operand;
         return true;
      }

      @Override
      public boolean setRight(SegmentNode operand, FormulaParser parser) {
         right = operand;
         return true;
      }

      @Override
      public SegmentNode next(char[] data, FormulaParser parser) {

         if ((left = left.next(data, parser)) == null) {
            return null;
         }
         if ((right = right.next(data, parser)) == null) {
            return null;
         }
         OperatorNode unionNode = new UnionNode(0);
         unionNode.left = left;
         unionNode.right = right;
         return unionNode.next(data, parser);
      }

      @Override
      public SegmentNode parseWithOptions(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         return node.parseWithOptions(data, parser, block);
      }

      @Override
      public SegmentNode parseNext(char[] data, FormulaParser parser, EncodedBlock block) {
         SegmentNode node = next(data, parser);
         if (node == null) {
            return null;
         }
         return node.parseNext(data, parser, block);
      }

      @Override
      public Formattable lookup(char[] data, FormulaParser parser) {
         SegmentNode node = next(data, parser);
         return (node != this) ? node.lookup(data, parser) : super.lookup(data, parser);
      }
   }
}

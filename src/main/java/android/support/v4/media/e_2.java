package android.support.v4.media;

/**
 * Shared numeric helpers of the formula functions, the sorted-key searches of the index tables,
 * and the namespace getters that OoxmlNamespaces and StrictOoxmlNamespaces fill in.
 */
public class e_2 {

    /**
     * Searches the keys of index for key, starting at the hint position (a negative hint searches
     * everything). Returns the position found, or -(insertion point) - 1.
     */
    public static int searchKey(app.render.ColorIndex index, int key, int hint) {
        int last = index.getCount() - 1;
        if (hint < 0 || hint > last) {
            return binarySearchKey(index, key, 0, last);
        }
        int at = index.getIndexAt(hint);
        if (at == key) {
            return hint;
        }
        return at < key ? binarySearchKey(index, key, hint + 1, last) : binarySearchKey(index, key, 0, hint - 1);
    }

    /** Binary search for key among the keys at positions low to high; -(insertion point) - 1 when absent. */
    public static int binarySearchKey(app.render.ColorIndex index, int key, int low, int high) {
        while (low <= high) {
            int mid = (low + high) >>> 1;
            int at = index.getIndexAt(mid);
            if (at < key) {
                low = mid + 1;
            } else if (at > key) {
                high = mid - 1;
            } else {
                return mid;
            }
        }
        return -low - 1;
    }

    /**
     * Hands the values of args from start on to the accumulator, each argument taken as a range
     * (a single value is offered as itself, and a range's booleans and text are skipped as the
     * accumulator decides), and returns what it gathered; a value that ends the walk is returned
     * instead.
     */
    public static app.render.Formattable accumulate(app.render.Coercible accumulator, app.render.Formattable[] args,
            app.render.ScriptCursor cursor, int start) {
        for (int i = start; i < args.length; i++) {
            app.render.CellRangeView range = args[i].getNumFormat(cursor, false);
            app.render.Formattable stop = app.render.ArrayFormulaOps.findMatch(range, accumulator, cursor,
                    !range.isEmpty2(), true);
            // FALSE (go on) may come back for a single value; any other answer ends the walk.
            if (stop != null && (!(stop instanceof app.render.BooleanNode) || ((app.render.BooleanNode) stop).getValue3())) {
                return stop;
            }
        }
        return accumulator.getResult();
    }

    /** A computed number as a cell value: #NUM! when it is not finite. */
    public static app.render.Value finiteNumber(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return app.render.ErrorConstant.NUM;
        }
        return new app.render.NumberValue(value);
    }

    /** The value of a stored cell (see valueOf). */
    public static app.render.Value storedValue(app.render.CellValue3 cell) {
        return valueOf(cell.type, cell.value);
    }

    /**
     * The value node of a stored type and value, as CellValue3 tags them: 1 a Double, 2 a
     * Boolean, 3 a Byte error code, 4 text, 5 a formula cell (its result), 6 a packed Integer;
     * anything else is empty.
     */
    public static app.render.Value valueOf(int type, Object value) {
        switch (type) {
            case 1:
                return new app.render.NumberValue(((Double) value).doubleValue());
            case 2:
                return ((Boolean) value).booleanValue() ? app.render.BooleanNode.TRUE : app.render.BooleanNode.FALSE;
            case 3:
                return app.render.ErrorConstant.ofCode(((Byte) value).byteValue());
            case 4:
                return new app.render.MutableNode((String) value);
            case 5:
                return ((app.render.Cell2) value).getValue();
            case 6:
                return new app.render.NumberValue(ads.internal.NumberFormatter.toDouble(((Integer) value).intValue()));
            default:
                return app.render.BlankValue.INSTANCE;
        }
    }

    /** A sequence of count values from start, an empty (null) place taking fill. */
    public static app.render.ValueSequence sequenceOf(int start, int count, app.render.Formattable fill,
            app.render.Formattable[] values) {
        app.render.Formattable[] items = new app.render.Formattable[count];
        for (int i = 0; i < count; i++) {
            app.render.Formattable item = values[start + i];
            items[i] = item == null ? fill : item;
        }
        return new app.render.ArrayValue(items);
    }

    /**
     * A sequence of count values from start, packed by their shared kind (Formattable.getIndex2):
     * numbers (kind 1) as ints when integral, else as doubles; booleans (kind 3) as bits. Values
     * of mixed kinds, or of any other kind, stay nodes as sequenceOf makes them (fill for a null).
     */
    public static app.render.ValueSequence packedSequence(app.render.Formattable[] values, int start, int count,
            app.render.Formattable fill, int type, boolean integral) {
        boolean same = type == 1 || type == 3;
        for (int i = 0; same && i < count; i++) {
            app.render.Formattable item = values[start + i];
            same = item != null && item.getIndex2() == type;
        }
        if (!same) {
            return sequenceOf(start, count, fill, values);
        }
        if (type == 3) {
            app.render.BitArray bits = app.render.BitArray.create(count);
            for (int i = 0; i < count; i++) {
                bits.set(i, ((app.render.BooleanNode) values[start + i]).getValue3());
            }
            return new app.render.BoolVector(bits);
        }
        if (integral) {
            int[] ints = new int[count];
            for (int i = 0; i < count; i++) {
                double number = ((app.render.NumberValue) values[start + i]).value;
                if (number != (int) number) {
                    integral = false;
                    break;
                }
                ints[i] = (int) number;
            }
            if (integral) {
                return new app.render.IntArrayValue(ints);
            }
        }
        double[] doubles = new double[count];
        for (int i = 0; i < count; i++) {
            doubles[i] = ((app.render.NumberValue) values[start + i]).value;
        }
        return new app.render.DoubleArrayData(doubles);
    }

    /**
     * Whether a sheet name must be quoted in formula text: it is empty, starts with a digit, holds
     * a character other than a letter, digit, '_' or '.', or reads as a cell reference (A1 style,
     * or R1C1 style when the builder writes that).
     */
    public static boolean nameNeedsQuotes(String name, app.render.FormulaTextBuilder builder) {
        if (name.isEmpty() || Character.isDigit(name.charAt(0))) {
            return true;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                return true;
            }
        }
        if (name.matches("[A-Za-z]{1,3}[0-9]+")) {
            return true;
        }
        return builder.r1c1 && name.matches("[Rr][0-9]*([Cc][0-9]*)?|[Cc][0-9]*");
    }

    /** Namespace of the document property value types; the base form names none. */
    public String valueTypesNamespace() {
        return null;
    }

    /** Namespace of the custom properties part. */
    public String customPropertiesNamespace() {
        return null;
    }

    /** Namespace of the package relationships. */
    public String relationshipsNamespace() {
        return null;
    }

    /** Namespace of the extended properties part. */
    public String extendedPropertiesNamespace() {
        return null;
    }

    /** Namespace of the spreadsheet main part. */
    public String spreadsheetNamespace() {
        return null;
    }

    /** Namespace of the drawing main part. */
    public String drawingNamespace() {
        return null;
    }

    /** Namespace of the spreadsheet drawing part. */
    public String spreadsheetDrawingNamespace() {
        return null;
    }

    /** Namespace of the chart part. */
    public String chartNamespace() {
        return null;
    }

    /** Namespace of the custom XML part. */
    public String customXmlNamespace() {
        return null;
    }

    /** Namespace of the 3D model drawing part. */
    public String model3dNamespace() {
        return null;
    }

    /**
     * Hands on a session that has just become ready (CallbackHolder.onSessionReady) with the handle
     * whose holder receives its result and status; the base form serves no sessions and does nothing.
     */
    public void B1(session.SessionState state, app.render.CipherHandle handle) {
    }

    /**
     * Hands on the request of a user query whose user was found (UserQuery.onSuccess) with the
     * rest of the query (its store, callback, user and processor); as B1, the base form serves no
     * account requests and does nothing.
     */
    public void A1(account.SheetRange request, app.ads.di.Mark rest) {
    }

    /**
     * Hands on a phone verification request carrying the user's id token (SlicerExtensionWriter's
     * sign-in callback) with the handler that receives the answer; as B1, the base form serves no
     * sign-in requests and does nothing.
     */
    public void D1(app.render.PhoneVerifyRequest request, tasks.ResultHandler handler) {
    }

    /**
     * PRICE(settlement, maturity, rate, yld, redemption, frequency, basis) per 100 of face value
     * (app.render.BondMath.price), the value RootSolverFunction's YIELD search matches.
     */
    public static double bondPrice(app.render.DateTime settlement, app.render.DateTime maturity, double rate, double yld,
            int redemption, int frequency, int basis) {
        return app.render.BondMath.price(settlement.getTicks(), maturity.getTicks(), rate, yld, redemption, frequency, basis);
    }

    /**
     * ODDFPRICE(settlement, maturity, issue, first_coupon, rate, yld, redemption, frequency, basis)
     * (app.render.BondMath.oddFirstPrice), the value ResidualFunction's ODDFYIELD search matches.
     */
    public static double oddFirstPrice(app.render.ControlPoint settlement, app.render.ControlPoint maturity, app.render.ControlPoint issue,
            app.render.ControlPoint firstCoupon, double rate, double yld, int redemption, int frequency, int basis) {
        return app.render.BondMath.oddFirstPrice(settlement.getTicks(), maturity.getTicks(), issue.getTicks(),
                firstCoupon.getTicks(), rate, yld, redemption, frequency, basis);
    }

    /** The greatest common divisor. */
    public static int gcd(int a, int b) {
        a = Math.abs(a);
        b = Math.abs(b);
        while (b != 0) {
            int t = a % b;
            a = b;
            b = t;
        }
        return a;
    }

    /** n! as a double. */
    public static double factorial(int n) {
        double result = 1;
        for (int i = 2; i <= n; i++) {
            result *= i;
        }
        return result;
    }

    /**
     * Formula addition (BinaryNode AddNode / SubtractNode with a negated right side). At the top of
     * a formula (uiMode: not inside parentheses, ScriptCursor.canLoop) a sum that cancels to within
     * the double's last digits of its operands is taken as 0, as Excel shows =0.5-0.4-0.1 as 0.
     */
    public static double formulaAdd(double left, double right, boolean uiMode) {
        double sum = left + right;
        if (uiMode && sum != 0.0 && Math.abs(sum) <= Math.max(Math.abs(left), Math.abs(right)) * 1.0E-15) {
            return 0.0;
        }
        return sum;
    }

    /** The natural logarithm of the gamma function (Lanczos approximation). */
    public static double logGamma(double x) {
        if (x < 0.5) {
            return Math.log(Math.PI / Math.abs(Math.sin(Math.PI * x))) - logGamma(1 - x);
        }
        double[] g = {0.99999999999980993, 676.5203681218851, -1259.1392167224028, 771.32342877765313,
                -176.61502916214059, 12.507343278686905, -0.13857109526572012, 9.9843695780195716e-6,
                1.5056327351493116e-7};
        x -= 1;
        double a = g[0];
        double t = x + 7.5;
        for (int i = 1; i < 9; i++) {
            a += g[i] / (x + i);
        }
        return 0.5 * Math.log(2 * Math.PI) + (x + 0.5) * Math.log(t) - t + Math.log(a);
    }

    /** base raised to the exponent. */
    public static double power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    /** Whether the two numbers are equal to 15 significant digits. */
    public static boolean nearlyEqual(double a, double b) {
        return a == b || Math.abs(a - b) <= Math.max(Math.abs(a), Math.abs(b)) * 1e-15;
    }

    /**
     * Whether the formula "=" holds between the two values: the equal cases of
     * ComparisonOperator's type table (1 number, 2 text, 3 boolean, 5 empty). Numbers are equal to
     * 15 digits, text without regard to case, an empty value equals 0, "" and FALSE; in lenient
     * (Lotus-style, CompareOptions) evaluation text also equals 0 and FALSE, and TRUE equals 1.
     */
    public static boolean formulaEquals(app.render.Formattable v1, app.render.Formattable v2, app.render.ScriptCursor frame) {
        if (v1 == v2) {
            return true;
        }
        boolean lenient = app.render.CompareOptions.isLenient(frame);
        int t1 = v1.getIndex2();
        switch (v2.getIndex2()) {
        case 1: {
            double n2 = ((app.render.NumberValue) v2).value;
            switch (t1) {
            case 1:
                return nearlyEqual(((app.render.NumberValue) v1).value, n2);
            case 2:
                return lenient && n2 < Double.MIN_VALUE && n2 > -Double.MIN_VALUE;
            case 3:
                return lenient && nearlyEqual(((app.render.BooleanNode) v1).getValue3() ? 1.0 : 0.0, n2);
            case 5:
                return n2 < Double.MIN_VALUE && n2 > -Double.MIN_VALUE;
            default:
                return false;
            }
        }
        case 2: {
            String s2 = ((app.render.MutableNode) v2).text;
            switch (t1) {
            case 1:
                return lenient && ((app.render.NumberValue) v1).signum() == 0;
            case 2:
                return app.util.StringUtil.compare(((app.render.MutableNode) v1).text, s2, true) == 0;
            case 3:
                return lenient && !((app.render.BooleanNode) v1).getValue3();
            case 5:
                return "".equals(s2) || lenient;
            default:
                return false;
            }
        }
        case 3: {
            boolean b2 = ((app.render.BooleanNode) v2).getValue3();
            switch (t1) {
            case 1: {
                app.render.NumberValue number = (app.render.NumberValue) v1;
                return lenient && (b2 ? nearlyEqual(number.value, 1.0) : number.signum() == 0);
            }
            case 2:
                return lenient && !b2;
            case 3:
                return ((app.render.BooleanNode) v1).getValue3() == b2;
            case 5:
                return !b2;
            default:
                return false;
            }
        }
        case 5:
            switch (t1) {
            case 1:
                return ((app.render.NumberValue) v1).signum() == 0;
            case 2:
                return ((app.render.MutableNode) v1).isEmpty() || lenient;
            case 3:
                return !((app.render.BooleanNode) v1).getValue3();
            case 5:
                return true;
            default:
                return false;
            }
        default:
            return false;
        }
    }

    /** The mean of count values from start. */
    public static double mean(double[] values, int start, int count) {
        double sum = 0;
        for (int i = start; i < start + count; i++) {
            sum += values[i];
        }
        return sum / count;
    }

    /** The sum of the squared deviations of the first count values from their mean. */
    public static double sumSquaredDeviations(double[] values, int count) {
        double mean = mean(values, 0, count);
        double sum = 0;
        for (int i = 0; i < count; i++) {
            double deviation = values[i] - mean;
            sum += deviation * deviation;
        }
        return sum;
    }

    /**
     * Reads numbers.length arguments from start on as numbers (conversion mode as getBorder) into numbers;
     * returns the error that stops the function, or null.
     */
    public static app.render.ErrorConstant readNumbers(app.render.Formattable[] args, app.render.ScriptCursor cursor, int start,
            double[] numbers, int mode) {
        for (int i = 0; i < numbers.length; i++) {
            app.render.Formattable v = args[start + i].getChild(cursor);
            if (v instanceof app.render.ErrorConstant) {
                return (app.render.ErrorConstant) v;
            }
            app.render.NumberValue n = v.getBorder(mode, cursor);
            if (n == null) {
                return app.render.ErrorConstant.VALUE;
            }
            numbers[i] = n.value;
        }
        return null;
    }

    /** Reads texts.length arguments from start on as text into texts; returns the error, or null. */
    public static app.render.ErrorConstant readTexts(app.render.Formattable[] args, app.render.ScriptCursor cursor, int start,
            String[] texts) {
        for (int i = 0; i < texts.length; i++) {
            app.render.Formattable v = args[start + i].getChild(cursor);
            app.render.Value s = v instanceof app.render.ErrorConstant ? (app.render.Value) v : v.getBorderStyle(cursor);
            if (s instanceof app.render.ErrorConstant) {
                return (app.render.ErrorConstant) s;
            }
            texts[i] = s instanceof app.render.MutableNode ? ((app.render.MutableNode) s).text : "";
        }
        return null;
    }

    /** Reads values.length arguments from start on as logical values into values; returns the error, or null. */
    public static app.render.ErrorConstant readBooleans(app.render.Formattable[] args, app.render.ScriptCursor cursor, int start,
            boolean[] values) {
        for (int i = 0; i < values.length; i++) {
            app.render.Formattable v = args[start + i].getChild(cursor);
            if (v instanceof app.render.ErrorConstant) {
                return (app.render.ErrorConstant) v;
            }
            app.render.BooleanNode b = v.getRange(cursor);
            if (b == null) {
                return app.render.ErrorConstant.VALUE;
            }
            values[i] = b.getValue3();
        }
        return null;
    }

    /**
     * The number a text reads as (VALUE): digits with group commas, a leading currency sign '$',
     * a trailing '%'; null when it is no number.
     */
    public static app.render.NumberValue parseNumber(String text, app.render.ScriptCursor cursor) {
        String s = text.trim();
        double scale = 1;
        if (s.endsWith("%")) {
            scale = 0.01;
            s = s.substring(0, s.length() - 1).trim();
        }
        boolean negative = s.startsWith("-");
        if (negative) {
            s = s.substring(1);
        }
        if (s.startsWith("$")) {
            s = s.substring(1);
        }
        if (!s.matches("[0-9]{1,3}(,[0-9]{3})*(\\.[0-9]*)?([eE][+-]?[0-9]+)?|[0-9]*\\.?[0-9]+([eE][+-]?[0-9]+)?|[0-9]+\\.")) {
            return null;
        }
        double value = Double.parseDouble(s.replace(",", "")) * scale;
        return new app.render.NumberValue(negative ? -value : value);
    }

    /** CONCATENATE: the arguments' texts joined. */
    public static app.render.Formattable concatenate(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        String[] texts = new String[args.length];
        app.render.Formattable error = readTexts(args, cursor, 0, texts);
        return error != null ? error : new app.render.MutableNode(String.join("", texts));
    }

    /** IFS(condition, value, ...): the value of the first true condition; #N/A when none is. */
    public static app.render.Formattable ifs(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        for (int i = 0; i + 1 < args.length; i += 2) {
            boolean[] condition = new boolean[1];
            app.render.Formattable error = readBooleans(args, cursor, i, condition);
            if (error != null) {
                return error;
            }
            if (condition[0]) {
                return args[i + 1].getChild(cursor);
            }
        }
        return app.render.ErrorConstant.NA;
    }

    /**
     * VLOOKUP (vertical) or HLOOKUP(value, table, index, approximate = TRUE): the value in the
     * index-th column (row) of the first row (column) whose key matches; approximate takes the
     * last key not above the value in a sorted table.
     */
    public static app.render.Formattable tableLookup(app.render.ScriptCursor cursor, boolean vertical, app.render.Formattable[] args) {
        app.render.Formattable value = args[0].getChild(cursor);
        if (value instanceof app.render.ErrorConstant) {
            return value;
        }
        double[] indexArg = new double[1];
        app.render.Formattable error = readNumbers(args, cursor, 2, indexArg, 7);
        boolean[] approximate = {true};
        if (error == null && args.length > 3) {
            error = readBooleans(args, cursor, 3, approximate);
        }
        if (error != null) {
            return error;
        }
        app.render.CellRangeView view = args[1].getNumFormat(cursor, false);
        int keys = vertical ? view.getColumnIndex() : view.getSheetIndex();
        int width = vertical ? view.getSheetIndex() : view.getColumnIndex();
        int index = (int) indexArg[0];
        if (index < 1) {
            return app.render.ErrorConstant.VALUE;
        }
        if (index > width) {
            return app.render.ErrorConstant.REF;
        }
        int found = -1;
        for (int i = 0; i < keys; i++) {
            app.render.Formattable key = vertical ? view.getCell(i, 0) : view.getCell(0, i);
            if (key == null || key.getIndex2() != value.getIndex2()) {
                continue;
            }
            int order = compareValues(key, value);
            if (order == 0 || approximate[0] && order < 0) {
                found = i;
                if (order == 0 && !approximate[0]) {
                    break;
                }
            } else if (approximate[0]) {
                break;
            }
        }
        if (found < 0) {
            return app.render.ErrorConstant.NA;
        }
        app.render.Formattable result = vertical ? view.getCell(found, index - 1) : view.getCell(index - 1, found);
        return result == null ? app.render.BlankValue.INSTANCE : result;
    }

    /** SUMPRODUCT: the sum of the products of the arrays' matching entries (non-numbers as 0). */
    public static app.render.Formattable sumProduct(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        app.render.CellRangeView[] views = new app.render.CellRangeView[args.length];
        for (int i = 0; i < args.length; i++) {
            views[i] = args[i].getNumFormat(cursor, false);
            if (views[i].getColumnIndex() != views[0].getColumnIndex() || views[i].getSheetIndex() != views[0].getSheetIndex()) {
                return app.render.ErrorConstant.VALUE;
            }
        }
        double sum = 0;
        for (int row = 0; row < views[0].getColumnIndex(); row++) {
            for (int column = 0; column < views[0].getSheetIndex(); column++) {
                double product = 1;
                for (app.render.CellRangeView view : views) {
                    app.render.Formattable v = view.getCell(row, column);
                    if (v instanceof app.render.ErrorConstant) {
                        return v;
                    }
                    product *= v instanceof app.render.NumberValue ? ((app.render.NumberValue) v).value : 0;
                }
                sum += product;
            }
        }
        return finiteNumber(sum);
    }

    /** Orders two values of one kind: numbers by value, text ignoring case, FALSE before TRUE. */
    private static int compareValues(app.render.Formattable a, app.render.Formattable b) {
        if (a instanceof app.render.NumberValue) {
            return Double.compare(((app.render.NumberValue) a).value, ((app.render.NumberValue) b).value);
        }
        if (a instanceof app.render.MutableNode) {
            return ((app.render.MutableNode) a).text.compareToIgnoreCase(((app.render.MutableNode) b).text);
        }
        if (a instanceof app.render.BooleanNode) {
            return Boolean.compare(((app.render.BooleanNode) a).getValue3(), ((app.render.BooleanNode) b).getValue3());
        }
        return 0;
    }

    /** A whole number (a sheet number or count) as a cell value. */
    public static app.render.Formattable wholeNumber(int n) {
        return new app.render.NumberValue(n);
    }

    /** The areas of a reference list ("(A1:B2,C3)"), nested lists flattened left to right. */
    public static app.render.Formattable[] referenceAreas(app.render.BinaryNode.ListNode list) {
        java.util.ArrayList<app.render.Formattable> areas = new java.util.ArrayList<>();
        java.util.ArrayDeque<app.render.Formattable> pending = new java.util.ArrayDeque<>();
        pending.push(list);
        while (!pending.isEmpty()) {
            app.render.Formattable f = pending.pop();
            if (f instanceof app.render.BinaryNode.ListNode) {
                pending.push(((app.render.BinaryNode) f).right);
                pending.push(((app.render.BinaryNode) f).left);
            } else {
                areas.add(f);
            }
        }
        return areas.toArray(new app.render.Formattable[0]);
    }

    /**
     * Whether a sheet part of a reference (a sheet name, a "First:Last" span, or "[n]Sheet" with
     * its book part) must be written in single quotes, in the ';'-separator mode: when it is
     * empty, when a name starts with a digit, holds any character other than letters, digits,
     * '_' and '.' (the span's ':' and the book's [ ] aside), or reads as an A1 cell reference.
     */
    public static boolean sheetPartNeedsQuotes(String sheetPart) {
        return needsSheetQuotes(sheetPart, false);
    }

    /** As the one-argument form, and in R1C1 mode (the builder's r1c1) also when a name reads as an R1C1 reference. */
    public static boolean sheetPartNeedsQuotes(String sheetPart, app.render.FormulaTextBuilder builder) {
        return needsSheetQuotes(sheetPart, builder != null && builder.r1c1);
    }

    private static boolean needsSheetQuotes(String sheetPart, boolean r1c1) {
        if (sheetPart == null || sheetPart.length() == 0) {
            return true;
        }
        int start = sheetPart.startsWith("[") ? sheetPart.indexOf(']') + 1 : 0;
        if (start <= 0 && sheetPart.startsWith("[")) {
            return true;
        }
        for (String name : sheetPart.substring(start).split(":", -1)) {
            if (name.length() == 0 || Character.isDigit(name.charAt(0))) {
                return true;
            }
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                if (!Character.isLetterOrDigit(c) && c != '_' && c != '.') {
                    return true;
                }
            }
            if (isA1Reference(name) || r1c1 && isR1C1Reference(name)) {
                return true;
            }
        }
        return false;
    }

    /** One to three letters then a row number, within XFD1048576 (e.g. "AB12"). */
    private static boolean isA1Reference(String name) {
        int i = 0;
        int column = 0;
        while (i < name.length() && i < 4 && Character.isLetter(name.charAt(i)) && name.charAt(i) < 128) {
            column = column * 26 + (Character.toUpperCase(name.charAt(i)) - 'A' + 1);
            i++;
        }
        if (i == 0 || i > 3 || i == name.length() || column > 16384) {
            return false;
        }
        long row = 0;
        for (int j = i; j < name.length(); j++) {
            char c = name.charAt(j);
            if (c < '0' || c > '9' || j - i > 7) {
                return false;
            }
            row = row * 10 + (c - '0');
        }
        return row >= 1 && row <= 1048576;
    }

    /** "R", "C", "R<n>", "C<n>" or "R<n>C<m>" (either number optional), as an R1C1 reference reads. */
    private static boolean isR1C1Reference(String name) {
        String upper = name.toUpperCase(java.util.Locale.ROOT);
        return upper.matches("R[0-9]*(C[0-9]*)?") || upper.matches("C[0-9]*");
    }
    /**
     * A text re-read as the value it spells, as a criterion's text is: a number (as VALUE reads
     * it), TRUE / FALSE, an error literal; otherwise the text itself (a MutableNode).
     */
    public static app.render.Value criterionValue(String text, app.render.ScriptCursor cursor) {
        app.render.NumberValue number = parseNumber(text, cursor);
        if (number != null) {
            return number;
        }
        String trimmed = text.trim();
        if (trimmed.equalsIgnoreCase("TRUE") || trimmed.equalsIgnoreCase("FALSE")) {
            return trimmed.equalsIgnoreCase("TRUE") ? app.render.BooleanNode.TRUE : app.render.BooleanNode.FALSE;
        }
        app.render.ErrorConstant error = app.render.ErrorConstant.parse(trimmed);
        return error != null ? error : new app.render.MutableNode(text);
    }

    /** The criterion matching values equal (under the operator) to a number, boolean or error value. */
    public static app.render.Operand equalsCriterion(app.render.Value value, app.render.ComparisonOperator.EqualOperator operator, boolean allowEmpty) {
        return new MediaUtils.ValueCriterion(operator, value);
    }

    /**
     * Readies a book for an OOXML package save (AbstractSheetExporter.prepare): Workbook2.prepareForSave's
     * sheet checks and rebuilds for an OOXML target (ExtendedRequestHeader, offset 5), then the
     * remap it asks for when outline rows or columns changed.
     */
    public static void prepareForOoxmlSave(app.render.Workbook2 book) {
        app.render.CellRemapper remapper = book.prepareForSave(new app.render.ExtendedRequestHeader());
        if (remapper != null) {
            remapper.applyRemap();
        }
    }
    /**
     * Evaluates a function argument keeping a reference as a reference (argument class 32), so
     * SHEET and SHEETS can read its sheets; any other argument gives its value.
     */
    public static app.render.Formattable referenceArgument(app.render.ScriptCursor cursor, app.render.Formattable arg) {
        if (arg.indexOf(cursor) == 32) {
            return arg.getPrevious(cursor);
        }
        return arg.getChild(cursor);
    }

    /** MATCH's lookup array: a reference stays a reference, anything else is evaluated (as referenceArgument). */
    public static app.render.Formattable matchLookupArray(app.render.ScriptCursor cursor, app.render.Formattable arg) {
        return referenceArgument(cursor, arg);
    }

    /** The value of an argument or formula result (IFERROR/IFNA test, a cell's formula value). */
    public static app.render.Formattable argumentValue(app.render.ScriptCursor cursor, app.render.Formattable arg) {
        return arg.getChild(cursor);
    }
    /**
     * LOOKUP's lookup vector: a reference stays a reference, anything else is evaluated (as referenceArgument).
     * out (the array form) gets no separate result vector: the caller then reads the result from
     * the last column, or last row, of the vector's view.
     */
    public static app.render.Formattable lookupVector(app.render.Formattable arg, app.render.Formattable[] out,
            app.render.ScriptCursor cursor) {
        if (out != null) {
            out[0] = null;
        }
        return referenceArgument(cursor, arg);
    }

    /**
     * The position of value in a one-row or one-column view, or -1. Match type 0 finds the first
     * equal value (formulaEquals); 1 the last value of value's kind not above it in an ascending vector;
     * -1 the last not below it in a descending vector.
     */
    public static int matchPosition(app.render.Formattable value, app.render.CellRangeView view, int matchType,
            app.render.ScriptCursor cursor) {
        int count = view.getColumnIndex() * view.getSheetIndex();
        int found = -1;
        for (int i = 0; i < count; i++) {
            app.render.Formattable cell = view.cellAt(i);
            if (matchType == 0) {
                if (formulaEquals(value, cell, cursor)) {
                    return i;
                }
                continue;
            }
            if (cell.getIndex2() != value.getIndex2()) {
                continue;
            }
            int order = compareValues(cell, value);
            if (matchType > 0 ? order > 0 : order < 0) {
                break;
            }
            // The last of a run of equal values is the one taken.
            found = i;
        }
        return found;
    }

    /** MATCH type 0 in a one-row or one-column reference: the position of value in it, or -1. */
    public static int matchInReference(app.render.BoxNode box, app.render.Formattable value, app.render.ScriptCursor cursor) {
        app.render.CellRangeView view = box.getNumFormat(cursor, false);
        int position = matchPosition(value, view, 0, cursor);
        view.setSparse(true);
        return position;
    }
    /**
     * SUBTOTAL(function, ref, ...): function 1 to 11 (101 to 111 the same; hidden rows are not
     * told apart here) is AVERAGE, COUNT, COUNTA, MAX, MIN, PRODUCT, STDEV, STDEVP, SUM, VAR or
     * VARP of the other arguments, with the accumulators those functions use (FunctionCall).
     */
    public static app.render.Formattable subtotal(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        double[] functionArg = new double[1];
        app.render.ErrorConstant error = readNumbers(args, cursor, 0, functionArg, 7);
        if (error != null) {
            return error;
        }
        int function = (int) functionArg[0];
        if (function > 100) {
            function -= 100;
        }
        app.render.Coercible accumulator;
        switch (function) {
            case 1:
                accumulator = new app.render.RunningMean(false, false);
                break;
            case 2:
                accumulator = new app.render.CountingFilter(false, false);
                break;
            case 3:
                accumulator = new app.render.CountingFilter(true, false);
                break;
            case 4:
                accumulator = new app.render.MaxAccumulator(false, false);
                break;
            case 5:
                accumulator = new app.render.MinAccumulator(false, false);
                break;
            case 6:
                accumulator = new app.render.ProductAccumulator(false);
                break;
            case 7:
                accumulator = new app.render.StatFunction(12, false);
                break;
            case 8:
                accumulator = new app.render.StatFunction(193, false);
                break;
            case 9:
                accumulator = new app.render.SimpleSum(false);
                break;
            case 10:
                accumulator = new app.render.VarianceAccumulator(false, false, false);
                break;
            case 11:
                accumulator = new app.render.VarianceAccumulator(true, false, false);
                break;
            default:
                return app.render.ErrorConstant.VALUE;
        }
        return accumulate(accumulator, args, cursor, 1);
    }
    /** A cell of a view as a value (empty past its end), as ArrayUtils reads criteria ranges. */
    private static app.render.Value dbValue(app.render.CellRangeView view, int row, int column, app.render.ScriptCursor cursor) {
        if (row >= view.getColumnIndex() || column >= view.getSheetIndex()) {
            return app.render.BlankValue.INSTANCE;
        }
        app.render.Formattable cell = app.render.ArrayFormulaOps.getCell(view, row, column);
        app.render.Formattable value = cell == null ? null : cell.getPrevious(cursor);
        if (value == null) {
            return app.render.BlankValue.INSTANCE;
        }
        return value instanceof app.render.Value ? (app.render.Value) value : value.getBorderStyle(cursor);
    }

    /** The column of database whose heading is name (ignoring case), or -1. */
    private static int dbColumn(app.render.CellRangeView database, String name, app.render.ScriptCursor cursor) {
        for (int k = 0; k < database.getSheetIndex(); k++) {
            app.render.Value heading = dbValue(database, 0, k, cursor);
            if (heading instanceof app.render.MutableNode && ((app.render.MutableNode) heading).text.equalsIgnoreCase(name)) {
                return k;
            }
        }
        return -1;
    }

    /**
     * The database functions (database, field, criteria): DCOUNT 40, DSUM 41, DAVERAGE 42, DMIN 43,
     * DMAX 44, DSTDEV 45, DVAR 47, DPRODUCT 189, DSTDEVP 195, DVARP 196, DCOUNTA 199, DGET 235.
     * The first row of database and of criteria holds headings; a record is taken when every
     * condition of any criteria row holds (conditions as in COUNTIF, MediaUtils.makeOperand). field
     * is a heading or a column number from 1; DCOUNT and DCOUNTA may leave it out (whole records).
     */
    public static app.render.Formattable databaseFunction(int id, app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        if (args.length < 3) {
            return app.render.ErrorConstant.VALUE;
        }
        app.render.CellRangeView database = args[0].getNumFormat(cursor, false);
        app.render.CellRangeView criteria = args[2].getNumFormat(cursor, false);
        int rows = database.getColumnIndex();
        int columns = database.getSheetIndex();
        app.render.Formattable field = args[1].getChild(cursor);
        int column;
        if (field instanceof app.render.ErrorConstant) {
            return field;
        } else if (field instanceof app.render.BlankValue) {
            if (id != 40 && id != 199) {
                return app.render.ErrorConstant.VALUE;
            }
            column = -1;
        } else if (field instanceof app.render.NumberValue) {
            column = (int) ((app.render.NumberValue) field).value - 1;
            if (column < 0 || column >= columns) {
                return app.render.ErrorConstant.VALUE;
            }
        } else if (field instanceof app.render.MutableNode) {
            column = dbColumn(database, ((app.render.MutableNode) field).text, cursor);
            if (column < 0) {
                return app.render.ErrorConstant.VALUE;
            }
        } else {
            return app.render.ErrorConstant.VALUE;
        }
        // The criteria headings as database columns (-1: no such heading, which no record meets).
        int criteriaRows = criteria.getColumnIndex();
        int criteriaColumns = criteria.getSheetIndex();
        int[] criteriaColumn = new int[criteriaColumns];
        for (int k = 0; k < criteriaColumns; k++) {
            app.render.Value heading = dbValue(criteria, 0, k, cursor);
            criteriaColumn[k] = heading instanceof app.render.MutableNode
                    ? dbColumn(database, ((app.render.MutableNode) heading).text, cursor) : -1;
        }
        app.render.Operand[][] conditions = new app.render.Operand[Math.max(criteriaRows - 1, 0)][criteriaColumns];
        for (int r = 1; r < criteriaRows; r++) {
            for (int k = 0; k < criteriaColumns; k++) {
                app.render.Formattable cell = app.render.ArrayFormulaOps.getCell(criteria, r, k);
                if (cell != null && !(dbValue(criteria, r, k, cursor) instanceof app.render.BlankValue)) {
                    conditions[r - 1][k] = MediaUtils.makeOperand(3, cursor, cell);
                }
            }
        }
        java.util.ArrayList<app.render.Value> taken = new java.util.ArrayList<>();
        for (int record = 1; record < rows; record++) {
            boolean match = conditions.length == 0;
            for (int r = 0; r < conditions.length && !match; r++) {
                boolean all = true;
                for (int k = 0; k < criteriaColumns && all; k++) {
                    if (conditions[r][k] != null) {
                        all = criteriaColumn[k] >= 0
                                && conditions[r][k].canApply(cursor, dbValue(database, record, criteriaColumn[k], cursor));
                    }
                }
                match = all;
            }
            if (match) {
                taken.add(column < 0 ? null : dbValue(database, record, column, cursor));
            }
        }
        if (id == 235) {
            if (taken.isEmpty()) {
                return app.render.ErrorConstant.VALUE;
            }
            return taken.size() > 1 ? app.render.ErrorConstant.NUM : taken.get(0);
        }
        if (id == 40 || id == 199) {
            int count = 0;
            for (app.render.Value value : taken) {
                if (value == null || (id == 40 ? value instanceof app.render.NumberValue : !(value instanceof app.render.BlankValue))) {
                    count++;
                }
            }
            return new app.render.NumberValue(count);
        }
        double[] numbers = new double[taken.size()];
        int n = 0;
        for (app.render.Value value : taken) {
            if (value instanceof app.render.NumberValue) {
                numbers[n++] = ((app.render.NumberValue) value).value;
            }
        }
        switch (id) {
            case 41: {
                double sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += numbers[i];
                }
                return finiteNumber(sum);
            }
            case 42:
                return n == 0 ? app.render.ErrorConstant.DIV_0 : finiteNumber(mean(numbers, 0, n));
            case 43:
            case 44: {
                if (n == 0) {
                    return app.render.NumberValue.ZERO;
                }
                double best = numbers[0];
                for (int i = 1; i < n; i++) {
                    best = id == 43 ? Math.min(best, numbers[i]) : Math.max(best, numbers[i]);
                }
                return finiteNumber(best);
            }
            case 189: {
                if (n == 0) {
                    return app.render.NumberValue.ZERO;
                }
                double product = 1;
                for (int i = 0; i < n; i++) {
                    product *= numbers[i];
                }
                return finiteNumber(product);
            }
            default: {
                // 45 DSTDEV and 47 DVAR divide by n - 1, 195 DSTDEVP and 196 DVARP by n.
                boolean sample = id == 45 || id == 47;
                int divisor = sample ? n - 1 : n;
                if (divisor < 1) {
                    return app.render.ErrorConstant.DIV_0;
                }
                double variance = sumSquaredDeviations(numbers, n) / divisor;
                return finiteNumber(id == 45 || id == 195 ? Math.sqrt(variance) : variance);
            }
        }
    }
    /**
     * IF with a condition that is not a constant: the branch the IF returns as its result is
     * cached by the IF (FunctionCall.cache) and asked for changes through it (applyTo), so a
     * branch that is itself a formula gets its own evaluation cache (setDirty(false) creates it,
     * leaving its arguments alone). A branch that is the condition itself is left as it is.
     */
    public static void cacheBranch(app.render.Formattable condition, app.render.Formattable branch) {
        if (branch == null || branch == condition || branch.isSelected()) {
            return;
        }
        branch.setDirty(false);
    }

    /** Function 358: gives #NAME?, as unknown ids do. */
    public static app.render.Formattable p1(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        return app.render.ErrorConstant.NAME;
    }

    /** Function 488: gives #NAME?, as unknown ids do. */
    public static app.render.Formattable r1(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        return app.render.ErrorConstant.NAME;
    }

    /** Function 550: gives #NAME?, as unknown ids do. */
    public static app.render.Formattable o1(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        return app.render.ErrorConstant.NAME;
    }

    /** Function 551: gives #NAME?, as unknown ids do. */
    public static app.render.Formattable g1(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        return app.render.ErrorConstant.NAME;
    }

    /** Function 552: gives #NAME?, as unknown ids do. */
    public static app.render.Formattable j1(app.render.Formattable[] args, app.render.ScriptCursor cursor) {
        return app.render.ErrorConstant.NAME;
    }

    /**
     * The value of the cell at row and column of sheet, as BoxNode.lookupCell reads one (see cellResult).
     */
    public static app.render.Formattable cellResultAt(app.render.Worksheet sheet, int row, int column, boolean evaluateNow,
            app.render.ScriptCursor cursor) {
        return cellResult(sheet.sheet, sheet.readCell(row, 4, new app.render.CellValue3(column)), evaluateNow, cursor);
    }

    /**
     * The value of a stored cell of sheet: empty when nothing is stored; a formula cell gives its
     * result, recalculated first on a copy of the cursor set to the cell's sheet when the settings
     * are iterative and evaluateNow is set (without evaluateNow an unsettled cell comes back as a
     * SheetRefToken, calculated when read), and zero while it has no result yet.
     */
    public static app.render.Formattable cellResult(app.render.Worksheet2 sheet, app.render.CellValue3 slot, boolean evaluateNow,
            app.render.ScriptCursor cursor) {
        if (slot == null) {
            return app.render.BlankValue.INSTANCE;
        }
        if (slot.type == 5) {
            app.render.Cell2 cell = (app.render.Cell2) slot.value;
            app.render.FormulaSettings settings = cursor.frame.settings;
            if (settings.iterative) {
                int index = sheet.index;
                if (!evaluateNow) {
                    if (cell.isSettled(index, cursor)) {
                        return new app.render.SheetRefToken(index, cell);
                    }
                } else if (cell.needsRecalc(index, cursor)) {
                    app.render.ScriptCursor copy = new app.render.ScriptCursor(cursor);
                    if (copy.sheetRef != sheet) {
                        copy.setSheet(sheet);
                    }
                    cell.recalculate(copy);
                }
                return cell.getValue();
            }
            if (cell.valueType == 0) {
                return app.render.NumberValue.ZERO;
            }
        }
        return valueOf(slot.type, slot.value);
    }

    /**
     * The cached value of the cell at row and column of sheet sheetIndex of the external book at
     * linkIndex (the values the book's link part keeps): empty when the cell is not cached; with
     * strict, #REF! when the link or its sheet holds no cached cells (otherwise empty).
     */
    public static app.render.Formattable externalCellValue(app.render.ScriptCursor cursor, int linkIndex, int sheetIndex, int row,
            int column, boolean strict) {
        app.render.RowList links = cursor.frame.workbook.bookLinks;
        app.render.RowCell book = links != null && linkIndex < links.count() ? links.getEntry(linkIndex) : null;
        if (book == null || book.recordLists == null || sheetIndex >= book.recordLists.size()
                || book.recordLists.get(sheetIndex) == null) {
            return strict ? app.render.ErrorConstant.REF : app.render.BlankValue.INSTANCE;
        }
        app.render.CellValue3 value = ((app.render.RecordList) book.recordLists.get(sheetIndex)).takeRecord(row, column);
        return value == null ? app.render.BlankValue.INSTANCE : storedValue(value);
    }

    /** The regularized incomplete beta function I_x(a, b) (BetaCurve: the F distribution's right tail). */
    public static double regularizedBeta(double x, double a, double b) {
        return app.arrays.ArrayUtils.regularizedBeta(x, a, b);
    }
}

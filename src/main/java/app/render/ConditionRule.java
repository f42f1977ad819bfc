package app.render;

/**
 * One rule of a conditional format (an entry of ConditionalFormat.rules): its type (0 cell value,
 * 1 expression, 2 colour scale, 3 data bar, 4 icon set, ...), the comparison operator, its one or
 * two formulas as token bytes, the cell format it applies (formatIndex once the workbook has
 * registered it), and the settings of the colour-scale, data-bar, icon-set, average and top-N
 * rule types.
 */
public final class ConditionRule {
    public ConditionalFormat owner;
    public int type;
    public int operator;
    public int priority;
    public boolean stopIfTrue;
    public int timePeriod;
    public byte[] formula1;
    public byte[] formula2;
    public CellFormat format;
    public int formatIndex;
    public ToggleState aboveAverage;
    public Options top10;
    public StyleCache colorScale;
    public DrawingContext dataBar;
    public ProgressTracker iconSet;
    /**
     * For the rule types the .xls CF record cannot name (5 and up: top-N, above average, text and
     * date rules ...), the tokens of the expression that stands for the rule there; null if none.
     */
    public byte[] data;
    /** The text of a text rule (types 8..11: contains, not contains, begins with, ends with). */
    public String text;
    /** The x14 rule id (16-byte GUID) that links the rule to its extended copy (BrtCFRuleExt 1146). */
    public final RuleId id = new RuleId();

    /** A random 16-byte GUID, made once per rule. */
    public static final class RuleId {
        /**
         * Filled once per rule, so a rule keeps its id for as long as it lives.
         */
        private final byte[] bytes = new byte[16];

        RuleId() {
            java.util.UUID u = java.util.UUID.randomUUID();
            long hi = u.getMostSignificantBits(), lo = u.getLeastSignificantBits();
            for (int i = 0; i < 8; i++) {
                // Big-endian halves: a hi of 0x0102030405060708 gives bytes 01 to 08 in order.
                bytes[i] = (byte) (hi >>> (56 - 8 * i));
                bytes[8 + i] = (byte) (lo >>> (56 - 8 * i));
            }
        }

        public byte[] getBytes() {
            // Returns the array itself, so a caller that changes it changes the rule's id.
            return bytes;
        }
    }

    public ConditionRule(ConditionalFormat owner) {
        this.owner = owner;
    }

    public CellFormat getFormat() {
        return format;
    }

    /**
     * Whether the rule goes into the Excel 2010 extension list: an icon set of the 2010 kinds (17
     * 3 stars, 18 3 triangles, 19 5 boxes) or a custom one (21, ProgressTracker.getValue); with
     * withDataBars also a data bar, which is written in both lists (its 2010 settings in the
     * extension). ConditionalFormat.countTrue counts them; a group with some is split (TrackList).
     */
    public boolean appliesTo(boolean withDataBars) {
        // Any value from 17 counts, the custom set 21 included. Without icon settings the rule
        // never counts as extended.
        if (type == 4 && iconSet != null && iconSet.getValue() >= 17) {
            return true;
        }
        // A data bar counts only when the caller asks for data bars.
        return withDataBars && type == 3;
    }

    /** The icon-set settings of the rule (made on first use); their value is the icon set type. */
    public ProgressTracker getSettings() {
        if (iconSet == null) {
            iconSet = new ProgressTracker(this);
        }
        return iconSet;
    }

    /** Formula 1 (or 2 with second) as text, through the given builder. */
    public String getFormula(FormulaTextBuilder builder, boolean second) {
        return builder.toFormula(second ? formula2 : formula1);
    }

    /** The tokens of formula text parsed in the given context (a rule copied into another book). */
    public byte[] parseFormula(String formula, EvaluationContext context) {
        return context.parseFormula(formula);
    }

    /** Sets the first formula from its text, parsed on the formatting's sheet. */
    public void setFormula1(String formula) {
        // Null clears the formula. The owner's cached result is dropped so it is worked out again
        // from the new formula.
        formula1 = formula == null ? null : owner.formulaContext.parseFormula(formula, false);
        owner.cachedResult = null;
    }

    /** The text ("=...") of formula tokens of this rule, relative to the formatting's top-left cell. */
    public String toFormulaString(byte[] tokens) {
        // A formatting with no cells decodes relative to row 0, column 0.
        int[] corner = owner.getMinCorner();
        return new FormulaDecoder3(owner.context.workbook).decode(tokens, corner == null ? 0 : corner[0], corner == null ? 0 : corner[1], true);
    }
    public String getText() {
        return text;
    }

    /** Sets the expression tokens that stand for the rule in the .xls CF record (data). */
    public void setFormula(byte[] tokens) {
        data = tokens;
    }

    /**
     * The expression tokens that stand for a rule of type 5 and up in a plain CF record, built as
     * Excel writes them (relative to the formatting's top-left cell); null for the other types or
     * when the rule has nothing to test.
     */
    public byte[] buildFormula() {
        int[] corner = owner.getMinCorner();
        // With no range or no parse context there is nothing to build the expression against.
        if (corner == null || owner.formulaContext == null) {
            return null;
        }
        // The top-left cell, which the expression is read relative to; the ranges below are
        // written absolute.
        String cell = AttributeReader.cellName(corner[0], corner[1], true, true);
        String formula;
        switch (type) {
        case 5: {
            boolean bottom = top10 != null && top10.visible;
            boolean percent = top10 != null && top10.enabled;
            // Without settings the rule means the top 10 items.
            int rank = top10 != null ? top10.lineWidth : 10;
            // Top-N looks at the first range only.
            String range = rangeText(0);
            // MAX keeps at least one item. 10 percent of 50 cells gives INT(5) = 5, but of 5 cells
            // INT(0.5) = 0, which becomes 1.
            String n = percent ? "MAX(1,INT(COUNT(" + range + ")*" + rank + "/100))" : String.valueOf(rank);
            formula = bottom ? cell + "<=SMALL(" + range + "," + n + ")" : cell + ">=LARGE(" + range + "," + n + ")";
            break;
        }
        case 6:
            // The counts of all ranges are summed, so a value is unique only across the whole
            // formatting.
            formula = countIf(cell) + "=1";
            break;
        case 7:
            formula = countIf(cell) + ">1";
            break;
        case 8:
        case 9:
        case 10:
        case 11: {
            if (text == null) {
                return null;
            }
            // Quotes are doubled for a formula text literal: ab"c becomes "ab""c".
            String quoted = "\"" + text.replace("\"", "\"\"") + "\"";
            if (type == 8) {
                // SEARCH ignores case and gives an error when the text is absent.
                formula = "NOT(ISERROR(SEARCH(" + quoted + "," + cell + ")))";
            } else if (type == 9) {
                formula = "ISERROR(SEARCH(" + quoted + "," + cell + "))";
            } else {
                // For text "ab" and type 10: LEFT(A1,LEN("ab"))="ab".
                formula = (type == 10 ? "LEFT(" : "RIGHT(") + cell + ",LEN(" + quoted + "))=" + quoted;
            }
            break;
        }
        case 12:
            // A cell holding only spaces counts as blank.
            formula = "LEN(TRIM(" + cell + "))=0";
            break;
        case 13:
            formula = "LEN(TRIM(" + cell + "))>0";
            break;
        case 14:
            formula = "ISERROR(" + cell + ")";
            break;
        case 15:
            formula = "NOT(ISERROR(" + cell + "))";
            break;
        case 16: {
            // periods as ShapeData.templateIndex orders them: today, yesterday, tomorrow, last 7
            // days, this/last/next month, this/last/next week
            String day = "FLOOR(" + cell + ",1)";
            // Both %s slots take the same month offset. DATE rolls month 0 back to December of the
            // year before, so "last month" also works in January.
            String month = "MONTH(" + cell + ")=MONTH(DATE(YEAR(TODAY()),MONTH(TODAY())%s,1)),YEAR(" + cell + ")=YEAR(DATE(YEAR(TODAY()),MONTH(TODAY())%s,1))";
            switch (timePeriod) {
            case 1:
                formula = day + "=TODAY()-1";
                break;
            case 2:
                formula = day + "=TODAY()+1";
                break;
            case 3:
                formula = "AND(TODAY()-" + day + "<=6," + day + "<=TODAY())";
                break;
            case 4:
                formula = "AND(" + String.format(month, "", "") + ")";
                break;
            case 5:
                formula = "AND(" + String.format(month, "-1", "-1") + ")";
                break;
            case 6:
                formula = "AND(" + String.format(month, "+1", "+1") + ")";
                break;
            case 7:
                // The week runs from Sunday (WEEKDAY 1) to Saturday. On a Wednesday (WEEKDAY 4) it
                // spans 3 days back to 3 days ahead.
                formula = "AND(TODAY()-" + day + "<=WEEKDAY(TODAY())-1," + day + "-TODAY()<=7-WEEKDAY(TODAY()))";
                break;
            case 8:
                // On a Wednesday this matches days 4 to 10 in the past.
                formula = "AND(TODAY()-" + day + ">=WEEKDAY(TODAY()),TODAY()-" + day + "<WEEKDAY(TODAY())+7)";
                break;
            case 9:
                // On a Wednesday this matches days 4 to 10 ahead.
                formula = "AND(" + day + "-TODAY()>7-WEEKDAY(TODAY())," + day + "-TODAY()<15-WEEKDAY(TODAY()))";
                break;
            default:
                // Period 0 and any unknown value mean today.
                formula = day + "=TODAY()";
                break;
            }
            break;
        }
        case 17: {
            // enabled: above the average, locked: or equal to it, count: standard deviations
            boolean above = aboveAverage == null || aboveAverage.enabled;
            boolean equal = aboveAverage != null && aboveAverage.locked;
            int deviations = aboveAverage != null ? aboveAverage.count : 0;
            // The average is taken over all ranges together.
            String ranges = rangeText(-1);
            String limit = "AVERAGE(" + ranges + ")";
            if (deviations != 0) {
                // Above, with equal and 2 deviations, gives A1>=AVERAGE(r)+2*STDEV(r).
                limit += (above ? "+" : "-") + deviations + "*STDEV(" + ranges + ")";
            }
            formula = cell + (above ? ">" : "<") + (equal ? "=" : "") + limit;
            break;
        }
        default:
            return null;
        }
        return owner.formulaContext.parseFormula(formula, false);
    }

    /** The absolute A1 text of the formatting's range at index, or of all of them comma-joined (-1). */
    private String rangeText(int index) {
        StringBuilder sb = new StringBuilder();
        // An index of -1 walks every range; otherwise the loop runs once. An index past the end
        // gives "".
        for (int i = index < 0 ? 0 : index; i < owner.ranges.size() && (index < 0 || i == index); i++) {
            CellArea area = (CellArea) owner.ranges.get(i);
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(AttributeReader.cellName(area.startRow, area.startColumn, false, false)).append(':')
                    .append(AttributeReader.cellName(area.endRow, area.endColumn, false, false));
        }
        return sb.toString();
    }

    /** How often the cell's value occurs over all ranges of the formatting (COUNTIF per range, summed). */
    private String countIf(String cell) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < owner.ranges.size(); i++) {
            if (i > 0) {
                sb.append('+');
            }
            sb.append("COUNTIF(").append(rangeText(i)).append(',').append(cell).append(')');
        }
        return sb.toString();
    }
}

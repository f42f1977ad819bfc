package app.render;

import app.engine.RenderEngine;
import app.locale.LocaleTag;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.DateFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

/**
 * The number-format and locale context of a workbook or chart (DocumentOptions.engine,
 * DiagramNode.graphicsContext, Page.attributes); EntryRegistry keeps the shared ones by id. It
 * compiles format codes (FormatPatternParser) and keeps them by code, knows the built-in formats
 * by id and the locale's separators and clock, and formats values and dates through them.
 */
public final class Attributes {
    /** The built-in number formats by id (en-US, ECMA-376 18.8.30); null where no format is built in. */
    public static final String[] BUILTIN_FORMATS = new String[50];

    static {
        String[] f = BUILTIN_FORMATS;
        f[0] = "General";
        f[1] = "0";
        f[2] = "0.00";
        f[3] = "#,##0";
        f[4] = "#,##0.00";
        f[5] = "\"$\"#,##0_);\\(\"$\"#,##0\\)";
        f[6] = "\"$\"#,##0_);[Red]\\(\"$\"#,##0\\)";
        f[7] = "\"$\"#,##0.00_);\\(\"$\"#,##0.00\\)";
        f[8] = "\"$\"#,##0.00_);[Red]\\(\"$\"#,##0.00\\)";
        f[9] = "0%";
        f[10] = "0.00%";
        f[11] = "0.00E+00";
        f[12] = "# ?/?";
        f[13] = "# ??/??";
        f[14] = "m/d/yyyy";
        f[15] = "d-mmm-yy";
        f[16] = "d-mmm";
        f[17] = "mmm-yy";
        f[18] = "h:mm AM/PM";
        f[19] = "h:mm:ss AM/PM";
        f[20] = "h:mm";
        f[21] = "h:mm:ss";
        f[22] = "m/d/yyyy h:mm";
        f[37] = "#,##0_);\\(#,##0\\)";
        f[38] = "#,##0_);[Red]\\(#,##0\\)";
        f[39] = "#,##0.00_);\\(#,##0.00\\)";
        f[40] = "#,##0.00_);[Red]\\(#,##0.00\\)";
        f[41] = "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)";
        f[42] = "_(\"$\"* #,##0_);_(\"$\"* \\(#,##0\\);_(\"$\"* \"-\"_);_(@_)";
        f[43] = "_(* #,##0.00_);_(* \\(#,##0.00\\);_(* \"-\"??_);_(@_)";
        f[44] = "_(\"$\"* #,##0.00_);_(\"$\"* \\(#,##0.00\\);_(\"$\"* \"-\"??_);_(@_)";
        f[45] = "mm:ss";
        f[46] = "[h]:mm:ss";
        f[47] = "mm:ss.0";
        f[48] = "##0.0E+0";
        f[49] = "@";
    }

    /** The culture whose symbols and date patterns the formats use. */
    public LocaleTag localeInfo;
    /** Its Windows locale id (LCID), the default dialect of parsed formats. */
    public int localeId;
    /** The locale's clock (twelveHour: times show AM/PM). */
    public final Settings settings;
    /** The renderer of the workbook's settings (its colour palette: [ColorN] tags look colours up there). */
    public RenderEngine renderer;
    /** The buffer the workbook's settings share with the formatting. */
    public final Holder holder = new Holder();
    /** The binding values are formatted with (writes that need no renderer of their own). */
    public RenderBinding binding = new RenderBinding();
    /** The locale's date order and date, time, decimal and group separators. */
    public final LocaleDatePattern localePattern;
    private Hashtable<String, StyleSource> formatCache = new Hashtable<String, StyleSource>();
    private Symbols symbols;
    private FormulaTokenHelper defaultFormat;

    public Attributes() {
        this(LocaleTag.US);
    }

    public Attributes(LocaleTag locale) {
        this.localeInfo = locale;
        this.localeId = locale.lcid;
        this.settings = new Settings(locale);
        this.localePattern = patternOf(locale.locale);
    }

    private static LocaleDatePattern patternOf(java.util.Locale loc) {
        return new LocaleDatePattern(new locale.LocaleTag(loc));
    }

    /** The compiled formats by their code; compile(code, true) adds to it. */
    public final Hashtable<String, StyleSource> getFormatCache() {
        return this.formatCache;
    }

    /** The locale's decimal and thousands separators. */
    public final Symbols getSymbols() {
        if (this.symbols == null) {
            this.symbols = new Symbols(DecimalFormatSymbols.getInstance(this.localeInfo.locale));
        }
        return this.symbols;
    }

    /** The General format: the one a bare "General" section compiles to. */
    public final FormulaTokenHelper getDefaultFormat() {
        if (this.defaultFormat == null) {
            ColorTagParser tag = new ColorTagParser();
            tag.node = this;
            tag.setText("General");
            this.defaultFormat = new GeneralFormat(tag);
        }
        return this.defaultFormat;
    }

    /** The code of built-in format id; "General" for an id with none. */
    public final String getFormat(int id) {
        String code = id >= 0 && id < BUILTIN_FORMATS.length ? BUILTIN_FORMATS[id] : null;
        return code != null ? code : BUILTIN_FORMATS[0];
    }

    /** The pattern of built-in format id (the same table as getFormat). */
    public final String getPattern(int id) {
        return getFormat(id);
    }

    /** The compiled format of a format code, from the cache when it was compiled before. */
    public final StyleSource get(String code, boolean cache) {
        StyleSource format = this.formatCache.get(code);
        if (format == null) {
            format = new FormatPatternParser(this).compile(code, cache);
        }
        return format;
    }

    public final StyleSource find(String code, boolean cache) {
        return get(code, cache);
    }

    public final StyleSource parse(String code, boolean cache) {
        return get(code, cache);
    }

    /** The compiled format of a cell format: its own code, else its built-in one. */
    public final StyleSource formatterFor(CellFormat format) {
        String code = format != null ? format.numberFormat : null;
        if (code == null || code.length() == 0) {
            code = getFormat(format != null ? format.getBuiltinFormatId() : 0);
        }
        return get(code, true);
    }

    /** A date written with a format code. */
    public final SpanBuffer formatDate(ControlPoint date, String code, boolean cache) {
        return get(code, cache).createIndexed(this.binding, 16, date);
    }

    /**
     * The kind of the section of format that shows value: 1 text, 2 number, 3 date or time, 4
     * fraction (a sectioned format answers for the section the number falls in); 0 without format.
     */
    public static int compare(StyleSource format, Object value) {
        if (format == null) {
            return 0;
        }
        if (format instanceof PiecewiseFunction && value instanceof Number) {
            StyleSource section = ((PiecewiseFunction) format).findBranchFor(((Number) value).doubleValue());
            if (section != null) {
                return section.getCount();
            }
        }
        return format.getCount();
    }

    /** The locale's clock. */
    public static final class Settings {
        public boolean twelveHour;

        public Settings(LocaleTag locale) {
            DateFormat time = DateFormat.getTimeInstance(DateFormat.SHORT, locale.locale);
            String pattern = time instanceof SimpleDateFormat ? ((SimpleDateFormat) time).toPattern() : "h:mm a";
            this.twelveHour = pattern.indexOf('h') >= 0 || pattern.indexOf('K') >= 0;
        }
    }

    /** The locale's number separators. */
    public static final class Symbols {
        public final char decimalSeparator;
        public final char thousandsSeparator;

        public Symbols(DecimalFormatSymbols symbols) {
            this.decimalSeparator = symbols.getDecimalSeparator();
            this.thousandsSeparator = symbols.getGroupingSeparator();
        }

        public char getDecimalSeparator() {
            return this.decimalSeparator;
        }

        public char getThousandsSeparator() {
            return this.thousandsSeparator;
        }
    }

    /** Holds the buffer the workbook's settings give the formatting (DocumentOptions.buffer). */
    public static final class Holder {
        public app.util.ByteUtil data;
    }

    /**
     * The General format: up to 10 significant digits without trailing zeros, and scientific
     * notation (0.#####E+00) for numbers of 1E11 and more or under 1E-9.
     */
    public static final class GeneralFormat extends NumberFormatter {
        public GeneralFormat(ColorTagParser tag) {
            super(tag);
        }

        @Override
        public void formatNumber(RenderBinding binding, double value, SpanBuffer buffer) {
            buffer.setText(toText(value), 1);
        }

        public static String toText(double value) {
            if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
                return value == 0 ? "0" : Double.toString(value);
            }
            double magnitude = Math.abs(value);
            if (magnitude >= 1E11 || magnitude < 1E-9) {
                return ads.internal.NumberFormatter.format(value, "0.#####E+00");
            }
            return new BigDecimal(value).round(new MathContext(10)).stripTrailingZeros().toPlainString();
        }
    }
}

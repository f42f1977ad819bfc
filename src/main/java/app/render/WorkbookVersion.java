/*
 * Builds four default values, the major, minor and build parts and a font scheme name, according
 * to the owner, and lazily builds a Calibri font from the scheme. The constructor picks the values
 * from whether the owner is a ParsedRef and otherwise from its shape-type code. A null owner
 * leaves every field null. buildFont caches its result in calibriFont, applying the scheme name
 * and color when a scheme was set and a plain Calibri font otherwise.
 */
package app.render;

import pdf.lookup.StringIndex;
import app.util.ListUtil;

/**
 * Default major, minor and build parts plus font scheme for an owner,
 * with a lazily built Calibri font.
 */
public final class WorkbookVersion {

    /**
     * May be null; buildFont then builds its font without a sheet and without a scheme.
     */
    public SheetShape owner;
    public CallbackTask majorPart;
    public CallbackTask minorPart;
    public CallbackTask buildPart;
    /**
     * Its primary string decides the font scheme index in buildFont, and its secondary, when
     * present, is the color given to the font.
     */
    public CallbackTask scheme;
    /**
     * Cache for buildFont; null until the first call.
     */
    public CellName calibriFont;
    /** Font scheme names. */
    public static final StringIndex SCHEME_NAMES =
            new StringIndex("major", "minor");

    /**
     * A ParsedRef owner gets 0, 0, 0 and minor with no color settings; a null owner leaves all
     * four fields null, which buildFont treats as having no scheme.
     */
    public WorkbookVersion(SheetShape owner) {
        this.owner = owner;
        if (owner instanceof ParsedRef) {
            this.majorPart =
                    new CallbackTask("0");
            this.minorPart =
                    new CallbackTask("0");
            this.buildPart =
                    new CallbackTask("0");
            this.scheme =
                    new CallbackTask("minor");
        } else if (owner != null) {
            // The shape-type code selects one of four value groups below.
            int code = owner.getShapeType();

            CallbackTask majorValue = null;
            CallbackTask minorValue = null;
            CallbackTask revisionVal = null;
            CallbackTask schemeVal = null;

            // break label skips the remaining checks and jumps to the shared assignments after the
            // block; only code 2107 returns before them, so its scheme gets no color.
            label: {
                switch (code) {
                    case 19:
                    case 20:
                    case 32:
                    case 85:
                    case 86:
                    case 87:
                    case 88:
                        // Codes 19, 20, 32 and 85 to 88 get 1, 0 and 0 with colors set to (4, 4),
                        // the same values that codes 185 and 186 get further down.
                        majorValue =
                                new CallbackTask("1");
                        ((ColorValue) majorValue.secondary).setColorValue(4, 4);

                        minorValue =
                                new CallbackTask("0");
                        ((ColorValue) minorValue.secondary).setColorValue(4, 4);

                        revisionVal =
                                new CallbackTask("0");
                        ((ColorValue) revisionVal.secondary).setColorValue(4, 4);

                        schemeVal =
                                new CallbackTask("minor");
                        break label;
                    default:
                        break;
                }

                // This kind keeps plain defaults without colors.
                if (code == 2107) {
                    this.majorPart =
                            new CallbackTask("0");
                    this.minorPart =
                            new CallbackTask("0");
                    this.buildPart =
                            new CallbackTask("0");
                    this.scheme =
                            new CallbackTask("minor");
                    return;
                }

                if (code == 185
                        || code == 186) {
                    majorValue =
                            new CallbackTask("1");
                    ((ColorValue) majorValue.secondary).setColorValue(4, 4);

                    minorValue =
                            new CallbackTask("0");
                    ((ColorValue) minorValue.secondary).setColorValue(4, 4);

                    revisionVal =
                            new CallbackTask("0");
                    ((ColorValue) revisionVal.secondary).setColorValue(4, 4);

                    schemeVal =
                            new CallbackTask("minor");
                    break label;
                }

                // Default group: major=2 with an extra effect, minor=1.
                majorValue =
                        new CallbackTask("2");
                ((ColorValue) majorValue.secondary).setColorValue(4, 4);
                // The OffsetPair is appended to the items of the major color's effect list, and
                // refresh is called once the item is in place.
                BaseList gradientStops = ((ColorValue) majorValue.secondary).getOrCreateEffects();
                ListUtil.addAndGetIndex(
                                new OffsetPair(1, 50000),
                                gradientStops.items);
                gradientStops.refresh();

                minorValue =
                        new CallbackTask("1");
                ((ColorValue) minorValue.secondary).setColorValue(4, 4);

                revisionVal =
                        new CallbackTask("0");
                ((ColorValue) revisionVal.secondary).setColorValue(4, 4);

                schemeVal =
                        new CallbackTask("minor");
            }

            // Each group reaching here has set all four values; the scheme's color is then set
            // with (4, 1), unlike the (4, 4) used for the three parts.
            this.majorPart = majorValue;
            this.minorPart = minorValue;
            this.buildPart = revisionVal;
            this.scheme = schemeVal;
            ((ColorValue) this.scheme.secondary).setColorValue(4, 1);
        }
    }

    /** Returns (or lazily creates) the Calibri base font. */
    public final CellName buildFont() {
        // Later calls return the cached font, so changes to scheme after the first call are not
        // reflected.
        if (calibriFont != null) {
            return this.calibriFont;
        }

        // The sheet is read from owner.owner only when owner is set.
        this.calibriFont =
                new CellName(
                        owner != null ? owner.owner.sheet : null, owner, true);

        CallbackTask theme = this.scheme;
        // scheme is non-null only when the constructor had a non-null owner, so owner is always
        // set on this path.
        if (theme != null) {
            TextDocument udo =
                    owner.owner.sheet.host;

            // Map the scheme name to the font scheme index.
            String refName = (String) theme.primary;
            // Name to index: null gives 0, major gives 1, minor gives 2, and any other name gives
            // 0.
            int fontScheme;
            if (refName == null) {
                fontScheme = 0;
            } else {
                int idx = SCHEME_NAMES.indexOf(refName);
                if (idx == 0) {
                    fontScheme = 1;
                } else if (idx == 1) {
                    fontScheme = 2;
                } else {
                    fontScheme = 0;
                }
            }

            boolean isMajor = "major".equals((String) theme.primary);
            // The language-name lookup uses the engine's locale and whether the scheme is major.
            udo.undoLog.fonts.lookupLanguageName(
                    udo.options.engine.localeId, isMajor);
            // The third argument tells applyFont whether a scheme name was present.
            calibriFont.applyFont(
                    fontScheme,
                    "Calibri",
                    (String) theme.primary != null);

            ColorValue tc = (ColorValue) theme.secondary;
            // A scheme without a color leaves the font color as applyFont set it.
            if (tc != null) {
                calibriFont.setColor(tc);
            }
        } else {
            // Without a scheme, Calibri is applied with index 0 and the scheme flag off.
            calibriFont.applyFont(0, "Calibri", false);
        }

        return this.calibriFont;
    }
}

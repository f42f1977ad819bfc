/*
 * Keeps a list of font scheme entries of four kinds, each a RuleBase subclass identified by
 * getType. addFontScheme builds an entry from a scheme name and replaces the first existing entry
 * of the same type. newById builds one from a type id and appends it without replacing anything.
 * copyFrom uses newById to add one entry per source entry, then copies the font fields into it;
 * findById returns the first entry of a type.
 */
package app.render;

import java.util.ArrayList;

import app.util.ListUtil;
import pdf.lookup.StringIndex;

public final class FontSchemeList extends BaseList {

    public static final StringIndex SCHEME_NAMES = new StringIndex("cs", "ea", "latin", "sym");

    public FontSchemeList() {
        super(0);
    }

    public final RuleBase getStyle(final int n) {
        return (RuleBase) items.get(n);
    }

    public final RuleBase itemAt(final int n) {
        return this.getStyle(n);
    }

    /**
     * The name's position in SCHEME_NAMES picks the class: cs gives ConstantTwo, ea IconSetGroup,
     * latin CsScheme and sym LatinScheme. A name that matches no case creates nothing and returns
     * null with the list unchanged.
     */
    public final RuleBase addFontScheme(final String scheme) {
        final int n = SCHEME_NAMES.indexOf(scheme);
        RuleBase scheme2 = null;
        switch (n) {
        case 0: {
            scheme2 = new ConstantTwo();
            break;
        }
        case 1: {
            scheme2 = new IconSetGroup();
            break;
        }
        case 2: {
            scheme2 = new CsScheme();
            break;
        }
        case 3: {
            scheme2 = new LatinScheme();
            break;
        }
        }
        if (scheme2 != null) {
            // Replace an existing entry of the same type
            for (int i = 0; i < this.count(); ++i) {
                if (this.getStyle(i).getType() == scheme2.getType()) {
                    remove(i);
                    break;
                }
            }
            ListUtil.addAndGetIndex(scheme2, this.items);
        }
        return scheme2;
    }

    /**
     * Entries are appended, not merged, so copying into a non-empty list can leave two entries of
     * one type, and findById then returns the earlier one. Source entries whose type newById does
     * not know are skipped.
     */
    public final void copyFrom(final FontSchemeList list) {
        for (final RuleBase source : (Iterable<RuleBase>) list) {
            final RuleBase target = newById(source.getType());
            if (target != null) {
                target.typeface = source.typeface;
                target.panose = source.panose;
                target.pitchFamily = source.pitchFamily;
                target.charset = source.charset;
            }
        }
    }

    public final RuleBase findById(final int n) {
        for (final RuleBase scheme : (ArrayList<RuleBase>) items) {
            if (scheme.getType() == n) {
                return scheme;
            }
        }
        return null;
    }

    /**
     * Type ids 0 to 3 map to CsScheme, IconSetGroup, ConstantTwo and LatinScheme; any other id
     * returns null and adds nothing.
     */
    public final RuleBase newById(final int n) {
        RuleBase scheme = null;
        switch (n) {
        case 0: {
            scheme = new CsScheme();
            break;
        }
        case 1: {
            scheme = new IconSetGroup();
            break;
        }
        case 2: {
            scheme = new ConstantTwo();
            break;
        }
        case 3: {
            scheme = new LatinScheme();
            break;
        }
        }
        if (scheme != null) {
            ListUtil.addAndGetIndex(scheme, this.items);
        }
        return scheme;
    }

}

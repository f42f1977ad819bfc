/*
 * Turns fill-type codes into names. When the class loads, it also constructs a StringIndex from a
 * fixed list of layout, shape, flowchart, callout, form-control and fontwork keywords.
 */
package app.render;

import pdf.lookup.StringIndex;

public final class ShapeTypes {

    /**
     * Passing DEFAULT to fillTypeName yields automatic, as does any code outside 1 to 5.
     */
    public static final int DEFAULT = 0;

    /**
     * The nested tests check 1 to 5 in turn, giving none, solid, gradient, texture and pattern.
     * Every other value, negatives included, falls through to automatic. For example, 3 fails the
     * tests for 1 and 2 and returns gradient, while 6 passes all four inequalities and then fails
     * the last check, returning automatic.
     */
    public static String fillTypeName(int i) {
        if (i != 1) {
            if (i != 2) {
                if (i != 3) {
                    if (i != 4) {
                        return i != 5 ? "automatic" : "pattern";
                    }
                    return "texture";
                }
                return "gradient";
            }
            return "solid";
        }
        return "none";
    }

    static {
        // The keywords go to the StringIndex constructor as one varargs list in the order written.
        // The list starts with auto, column and page, runs through the shape, flowchart, callout
        // and form-control names, and ends with the fontwork styles up to fontwork-stop.
        new StringIndex("auto", "column", "page", "tb-rl", "tb-lr", "tb", "rl-tb", "rl", "lr-tb", "lr", "replace", "embed", "new", "other", "onload", "onrequest", "solid", "rect", "round-rectangle", "ellipse", "isosceles-triangle", "right-triangle", "trapezoid", "diamond", "parallelogram", "pentagon", "hexagon", "octagon", "cross", "ring", "block-arc", "cube", "can", "paper", "frame", "left-arrow", "right-arrow", "up-arrow", "down-arrow", "up-down-arrow", "left-right-arrow", "quad-arrow", "notched-right-arrow", "pentagon-right", "chevron", "left-arrow-callout", "right-arrow-callout", "up-arrow-callout", "down-arrow-callout", "left-right-arrow-callout", "up-down-arrow-callout", "quad-arrow-callout", "circular-arrow", "flowchart-process", "flowchart-predefined-process", "flowchart-alternate-process", "flowchart-decision", "flowchart-data", "flowchart-internal-storage", "flowchart-document", "flowchart-multidocument", "flowchart-terminator", "flowchart-preparation", "flowchart-manual-input", "flowchart-manual-operation", "flowchart-connector", "flowchart-off-page-connector", "flowchart-card", "flowchart-punched-tape", "flowchart-summing-junction", "flowchart-or", "flowchart-collate", "flowchart-sort", "flowchart-extract", "flowchart-merge", "flowchart-stored-data", "flowchart-delay", "flowchart-sequential-access", "flowchart-magnetic-disk", "flowchart-direct-access-storage", "flowchart-display", "rectangular-callout", "round-rectangular-callout", "round-callout", "cloud-callout", "line-callout-1", "line-callout-2", "line-callout-3", "bang", "star4", "star5", "star8", "star24", "vertical-scroll", "horizontal-scroll", "mso-spt89", "mso-spt100", "non-primitive", "caption", "custom-shape", "button", "checkbox", "combobox", "radio", "listbox", "textarea", "formatted-text", "time", "fixed-text", "value-range", "image", "checked", "unchecked", "unknown", "fontwork-plain-text", "fontwork-wave", "fontwork-inflate", "fontwork-curve-up", "fontwork-curve-down", "fontwork-slant-up", "fontwork-slant-down", "fontwork-fade-up", "fontwork-fade-down", "fontwork-fade-right", "fontwork-chevron-up", "fontwork-chevron-down", "fontwork-triangle-down", "fontwork-triangle-up", "fontwork-arch-up-pour", "fontwork-arch-down-pour", "fontwork-arch-up-curve", "fontwork-arch-down-curve", "fontwork-arch-right-pour", "fontwork-arch-left-pour", "fontwork-arch-right-curve", "fontwork-arch-left-curve", "fontwork-fade-up-and-right", "fontwork-circle-pour", "fontwork-stop");
    }
}

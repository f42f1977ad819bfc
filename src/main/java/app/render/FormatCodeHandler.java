/*
 * Consumes one code at the head of segmentsRef[0] and appends its expansion to the TextLayout's
 * text. The second character selects a literal '&', the frame name, the current date or time, the
 * file name, a coordinate with an optional offset, or the directory. segmentsRef is a one-element
 * array used as an in/out parameter, and most codes are cut from its front. Those codes also reset
 * fontHolder to paintHelper, while 'G' and unknown codes switch fontHolder and leave the string as
 * it is. Every path returns 1.
 */
package app.render;

import app.io.FilePaths;
import app.util.AppUtils;
import base.Cache;

public final class FormatCodeHandler extends Cache {

    public FormatCodeHandler(TextLayout layout) {
        super(2);
        this.layout = layout;
    }

    @Override
    public final int advance(final String[] segmentsRef) {
        final int lastIndex = segmentsRef[0].length();
        // A string shorter than two characters holds no complete code, so it is emptied and
        // nothing is appended.
        if (lastIndex < 2) {
            segmentsRef[0] = "";
            return 1;
        } else {
            // The first character is not inspected; only the second one selects the case.
            final char token2 = segmentsRef[0].charAt(1);
            switch (token2) {
                case '&':
                    ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + "&";
                    break;
                case 'A':
                    ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + ((TextLayout) this.layout).frame.name;
                    break;
                case 'D': {
                    // The date is the current moment, formatted with the engine's format 14.
                    final ControlPoint now = ControlPoint.now();
                    ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + ((TextLayout) this.layout).frame.workbook.host.options.engine.formatDate(now, ((TextLayout) this.layout).frame.workbook.host.options.engine.getFormat(14), true).getText();
                    break;
                }
                case 'F':
                    // A failure to read the file name appends nothing, and the code is still
                    // consumed below.
                    try {
                        ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + FilePaths.getFileName(((TextLayout) this.layout).frame.workbook.host.filePath);
                    } catch (final Exception ignored) {
                        ;
                    }
                    break;
                case 'G':
                    ((TextLayout) this.layout).fontHolder = ((TextLayout) this.layout).glyphHelper;
                    return 1;
                case 'N':
                case 'P': {
                    int charsSkipped = 2;
                    // 'P' takes originX and 'N' takes originY.
                    final int coordinate = segmentsRef[0].charAt(1) == 'P' ? ((TextLayout) this.layout).originX : ((TextLayout) this.layout).originY;
                    int offset;
                    // When characters 2 and 3 are "++" or "--", the text gets the coordinate
                    // followed by one sign, and four characters are consumed; with originX 3,
                    // "P++" appends "3+".
                    if (segmentsRef[0].length() > 3 && ((segmentsRef[0].charAt(2) == '+' && segmentsRef[0].charAt(3) == '+') || (segmentsRef[0].charAt(2) == '-' && segmentsRef[0].charAt(3) == '-'))) {
                        ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + (coordinate + 0);
                        ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + segmentsRef[0].charAt(2);
                        ((TextLayout) this.layout).fontHolder = ((TextLayout) this.layout).paintHelper;
                        segmentsRef[0] = segmentsRef[0].substring(4);
                        return 1;
                    } else if (segmentsRef[0].length() > 2 && (segmentsRef[0].charAt(2) == '+' || segmentsRef[0].charAt(2) == '-')) {
                        int i;
                        // Counts the digits after a single sign; i stops at the first non-digit.
                        for (i = 3; i < segmentsRef[0].length() && Character.isDigit(segmentsRef[0].charAt(i)); ++i) {
                            ;
                        }

                        if (i > 3) {
                            // The substring runs from the sign to the last digit: if characters 2
                            // to 4 are "+12", i ends at 5 and "+12" (sign included) is parsed with
                            // style 7.
                            final String coordinateString = segmentsRef[0].substring(2, i - 2 + 2);
                            offset = AppUtils.parseNumberWithStyle(coordinateString, 7);
                            charsSkipped = i;
                        } else {
                            // A sign with no digits after it is consumed, and the offset is 0.
                            charsSkipped = i;
                            offset = 0;
                        }
                    } else {
                        // Without a sign, only the two code characters are consumed.
                        offset = 0;
                    }

                    ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + (coordinate + offset);
                    ((TextLayout) this.layout).fontHolder = ((TextLayout) this.layout).paintHelper;
                    // The coordinate and the offset were summed as numbers before concatenation,
                    // so originX 4 with offset 12 appends "16"; here exactly charsSkipped
                    // characters are cut.
                    segmentsRef[0] = segmentsRef[0].substring(charsSkipped);
                    return 1;
                }
                case 'T': {
                    final Attributes formats = ((TextLayout) this.layout).frame.workbook.host.options.engine;
                    String pattern = formats.getPattern(21);
                    // Everything from the last ':' onward is dropped, so "h:mm:ss" becomes "h:mm";
                    // a pattern without ':' makes lastIndexOf return -1, and substring then
                    // throws.
                    pattern = pattern.substring(0, pattern.lastIndexOf(":") + 0);
                    if (formats.settings.twelveHour) {
                        pattern = android.support.v4.media.a_2.d(pattern, " AM/PM");
                    }

                    final ControlPoint now = ControlPoint.now();
                    ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + formats.formatDate(now, pattern, true).getText();
                    break;
                }
                case 'Z':
                    // As with the file name, a failure to read the directory appends nothing.
                    try {
                        ((TextLayout) this.layout).text = ((TextLayout) this.layout).text + ((TextLayout) this.layout).frame.workbook.host.getDirectory();
                    } catch (final Exception ignored) {
                        ;
                    }
                    break;
                default:
                    // An unknown code first lays out any non-empty text gathered so far, then
                    // switches to tabHelper and leaves segmentsRef[0] unconsumed.
                    if (((TextLayout) this.layout).text != null && ((TextLayout) this.layout).text.length() > 0) {
                        ((TextLayout) this.layout).layoutLines();
                    }

                    ((TextLayout) this.layout).fontHolder = ((TextLayout) this.layout).tabHelper;
                    return 1;
            }

            ((TextLayout) this.layout).fontHolder = ((TextLayout) this.layout).paintHelper;
            // This is the shared exit for '&', 'A', 'D', 'F', 'T' and 'Z', which drops the two
            // code characters.
            segmentsRef[0] = segmentsRef[0].substring(2);
            return 1;
        }
    }
}

/*
 * Splits a header/footer format string into elements. Literal text runs become type 0 and '&'
 * field codes become types 1 to 8. Font codes edit a CellName that later elements reference. A run
 * of consecutive font codes such as "&B&I" shares one freshly made font. Any text or field in
 * between makes the next font code start a new font from the book's default, so fonts already
 * attached to earlier elements are not mutated afterwards. Returns null for a null or empty
 * string.
 */
package app.render;

import app.util.ListUtil;
import java.util.ArrayList;
import app.util.StringUtil;
import app.util.AppUtils;

public final class HeaderFooterElement {

	/**
	 * Field codes map as P to 1, N to 2, D to 3, T to 4, A to 5, F to 6, Z to 7 and G to 8.
	 */
	public static ArrayList parse(TextDocument context, String s) {
        if(StringUtil.isNullOrEmpty(s))
            return null;

        char[] chars = s.toCharArray();

        ArrayList out = new ArrayList();

        CellName font = null;

        int i = 0;
        int iStart = 0;

        // true while consecutive font codes keep modifying the same font
        boolean bFontInitialized = false;

        // iStart marks where pending literal text begins; the code handlers move i past whatever
        // they consume before the loop's increment.
        for(; i < chars.length; i++) {

        	if(chars[i] != '&') {
        		bFontInitialized = false;
        		continue;
        	}

        	int iCode = i + 1;

        	// A lone '&' at the very end stays inside the pending text and is emitted by the final
        	// flush.
        	if(iCode >= chars.length)
        		continue;

        	char code = chars[iCode];

        	boolean bIsEscape = true;
        	boolean bIsFontCodeStart = false;

        	// font codes change the current font, the others are fields or a literal '&'
        	switch(code) {
	        	case '"':
	        	case 'B':
	        	case 'I':
	        	case 'K':
	        	case 'E':
	        	case 'S':
	        	case 'U':
	        	case 'X':
	        	case 'Y':
        	    case '1':
        	    case '2':
        	    case '3':
        	    case '4':
        	    case '5':
        	    case '6':
        	    case '7':
        	    case '8':
        	    case '9':
	        		bIsFontCodeStart = true;
	        		break;
	        	case '&':
	        	case 'N':
	        	case 'D':
	        	case 'P':
	        	case 'A':
	        	case 'F':
        		case 'Z':
        		case 'T':
        		case 'G':
        			bFontInitialized = false;
        			break;
        		default:
        			bIsEscape = false;
        			bFontInitialized = false;
	        }

            if(!bIsEscape) {
            	// an unknown code is dropped only when text precedes it
            	if(i > iStart) {
            		ListUtil.addAndGetIndex(new HeaderFooterElement(0, font, new String(chars, iStart, i - iStart)), out);
            		i = iCode + 1;
            		iStart = i;
            	} else
            		i = iCode;

            	continue;
            }

            // Pending text is flushed with the font as it stood before this code, so a following
            // font code cannot restyle it.
            if(i > iStart)
            	ListUtil.addAndGetIndex(new HeaderFooterElement(0, font, new String(chars, iStart, i - iStart)), out);

            if(bIsFontCodeStart) {
                if(font == null) {
                	font = new CellName(context.book, null, false);
                	font.initialize(context.book.getDefaultFont(), null);
                } else if(!bFontInitialized) {
                	font = new CellName(context.book, null, false);
                	font.initialize(context.book.getDefaultFont(), null);
                }

                bFontInitialized = true;
            }

            // Parking i on the code character lets each case advance further; the update at the
            // bottom then sets iStart past what was consumed.
            i = iCode;

            switch(code) {
            // Reads up to the closing quote, or to the end of the string if none. In &"Arial,Bold
            // Italic" the part before the comma is the font name and each space-separated token
            // after it goes to FontTokens.apply. font is non-null here because '"' counts as a
            // font code.
            case '"': {
            	int index = iCode + 1;

            	while(index < chars.length) {
            		if(chars[index] == '"')
            			break;

            		++index;
            	}

            	i = index;

            	int len = index - (iCode + 1);

            	if(len >= 0) {
                	String name = new String(chars, iCode + 1, len);
                    int iIndex = name.indexOf(',');

                    if(iIndex == -1)
                        font.applyFont(0, name, false);
                    else {
                    	font.applyFont(0, name.substring(0, iIndex), false);

                        String[] toks = StringUtil.split(' ', name.substring(iIndex + 1));
                        int iTok = 0;

                        while(iTok < toks.length) {
                        	FontTokens.apply(font, toks[iTok]);
                        	++iTok;
                        }
                    }
            	}

            	break;
            }
            case '&':
            	break;
            case 'N':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(2, font, null), out);

            	break;
            case 'D':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(3, font, null), out);

            	break;
            case 'P':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(1, font, null), out);

            	break;
            case 'A':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(5, font, null), out);

            	break;
            case 'F':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(6, font, null), out);

            	break;
            case 'Z':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(7, font, null), out);

            	break;
            case 'T':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(4, font, null), out);

            	break;
            case 'G':
            	ListUtil.addAndGetIndex(new HeaderFooterElement(8, font, null), out);

            	break;
            case 'U':
            	font.setUnderline(1);

            	break;
            case 'E':
            	font.setUnderline(2);

            	break;
            case 'B':
            	font.setBold(true);

            	break;
            case 'I':
            	font.setItalic(true);

            	break;
            case 'K':
            	// Expects six characters after 'K', read as three two-character parts for red,
            	// green and blue. A string too short to hold them throws, and a parse failure is
            	// swallowed, leaving the color unchanged.
            	i = iCode + 6;

            	if(i >= chars.length)
            		throw new WorkbookException("Invalid font color of the page header/footer", 6);

            	try {
            		font.setColor(Color2.fromRgb(AppUtils.parseNumberWithStyle(new String(chars, iCode + 1, 2), 515), AppUtils.parseNumberWithStyle(new String(chars, iCode + 3, 2), 515), AppUtils.parseNumberWithStyle(new String(chars, iCode + 5, 2), 515)));
            	} catch(Exception e) {
            		//ignore
            	}

            	break;
            case 'S':
            	font.setStrikeout(true);

            	break;
            case 'X':
            	font.setSuperscript(true);

            	break;
            case 'Y':
            	font.setSubscript(true);

            	break;
            // Only digits reach here. "&12Text" reads "12" as the size and steps i back onto the
            // last digit, so "Text" starts the next run.
            default:
            	i = iCode + 1;

            	while(i < chars.length && Character.isDigit(chars[i]))
            		++i;

            	font.setFontSize(AppUtils.parseIntLenient(new String(chars, iCode, i - iCode)));
            	--i;

            	break;
            }

            // For "a&&b", i rests on the second '&', so iStart stays there and the output is "a"
            // then "&b".
            if(i >= chars.length || chars[i] != '&')
            	iStart = i + 1;
            else
            	iStart = i;
        }

        // Flushes any text left after the last code.
        if(i > iStart && iStart < chars.length)
        	ListUtil.addAndGetIndex(new HeaderFooterElement(0, font, new String(chars, iStart, i - iStart)), out);

        return out;
    }

	/**
	 * 0 for literal text, otherwise the field number assigned in parse.
	 */
	public int type;

	public String text;

	/**
	 * Null when no font code came before the element.
	 */
	public CellName font;

    public HeaderFooterElement(int type, CellName font, String text) {
    	this.type = type;
    	this.font = font;

    	this.text = text;
    }
}

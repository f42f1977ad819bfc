/*
 * Decides how a cell hyperlink is shown and classified. insertHyperlink finds or builds the
 * workbook's hyperlink cell format, first by the colour index 8 marker it stamps on formats it
 * creates, then by the name "Hyperlink". It then points a range's format at that format and copies
 * its font settings. Each instance holds a link's target, label, owning LinkList and cell area.
 * getLinkType sorts the target text into a numeric kind, and getDisplayText reads the text of the
 * anchor cell.
 */
package app.render;

import app.util.StringUtil;
import app.util.ListUtil;
import regex.Regex;
import java.util.ArrayList;

public final class HyperlinkInfo {
  public String displayText;
  public String target;
  public LinkList owner;
  public CellArea context;
  public String label;

  public static void insertHyperlink(CellRange range) {
    Workbook2 workbook2 = range.sheet.sheet.workbook;
    CellFormat format = range.getFormat();

    ValueHolder2 cn = workbook2.nameTable;
    CellFormat hlink = null;
    // Reuses the first name-table entry carrying the marker colour index 8, the value assigned
    // below to any format this method builds.
    for (int i = 0; i < ((ArrayList) cn.payload).size(); ++i) {
      CellFormat name0 = cn.getEntry(i);
      if (name0.colorIndex == 8) {
        hlink = name0;
        break;
      }
    }

    if (hlink == null) {
      hlink = ((Workbook2) cn.source).cellFormats.findNode("Hyperlink");
    }
    // Neither lookup found a format, so a new one is built with the workbook's default font, blue
    // colour and underline 1.
    if (hlink == null) {
      CellName dfs = workbook2.getDefaultFont();
      hlink = new CellFormat(workbook2);
      if (hlink.owner == null) {
        hlink.name = "Hyperlink";
      }
      else if (hlink.owner.getNormalStyle() != hlink) {
        // Throws a WorkbookException when the owner already has cell formats.
        if (!hlink.owner.cellFormats.isEmpty()) {
          throw new WorkbookException("Invalid operation for LightCells mode", 10);
        }
        hlink.name = "Hyperlink";
        if (!StringUtil.isNullOrEmpty(hlink.name)) {
          hlink.parentIndex = 0;
          hlink.setCellXf(false);
          FrameStack styleList = hlink.owner.cellFormats;
          hlink.setCellXf(false);
          String styleName = hlink.name;
          int index = styleList.items.size() - 1;
          int freeIndex = -1;
          // replace an entry of the same name, else store in the first empty slot
          while (true) {
            if (index <= -1) {
              styleList.insertAt(freeIndex, hlink);
              break;
            }
            if (styleList.items.get(index) == null) {
              freeIndex = index;
            } else if (StringUtil.sameName(((CellFormat) styleList.items.get(index)).name, styleName)) {
              styleList.items.set(index, hlink);
              break;
            }
            index--;
          }
          ListUtil.append(hlink, (ArrayList) hlink.owner.nameTable.payload);
        }
      }
      hlink.colorIndex = 8;
      hlink.getExtStyle().setName(dfs.getScheme(), dfs.getName(), true);
      hlink.getExtStyle().setSize(dfs.getSize());
      hlink.getExtStyle().setBold(false);
      hlink.getExtStyle().setItalic(false);
      hlink.getExtStyle().setColor(Color2.blue());
      hlink.getExtStyle().setUnderline(1);
    }

    // The range's format takes the hyperlink format's position as its parent, copies its font
    // settings, and is written back through setFormat.
    format.parentIndex = workbook2.cellFormats.indexOf(hlink);
    Bounds bounds = new Bounds();
    format.getExtStyle().copyFrom(hlink.getExtStyle(), bounds);
    range.setFormat(format);
  }

  /**
   * Returns -1 for a null or empty target, 0 for web or mail prefixes or any "word:" scheme, 1 for
   * drive-letter or UNC paths and unresolved names, and 2 when the text is taken as a reference
   * inside the workbook.
   */
  public final int getLinkType(Workbook2 workbook2) {
    int ret = -1;
    if (!StringUtil.isNullOrEmpty(target)) {
      String lower = target.toLowerCase();

      if (lower.startsWith("http:") || lower.startsWith("www.") || 
          lower.startsWith("https:") || lower.startsWith("mailto:") || 
          lower.startsWith("my-scheme:"))  {
        ret = 0;
      }
      else if ((lower.length() > 1 && lower.charAt(1) == ':') || 
          lower.startsWith("\\\\")) {
        ret = 1;
      }
      else if ((new Regex("^\\w+:", 66)).pattern.matcher(lower).find()) {
        ret = 0;
      }
      else {
        int idx = ReferenceUtil.indexOfSheetSeparator(target);        
        if (idx != -1) {
          String sheetName = target.substring(0, idx + 0);
          if (sheetName.indexOf('\\') == -1 && sheetName.indexOf('/') == -1 && 
              sheetName.indexOf("file:///") == -1) {
            ret = 2;
          }
          else {
            ret = 2;
            String sheetName2 = StringUtil.stripChar('\'', sheetName);
            if (workbook2.findSheetByName(sheetName2) == null)
              ret = 1;
          }
        }
        else {
          ret = 2;
          // Overwrites the target field itself with the quote-stripped text, so "'Totals'" is
          // stored as "Totals". It is kind 2 only if a defined name of that text is found.
          String sheetName = target = StringUtil.stripChar('\'', target);
          int nameIndex = workbook2.definedNames.findIndex(-1, sheetName, true);
          if (nameIndex == -1) {
            ret = 1;
          }
        }
      }
    }
    return ret;
  }

  /**
   * Only when the owner's target is a Worksheet2 is the anchor cell at the area's start row and
   * column fetched or created. Its text replaces displayText when its type is 4. Otherwise the
   * stored text is returned unchanged.
   */
  public final String getDisplayText() {
    Worksheet2 sheet = null;
    Object obj = owner == null ? null : owner.target;
    if (obj instanceof Worksheet2) {
      sheet = (Worksheet2)obj;
    }
    CellRange ret = sheet != null ? sheet.cells.getCellCreate(context.startRow, 
                                                              context.startColumn, true) 
                                  : null;
    if (ret != null) {
      if (ret.cell.type == 4) {
        displayText = ret.getStringValue();
        // Puts a leading apostrophe back on cells whose style is quote-prefixed, so "5" shows as
        // "'5".
        if (ret.getStyle().isQuotePrefixed()) {
          displayText = android.support.v4.media.b_2.i("'").append(displayText).toString();
        }
      }
    }

    return displayText;
  }

  public HyperlinkInfo() {
    return;
  }

  public HyperlinkInfo(LinkList hlinks, CellArea ca) {
    owner = hlinks;
    context = ca;
  }

  public final String getLabel() {
    return label;
  }

  public final String getTarget() {
    return target;
  }
}

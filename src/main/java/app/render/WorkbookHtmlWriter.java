/*
 * Turns an export's sheet list into an HTML page, written either as a full document or as a
 * body-only fragment with a separate stylesheet part. The constructor sorts the export into no
 * sheets, exactly one sheet (which gets a SingleSheetWriter), or several, and records the active
 * sheet's position and the visible-sheet count. writeDocument picks the output writer and then
 * runs the head helpers: file links, document properties, tab-strip script, workbook XML and the
 * frameset. In frame mode the page holds a frameset that loads per-sheet files. Otherwise the
 * single sheet's body is written inline, so the non-frame paths need the one-sheet case set up by
 * the constructor.
 */
package app.render;

import app.util.StringUtil;
import app.io.AbstractByteStream;
import app.util.StringUtils;
import ads.internal.DateFormats;
import ads.internal.NumberFormatter;
import locale.LocaleTag;
import charset.CharsetSpec;

/**
 * A writer which takes a given workbook and its worksheets and writes them to HTML.
 * This implementation relies on the other helper writers to render the workbook
 * content into the specified HtmlWriter.
 *
 */
public final class WorkbookHtmlWriter {

    /**
     * Supplies the sheet list, output stream, file-link map, folder name and options that every
     * method reads.
     */
    public HtmlExporter exporter;
    /**
     * Taken from exporter.document in the constructor; its inner book gives the active sheet
     * index, the sheet count and the defined names.
     */
    public TextDocument book;
    /**
     * Position of the active sheet within exporter.sheets, not the workbook's own sheet index; it
     * stays 0 if no exported sheet matches.
     */
    public int activeSheet = 0;
    /**
     * Counts visible sheets among exporter.sheets; the tab-strip script emits one sheet link per
     * counted sheet.
     */
    public int visibleSheetCount = 0;
    /**
     * Set only when exactly one sheet is exported; writeExcelWorkbook reads its name outside frame
     * mode.
     */
    public Worksheet2 singleSheet = null;
    /**
     * Set only when exactly one sheet is exported; the inline and fragment paths of writeDocument
     * call it without a null check.
     */
    public SingleSheetWriter singleSheetWriter = null;
    /**
     * When true, writeDocument writes only the placeholder page from writeEmptyDocument.
     */
    public boolean noSheets = false;

    /**
     * Classifies the export by sheet count and scans the sheets once. With more than one sheet,
     * singleSheet and singleSheetWriter stay null, so callers must use frame mode.
     */
    public WorkbookHtmlWriter(HtmlExporter exporter, String fileName, ExportOptions options) {

        this.exporter = exporter;
        book = exporter.document;

        Worksheet2[] sheets = exporter.sheets;
        if (sheets.length == 1) {
            singleSheet = sheets[0];
            // Passes -1 as the sheet argument, which differs from any position taken from the
            // sheet list.
            singleSheetWriter = new SingleSheetWriter(exporter, -1, fileName, options);
        } else if (sheets.length == 0) {
            noSheets = true;
        }

        // Find the active sheet and a count of all visible sheets

        int active = book.book.getActiveSheetIndex();
        // Maps the workbook's active index to a list position. For example, with exported sheet
        // indexes 0, 2 and 5 and an active index of 5, activeSheet becomes 2. Visible sheets are
        // counted wherever they fall in the list.
        for (int i = 0; i < sheets.length; i++) {
            Worksheet2 sheet = sheets[i];
            if (sheet.isVisible())
                visibleSheetCount++;
            if (sheet.index == active)
                activeSheet = i;
        }
    }

    /**
     * Writes a simple HTML document when an empty workbook is exported.
     */
    public final void writeEmptyDocument(HtmlWriter out) {

        // Uses the same doctype text as the full-document path in writeDocument, so both kinds of
        // output start the same way.
        out.writeRaw("<!doctype html public \"-//w3c//dtd xhtml 1.0 transitional//en\" " +
            "\"http://www.w3.org/tr/xhtml1/dtd/xhtml1-transitional.dtd\">");
        out.newLine();
        // Break mode is fixed to false here, whereas writeDocument passes its formula-view flag.
        out.setBreakMode(false);
        out.newLine();
        out.writeLine("<head>");
        // Indentation is turned off, as writeDocument does outside frame mode.
        out.setIndent(false);

        // Writes nothing unless the export options ask for document properties.
        writeDocumentProperties(out);
        out.writeLine("</head>");
        out.writeLine("<body link='blue' vlink='purple'>");
        out.writeLine("no sheets for display");
        out.writeLine("</body>");
        out.writeLine("</html>");
        out.newLine();
        // Closes the writer itself. When this is reached through writeDocument, the finally block
        // there may also close a writer that writeDocument created.
        out.close();
    }

    /**
     * Writes the workbook as an HTML document.
     *
     * @param streamWriter an optional target for writing the content,
     *  or null.
     * @param fileName the file name passed on to the sheet writer and
     *  the output parts.
     * @param extraInfo passed on when preparing the given writer.
     * @param fileExt passed on when preparing the writer and the
     *  stylesheet part.
     * @param zipExt passed on when preparing the writer and the
     *  stylesheet part.
     * @param options the HTML export options in effect.
     */
    public final void writeDocument(HtmlWriter streamWriter, String fileName, String extraInfo,
            String fileExt, String zipExt, ExportOptions options) {

        // Either a writer built here (closed by the finally block below) or the caller's writer
        // (never closed here).
        HtmlWriter out;

        // With no caller writer, the output goes to exporter.stream when one exists. Otherwise an
        // in-memory writer is built, sized from the sum of the exporter's three length fields.
        if (streamWriter == null) {
            CharsetSpec charset = ByteCodec.defaultCharset();
            AbstractByteStream byteStream = exporter.stream;
            if (byteStream != null) {
                out = new HtmlWriter(byteStream, charset);
            } else {
                int capacity = exporter.prefixLength + exporter.nameLength + exporter.extraLength;
                out = new HtmlWriter(capacity, charset);
            }
        } else {
            // The caller's writer is prepared with the name and extension arguments before
            // anything is written to it.
            exporter.prepareOutput(streamWriter, fileName, extraInfo, fileExt, zipExt);
            out = streamWriter;
        }

        try {
            // The finally block still runs on this early return.
            if (noSheets) {
                writeEmptyDocument(out);
                return;
            }

            // Frame mode always produces a full document. Outside frame mode, only outputMode 1
            // selects the fragment branch.
            if (exporter.frameMode || options.outputMode != 1) {

                // This branch generates a complete document as opposed
                // to a simple HTML fragment.

                boolean revFlag = 1 == book.book.count() &&
                    book.book.getSheet(0).isShowFormulas();

                // The head helpers below run in a fixed order: file links, properties, script or
                // inline styles, then workbook XML, all before the closing head tag.
                out.writeRaw("<!doctype html public \"-//w3c//dtd xhtml 1.0 transitional//en\" " +
                    "\"http://www.w3.org/tr/xhtml1/dtd/xhtml1-transitional.dtd\">");
                out.newLine();
                // revFlag is true only when the workbook has exactly one sheet and that sheet
                // shows formulas.
                out.setBreakMode(revFlag);
                out.newLine();
                out.writeLine("<head>");

                // Indentation is turned on only for the frameset page.
                out.setIndent(exporter.frameMode);

                writeFileLinks(out);

                // In frame mode the properties block depends on includeHead. Inline pages always
                // reach writeDocumentProperties, which still checks its own option.
                if (options.includeHead || !exporter.frameMode) {

                    writeDocumentProperties(out);
                }

                // Frame pages get the tab-strip script only when includeHead is set. Inline pages
                // get the style block instead.
                if (exporter.frameMode) {
                    if (options.includeHead) {
                        writeTabStripScript(out);
                    }
                } else {
                    out.writeLine("<style>");
                    out.writeLine("<!--");

                    // Scopes the separator rule to one table when a table name is set. For
                    // example, tableName "grid" gives the selector table#grid.
                    String cssExpr = "table";
                    if (!StringUtil.isEmpty(exporter.options.tableName))
                        cssExpr += "#" + exporter.options.tableName;
                    out.writeRaw(cssExpr);
                    out.writeLine(" {mso-displayed-decimal-separator:\"\\.\";");
                    out.writeLine(" mso-displayed-thousand-separator:\"\\,\";}");

                    // Requires singleSheetWriter, which is non-null only for a one-sheet export.
                    singleSheetWriter.writeCss(out);

                    out.newLine();
                    CssStyleWriter styleWriter = new CssStyleWriter(exporter);
                    styleWriter.writeStyles(out);
                    out.writeLine("-->");
                    out.writeLine("</style>");
                }

                // Records the size of the cell-format index before the content is written. Formats
                // that rendering adds past this point are emitted in a second style block at the
                // end.
                int initialStyleIndex = exporter.document.book.cellFormats.size();

                // Uses the same head condition as the properties block; writeExcelWorkbook also
                // checks its own option.
                if (options.includeHead || !exporter.frameMode)
                    writeExcelWorkbook(out);

                out.writeLine("</head>");

                // Frame mode writes a frameset that refers to sheet files; otherwise the single
                // sheet is rendered inline.
                if (exporter.frameMode)
                    writeFrameset(out);
                else
                    singleSheetWriter.writeSheet(out, fileName, options);

                // Write the styles that were added to the cell index
                // while the content above was being written.

                int finalStyleIndex = exporter.document.book.cellFormats.size();
                // Writes only the formats added while rendering. For example, a size of 10 before
                // and 13 after writes entries 10, 11 and 12, each under its own index.
                if (finalStyleIndex != initialStyleIndex) {
                    out.writeLine("<style>");
                    out.writeLine("<!--");
                    CssStyleWriter styleWriter = new CssStyleWriter(exporter);
                    CellIndex cellIndex = exporter.document.book.cellFormats;
                    for (int i = initialStyleIndex; i < finalStyleIndex; i++) {
                        // Each node in that range must be a CssStyleNode, or the cast throws.
                        CssStyleNode styleNode = (CssStyleNode)cellIndex.getNode(i);
                        styleWriter.writeStyleEntry(out, styleNode, i);
                    }
                    out.writeLine("-->");
                    out.writeLine("</style>");
                }

                out.writeLine("</html>");
                out.newLine();
                // Only flushes here; whether the writer is closed is decided in the finally block.
                out.flush();
            } else {

                // Fragment output: the sheet goes to the writer, its
                // styles go to a separate stylesheet.css part.

                singleSheetWriter.writeSheet(out, fileName, options);

                // Scratch space lent to openPart for the stylesheet part; it is reset once the
                // stylesheet has been written.
                ScratchBuffer scratch = new ScratchBuffer();
                HtmlWriter cssWriter = exporter.openPart(streamWriter,
                    fileName, "stylesheet.css", fileExt, zipExt, scratch);
                // The fragment stylesheet always uses the bare table selector and does not add the
                // table name.
                cssWriter.writeLine("table");
                cssWriter.writeLine(" {mso-displayed-decimal-separator:\"\\.\";");
                cssWriter.writeLine(" mso-displayed-thousand-separator:\"\\,\";}");

                // Sheet-level CSS goes to the separate part rather than inline, so the fragment
                // holds only markup.
                singleSheetWriter.writeCss(cssWriter);

                cssWriter.newLine();
                CssStyleWriter styleWriter = new CssStyleWriter(exporter);
                styleWriter.writeStyles(cssWriter);

                // Releases the scratch buffer's contents once the stylesheet part is complete.
                scratch.reset();
            }
        } finally {
            // Closes only a writer this method built, and only while the exporter is not done. A
            // caller's writer is left open.
            if (!exporter.isDone()) {
                if (streamWriter == null)
                    out.close();
            }
        }
    }

    /**
     * Outputs the links to the file list and to the edit time and OLE object
     * data files.
     */
    public final void writeFileLinks(HtmlWriter out) {

        // Only the file-list link can be overridden through fileLinks. The edit-time and OLE links
        // always use the folder name; for example, folderName "book_files" gives
        // book_files/editdata.mso.
        String href = (String)exporter.fileLinks.get("filelist.xml");
        if (href != null)
            out.writeLine("<link rel=\"File-List\" href=\"" + href + "\">");
        else
            out.writeLine("<link rel=\"File-List\" href=\"" + exporter.
                folderName + "/filelist.xml\">");
        out.writeLine("<link rel=\"Edit-Time-Data\" href=\"" +
            exporter.folderName + "/editdata.mso\">");
        out.writeLine("<link rel=\"OLE-Object-Data\" href=\"" +
            exporter.folderName + "/oledata.mso\">");
    }

    /**
     * Outputs the workbook document properties to the HTML writer in the
     * format known by MS-Excel.
     */
    public final void writeDocumentProperties(HtmlWriter out) {

        // Returns before writing anything, so no empty XML island is produced when the option is
        // off.
        if (!exporter.options.includeDocumentProperties)
            return;

        out.writeLine("<!--[if gte mso 9]><xml>");
        out.writeLine(" <o:DocumentProperties>");

        // Each text property is written only when it is non-empty after null is turned into "",
        // and it is XML-escaped. Numeric properties are written only when greater than zero.
        TableStore props = exporter.document.book.getBuiltinProperties();
        String mstrTmp;

        mstrTmp = StringUtils.orEmpty(props.getProperty("Title"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Title>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Title>");
        mstrTmp = StringUtils.orEmpty(props.getProperty("Subject"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Subject>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Subject>");
        mstrTmp = StringUtils.orEmpty(props.getProperty("Author"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Author>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Author>");
        mstrTmp = StringUtils.orEmpty(props.getProperty("Keywords"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Keywords>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Keywords>");

        // Revision is skipped only when it is exactly "0", and it is written without escaping.
        mstrTmp = props.getRevision();
        if (!"0".equals(mstrTmp))
            out.writeLine("  <o:Revision>" + mstrTmp + "</o:Revision>");

        // The stored value must be a Double; a null value would throw when it is unboxed.
        double numTmp = (Double) props.getProperty("TotalEditingTime").value;
        if (numTmp > 0.0)
            out.writeLine("  <o:TotalTime>" +
                NumberFormatter.formatDuration(numTmp) + "</o:TotalTime>");

        ControlPoint dtTmp;

        dtTmp = props.getProperty("LastPrinted").toDateTime();
        // Dates at or before ControlPoint.EPOCH count as unset. Later dates are written in ISO form
        // with a literal T and Z, for example 2000-01-02T03:04:05Z.
        if (DateFormats.isAfter(dtTmp, ControlPoint.EPOCH))
            out.writeLine("  <o:LastPrinted>" +
                DateFormats.format(dtTmp, "yyyy-MM-dd\\THH:mm:ss\\Z",
                    LocaleTag.ISO_LOCALE) + "</o:LastPrinted>");

        // Unlike the LastPrinted check, this test uses compareTo directly; the cutoff is still the
        // same epoch.
        dtTmp = props.getProperty("CreateTime").toDateTime();
        if (dtTmp.compareTo(ControlPoint.EPOCH) > 0)
            out.writeLine("  <o:Created>" +
                DateFormats.format(dtTmp, "yyyy-MM-dd\\THH:mm:ss\\Z",
                    LocaleTag.ISO_LOCALE) + "</o:Created>");

        dtTmp = props.getProperty("LastSavedTime").toDateTime();
        if (dtTmp.compareTo(ControlPoint.EPOCH) > 0)
            out.writeLine("  <o:LastSaved>" +
                DateFormats.format(dtTmp, "yyyy-MM-dd\\THH:mm:ss\\Z",
                    LocaleTag.ISO_LOCALE) + "</o:LastSaved>");

        // Counts of zero or less are treated as unset and left out.
        int intTmp = props.getProperty("Pages").toInt();
        if (intTmp > 0)
            out.writeLine("  <o:Pages>" + NumberText.toText(intTmp) + "</o:Pages>");
        intTmp = props.getProperty("Words").toInt();
        if (intTmp > 0)
            out.writeLine("  <o:Words>" + NumberText.toText(intTmp) + "</o:Words>");
        intTmp = props.getProperty("Characters").toInt();
        if (intTmp > 0)
            out.writeLine("  <o:Characters>" +
                NumberText.toText(intTmp) + "</o:Characters>");

        mstrTmp = StringUtils.orEmpty(props.getProperty("Category"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Category>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Category>");

        mstrTmp = StringUtils.orEmpty(props.getProperty("Manager"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Manager>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Manager>");

        mstrTmp = StringUtils.orEmpty(props.getProperty("Company"));
        if (mstrTmp.length() > 0)
            out.writeLine("  <o:Company>" +
                HtmlEscape.escapeXml(mstrTmp) + "</o:Company>");

        // These four counts are read and tested in one expression, reusing intTmp.
        if ((intTmp = props.getProperty("Bytes").toInt()) > 0)
            out.writeLine("  <o:Bytes>" + NumberText.toText(intTmp) + "</o:Bytes>");
        if ((intTmp = props.getProperty("Lines").toInt()) > 0)
            out.writeLine("  <o:Lines>" + NumberText.toText(intTmp) + "</o:Lines>");
        if ((intTmp = props.getProperty("Paragraphs").toInt()) > 0)
            out.writeLine("  <o:Paragraphs>" +
                NumberText.toText(intTmp) + "</o:Paragraphs>");
        if ((intTmp = props.getProperty("CharactersWithSpaces").toInt()) > 0)
            out.writeLine("  <o:CharactersWithSpaces>" +
                NumberText.toText(intTmp) + "</o:CharactersWithSpaces>");

        // Closes the conditional comment opened at the start of this method.
        out.writeLine("</o:DocumentProperties>");
        out.writeLine("</xml><![endif]-->");
    }

    /**
     * Outputs JavaScript which is used to setup a tabstrip for navigating between
     * sheets in the document when it is viewed by Internet Explorer.
     */
    public final void writeTabStripScript(HtmlWriter out) {

        // The script block is hidden from readers that claim tab-strip support, so the script
        // builds its own tabs only where that support is missing.
        out.writeLine("<![if !supportTabStrip]>");

        // Link keys are numbered from 1 up to visibleSheetCount. Each one uses fileLinks when
        // present and falls back to the folder path.
        int sheetLinks = 1;
        for (int i = 1; i <= visibleSheetCount; i++) {
            String href = (String)exporter.fileLinks.get("sheet" +
                HtmlEscape.formatIndex(sheetLinks) + ".htm");
            if (href != null)
                out.writeLine("<link id=\"shLink\" href=\"" + href + "\">");
            else
                out.writeLine("<link id=\"shLink\" href=\"" +
                    exporter.folderName + "/sheet" +
                    HtmlEscape.formatIndex(sheetLinks) + ".htm\">");
            sheetLinks++;
        }
        out.newLine();

        // A trailing empty shLink element follows the real links.
        out.writeLine("<link id=\"shLink\">");
        out.newLine();
        out.writeLine("<script language=\"JavaScript\">");
        out.writeLine("<!--");
        // c_lTabs fixes the tab count in the generated script and sizes the name and tab-position
        // arrays.
        out.writeLine(" var c_lTabs=" + NumberText.toText(visibleSheetCount) + ";");
        out.newLine();
        out.writeLine(" var c_rgszSh=new Array(c_lTabs);");
        for (int i = 0; i < exporter.sheets.length; i++) {
            Worksheet2 sheet = exporter.sheets[i];
            if (!sheet.isVisible())
                break;
            // Sheet names are JavaScript-escaped because they are placed inside string literals.
            out.writeLine(" c_rgszSh[" + NumberText.toText(i) + "]=\"" +
                HtmlEscape.escapeJs(sheet.name) + "\";");
        }
        out.newLine();
        out.newLine();
        out.newLine();
        // The generated frameset loads the shLink entry at this position as its first sheet.
        int shCur = activeSheet;
        // Colour table indexed by the script: 0 fills the active tab, 1 inactive tabs, 2 borders,
        // 3 link text, 4 the strip background, 5 tab hover, 6 scroll arrows and 7 scroll-arrow
        // hover.
        out.writeLine(" var c_rgszClr=new Array(8);");
        out.writeLine(" c_rgszClr[0]=\"window\";");
        out.writeLine(" c_rgszClr[1]=\"buttonface\";");
        out.writeLine(" c_rgszClr[2]=\"windowframe\";");
        out.writeLine(" c_rgszClr[3]=\"windowtext\";");
        out.writeLine(" c_rgszClr[4]=\"threedlightshadow\";");
        out.writeLine(" c_rgszClr[5]=\"threedhighlight\";");
        out.writeLine(" c_rgszClr[6]=\"threeddarkshadow\";");
        out.writeLine(" c_rgszClr[7]=\"threedshadow\";");
        out.newLine();
        out.writeLine(" var g_iShCur;");
        out.writeLine(" var g_rglTabX=new Array(c_lTabs);");
        out.newLine();
        // Reads the major version that follows the MSIE marker in the user agent on Win32 and
        // returns 0 otherwise. The check at the end of the script needs 4 or more before it builds
        // the frameset.
        out.writeLine("function fnGetIEVer()");
        out.writeLine("{");
        out.writeLine(" var ua=window.navigator.userAgent");
        out.writeLine(" var msie=ua.indexOf(\"MSIE\")");
        out.writeLine(" if (msie>0 && window.navigator.platform==\"Win32\")");
        out.writeLine("  return parseInt(ua.substring(msie+5,ua.indexOf(\".\", msie)));");
        out.writeLine(" else");
        out.writeLine("  return 0;");
        out.writeLine("}");
        out.newLine();
        // Replaces the current document with a two-row frameset: the sheet frame above, and an
        // 18-pixel row split into a 54-pixel scroll frame and the tab frame. It then fills the
        // scroll and tab frames.
        out.writeLine("function fnBuildFrameset()");
        out.writeLine("{");
        out.writeLine(" var szHTML=\"<frameset rows=\\\"*,18\\\" border=\\\"0\\\"" +
            " width=\\\"0\\\" frameborder=\\\"no\\\" framespacing=\\\"0\\\">\"+");
        out.writeLine("  \"<frame src=\\\"\"+" +
            "document.all.item(\"shLink\")["+shCur+"].href+\"\\\" name=\\\"frSheet\\\" noresize=\\\"noresize\\\">\"+");
        out.writeLine("  \"<frameset cols=\\\"54,*\\\" border=\\\"0\\\"" +
            " width=\\\"0\\\" frameborder=\\\"no\\\" framespacing=\\\"0\\\">\"+");
        out.writeLine("  \"<frame src=\\\"\\\" name=\\\"frScroll\\\"" +
            " marginwidth=\\\"0\\\" marginheight=\\\"0\\\" scrolling=\\\"no\\\">\"+");
        out.writeLine("  \"<frame src=\\\"\\\" name=\\\"frTabs\\\"" +
            " marginwidth=\\\"0\\\" marginheight=\\\"0\\\" scrolling=\\\"no\\\">\"+");
        out.writeLine("  \"</frameset></frameset><plaintext>\";");
        out.newLine();
        out.writeLine(" with (document) {");
        out.writeLine("  open(\"text/html\",\"replace\");");
        out.writeLine("  write(szHTML);");
        out.writeLine("  close();");
        out.writeLine(" }");
        out.newLine();
        out.writeLine(" fnBuildTabStrip();");
        out.writeLine("}");
        out.newLine();
        out.writeLine("function fnBuildTabStrip()");
        out.writeLine("{");
        out.writeLine(" var szHTML=");
        // The scroll frame holds four arrow cells. Cells 0 and 3 jump to the ends, cells 1 and 2
        // step one tab; direction 0 scrolls left and 1 scrolls right.
        out.writeLine("  \"<html><head><style>.clScroll {font:8pt Courier New;color:\"+c_rgszClr[6]+\";cursor:default;line-height:10pt;}\"+");
        out.writeLine("  \".clScroll2 {font:10pt Arial;color:\"+c_rgszClr[6]+\";cursor:default;line-height:11pt;}</style></head>\"+");
        out.writeLine("  \"<body onclick=\\\"event.returnValue=false;\\\"" +
            " ondragstart=\\\"event.returnValue=false;\\\"" +
            " onselectstart=\\\"event.returnValue=false;\\\"" +
            " bgcolor=\\\"\"+c_rgszClr[4]+\"\\\" topmargin=\\\"0\\\" leftmargin=\\\"0\\\">" +
            "<table cellpadding=\\\"0\\\" cellspacing=\\\"0\\\" width=\\\"100%\\\">\"+");
        out.writeLine("  \"<tr><td colspan=\\\"6\\\" height=\\\"1\\\"" +
            " bgcolor=\\\"\"+c_rgszClr[2]+\"\\\"></td></tr>\"+");
        out.writeLine("  \"<tr><td style=\\\"font:1pt\\\">&nbsp;<td>\"+");
        out.writeLine("  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll\\\"" +
            " onclick=\\\"parent.fnFastScrollTabs(0);\\\"" +
            " onmouseover=\\\"parent.fnMouseOverScroll(0);\\\"" +
            " onmouseout=\\\"parent.fnMouseOutScroll(0);\\\"><a>&#171;</a></td>\"+");
        out.writeLine("  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll2\\\"" +
            " onclick=\\\"parent.fnScrollTabs(0);\\\"" +
            " ondblclick=\\\"parent.fnScrollTabs(0);\\\"" +
            " onmouseover=\\\"parent.fnMouseOverScroll(1);\\\"" +
            " onmouseout=\\\"parent.fnMouseOutScroll(1);\\\"><a>&lt</a></td>\"+");
        out.writeLine("  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll2\\\"" +
            " onclick=\\\"parent.fnScrollTabs(1);\\\"" +
            " ondblclick=\\\"parent.fnScrollTabs(1);\\\"" +
            " onmouseover=\\\"parent.fnMouseOverScroll(2);\\\"" +
            " onmouseout=\\\"parent.fnMouseOutScroll(2);\\\"><a>&gt</a></td>\"+");
        out.writeLine("  \"<td valign=\\\"top\\\" id=\\\"tdScroll\\\" class=\\\"clScroll\\\"" +
            " onclick=\\\"parent.fnFastScrollTabs(1);\\\"" +
            " onmouseover=\\\"parent.fnMouseOverScroll(3);\\\"" +
            " onmouseout=\\\"parent.fnMouseOutScroll(3);\\\"><a>&#187;</a></td>\"+");
        out.writeLine("  \"<td style=\\\"font:1pt\\\">&nbsp;<td></tr></table></body></html>\";");
        out.newLine();
        out.writeLine(" with (frames['frScroll'].document) {");
        out.writeLine("  open(\"text/html\",\"replace\");");
        out.writeLine("  write(szHTML);");
        out.writeLine("  close();");
        out.writeLine(" }");

        out.newLine();
        out.writeLine(" szHTML =");
        out.writeLine("  \"<html><head>\"+");
        out.writeLine("  \"<style>A:link,A:visited,A:active {text-decoration:none;\"+" +
            "\"color:\"+c_rgszClr[3]+\";}\"+");
        out.writeLine("  \".clTab {cursor:hand;background:\"+c_rgszClr[1]+\";" +
            "font:9pt Arial;padding-left:3px;padding-right:3px;text-align:center;}\"+");
        out.writeLine("  \".clBorder {background:\"+c_rgszClr[2]+\";font:1pt;}\"+");
        out.writeLine("  \"</style></head><body onload=\\\"parent.fnInit();\\\"" +
            " onselectstart=\\\"event.returnValue=false;\\\"" +
            " ondragstart=\\\"event.returnValue=false;\\\" bgcolor=\\\"\"+c_rgszClr[4]+\"\\\"\"+");
        out.writeLine("  \" topmargin=\\\"0\\\" leftmargin=\\\"0\\\">" +
            "<table id=\\\"tbTabs\\\" cellpadding=\\\"0\\\" cellspacing=\\\"0\\\">\";");
        out.newLine();
        // Each tab takes a border column plus a label column, and one extra pair closes the row.
        // For example, 3 tabs give (3+1)*2 = 8 columns.
        out.writeLine(" var iCellCount=(c_lTabs+1)*2;");
        out.newLine();
        out.writeLine(" var i;");
        out.writeLine(" for (i=0;i<iCellCount;i+=2)");
        out.writeLine("  szHTML+=\"<col width=\\\"1\\\"><col>\";");
        out.newLine();
        out.writeLine(" var iRow;");
        // Six rows are built: 0 is the top border, 1 the tab labels, 2 the lower border under each
        // tab, 3 a spacer, 4 the width cells and 5 one cell spanning every column.
        out.writeLine(" for (iRow=0;iRow<6;iRow++) {");
        out.newLine();
        out.writeLine("  szHTML+=\"<tr>\";");
        out.newLine();
        out.writeLine("  if (iRow==5)");
        out.writeLine("   szHTML+=\"<td colspan=\"+iCellCount+\"></td>\";");
        out.writeLine("  else {");
        out.writeLine("   if (iRow==0) {");
        out.writeLine("    for(i=0;i<iCellCount;i++)");
        out.writeLine("     szHTML+=\"<td height=\\\"1\\\" class=\\\"clBorder\\\"></td>\";");
        out.writeLine("   } else if (iRow==1) {");
        out.writeLine("    for(i=0;i<c_lTabs;i++) {");
        out.writeLine("     szHTML+=\"<td height=\\\"1\\\" nowrap=\\\"nowrap\\\"" +
            " class=\\\"clBorder\\\">&nbsp;</td>\";");
        out.writeLine("     szHTML+=");
        out.writeLine("      \"<td id=\\\"tdTab\\\" height=\\\"1\\\" nowrap=\\\"nowrap\\\"" +
            " class=\\\"clTab\\\"" +
            " onmouseover=\\\"parent.fnMouseOverTab(\"+i+\");\\\"" +
            " onmouseout=\\\"parent.fnMouseOutTab(\"+i+\");\\\">\"+");
        out.writeLine("      \"<a href=\\\"\"+document.all.item(\"shLink\")[i].href+\"\\\"" +
            " target=\\\"frSheet\\\" id=\\\"aTab\\\">&nbsp;\"+c_rgszSh[i]+\"&nbsp;</a></td>\";");
        out.writeLine("    }");
        out.writeLine("    szHTML+=\"<td id=\\\"tdTab\\\" height=\\\"1\\\" nowrap=\\\"nowrap\\\"" +
            " class=\\\"clBorder\\\"><a id=\\\"aTab\\\">&nbsp;</a></td><td width=\\\"100%\\\"></td>\";");
        out.writeLine("   } else if (iRow==2) {");
        out.writeLine("    for (i=0;i<c_lTabs;i++)");
        out.writeLine("     szHTML+=\"<td height=\\\"1\\\"></td><td height=\\\"1\\\" class=\\\"clBorder\\\"></td>\";");
        out.writeLine("    szHTML+=\"<td height=\\\"1\\\"></td><td height=\\\"1\\\"></td>\";");
        out.writeLine("   } else if (iRow==3) {");
        out.writeLine("    for (i=0;i<iCellCount;i++)");
        out.writeLine("     szHTML+=\"<td height=\\\"1\\\"></td>\";");
        out.writeLine("   } else if (iRow==4) {");
        out.writeLine("    for (i=0;i<c_lTabs;i++)");
        out.writeLine("     szHTML+=\"<td height=\\\"1\\\" width=\\\"1\\\"></td><td height=\\\"1\\\"></td>\";");
        out.writeLine("    szHTML+=\"<td height=\\\"1\\\" width=\\\"1\\\"></td><td></td>\";");
        out.writeLine("   }");
        out.writeLine("  }");
        out.writeLine("  szHTML+=\"</tr>\";");
        out.writeLine(" }");
        out.newLine();
        out.writeLine(" szHTML+=\"</table></body></html>\";");
        out.writeLine(" with (frames['frTabs'].document) {");
        out.writeLine("  open(\"text/html\",\"replace\");");
        out.writeLine("  charset=document.charset;");
        out.writeLine("  write(szHTML);");
        out.writeLine("  close();");
        out.writeLine(" }");
        out.writeLine("}");
        out.newLine();
        // Runs when the tab frame loads and caches each tab's right edge minus 6 in
        // g_rglTabX[i+1], with g_rglTabX[0] = 0. The scroll functions depend on these positions.
        out.writeLine("function fnInit()");
        out.writeLine("{");
        out.writeLine(" g_rglTabX[0]=0;");
        out.writeLine(" var i;");
        out.writeLine(" for (i=1;i<=c_lTabs;i++)");
        out.writeLine("  with (frames['frTabs'].document.all.tbTabs." +
            "rows[1].cells[fnTabToCol(i-1)])");
        out.writeLine("   g_rglTabX[i]=offsetLeft+offsetWidth-6;");
        out.writeLine("}");
        out.newLine();
        // A tab's label column sits after its border column. For example, tab 0 maps to column 1
        // and tab 2 to column 5.
        out.writeLine("function fnTabToCol(iTab)");
        out.writeLine("{");
        out.writeLine(" return 2*iTab+1;");
        out.writeLine("}");
        out.newLine();
        // Returns the tab to scroll to, or -1 when the strip cannot move in that direction. Going
        // left it picks the tab before the first edge at or past scrollLeft; going right it picks
        // the first edge beyond scrollLeft, but only while the last edge is out of view.
        out.writeLine("function fnNextTab(fDir)");
        out.writeLine("{");
        out.writeLine(" var iNextTab=-1;");
        out.writeLine(" var i;");
        out.newLine();
        out.writeLine(" with (frames['frTabs'].document.body) {");
        out.writeLine("  if (fDir==0) {");
        out.writeLine("   if (scrollLeft>0) {");
        out.writeLine("    for (i=0;i<c_lTabs&&g_rglTabX[i]<scrollLeft;i++);");
        out.writeLine("    if (i<c_lTabs)");
        out.writeLine("     iNextTab=i-1;");
        out.writeLine("   }");
        out.writeLine("  } else {");
        out.writeLine("   if (g_rglTabX[c_lTabs]+6>offsetWidth+scrollLeft) {");
        out.writeLine("    for (i=0;i<c_lTabs&&g_rglTabX[i]<=scrollLeft;i++);");
        out.writeLine("    if (i<c_lTabs)");
        out.writeLine("     iNextTab=i;");
        out.writeLine("   }");
        out.writeLine("  }");
        out.writeLine(" }");
        out.writeLine(" return iNextTab;");
        out.writeLine("}");
        out.newLine();
        out.writeLine("function fnScrollTabs(fDir)");
        out.writeLine("{");
        out.writeLine(" var iNextTab=fnNextTab(fDir);");
        out.newLine();
        out.writeLine(" if (iNextTab>=0) {");
        out.writeLine("  frames['frTabs'].scroll(g_rglTabX[iNextTab],0);");
        out.writeLine("  return true;");
        out.writeLine(" } else");
        out.writeLine("  return false;");
        out.writeLine("}");
        out.newLine();
        // With more than 16 tabs it jumps straight to the first or last tab. Otherwise it repeats
        // single steps every 5 ms until fnScrollTabs returns false.
        out.writeLine("function fnFastScrollTabs(fDir)");
        out.writeLine("{");
        out.writeLine(" if (c_lTabs>16)");
        out.writeLine("  frames['frTabs'].scroll(g_rglTabX[fDir?c_lTabs-1:0],0);");
        out.writeLine(" else");
        out.writeLine("  if (fnScrollTabs(fDir)>0) window.setTimeout(\"fnFastScrollTabs(\"+fDir+\");\",5);");
        out.writeLine("}");
        out.newLine();
        // Recolours the five rows around a tab's column so that it looks raised (active) or
        // recessed (inactive). A negative tab index is ignored.
        out.writeLine("function fnSetTabProps(iTab,fActive)");
        out.writeLine("{");
        out.writeLine(" var iCol=fnTabToCol(iTab);");
        out.writeLine(" var i;");
        out.newLine();
        out.writeLine(" if (iTab>=0) {");
        out.writeLine("  with (frames['frTabs'].document.all) {");
        out.writeLine("   with (tbTabs) {");
        out.writeLine("    for (i=0;i<=4;i++) {");
        out.writeLine("     with (rows[i]) {");
        out.writeLine("      if (i==0)");
        out.writeLine("       cells[iCol].style.background=c_rgszClr[fActive?0:2];");
        out.writeLine("      else if (i>0 && i<4) {");
        out.writeLine("       if (fActive) {");
        out.writeLine("        cells[iCol-1].style.background=c_rgszClr[2];");
        out.writeLine("        cells[iCol].style.background=c_rgszClr[0];");
        out.writeLine("        cells[iCol+1].style.background=c_rgszClr[2];");
        out.writeLine("       } else {");
        out.writeLine("        if (i==1) {");
        out.writeLine("         cells[iCol-1].style.background=c_rgszClr[2];");
        out.writeLine("         cells[iCol].style.background=c_rgszClr[1];");
        out.writeLine("         cells[iCol+1].style.background=c_rgszClr[2];");
        out.writeLine("        } else {");
        out.writeLine("         cells[iCol-1].style.background=c_rgszClr[4];");
        out.writeLine("         cells[iCol].style.background=c_rgszClr[(i==2)?2:4];");
        out.writeLine("         cells[iCol+1].style.background=c_rgszClr[4];");
        out.writeLine("        }");
        out.writeLine("       }");
        out.writeLine("      } else");
        out.writeLine("       cells[iCol].style.background=c_rgszClr[fActive?2:4];");
        out.writeLine("     }");
        out.writeLine("    }");
        out.writeLine("   }");
        out.writeLine("   with (aTab[iTab].style) {");
        out.writeLine("    cursor=(fActive?\"default\":\"hand\");");
        out.writeLine("    color=c_rgszClr[3];");
        out.writeLine("   }");
        out.writeLine("  }");
        out.writeLine(" }");
        out.writeLine("}");
        out.newLine();
        out.writeLine("function fnMouseOverScroll(iCtl)");
        out.writeLine("{");
        out.writeLine(" frames['frScroll'].document.all.tdScroll[iCtl].style.color=c_rgszClr[7];");
        out.writeLine("}");
        out.writeLine("");
        out.writeLine("function fnMouseOutScroll(iCtl)");
        out.writeLine("{");
        out.writeLine(" frames['frScroll'].document.all.tdScroll[iCtl].style.color=c_rgszClr[6];");
        out.writeLine("}");
        out.newLine();
        out.writeLine("function fnMouseOverTab(iTab)");
        out.writeLine("{");
        out.writeLine(" if (iTab!=g_iShCur) {");
        out.writeLine("  var iCol=fnTabToCol(iTab);");
        out.writeLine("  with (frames['frTabs'].document.all) {");
        out.writeLine("   tdTab[iTab].style.background=c_rgszClr[5];");
        out.writeLine("  }");
        out.writeLine(" }");
        out.writeLine("}");
        out.newLine();
        // Restores the inactive colour only when the pointer truly leaves the tab, not when it
        // moves between the cell and its own anchor. The current sheet's tab is never recoloured.
        out.writeLine("function fnMouseOutTab(iTab)");
        out.writeLine("{");
        out.writeLine(" if (iTab>=0) {");
        out.writeLine("  var elFrom=frames['frTabs'].event.srcElement;");
        out.writeLine("  var elTo=frames['frTabs'].event.toElement;");
        out.newLine();
        out.writeLine("  if ((!elTo) ||");
        out.writeLine("   (elFrom.tagName==elTo.tagName) ||");
        out.writeLine("   (elTo.tagName==\"A\" && elTo.parentElement!=elFrom) ||");
        out.writeLine("   (elFrom.tagName==\"A\" && elFrom.parentElement!=elTo)) {");
        out.newLine();
        out.writeLine("   if (iTab!=g_iShCur) {");
        out.writeLine("    with (frames['frTabs'].document.all) {");
        out.writeLine("     tdTab[iTab].style.background=c_rgszClr[1];");
        out.writeLine("    }");
        out.writeLine("   }");
        out.writeLine("  }");
        out.writeLine(" }");
        out.writeLine("}");
        out.newLine();
        // Moves the highlight from the previous tab to the new one and does nothing when the sheet
        // is already current.
        out.writeLine("function fnSetActiveSheet(iSh)");
        out.writeLine("{");
        out.writeLine(" if (iSh!=g_iShCur) {");
        out.writeLine("  fnSetTabProps(g_iShCur,false);");
        out.writeLine("  fnSetTabProps(iSh,true);");
        out.writeLine("  g_iShCur=iSh;");
        out.writeLine(" }");
        out.writeLine("}");
        out.newLine();
        // The frameset is built only when the detected version is 4 or higher; otherwise the page
        // stays as written.
        out.writeLine(" window.g_iIEVer=fnGetIEVer();");
        out.writeLine(" if (window.g_iIEVer>=4)");
        out.writeLine("  fnBuildFrameset();");
        out.writeLine("//-->");
        out.newLine();
        out.writeLine("</script>");
        out.writeLine("<![endif]>");
    }

    /**
     * Outputs various document properties specific to Microsoft Excel documents in
     * XML format.
     */
    public final void writeExcelWorkbook(HtmlWriter out) {

        // Returns before writing anything when workbook properties are off.
        if (!exporter.options.includeWorkbookProperties)
            return;

        out.writeLine("<!--[if gte mso 9]><xml>");
        out.writeLine(" <x:ExcelWorkbook>");
        out.writeLine("  <x:ExcelWorksheets>");
        // Frame mode lists every exported sheet with a source file numbered from 1. Inline mode
        // describes the single sheet and lets its writer add the header and body settings.
        if (exporter.frameMode) {

            int sheetLinks = 1;
            for (Worksheet2 sheet : exporter.sheets) {
                out.writeLine("   <x:ExcelWorksheet>");
                out.writeLine("    <x:Name>" +
                    HtmlEscape.escapeXml(sheet.name) + "</x:Name>");
                String href = (String)exporter.fileLinks.get(
                    "sheet" + HtmlEscape.formatIndex(sheetLinks) + ".htm");
                if (href != null)
                    out.writeLine("    <x:WorksheetSource HRef=\"" + href + "\"/>");
                else
                    out.writeLine("    <x:WorksheetSource HRef=\"" +
                        exporter.folderName + "/sheet" +
                        HtmlEscape.formatIndex(sheetLinks) + ".htm\"/>");
                sheetLinks++;
                out.writeLine("   </x:ExcelWorksheet>");
            }
        } else {
            out.writeLine("   <x:ExcelWorksheet>");
            out.writeLine("    <x:Name>" +
                HtmlEscape.escapeXml(singleSheet.name) + "</x:Name>");
            singleSheetWriter.writeSheetHeader(out);
            singleSheetWriter.writeSheetBody(out);
            out.writeLine("   </x:ExcelWorksheet>");
        }
        out.writeLine("  </x:ExcelWorksheets>");
        // Frame pages link the shared stylesheet part, using fileLinks first and then the folder
        // path.
        if (exporter.frameMode) {

            // Output a stylesheet element with a hyperlink to a CSS file
            // containing just the style definitions for the various worksheets
            // within that file.

            String href = (String)exporter.fileLinks.get("stylesheet.css");
            if (href != null)
                out.writeLine("  <x:Stylesheet HRef=\"" + href + "\"/>");
            else
                out.writeLine("  <x:Stylesheet HRef=\"" +
                    exporter.folderName + "/stylesheet.css\"/>");
        } else if (exporter.options.indexedNames) {
            int sheetCount = exporter.sheets.length;
        }

        Workbook2 book = exporter.document.book;

        // The window size, position, tab ratio and scroll-bar flags all come from the host window
        // options. RefModeR1C1 is always written.
        out.writeLine("  <x:WindowHeight>" + NumberText.
            toText(book.host.options.getWindow().windowHeight) + "</x:WindowHeight>");
        out.writeLine("  <x:WindowWidth>" + NumberText.
            toText(book.host.options.getWindow().windowWidth) + "</x:WindowWidth>");
        out.writeLine("  <x:WindowTopX>" + NumberText.
            toText(book.host.options.getWindow().windowTopX) + "</x:WindowTopX>");
        out.writeLine("  <x:WindowTopY>" + NumberText.
            toText(book.host.options.getWindow().windowTopY) + "</x:WindowTopY>");
        out.writeLine("  <x:RefModeR1C1/>");
        out.writeLine("  <x:TabRatio>" +
            NumberText.toText(book.host.options.getWindow().tabRatio) + "</x:TabRatio>");
        // activeSheet is the position within exporter.sheets computed in the constructor.
        out.writeLine("  <x:ActiveSheet>" + NumberText.toText(activeSheet) + "</x:ActiveSheet>");

        if (book.host.options.getWindow().hideHorizontalScrollBar)
            out.writeLine("  <x:HideHorizontalScrollBar/>");
        if (book.host.options.getWindow().hideVerticalScrollBar)
            out.writeLine("  <x:HideVerticalScrollBar/>");
        if (book.host.options.getWindow().hideWorkbookTabs)
            out.writeLine("  <x:HideWorkbookTabs/>");
        out.writeLine(" </x:ExcelWorkbook>");
        // Each defined name becomes an ExcelName entry after the workbook element. Kind-1 names
        // are skipped, and print areas and titles are handled separately.
        for (NameEntry name : (Iterable<NameEntry>) this.book.book.definedNames) {

            // Names of kind 1 are not exported.

            if (name.getKind() == 1)
                continue;

            // Matches names whose lower-cased form starts with print_area or print_titles.
            if (StringUtil.indexOfWord(name.blob.name.toLowerCase(), "print_area", true) == 0
                    || StringUtil.indexOfWord(name.blob.name.toLowerCase(), "print_titles", true) == 0) {

                // Print areas and titles keep their stored formula and
                // their raw sheet offset.

                String printName = name.blob.name;
                int printSheet = name.blob.offset;
                String printFormula = name.getFormula();
                // Skipped when the formula is empty or the literal text "null". The stored formula
                // is written unchanged, and SheetIndex uses the raw offset rather than a list
                // position.
                if (!StringUtil.isEmpty(printFormula) && !"null".equals(printFormula)) {
                    out.writeLine(" <x:ExcelName>");
                    out.writeLine("  <x:Name>" + HtmlEscape.escapeXml(printName) + "</x:Name>");
                    if (exporter.options.indexedNames)
                        out.writeLine("  <x:SheetIndex>" + printSheet + "</x:SheetIndex>");
                    out.writeLine("  <x:Formula>" +
                        HtmlEscape.escapeXml(printFormula) + "</x:Formula>");
                    out.writeLine(" </x:ExcelName>");
                }
                continue;
            }

            String formula;
            formula = name.getFormula();
            // Formulas of one character or fewer are skipped, since one character would be all
            // that is dropped next.
            if (formula == null || formula.length() <= 1)
                continue;

            // Drop the formula's leading character.

            formula = formula.substring(1);
            // Any formula containing #REF!, or an empty array "{}", is written as just #REF!.
            if (formula.indexOf("#REF!") != -1 || formula.equals("{}"))
                formula = "#REF!";

            int sheetIndex = -1;
            // A non-zero offset marks a sheet-scoped name whose sheet index is offset minus 1. For
            // example, offset 3 maps to the list position of the sheet whose index is 2, and
            // global names (offset 0) get no SheetIndex.
            if (name.blob.offset != 0) {
                for (int i = 0; i < exporter.sheets.length; i++) {
                    Worksheet2 sheet = exporter.sheets[i];
                    if (name.blob.offset - 1 == sheet.index) {
                        sheetIndex = i;
                        break;
                    }
                }

                // Without indexed names, sheet-scoped names are written only for the workbook's
                // active sheet.
                if (!exporter.options.indexedNames) {
                    if (this.book.book.getActiveSheetIndex() != name.blob.offset - 1)
                        continue;
                }
            }

            out.writeLine(" <x:ExcelName>");
            out.writeLine("  <x:Name>" +
                HtmlEscape.escapeXml(name.blob.name) + "</x:Name>");
            if (name.isHidden())
                out.writeLine("  <x:Hidden/>");
            // SheetIndex is written only when the owning sheet was found in the export list.
            if (sheetIndex != -1 && exporter.options.indexedNames)
                out.writeLine("  <x:SheetIndex>" + sheetIndex + "</x:SheetIndex>");
            out.writeLine("  <x:Formula>" +
                HtmlEscape.escapeXml(formula) + "</x:Formula>");
            out.writeLine(" </x:ExcelName>");

        }

        out.writeLine("</xml><![endif]-->");
    }

    /**
     * Outputs the &lt;FRAMESET&gt; which shows the active sheet together with
     * the tab strip.
     */
    public final void writeFrameset(HtmlWriter out) {

        // The sheet frame takes the remaining height above a 39-pixel tab-strip frame.
        out.writeLine("    <frameset rows=\"*,39\" border=\"0\" " +
            "width=\"0\" frameborder=\"no\" framespacing=\"0\">");
        // Sheet files are numbered from 1, so activeSheet 0 loads the file built from index 1.
        String sheetFile = "sheet" + HtmlEscape.formatIndex(activeSheet + 1) + ".htm";
        String href = (String)exporter.fileLinks.get(sheetFile);

        if (href != null)
            out.writeLine("     <frame src=\"" + href + "\" name=\"frSheet\">");
        else
            out.writeLine("     <frame src=\"" + exporter.folderName +
                "/" + sheetFile + "\" name=\"frSheet\">");
        // The tab-strip frame source uses fileLinks when mapped, otherwise the folder path.
        href = (String)exporter.fileLinks.get("tabstrip.htm");
        if (href == null)
            href = exporter.folderName + "/tabstrip.htm";
        out.writeLine("     <frame src=\"" + href +
            "\" name=\"frTabs\" marginwidth=\"0\" marginheight=\"0\">");
        out.writeLine("     <noframes>");
        out.writeLine("      <body>");
        out.writeLine("       <p>This page uses frames, but your browser doesn't support them.</p>");
        out.writeLine("      </body>");
        out.writeLine("     </noframes>");
        out.writeLine("    </frameset>");
    }
}

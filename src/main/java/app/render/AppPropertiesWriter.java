/*
 * Writes the workbook's extended-properties XML. The output is a Properties root in the
 * extended-properties namespace, with a vt prefix for value types, filled from the
 * DocumentProperties of the document's book. writeXml sends elements through the ShapeVisitor in a
 * fixed order, then ends the document and closes the writer. Optional statistics are written only
 * when positive, and sheet names only when includeSheetNames is set. The constructor keeps the
 * workbook and its document, whose book supplies both the properties and the sheet list.
 */
package app.render;

import app.util.StringUtil;
import app.util.AppUtils;
import app.util.StringUtils;
import java.util.Iterator;

public final class AppPropertiesWriter extends XmlPart {
   public Workbook workbook;
   public TextDocument sheet;

   @Override
   public final void writeXml(ShapeVisitor writer) {
      writer.indent = true;
      writer.startDocument(true);
      writer.startElement((String)null, "Properties");
      writer.writeDefaultNamespace("xmlns", this.workbook.namespaces.extendedPropertiesNamespace());
      writer.writeNamespace("xmlns", "vt", this.workbook.namespaces.valueTypesNamespace());
      DocumentProperties properties = this.sheet.book.getProperties();
      writer.writeElementString("Application", properties.getApplicationName());
      String version;
      // A stored Version is kept only if the digits before its first dot parse to 12 or more, so
      // "12.5" survives while "11.0" or a dotless "15" fall back to the default "14.0300".
      if (properties.contains("Version")) {
         version = StringUtils.toText(properties.get("Version"));
         int dot = version.indexOf(".");
         if (dot == -1 || AppUtils.parseIntLenient(version.substring(0, dot + 0)) < 12) {
            version = "14.0300";
         }
      } else {
         version = "14.0300";
      }

      String appVersion = "14.0300";
      if (!StringUtil.isEmpty(version)) {
         appVersion = version;
      }

      writer.writeElementString("AppVersion", appVersion);
      // DocSecurity is written unconditionally from the Security entry's int value, unlike
      // ScaleCrop and LinksUpToDate, which appear only when their entries are present.
      writer.writeElementString("DocSecurity", AppUtils.intToString(properties.get("Security").intValue()));
      if (properties.contains("ScaleCrop")) {
         if ((Boolean)properties.get("ScaleCrop").value) {
            writer.writeElementString("ScaleCrop", "true");
         } else {
            writer.writeElementString("ScaleCrop", "false");
         }
      }

      if (properties.includeSheetNames) {
         // HeadingPairs holds a single label and count pair, hence the fixed size 2. The count and
         // the TitlesOfParts size both come from book.count(), and the loop below writes one name
         // for each sheet the iterator yields.
         writer.startElement((String)null, "HeadingPairs");
         writer.startElement((String)null, "vt:vector");
         writer.writeAttribute("size", "2");
         writer.writeAttribute("baseType", "variant");
         writer.startElement((String)null, "vt:variant");
         writer.writeElementString("vt:lpstr", "Worksheets");
         writer.endElement();
         writer.startElement((String)null, "vt:variant");
         writer.writeElementString("vt:i4", AppUtils.intToString(this.sheet.book.count()));
         writer.endElement();
         writer.endElement();
         writer.endElement();
         writer.startElement((String)null, "TitlesOfParts");
         writer.startElement((String)null, "vt:vector");
         writer.writeAttribute("size", AppUtils.intToString(this.sheet.book.count()));
         writer.writeAttribute("baseType", "lpstr");
         Iterator iterator = this.sheet.book.iterator();

         while(iterator.hasNext()) {
            Worksheet2 worksheet = (Worksheet2)iterator.next();
            writer.writeElementString("vt:lpstr", worksheet.name);
         }

         writer.endElement();
         writer.endElement();
      }

      // Template, Manager and Company are written even when their text is empty.
      writer.writeElementString("Template", StringUtils.toText(properties.get("Template")));
      writer.writeElementString("Manager", StringUtils.toText(properties.get("Manager")));
      writer.writeElementString("Company", StringUtils.toText(properties.get("Company")));
      // Each document statistic below is emitted only when positive, so a zero or negative count
      // leaves its element out.
      if (properties.get("Pages").intValue() > 0) {
         writer.writeElementString("Pages", AppUtils.intToString(properties.get("Pages").intValue()));
      }

      if (properties.get("Words").intValue() > 0) {
         writer.writeElementString("Words", AppUtils.intToString(properties.get("Words").intValue()));
      }

      if (properties.get("Characters").intValue() > 0) {
         writer.writeElementString("Characters", AppUtils.intToString(properties.get("Characters").intValue()));
      }

      if (properties.get("Lines").intValue() > 0) {
         writer.writeElementString("Lines", AppUtils.intToString(properties.get("Lines").intValue()));
      }

      if (properties.get("Paragraphs").intValue() > 0) {
         writer.writeElementString("Paragraphs", AppUtils.intToString(properties.get("Paragraphs").intValue()));
      }

      // TotalEditingTime is multiplied by 60 and truncated, so 1.5 becomes "90" and 0.99 becomes
      // "59".
      if ((Double)properties.get("TotalEditingTime").value > 0.0D) {
         writer.writeElementString("TotalTime", AppUtils.intToString((int)((Double)properties.get("TotalEditingTime").value * 60.0D)));
      }

      if (properties.get("CharactersWithSpaces").intValue() > 0) {
         writer.writeElementString("CharactersWithSpaces", AppUtils.intToString(properties.get("CharactersWithSpaces").intValue()));
      }

      // HyperlinkBase is skipped when it is absent or when its text is empty.
      if (properties.contains("HyperlinkBase") && !"".equals(StringUtils.toText(properties.get("HyperlinkBase")))) {
         writer.writeElementString("HyperlinkBase", StringUtils.toText(properties.get("HyperlinkBase")));
      }

      if (properties.contains("LinksUpToDate")) {
         if (!(Boolean)properties.get("LinksUpToDate").value) {
            writer.writeElementString("LinksUpToDate", "false");
         } else {
            writer.writeElementString("LinksUpToDate", "true");
         }
      }

      // Ends the root, finishes the document and closes the writer, so writeXml leaves the
      // ShapeVisitor closed.
      writer.endElement();
      writer.endDocument();
      writer.close();
   }

   public AppPropertiesWriter(Workbook workbook) {
      this.workbook = workbook;
      this.sheet = workbook.document;
   }
}

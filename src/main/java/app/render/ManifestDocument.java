/*
 * Writes a package manifest as XML under the fixed path META-INF/manifest.xml, emitting one
 * file-entry element per item in the entries list. Callers fill entries with FileEntry objects
 * before writing. Each entry supplies a media type and full path, plus an optional version and
 * size.
 */
package app.render;

import java.util.ArrayList;

public final class ManifestDocument extends XmlPart {
  public String namespaceUri;
  public String version;
  public ArrayList entries;
  private static final String PATH = "META-INF/manifest.xml";
  public ManifestDocument(String namespaceUri, String version) {
    name = PATH;
    this.namespaceUri = namespaceUri;
    this.version = version;
    entries = new ArrayList();
  }

  @Override
  public final void writeXml(ShapeVisitor shapeVisitor) {
    shapeVisitor.startDocument();
    shapeVisitor.startElement(null, "manifest:manifest");
    shapeVisitor.attribute("xmlns", "manifest", namespaceUri);
    // When no version is set, the document-level version attribute is left out.
    if (version != null) {
      shapeVisitor.attribute("manifest", "version", version);
    }

    for (int i = 0; i < entries.size(); i++) {
      // The list is untyped, so an item that is not a FileEntry throws a ClassCastException here.
      FileEntry entry = (FileEntry) entries.get(i);
      shapeVisitor.startElement("manifest", "file-entry");
      shapeVisitor.attribute("manifest", "media-type", entry.mediaType);
      if (entry.version != null) {
        shapeVisitor.attribute("manifest", "version", entry.version);
      }

      shapeVisitor.attribute("manifest", "full-path", entry.fullPath);
      // A negative size means the size is not known and is left out.
      if (entry.size >= 0) {
        shapeVisitor.attribute("manifest", "size", ValueHelpers.formatInt(entry.size));
      }

      entry.getClass();
      shapeVisitor.endElement();
    }

    shapeVisitor.endElement();
    shapeVisitor.endDocument();
    // The visitor's state is set to 1 only after the document has been ended.
    shapeVisitor.state = 1;
  }
}

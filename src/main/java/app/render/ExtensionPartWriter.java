/*
 * Writes one of two spreadsheet XML parts through a ShapeVisitor, and the mode fixed by the
 * constructor picks which one. Mode 0 writes a connections part and any other mode writes a
 * slicers part. The Workbook constructor stores the workbook's document as source and the workbook
 * as context, and the connections branch reads both back. The SlicerList constructor stores the
 * list and leaves context null. writeXml starts with begin, nests elements through open/attr/close
 * pairs, and after either branch calls flush and then end.
 */
package app.render;

public final class ExtensionPartWriter extends XmlPart {
   /**
    * Set to 1 by the SlicerList constructor and 0 by the Workbook constructor. writeXml treats
    * every value other than 0 as the slicer case.
    */
   public final int mode;
   /**
    * Holds the TextDocument in mode 0 and the SlicerList in mode 1. writeXml casts it according to
    * mode, so the two must stay paired.
    */
   public app.model.ChartBase source;
   /**
    * Holds the Workbook in mode 0 and null in slicer mode. The slicer branch casts it to String,
    * and a null passes that cast.
    */
   public Object context;

   public ExtensionPartWriter(SlicerList slicers) {
      super();
      this.mode = 1;
      this.source = slicers;
      this.context = null;
   }

   public ExtensionPartWriter(Workbook relations) {
      super();
      this.mode = 0;
      this.source = null;
      this.context = null;
      // The null assignment above is overwritten here, so source ends up as the workbook's
      // document.
      this.source = relations.document;
      this.context = relations;
   }

   @Override
   public final void writeXml(ShapeVisitor writer) {
    int mode = this.mode;
    switch (mode) {
        case 0 -> {
            TextDocument owner = (TextDocument) this.source;
            // The document's connection collection is created on first use and stored back, so
            // later writes reuse the same instance. If the collection is empty, only the bare
            // connections element is written.
            ValueHolder3 connections = owner.bookmarks;
            if (connections == null) {
                connections = new ValueHolder3(owner, 0);
                owner.bookmarks = connections;
            }
            writer.begin(true);
            writer.open(null, "connections");
            // The namespace comes from the workbook given to the constructor, so this cast holds
            // only in mode 0.
            writer.attr("xmlns", ((Workbook) this.context).namespaces.spreadsheetNamespace());

            // Each connection becomes one connection element. Its child element is chosen by
            // runtime type in the order GroupRecord (dbPr), EmptyGroup (textPr),
            // WebQueryConnection (webPr), and the first matching test wins. Any other type gets no
            // typed child.
            for (DataConnection connection : (Iterable<DataConnection>) connections) {
                writer.open(null, "connection");
                writer.attr("id", NumberText.ofInt(0));
                // optional attributes are only written when they hold a value
                if (!Defaults.isBlank(null)) {
                    writer.attr("sourceFile", null);
                }

                if (!Defaults.isBlank(null)) {
                    writer.attr("odcFile", null);
                }

                if (!Defaults.isBlank(null)) {
                    writer.attr("name", null);
                }

                if (!Defaults.isBlank(null)) {
                    writer.attr("description", null);
                }

                writer.attr("reconnectionMethod", NumberText.ofInt(1));
                writer.attr("refreshedVersion", NumberText.ofByte((byte) 0));
                if (!Defaults.isBlank(null)) {
                    writer.attr("singleSignOnId", null);
                }

                if (connection instanceof GroupRecord) {
                    writer.open(null, "dbPr");
                    // dbPr always gets a connection attribute; when there is no value, an empty
                    // string is written instead.
                    if (!Defaults.isBlank(null)) {
                        writer.attr("connection", null);
                    } else {
                        writer.attr("connection", "");
                    }

                    writer.attr("commandType", NumberText.ofInt(2));
                    if (!Defaults.isBlank(null)) {
                        writer.attr("serverCommand", null);
                    }

                    writer.close();
                } else if (connection instanceof EmptyGroup) {
                    writer.open(null, "textPr");
                    writer.attr("prompt", "0");
                    writer.attr("fileType", "mac");
                    writer.attr("codePage", NumberText.ofInt(0));
                    writer.attr("firstRow", NumberText.ofInt(0));
                    writer.attr("delimited", "0");
                    writer.attr("decimal", "\0");
                    // The thousands and tab name/value pairs are passed to XmlAttributes in a
                    // single call.
                    XmlAttributes.write(writer, "thousands", "\0", "tab", "0");
                } else if (connection instanceof WebQueryConnection) {
                    WebQueryConnection web = (WebQueryConnection) connection;
                    writer.open(null, "webPr");
                    if (!Defaults.isBlank(null)) {
                        writer.attr("editPage", null);
                    }

                    writer.attr("htmlFormat", "all");
                    if (!Defaults.isBlank(null)) {
                        writer.attr("post", null);
                    }

                    if (!Defaults.isBlank(null)) {
                        writer.attr("url", null);
                    }

                    // The web table list is created on first access and kept on the connection, so
                    // count() always has a list to read. A tables element is written only when the
                    // count is positive.
                    if (web.style == null) {
                        web.style = new WebTableList(1, web);
                    }

                    int tableCount = web.style.count();
                    if (tableCount > 0) {
                        writer.open(null, "tables");
                        writer.attr("count", NumberText.ofInt(tableCount));
                        if (tableCount > 0) {
                            if (web.style == null) {
                                web.style = new WebTableList(1, web);
                            }

                            // table entries cannot be written; this path always fails
                            writer.open(null, "x");
                            throw new NullPointerException();
                        }

                        writer.close();
                    }

                    writer.close();
                }

                // A parameters element is written only when the connection has a parameter cache
                // holding at least one entry. The count is read once, before the loop.
                ResourceCache parameters = connection.owner;
                if (parameters != null) {
                    if (parameters == null) {
                        connection.owner = new ResourceCache(0, connection);
                    }

                    if (connection.owner.count() > 0) {
                        if (connection.owner == null) {
                            connection.owner = new ResourceCache(0, connection);
                        }

                        BaseList parameterList = connection.owner;
                        int parameterCount = parameterList.count();
                        writer.open(null, "parameters");
                        writer.attr("count", NumberText.ofInt(parameterCount));

                        for (int i = 0; i < parameterCount; i++) {
                            QueryParameter parameter;
                            // An index outside the backing list gives a null parameter here rather
                            // than an IndexOutOfBoundsException.
                            if (i >= 0 && i < parameterList.items.size()) {
                                parameter = (QueryParameter) parameterList.items.get(i);
                            } else {
                                parameter = null;
                            }

                            writer.open(null, "parameter");
                            if (!Defaults.isBlank(null)) {
                                writer.attr("name", null);
                            }

                            if (!Defaults.isBlank(null)) {
                                writer.attr("prompt", null);
                            }

                            // Every parameter is written with parameterType "cell".
                            writer.attr("parameterType", "cell");
                            // cell references are not supported
                            if (parameter.cellReference != null) {
                                throw new NullPointerException();
                            }

                            if (!Defaults.isBlank(null)) {
                                if (parameter.cellReference != null) {
                                    throw new NullPointerException();
                                }

                                writer.attr("cell", null);
                            }

                            writer.close();
                        }

                        writer.close();
                    }
                }

                // Closes the connection element opened at the top of this loop iteration.
                writer.close();
            }

            // Closes the connections root element.
            writer.close();
        }
        // Slicer part: the root declares the default namespace plus the markup-compatibility
        // prefix. mc:Ignorable names the x prefix so that readers which do not understand it can
        // skip it.
        default -> {
            writer.begin(true);
            writer.open(null, "slicers");
            writer.attr("xmlns", "http://schemas.microsoft.com/office/spreadsheetml/2009/9/main");
            writer.attr("xmlns:mc", "http://schemas.openxmlformats.org/markup-compatibility/2006");
            writer.attr("mc:Ignorable", "x");
            writer.attr("xmlns:x", "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
            BaseList slicers = (SlicerList) this.source;
            // A null or empty list leaves just the empty slicers root. The loop re-reads the count
            // on each pass.
            if (slicers != null && slicers.count() > 0) {
                for (int i = 0; i < ((SlicerList) this.source).count(); i++) {
                    if (Defaults.equalText(null, (String) this.context)) {
                        writer.open(null, "slicer");
                        writer.attr("name", Defaults.isBlank(null) ? "" : null);
                        writer.attr("cache", Defaults.isBlank(null) ? "" : null);
                        writer.attr("caption", Defaults.isBlank(null) ? "" : null);
                        writer.attr("columnCount", NumberText.ofInt(0));
                        if (!"SlicerStyleLight1".equals(null)) {
                            writer.attr("style", null);
                        }

                        writer.attr("showCaption", "0");
                        writer.close();
                    }
                }
            }

            writer.close();
        }
    }

      // Runs after either branch, so both parts end the same way.
      writer.flush();
      writer.end();
   }
}

/*
 * Supplies the Office Open XML Strict conformance namespace URIs for the parts a workbook writer
 * emits: document property value types, custom and extended properties, relationships,
 * SpreadsheetML, DrawingML, spreadsheet drawings, charts, custom XML and 3D models. Each getter
 * overrides the base class's version with a fixed string.
 */
package app.render;

public final class StrictOoxmlNamespaces
extends android.support.v4.media.e_2 {
    @Override
    public final String valueTypesNamespace() {
        return "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes";
    }

    @Override
    public final String customPropertiesNamespace() {
        return "http://purl.oclc.org/ooxml/officeDocument/customProperties";
    }

    @Override
    public final String relationshipsNamespace() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships";
    }

    @Override
    public final String extendedPropertiesNamespace() {
        return "http://purl.oclc.org/ooxml/officeDocument/extendedProperties";
    }

    /**
     * Strict conformance under ISO/IEC 29500 uses these namespaces in place of the Transitional
     * ones, so a reader that knows only the Transitional names will not recognize elements written
     * with them.
     */
    @Override
    public final String spreadsheetNamespace() {
        return "http://purl.oclc.org/ooxml/spreadsheetml/main";
    }

    @Override
    public final String drawingNamespace() {
        return "http://purl.oclc.org/ooxml/drawingml/main";
    }

    @Override
    public final String spreadsheetDrawingNamespace() {
        return "http://purl.oclc.org/ooxml/drawingml/spreadsheetDrawing";
    }

    @Override
    public final String chartNamespace() {
        return "http://purl.oclc.org/ooxml/drawingml/chart";
    }

    @Override
    public final String customXmlNamespace() {
        return "http://purl.oclc.org/ooxml/officeDocument/customXml";
    }

    @Override
    public final String model3dNamespace() {
        return "http://purl.oclc.org/ooxml/drawingml/model3d";
    }
}

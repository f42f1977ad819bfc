/*
 * Supplies fixed Office Open XML namespace URIs by overriding the accessor methods of its
 * superclass. They cover document property value types, custom and extended properties,
 * relationships, SpreadsheetML, DrawingML, spreadsheet drawing, charts, custom XML and 3D models.
 * Every method returns a string constant, so callers get the same value on every call and no
 * instance state is involved.
 */
package app.render;

import pdf.lookup.SchemaInfo;

public final class OoxmlNamespaces extends android.support.v4.media.e_2
{

    @Override
    public final String valueTypesNamespace()
    {
        return "http://schemas.openxmlformats.org/officeDocument/2006/docPropsVTypes";
    }

    @Override
    public final String customPropertiesNamespace()
    {
        return "http://schemas.openxmlformats.org/officeDocument/2006/custom-properties";
    }

    @Override
    public final String relationshipsNamespace()
    {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships";
    }

    @Override
    public final String extendedPropertiesNamespace()
    {
        return "http://schemas.openxmlformats.org/officeDocument/2006/extended-properties";
    }

    @Override
    public final String spreadsheetNamespace()
    {
        SchemaInfo schema = SchemaRegistry.defaultSchema;
        return "http://schemas.openxmlformats.org/spreadsheetml/2006/main";
    }

    @Override
    public final String drawingNamespace()
    {
        return "http://schemas.openxmlformats.org/drawingml/2006/main";
    }

    @Override
    public final String spreadsheetDrawingNamespace()
    {
        return "http://schemas.openxmlformats.org/drawingml/2006/spreadsheetDrawing";
    }

    @Override
    public final String chartNamespace()
    {
        return "http://schemas.openxmlformats.org/drawingml/2006/chart";
    }

    @Override
    public final String customXmlNamespace()
    {
        return "http://schemas.openxmlformats.org/officeDocument/2006/customXml";
    }

    /**
     * Unlike the others, this URI is not one of the 2006 Open XML namespaces; it names the 3D
     * model drawing extension.
     */
    @Override
    public final String model3dNamespace()
    {
        return "http://schemas.microsoft.com/office/drawing/2017/model3d";
    }
}

package app.render;

/**
 * Supplies the transitional OOXML relationship type URIs, all under the
 * officeDocument/2006/relationships namespace except the macrosheet type. Every getter returns a
 * fixed string, so two calls always give equal values. Changing a URI changes which package parts
 * match on read or get written on save.
 */
public final class TransitionalRelationshipTypes extends RelationshipTypes {
    @Override
    public final String getImageType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/image";
    }

    @Override
    public final String getCalcChainType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/calcChain";
    }

    @Override
    public final String getHyperlinkType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/hyperlink";
    }

    @Override
    public final String getChartType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chart";
    }

    @Override
    public final String getOleObjectType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/oleObject";
    }

    @Override
    public final String getPackageType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/package";
    }

    @Override
    public final String getConnectionsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/connections";
    }

    @Override
    public final String getXmlMapsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/xmlMaps";
    }

    @Override
    public final String getTableSingleCellsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/tableSingleCells";
    }

    @Override
    public final String getChartUserShapesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartUserShapes";
    }

    @Override
    public final String getUserNamesType() {
        // The segment is lower case "usernames" although the getter name is camel case. Type
        // matching compares the exact string.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/usernames";
    }

    @Override
    public final String getRevisionHeadersType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionHeaders";
    }

    @Override
    public final String getRevisionLogType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/revisionLog";
    }

    @Override
    public final String getCustomXmlType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
    }

    @Override
    public final String getCustomXmlPropsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXmlProps";
    }

    @Override
    public final String getExtendedPropertiesType() {
        // The URI uses a hyphenated "extended-properties" segment, and the custom-properties one
        // below does the same. Type matching compares the exact string, so do not switch these to
        // camel case.
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/extended-properties";
    }

    /**
     * Does nothing here, so the property type URIs below it are never checked at this point.
     */
    @Override
    public final void verifyPropertyTypes() {
    }

    @Override
    public final String getCustomPropertiesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/custom-properties";
    }

    @Override
    public final String getOfficeDocumentType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument";
    }

    @Override
    public final String getSharedStringsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/sharedStrings";
    }

    @Override
    public final String getStylesType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/styles";
    }

    @Override
    public final String getWorksheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/worksheet";
    }

    @Override
    public final String getChartsheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/chartsheet";
    }

    @Override
    public final String getDialogsheetType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/dialogsheet";
    }

    /**
     * This type sits in the Microsoft office/2006 namespace rather than the transitional
     * officeDocument one. Keep it that way so macrosheet relationships still match.
     */
    @Override
    public final String getMacrosheetType() {
        return "http://schemas.microsoft.com/office/2006/relationships/xlMacrosheet";
    }

    /**
     * Also does nothing here, so the sheet type URIs are never checked at this point.
     */
    @Override
    public final void verifySheetTypes() {
    }

    @Override
    public final String getThemeType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/theme";
    }

    @Override
    public final String getThemeOverrideType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/themeOverride";
    }

    @Override
    public final String getDrawingType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/drawing";
    }

    @Override
    public final String getTableType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/table";
    }

    @Override
    public final String getCommentsType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments";
    }

    @Override
    public final String getExternalLinkType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLink";
    }

    @Override
    public final String getExternalLinkPathType() {
        return "http://schemas.openxmlformats.org/officeDocument/2006/relationships/externalLinkPath";
    }
}

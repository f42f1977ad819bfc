package app.render;

/**
 * Namespace URIs of the Strict conformance form of Office Open XML. Each override returns one
 * fixed URI for one part or schema.
 */
public final class StrictOoxmlNamespaces
extends android.support.v4.media.e_2 {
    @Override
    public final String O0() {
        return "http://purl.oclc.org/ooxml/officeDocument/docPropsVTypes";
    }

    @Override
    public final String V0() {
        return "http://purl.oclc.org/ooxml/officeDocument/customProperties";
    }

    @Override
    public final String b1() {
        return "http://purl.oclc.org/ooxml/officeDocument/relationships";
    }

    @Override
    public final String f0() {
        return "http://purl.oclc.org/ooxml/officeDocument/extendedProperties";
    }

    @Override
    public final String h1() {
        return "http://purl.oclc.org/ooxml/spreadsheetml/main";
    }

    @Override
    public final String k1() {
        return "http://purl.oclc.org/ooxml/drawingml/main";
    }

    @Override
    public final String m1() {
        return "http://purl.oclc.org/ooxml/drawingml/spreadsheetDrawing";
    }

    @Override
    public final String q1() {
        return "http://purl.oclc.org/ooxml/drawingml/chart";
    }

    @Override
    public final String s1() {
        return "http://purl.oclc.org/ooxml/officeDocument/customXml";
    }

    @Override
    public final String t1() {
        return "http://purl.oclc.org/ooxml/drawingml/model3d";
    }
}

package app.render;

import pdf.lookup.StringIndex;
import java.util.ArrayList;

/**
 * Reads a text body's preset text warp (a:prstTxWarp, kept as pending XML on TextBodyProperties's header):
 * the preset name (ST_TextShapeType) and its adjust values (a:avLst/a:gd fmla="val N").
 */
public final class RecordCodec {
    /** The preset text warp names, in ST_TextShapeType order. */
    public static final StringIndex index = new StringIndex(
            "textNoShape", "textPlain", "textStop", "textTriangle", "textTriangleInverted",
            "textChevron", "textChevronInverted", "textRingInside", "textRingOutside", "textArchUp",
            "textArchDown", "textCircle", "textButton", "textArchUpPour", "textArchDownPour",
            "textCirclePour", "textButtonPour", "textCurveUp", "textCurveDown", "textCanUp",
            "textCanDown", "textWave1", "textWave2", "textDoubleWave1", "textWave4", "textInflate",
            "textDeflate", "textInflateBottom", "textDeflateBottom", "textInflateTop", "textDeflateTop",
            "textDeflateInflate", "textDeflateInflateDeflate", "textFadeRight", "textFadeLeft",
            "textFadeUp", "textFadeDown", "textSlantUp", "textSlantDown", "textCascadeUp",
            "textCascadeDown");

    private RecordCodec() {
    }

    /**
     * The reader stands on the warp element: its prst goes to label (an unknown name reads as
     * textNoShape), the values of its gd children to offsets, in document order.
     */
    public static void parseInto(XmlNodeReader reader, DataRecord record) {
        String prst = reader.getAttribute("prst");
        record.label = index.indexOf(prst) < 0 ? "textNoShape" : prst;
        int depth = reader.getDepth();
        ArrayList<Integer> values = new ArrayList<>();
        while (reader.advance() && reader.getDepth() > depth) {
            String name = reader.getName();
            if (name.endsWith("gd")) {
                String fmla = reader.getAttribute("fmla");
                if (fmla != null && fmla.startsWith("val ")) {
                    try {
                        values.add(Integer.parseInt(fmla.substring(4).trim()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        record.offsets = new int[values.size()];
        for (int i = 0; i < record.offsets.length; i++) {
            record.offsets[i] = values.get(i);
        }
    }
}

package app.render;

import app.io.AbstractByteStream;
import java.nio.charset.StandardCharsets;

/**
 * Writes the chart substream of a chart embedded in a worksheet (ElementStreamWriter, shape type 5:
 * the chart's OBJ record is followed by its substream), in the BIFF8 chart order: BOF (chart),
 * Units, Chart, Begin, PlotGrowth, the series and sheet properties (RecordWriter.buildRecords),
 * AxesUsed, one axis group per used axis set (AxisParent: ChartBiffWriter.writePlotArea; its axes:
 * writeSeriesData for the category axis, writeChartStart for the value and series axes; its chart
 * groups: writeChartType), the axis titles (writeTrendLines), End and EOF. One writer serves all
 * charts of a sheet: chartFormatWritten is shared by the ChartBiffWriter / RecordWriter it makes
 * for each.
 */
public final class EmbeddedWriter {
    public final Workbook2 workbook;
    public final Object objects;
    public final Object settings;
    public final TaggedWrapper output;
    public final RenderOptions options;
    public final AbstractByteStream context;
    /** The chart's sheet STARTBLOCK (object kind 13) was written, once a stream (ChartBiffWriter.writeSeriesData, RecordWriter.buildRecords). */
    public boolean chartFormatWritten;

    public EmbeddedWriter(Workbook2 workbook, Object objects, Object settings, TaggedWrapper output, RenderOptions options,
            AbstractByteStream context) {
        this.workbook = workbook;
        this.objects = objects;
        this.settings = settings;
        this.output = output;
        this.options = options;
        this.context = context;
    }

    /** A record: 2-byte id, 2-byte length, the data. */
    private void record(int id, byte[] data) {
        byte[] r = new byte[data.length + 4];
        r[0] = (byte) id;
        r[1] = (byte) (id >> 8);
        r[2] = (byte) data.length;
        r[3] = (byte) (data.length >> 8);
        System.arraycopy(data, 0, r, 4, data.length);
        this.output.writeRaw(r);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }

    /** The type of the first chart group on the primary (false) or secondary (true) axis set; -1 when none. */
    private static int groupType(LayoutSystem chart, boolean secondary) {
        ChartGroupList groups = chart.groupCache;
        for (int i = 0; i < groups.groupCount(); i++) {
            ChartGroup group = groups.getGroup(i);
            if (group.secondary == secondary) {
                return group.type;
            }
        }
        return -1;
    }

    public final void write(LayoutSystem chart) {
        ChartBiffWriter writer = new ChartBiffWriter(chart, this.output, this.workbook, this);
        // BOF of a chart substream (dt 0x0020)
        new PacketFrame(2, 0).writeTo(this.output);
        // Units (always 0)
        record(0x1001, new byte[2]);
        // Chart: the chart area's position and size; an embedded chart takes them from its OBJ anchor
        record(0x1002, new byte[16]);
        this.output.writeInt(4147);
        // PlotGrowth: font scaling 1.0 in both directions (16.16 fixed point)
        byte[] growth = new byte[8];
        putInt(growth, 0, 0x10000);
        putInt(growth, 4, 0x10000);
        record(0x1064, growth);
        // the series (SERIESFORMAT), the chart's child items and the sheet properties (ShtProps)
        new RecordWriter(0, chart, this.output, this.workbook, this).buildRecords();
        boolean secondary = writer.ensureSecondaryAxis();
        int axisSets = secondary ? 2 : 1;
        // AxesUsed
        record(0x1046, new byte[] {(byte) axisSets, 0});
        for (int set = 0; set < axisSets; set++) {
            boolean second = set == 1;
            int type = groupType(chart, second);
            writer.writePlotArea(set);
            this.output.writeInt(4147);
            if (type >= 0) {
                writer.writeSeriesData(type, second ? chart.bottomGuide : chart.startGuide, second);
                writer.writeChartStart(second ? chart.topGuide : chart.endGuide, (byte) 1, type, second);
                if (!second && chart.extraBarrier != null) {
                    writer.writeChartStart(chart.extraBarrier, (byte) 2, type, false);
                }
            }
            ChartGroupList groups = chart.groupCache;
            for (int i = 0; i < groups.groupCount(); i++) {
                ChartGroup group = groups.getGroup(i);
                if (group.secondary == second) {
                    writer.writeChartType(group, second);
                }
            }
            this.output.writeInt(4148);
        }
        // the axis titles (attached labels)
        writer.writeTrendLines(chart.startGuide);
        writer.writeTrendLines(chart.endGuide);
        if (secondary) {
            writer.writeTrendLines(chart.bottomGuide);
            writer.writeTrendLines(chart.topGuide);
        }
        if (chart.extraBarrier != null) {
            writer.writeTrendLines(chart.extraBarrier);
        }
        this.output.writeInt(4148);
        // EOF
        this.output.writeInt(10);
    }

    /**
     * The text properties of a chart text (its TextPropsStream, DrawingML a:txPr) from its font and
     * its Text record's options: flags (525 / 269: a transparent / opaque background, which txPr does
     * not carry), rotation
     * (trot: 0-180 degrees, 255 stacked), horizontal (at: 1 left, 2 centre, 3 right) and vertical
     * (vat: 1 top, 2 centre, 3 bottom) alignment and the reading order (4 left-to-right, 8
     * right-to-left).
     */
    public static byte[] encodeRange(CellName font, int flags, int rotation, int horizontal, int vertical, int readingOrder) {
        StringBuilder sb = new StringBuilder(256);
        sb.append("<a:txPr xmlns:a=\"http://schemas.openxmlformats.org/drawingml/2006/main\"><a:bodyPr");
        if (rotation == 255) {
            sb.append(" vert=\"wordArtVert\"");
        } else if (rotation != 0) {
            // trot 1-90 turns the text counterclockwise, 91-180 clockwise (rot in 60000ths of a degree)
            int degrees = rotation <= 90 ? -rotation : rotation - 90;
            sb.append(" rot=\"").append(degrees * 60000).append('"');
        }
        sb.append(" anchor=\"").append(vertical == 1 ? "t" : vertical == 3 ? "b" : "ctr").append("\"/><a:lstStyle/><a:p><a:pPr");
        sb.append(" algn=\"").append(horizontal == 1 ? "l" : horizontal == 3 ? "r" : "ctr").append('"');
        if (readingOrder == 8) {
            sb.append(" rtl=\"1\"");
        }
        sb.append("><a:defRPr");
        if (font != null) {
            sb.append(" sz=\"").append((int) Math.round(font.getPointSize() * 100)).append('"');
            sb.append(" b=\"").append(font.isBold() ? 1 : 0).append('"');
            sb.append(" i=\"").append(font.isItalic() ? 1 : 0).append('"');
            sb.append(" u=\"").append(font.getUnderline() == 0 ? "none" : font.getUnderline() == 2 ? "dbl" : "sng").append('"');
            sb.append(" strike=\"").append(font.isStrikeout() ? "sngStrike" : "noStrike").append("\">");
            String name = font.getFontName();
            if (name != null) {
                sb.append("<a:latin typeface=\"").append(name.replace("&", "&amp;").replace("\"", "&quot;")).append("\"/>");
            }
            sb.append("</a:defRPr>");
        } else {
            sb.append("/>");
        }
        sb.append("</a:pPr><a:endParaRPr lang=\"en-US\"/></a:p></a:txPr>");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The text properties of a text box's label (RecordWriter): as encodeRange. */
    public static byte[] create(CellName font, int flags, int rotation, int horizontal, int vertical, int readingOrder) {
        return encodeRange(font, flags, rotation, horizontal, vertical, readingOrder);
    }
}

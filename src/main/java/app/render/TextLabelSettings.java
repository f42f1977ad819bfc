/*
 * Holds label settings (show flags, margins, prefix and suffix, a rotation code, a default text
 * body and optional formatted runs) and copies them onto a shape label, a chart text element, a
 * legend entry, axis tick labels or a data label. Most apply methods make sure textBody exists,
 * pull default font size and name from the owning layout through applyPointFormat, apply rotation
 * and orientation, then turn runs into target text: one run sets text and formatting directly,
 * while several are concatenated into CellNode spans with their own offsets and styles. textBody
 * and run bodies are changed in place, so repeated calls compound.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import app.chart3.AxisLayout;
import app.util.StringUtils;

public final class TextLabelSettings {
    /**
     * Copied only by applyToChart.
     */
    public boolean deleted;
    public boolean showValue;
    public boolean showSeries;
    /**
     * Orientation code passed to setOrientation only when autoFit is false; defaults to 7.
     */
    public int textStyleId;
    /**
     * ExternalRef entries whose address is the run's text, target its optional TextBody and
     * display its alt text; null means no explicit text.
     */
    public ArrayList runs;
    public int labelPosition;
    /**
     * When set, it replaces the target's richText and turns off visible2 or autoText.
     */
    public FormulaValue2 shapeProperties;
    public boolean autoFit = true;
    public boolean autoUpdate = true;
    public boolean showXValue = false;
    public boolean showYValue = false;
    public boolean showZValue = false;
    public boolean showPercent = false;
    /**
     * Margins are copied only by applyToChart, each only when its paired show flag is on.
     */
    public int leftMargin;
    public int topMargin;
    public int rightMargin;
    public int bottomMargin;
    public boolean showSeriesName = false;
    public String textPrefix = null;
    public String textSuffix = null;
    public boolean showLegendKey = false;
    /**
     * Rotation as a numeric string: "-60000000" means automatic, any other value divided by -60000
     * gives degrees.
     */
    public String rotationCode;
    /**
     * Default text formatting; created on demand by most apply methods and changed by
     * applyPointFormat and applyStyle calls.
     */
    public TextBody textBody;

    public TextLabelSettings() {
        this.deleted = false;
        this.showValue = false;
        this.showSeries = false;
        this.textStyleId = 7;
        this.runs = null;
        this.labelPosition = 1;
        this.shapeProperties = null;
    }

    /**
     * Fills default font settings into textBody from the layout that owns the target; textBody
     * must be non-null whenever point is.
     */
    public final void applyPointFormat(LayoutSystem point, boolean isChart) {
        if (point == null) return;
        TextBody pointText = point.textBody;
        // A layout without its own body only supplies defaults: size 18 for a chart or 10
        // otherwise unless bit 8 is set, and the font name of its verticalChain node unless bit 32
        // is set.
        if (pointText == null) {
            if (!this.textBody.flags.hasFlag(8L)) {
                if (isChart) {
                    this.textBody.setFontSize(18.0);
                } else {
                    this.textBody.setFontSize(10.0);
                }
            }
            if (!this.textBody.flags.hasFlag(32L)) {
                this.textBody.setFontName(point.verticalChain.getOrCreateNode().name);
            }
        } else {
            // A layout with its own body is merged in, scaled by 1.2 for charts and 1 otherwise.
            double scale = isChart ? 1.2 : 1;
            this.textBody.applyStyle(pointText, scale);
        }
    }

    /**
     * Example: "-5400000" gives 90, "5400000" gives -90, and "-27000000" gives 450 and then 90;
     * results of 1440 or more in size are ignored and leave the shape unchanged.
     */
    public final void applyRotation(ShapeProperties3 shape) {
        if (this.rotationCode == null) return;
        // The sentinel is tested before parsing; parsed, it would give 1000 degrees.
        if (!"-60000000".equals(this.rotationCode)) {
            // the angle is stored negated, in 60000ths of a degree
            int rotation = app.util.AppUtils.parseIntLenient(this.rotationCode) / -60000;
            if (Math.abs(rotation) < 1440) {
                // Java's % keeps the sign, so -450 becomes -90.
                shape.rotation = rotation % 360;
                shape.autoRotation = false;
            }
        } else {
            shape.autoRotation = true;
        }
    }

    /**
     * Applies the settings to a label shape; isPoint selects chart-sized defaults in
     * applyPointFormat and forces a body rotation of 360.
     */
    public final void applyToShape(ShapeProperties3 shape, Workbook2 workbook, boolean isPoint) {
        boolean hadTextBody;
        // hadTextBody records whether the body existed before this call; only then is a missing
        // font filled in below.
        if (this.textBody == null) {
            this.textBody = new TextBody();
            hadTextBody = false;
        } else {
            hadTextBody = true;
        }

        applyPointFormat(shape.owner, isPoint);
        // Only a SizedCellLayout target whose existing body names neither a latin font nor any
        // font list gets a fixed default font name.
        SizedCellLayout chart = SizedCellLayout.class.isInstance(shape) ? (SizedCellLayout)shape : null;
        if (chart != null) {
            if (hadTextBody) {
                TextBody body = this.textBody;
                if (body.latin == null) {
                    BaseList fonts = body.fonts;
                    if (fonts == null || fonts.size() == 0) {
                        this.textBody.setFontName("Calibri");
                    }
                }
            }
        }

        CellStyle group = CellStyle.class.isInstance(shape) ? (CellStyle)shape : null;
        // Bit 2048 set leaves the body's own rotation untouched.
        if (isPoint && !this.textBody.flags.hasFlag(2048L)) {
            this.textBody.setRotation(360);
        }
        // For CellStyle targets, the first call marks the body dirty and sets bit 2, so later
        // calls skip this.
        if (!this.textBody.flags.hasFlag(2L) && group != null) {
            this.textBody.dirty = true;
            this.textBody.flags.setFlag(2L);
        }

        // Existing rich text receives the body on its run properties; otherwise a fresh body
        // format is built for the shape node.
        if (shape.getRichText() != null) {
            this.textBody.applyTo(shape.getRunProperties());
        }
        else {
            shape.node = ValueHelpers.toBodyFormat(this.textBody, workbook);
        }

        shape.showSeriesName = this.showSeriesName;
        shape.label0 = this.textPrefix;
        shape.label1 = this.textSuffix;
        shape.showKey = this.showLegendKey;
        applyRotation(shape);
        if (!this.autoFit) {
            shape.setOrientation(this.textStyleId);
        }
        // One run: its own body, or the default body, is applied to the run properties after their
        // modified mask is cleared, and its address becomes the text.
        if (this.runs != null && this.runs.size() > 0) {
            String richText;
            if (this.runs.size() == 1) {
                ExternalRef run = (ExternalRef)this.runs.get(0);
                TextBody text = run.target;
                if (text == null) {
                    text = this.textBody;
                }

                if (text != null) {
                    shape.getRunProperties().modified = 0;
                    text.applyTo(shape.getRunProperties());
                }

                richText = run.address;
            }
            else {
                // Several runs: text is concatenated and each non-null run gets a CellNode over
                // its part; runs ["Q1", null, " total"] give spans (0, 2) and (2, 6) and text "Q1
                // total".
                shape.childItems = new ArrayList();
                StringBuilder richBuilder = new StringBuilder();
                int offset = 0;

                for(int j = 0; j < this.runs.size(); ++j) {
                    ExternalRef run = (ExternalRef)this.runs.get(j);
                    String text2 = run.address;
                    if (text2 != null) {
                        int l = text2.length();
                        CellNode addr = new CellNode(offset, l, workbook, shape);
                        if (run.target != null) {
                            // The default body is merged into the run's body in place before it is
                            // copied into a new CellName for this span.
                            run.target.applyStyle(this.textBody, 1.0);
                            CellName cf = new CellName(workbook, null, true);
                            run.target.applyTo(cf);
                            addr.style = cf;
                        }
                        else {
                            this.textBody.applyTo(addr.getOrCreateStyle());
                        }

                        offset += l;
                        richBuilder.append(run.address);
                        AxisLayout.addAndGetIndex(addr, shape.childItems);
                    }
                }

                richText = StringUtils.toText(richBuilder);
            }

            shape.setText(richText);
        }

        // Set after the text, this overrides the shape's richText and clears visible2.
        if (this.shapeProperties != null) {
            shape.richText = this.shapeProperties;
            shape.visible2 = false;
        }

        shape.showValue = this.showValue;
        shape.showSeries = this.showSeries;
        shape.labelPosition = this.labelPosition;
    }

    /**
     * Applies the settings to a chart text element. With no default body and a ChartElementCache
     * source, only run text and run formatting are written and the method returns early, skipping
     * applyPointFormat, autoUpdate and the flag copies at the end.
     */
    public final void applyToChart(CellStyle chart, Workbook2 workbook) {
        chart.bold = this.showXValue;
        chart.centered = this.showYValue;
        chart.filled = this.showZValue;
        chart.fitted = this.showPercent;
        // Pairs: topMargin with bold, rightMargin into marginBottom with centered, leftMargin with
        // filled, bottomMargin into marginRight with fitted.
        if (chart.bold) {
            chart.marginTop = this.topMargin;
        }
        if (chart.centered) {
            chart.marginBottom = this.rightMargin;
        }
        if (chart.filled) {
            chart.marginLeft = this.leftMargin;
        }
        if (chart.fitted) {
            chart.marginRight = this.bottomMargin;
        }

        if (this.shapeProperties != null) {
            chart.richText = this.shapeProperties;
            chart.autoText = false;
        }

        if (this.textBody == null) {
            if (chart.source != null && chart.source instanceof ChartElementCache) {
                if (this.runs != null) {
                    // One run in this path: alt text is copied even when the address is null, but
                    // text, rotation and formatting only when it is not.
                    if (this.runs.size() == 1) {
                        ExternalRef run = (ExternalRef)this.runs.get(0);
                        chart.altText = run.display;
                        String richText = run.address;
                        if (richText != null) {
                            chart.text = richText;
                            chart.autoText = false;
                            TextBody runText = run.target;
                            applyRotation(chart);
                            if (runText != null) {
                                if (chart.getRichText() != null) {
                                    runText.applyTo(chart.getRunProperties());
                                }
                                else {
                                    chart.node = ValueHelpers.toBodyFormat(runText, workbook);
                                }
                            }
                        }
                    }
                    else {
                        // Runs without a body get a node with no style; a run body with bit 8
                        // clear first takes its colour from chart.getLevel().
                        chart.childItems = new ArrayList();
                        StringBuilder builder = new StringBuilder();
                        int offset = 0;

                        for(int j = 0; j < this.runs.size(); ++j) {
                            ExternalRef run = (ExternalRef)this.runs.get(j);
                            String runAddress = run.address;
                            if (runAddress != null) {
                                int length = runAddress.length();
                                CellNode node = new CellNode(offset, length, workbook, chart);
                                if (run.target != null) {
                                    CellName runStyle = new CellName(workbook, null, true);
                                    if (!run.target.flags.hasFlag(8L)) {
                                        runStyle.setColor(chart.getLevel());
                                    }

                                    run.target.applyTo(runStyle);
                                    node.style = runStyle;
                                }

                                offset += length;
                                builder.append(run.address);
                                AxisLayout.addAndGetIndex(node, chart.childItems);
                            }
                        }

                        // autoText is cleared only when some text was collected; an empty runs
                        // list leaves it alone and sets empty text.
                        if (builder.length() > 0) {
                            chart.autoText = false;
                        }

                        chart.text = StringUtils.toText(builder);
                    }
                }

                return;
            }

            // Any other source gets a fresh default body and continues on the common path.
            this.textBody = new TextBody();
        }

        applyPointFormat(chart.owner, false);
        applyRotation(chart);
        if (!this.autoFit) {
            chart.setOrientation(this.textStyleId);
        }

        chart.autoUpdate = this.autoUpdate;
        // No runs: the default body formats the element and also each existing child span.
        if (this.runs == null) {
            if (chart.getRichText() != null) {
                this.textBody.applyTo(chart.getRunProperties());
            }
            else {
                chart.node = ValueHelpers.toBodyFormat(this.textBody, workbook);
            }

            if (chart.childItems != null && chart.childItems.size() > 0) {
                Iterator items = chart.childItems.iterator();

                while(items.hasNext()) {
                    CellNode item = (CellNode)items.next();
                    item.getOrCreateStyle();
                    this.textBody.applyTo(item.getOrCreateStyle());
                }
            }
        }
        else if (this.runs.size() == 1) {
            ExternalRef run = (ExternalRef)this.runs.get(0);
            if (run.address != null) {
                boolean keepSourceText;
                // Text from a trendline label, or from a cache whose series is in a chart-ex group,
                // is kept, and the run's text is not copied.
                if (!(chart.source instanceof PathStyle2)) {
                    ChartElementCache cache = ChartElementCache.class.isInstance(chart.source) ? (ChartElementCache)chart.source : null;
                    keepSourceText = cache != null && androidx.lifecycle.l0_2.isChartEx(cache.owner.group.type);
                }
                else {
                    keepSourceText = true;
                }

                if (!keepSourceText) {
                    chart.text = run.address;
                    chart.autoText = false;
                    chart.altText = run.display;
                }

                TextBody text = run.target;
                if (text == null) {
                    text = this.textBody;
                }

                if (text != null) {
                    text.applyStyle(this.textBody, 1.0);
                    if (chart.getRichText() != null) {
                        CellName nameObj = chart.getRunProperties();
                        // The saved modified bits are OR-ed back after applyTo, so bits set before
                        // survive; for a cache source the mask is zeroed first so applyTo starts
                        // from none.
                        int flags = nameObj.modified;
                        boolean isCache = chart.source != null && chart.source instanceof ChartElementCache;
                        if (isCache) {
                            nameObj.modified = 0;
                        }

                        text.applyTo(nameObj);
                        nameObj.modified |= flags;
                    }
                    else {
                        chart.node = ValueHelpers.toBodyFormat(text, workbook);
                    }
                }
            }
        }
        else {
            // Zero or several runs: the default body formats the element, then the spans are
            // rebuilt; an empty list gives empty text and still clears autoText.
            if (chart.getRichText() != null) {
                this.textBody.applyTo(chart.getRunProperties());
            }
            else {
                chart.node = ValueHelpers.toBodyFormat(this.textBody, workbook);
            }

            chart.childItems = new ArrayList();
            StringBuilder builder = new StringBuilder();
            int offset = 0;

            for(int j = 0; j < this.runs.size(); ++j) {
                ExternalRef run = (ExternalRef)this.runs.get(j);
                String runAddress = run.address;
                if (runAddress != null) {
                    int length = runAddress.length();
                    CellNode node = new CellNode(offset, length, workbook, chart);
                    TextBody runText = run.target;
                    if (runText != null) {
                        // Unlike the cache path above, a run body here first takes the default
                        // body's settings through applyStyle.
                        runText.applyStyle(this.textBody, 1.0);
                        CellName runStyle = new CellName(workbook, null, true);
                        if (!run.target.flags.hasFlag(8L)) {
                            runStyle.setColor(chart.getLevel());
                        }

                        run.target.applyTo(runStyle);
                        node.style = runStyle;
                    }
                    else {
                        this.textBody.applyTo(node.getOrCreateStyle());
                    }

                    offset += length;
                    builder.append(run.address);
                    AxisLayout.addAndGetIndex(node, chart.childItems);
                }
            }

            chart.autoText = false;
            chart.text = StringUtils.toText(builder);
        }

        // Label flags are copied last under the element's own field names; showValue, for example,
        // lands in protectedCell.
        chart.protectedCell = this.showValue;
        chart.underlined = this.showSeries;
        chart.hidden = this.showSeriesName;
        chart.label0 = this.textPrefix;
        chart.label1 = this.textSuffix;
        chart.wrapped = this.showLegendKey;
        chart.labelPosition = this.labelPosition;
        chart.deleted = this.deleted;
    }

    /**
     * Applies the settings to a DisplayUnitsSection; shapeProperties is applied before the text
     * body, and only the first run is ever read.
     */
    public final void applyToLegend(DisplayUnitsSection legend, Workbook2 workbook) {
        if (this.shapeProperties != null) {
            legend.richText = this.shapeProperties;
            legend.visible2 = false;
        }

        if (this.textBody == null) {
            this.textBody = new TextBody();
        }

        applyPointFormat(legend.owner, false);
        applyRotation(legend);
        if (!this.autoFit) {
            legend.setOrientation(this.textStyleId);
        }

        if (this.runs == null) {
            if (legend.getRichText() != null) {
                this.textBody.applyTo(legend.getRunProperties());
            }
            else {
                legend.node = ValueHelpers.toBodyFormat(this.textBody, workbook);
            }
        }
        else {
            // Its body, or the default, formats the target; a null address leaves text and
            // formatting unchanged.
            ExternalRef run = (ExternalRef)this.runs.get(0);
            if (run.address != null) {
                legend.text = run.address;
                TextBody text = run.target;
                if (text == null) {
                    text = this.textBody;
                }

                if (text != null) {
                    if (legend.getRichText() != null) {
                        text.applyTo(legend.getRunProperties());
                    }
                    else {
                        legend.node = ValueHelpers.toBodyFormat(text, workbook);
                    }
                }
            }
        }

        legend.showValue = this.showValue;
        legend.showSeries = this.showSeries;
        legend.labelPosition = this.labelPosition;
    }

    /**
     * Writes the rotation straight to angle and autoFit, and the automatic sentinel sets hidden
     * instead. No body is created here, so applyPointFormat, which needs textBody, runs only when
     * one exists.
     */
    public final void applyToAxis(TickLabelFormat axis, LayoutSystem layout, Workbook2 workbook) {
        if (this.rotationCode != null) {
            if (!"-60000000".equals(this.rotationCode)) {
                int rotation = app.util.AppUtils.parseIntLenient(this.rotationCode) / -60000;
                if (Math.abs(rotation) < 1440) {
                    axis.angle = rotation % 360;
                    axis.autoFit = false;
                }
            }
            else {
                axis.hidden = true;
            }
        }

        if (this.textBody != null) {
            this.applyPointFormat(layout, false);
            axis.textFormat = ValueHelpers.toBodyFormat(this.textBody, workbook);
        }

        axis.showValue = this.showValue;
        axis.showSeries = this.showSeries;
        axis.labelPosition = this.labelPosition;
        axis.showSeriesName = this.showSeriesName;
        axis.prefix = this.textPrefix;
        axis.suffix = this.textSuffix;
        axis.showLegendKey = this.showLegendKey;
    }

    /**
     * Applies the settings to a data label, adopting body as the default only when none is set; in
     * that case applyPointFormat is skipped.
     */
    public final void applyWithBody(TextBody body, CellStyle dlabel, Workbook2 workbook, boolean isPoint) {
        if (this.textBody == null) {
            this.textBody = body;
        }
        else if (this.textBody != null) {
            applyPointFormat(dlabel.owner, isPoint);
        }

        applyRotation(dlabel);
        if (!this.autoFit) {
            dlabel.setOrientation(this.textStyleId);
        }

        String richText;
        if (this.runs != null && this.runs.size() > 0) {
            // One run: its body takes the default body's settings and is merged into the label's
            // run properties with mergeInto rather than applyTo.
            if (this.runs.size() == 1) {
                ExternalRef run = (ExternalRef)this.runs.get(0);
                TextBody textBodyObj = run.target;
                if (textBodyObj == null) {
                    textBodyObj = this.textBody;
                }
                else {
                    textBodyObj.applyStyle(this.textBody, 1.0);
                }

                CellName cfNode = dlabel.getRunProperties();
                if (textBodyObj != null) {
                    textBodyObj.mergeInto(cfNode);
                }

                richText = run.address;
            }
            else {
                dlabel.childItems = new ArrayList();
                StringBuilder builder = new StringBuilder();
                int pos = 0;

                for(int i = 0; i < this.runs.size(); ++i) {
                    ExternalRef run = (ExternalRef)this.runs.get(i);
                    String text = run.address;
                    if (text != null) {
                        int len = text.length();
                        CellNode node = new CellNode(pos, len, workbook, dlabel);
                        TextBody textBodyObj = run.target;
                        if (textBodyObj == null) {
                            textBodyObj = this.textBody;
                        }
                        else {
                            textBodyObj.applyStyle(this.textBody, 1);
                        }

                        // Each span's style starts from names copied from the label's owner via
                        // CellStyle.applyNames, then the run body, or the default, is laid over
                        // it.
                        CellName cfNode = new CellName(workbook, null, true);
                        CellStyle.applyNames(dlabel.owner, cfNode, isPoint);
                        if (textBodyObj != null) {
                            textBodyObj.applyTo(cfNode);
                        }

                        node.style = cfNode;
                        pos += len;
                        builder.append(run.address);
                        AxisLayout.addAndGetIndex(node, dlabel.childItems);
                    }
                }

                richText = StringUtils.toText(builder);
            }

            dlabel.setText(richText);
        }

        // Set after the text, this overrides richText and clears autoText.
        if (this.shapeProperties != null) {
            dlabel.richText = this.shapeProperties;
            dlabel.autoText = false;
        }

        dlabel.protectedCell = this.showValue;
        dlabel.underlined = this.showSeries;
        dlabel.labelPosition = this.labelPosition;
    }
}

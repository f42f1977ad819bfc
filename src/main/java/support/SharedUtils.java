/*
 * Gathers unrelated helpers into one class whose instances hold no state of their own. It provides
 * attribute id arrays for styled widgets, a routine that plots a series around a center and draws
 * it as lines or a filled polygon, and writers that turn styled text runs into paragraph and span
 * elements. It also has a cell reference validator, size estimators for a node tree, a JSON POST
 * whose reply is read and handed to a callback, lenient %s formatting and joining, level-gated
 * logging, reflective view flag updates and UTF-8 multibyte decoders. The only shared mutable
 * state is the reflected view flags field and its fetched flag, filled by the first setViewFlags
 * call. postJson writes the request and then calls readResponse, which reads the reply and
 * disconnects in every case.
 */
package support;

import render.ByteOps;
import app.draw.ChartDrawUtils;
import app.util.StringUtil;

import app.util.AppUtils;

import android.util.Log;
import android.view.View;

import ed.f_2;
import ed.k_2;
import ed.l_2;

import geeks.appz.guestlist.R;

import trig.TrigUtils;
import app.paint.BorderPainter;

import app.render.AbstractCanvas;
import app.render.ArrayUtils;
import app.render.DiagramNode;
import app.render.CellModel;
import app.render.ChartAxis2;
import app.render.ChartItem;
import app.render.CellName;
import app.render.GridLayoutUtils;
import app.render.ItemGroup;
import app.render.LabelStyle;
import app.render.RichTextBody;
import app.render.SliceList;
import app.render.NumberText;
import app.render.CellNode;
import app.render.ShapeVisitor;

import mathutil.OffsetMath;

import app.chart3.AxisLayout;

import app.chart.ChartUtils;

import regex.RegexPattern;

import pdf.Paint2;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

import app.ads.di.c12;
import app.ads.di.ck0;
import app.ads.di.d12;
import app.ads.di.e12;
import app.ads.di.e92;
import app.ads.di.g72;
import app.ads.di.i40;
import app.ads.di.k82;
import app.ads.di.CryptoKey;
import app.ads.di.m32;
import app.ads.di.o32;
import app.ads.di.ql0;
import app.ads.di.r32;
import app.ads.di.r72;
import app.ads.di.s72;
import app.ads.di.s90;
import app.ads.di.ty1;
import app.ads.di.y32;
import app.ads.di.z42;
import app.ads.di.z82;

import org.json.JSONException;

import s9.bg;
import s9.cf_2;
import s9.cg;
import s9.dg;
import s9.fg;
import s9.kg;

import t9.ea_2;

import u9.g1_2;
import u9.k1_2;

import app.geometry.Fill;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.Bounds;
import app.geometry.Size;

import y9.a1_2;
import y9.y0_2;

/**
 * Every field of the class is static, so the instances created below carry no state of their own
 * and differ only by identity.
 */
public class SharedUtils implements i40, z82, ql0, o32, r32, g1_2, y0_2 {
    /**
     * Cached handle for the view's internal flags field; it stays null when the lookup failed, and
     * setViewFlags then does nothing.
     */
    public static Field viewFlagsField;
    /**
     * Set after the first lookup attempt whether it succeeded or not, so the reflective lookup
     * runs at most once per process.
     */
    public static boolean viewFlagsFetched;
    /**
     * When an array like these is passed to obtainStyledAttributes, each value in the result is
     * read by its position in the array, so inserting or reordering an entry shifts the index of
     * every later attribute.
     */
    public static final int[] scrollFlagAttrs;
    public static final int[] progressIndicatorAttrs;
    public static final int[] bottomSheetAttrs;
    public static final int[] chipAttrs;
    public static final int[] circularIndicatorAttrs;
    public static final int[] clockFaceAttrs;
    public static final int[] clockHandAttrs;
    public static final int[] fabBehaviorAttrs;
    public static final int[] autoHideAttrs;
    public static final int[] foregroundAttrs;
    public static final int[] dropdownAttrs;
    public static final int[] materialButtonAttrs;
    public static final int[] toggleGroupAttrs;
    public static final int[] datePickerAttrs;
    public static final int[] itemAttrs;
    public static final int[] compoundButtonAttrs;
    public static final int[] compoundButtonThemeAttrs;
    public static final int[] shapeAttrs;
    public static final int[] letterSpacingAttrs;
    public static final int[] textAppearanceLineHeightAttrs;
    public static final int[] toolbarLogoAttrs;
    public static final int[] circleRadiusAttrs;
    public static final int[] overlapTopAttrs;
    public static final int[] shapeCornerAttrs;
    public static final int[] coplanarAttrs;
    public static final int[] snackbarAttrs;
    public static final int[] textAppearanceAttrs;
    public static final int[] textInputFocusAttrs;
    public static final int[] textInputAttrs;
    public static final int[] materialThemeAttrs;

    static {
        // The static block runs before the instance fields declared after it, so every array is
        // filled before any instance exists.
        scrollFlagAttrs = new int[]{R.attr.layout_scrollEffect, R.attr.layout_scrollFlags, R.attr.layout_scrollInterpolator};
        progressIndicatorAttrs = new int[]{android.R.attr.indeterminate, R.attr.hideAnimationBehavior, R.attr.indicatorColor, R.attr.minHideDelay, R.attr.showAnimationBehavior, R.attr.showDelay, R.attr.trackColor, R.attr.trackCornerRadius, R.attr.trackThickness};
        bottomSheetAttrs = new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, R.attr.backgroundTint, R.attr.behavior_draggable, R.attr.behavior_expandedOffset, R.attr.behavior_fitToContents, R.attr.behavior_halfExpandedRatio, R.attr.behavior_hideable, R.attr.behavior_peekHeight, R.attr.behavior_saveFlags, R.attr.behavior_significantVelocityThreshold, R.attr.behavior_skipCollapsed, R.attr.gestureInsetBottomIgnored, R.attr.marginLeftSystemWindowInsets, R.attr.marginRightSystemWindowInsets, R.attr.marginTopSystemWindowInsets, R.attr.paddingBottomSystemWindowInsets, R.attr.paddingLeftSystemWindowInsets, R.attr.paddingRightSystemWindowInsets, R.attr.paddingTopSystemWindowInsets, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay, R.attr.shouldRemoveExpandedCorners};
        chipAttrs = new int[]{android.R.attr.textAppearance, android.R.attr.textSize, android.R.attr.textColor, android.R.attr.ellipsize, android.R.attr.maxWidth, android.R.attr.text, android.R.attr.checkable, R.attr.checkedIcon, R.attr.checkedIconEnabled, R.attr.checkedIconTint, R.attr.checkedIconVisible, R.attr.chipBackgroundColor, R.attr.chipCornerRadius, R.attr.chipEndPadding, R.attr.chipIcon, R.attr.chipIconEnabled, R.attr.chipIconSize, R.attr.chipIconTint, R.attr.chipIconVisible, R.attr.chipMinHeight, R.attr.chipMinTouchTargetSize, R.attr.chipStartPadding, R.attr.chipStrokeColor, R.attr.chipStrokeWidth, R.attr.chipSurfaceColor, R.attr.closeIcon, R.attr.closeIconEnabled, R.attr.closeIconEndPadding, R.attr.closeIconSize, R.attr.closeIconStartPadding, R.attr.closeIconTint, R.attr.closeIconVisible, R.attr.ensureMinTouchTargetSize, R.attr.hideMotionSpec, R.attr.iconEndPadding, R.attr.iconStartPadding, R.attr.rippleColor, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay, R.attr.showMotionSpec, R.attr.textEndPadding, R.attr.textStartPadding};
        circularIndicatorAttrs = new int[]{R.attr.indicatorDirectionCircular, R.attr.indicatorInset, R.attr.indicatorSize};
        clockFaceAttrs = new int[]{R.attr.clockFaceBackgroundColor, R.attr.clockNumberTextColor};
        clockHandAttrs = new int[]{R.attr.clockHandColor, R.attr.materialCircleRadius, R.attr.selectorSize};
        fabBehaviorAttrs = new int[]{R.attr.behavior_autoHide, R.attr.behavior_autoShrink};
        autoHideAttrs = new int[]{R.attr.behavior_autoHide};
        foregroundAttrs = new int[]{android.R.attr.foreground, android.R.attr.foregroundGravity, R.attr.foregroundInsidePadding};
        dropdownAttrs = new int[]{android.R.attr.inputType, android.R.attr.popupElevation, R.attr.simpleItemLayout, R.attr.simpleItemSelectedColor, R.attr.simpleItemSelectedRippleColor, R.attr.simpleItems};
        materialButtonAttrs = new int[]{android.R.attr.background, android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, android.R.attr.checkable, R.attr.backgroundTint, R.attr.backgroundTintMode, R.attr.cornerRadius, R.attr.elevation, R.attr.icon, R.attr.iconGravity, R.attr.iconPadding, R.attr.iconSize, R.attr.iconTint, R.attr.iconTintMode, R.attr.rippleColor, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay, R.attr.strokeColor, R.attr.strokeWidth, R.attr.toggleCheckedStateOnClick};
        toggleGroupAttrs = new int[]{android.R.attr.enabled, R.attr.checkedButton, R.attr.selectionRequired, R.attr.singleSelection};
        datePickerAttrs = new int[]{android.R.attr.windowFullscreen, R.attr.dayInvalidStyle, R.attr.daySelectedStyle, R.attr.dayStyle, R.attr.dayTodayStyle, R.attr.nestedScrollable, R.attr.rangeFillColor, R.attr.yearSelectedStyle, R.attr.yearStyle, R.attr.yearTodayStyle};
        itemAttrs = new int[]{android.R.attr.insetLeft, android.R.attr.insetRight, android.R.attr.insetTop, android.R.attr.insetBottom, R.attr.itemFillColor, R.attr.itemShapeAppearance, R.attr.itemShapeAppearanceOverlay, R.attr.itemStrokeColor, R.attr.itemStrokeWidth, R.attr.itemTextColor};
        compoundButtonAttrs = new int[]{android.R.attr.button, R.attr.buttonCompat, R.attr.buttonIcon, R.attr.buttonIconTint, R.attr.buttonIconTintMode, R.attr.buttonTint, R.attr.centerIfNoTextEnabled, R.attr.checkedState, R.attr.errorAccessibilityLabel, R.attr.errorShown, R.attr.useMaterialThemeColors};
        compoundButtonThemeAttrs = new int[]{R.attr.buttonTint, R.attr.useMaterialThemeColors};
        shapeAttrs = new int[]{R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay};
        letterSpacingAttrs = new int[]{android.R.attr.letterSpacing, android.R.attr.lineHeight, R.attr.lineHeight};
        // Differs from letterSpacingAttrs only in its first entry, so index 0 holds the text
        // appearance here and the letter spacing there.
        textAppearanceLineHeightAttrs = new int[]{android.R.attr.textAppearance, android.R.attr.lineHeight, R.attr.lineHeight};
        toolbarLogoAttrs = new int[]{R.attr.logoAdjustViewBounds, R.attr.logoScaleType, R.attr.navigationIconTint, R.attr.subtitleCentered, R.attr.titleCentered};
        circleRadiusAttrs = new int[]{R.attr.materialCircleRadius};
        overlapTopAttrs = new int[]{R.attr.behavior_overlapTop};
        shapeCornerAttrs = new int[]{R.attr.cornerFamily, R.attr.cornerFamilyBottomLeft, R.attr.cornerFamilyBottomRight, R.attr.cornerFamilyTopLeft, R.attr.cornerFamilyTopRight, R.attr.cornerSize, R.attr.cornerSizeBottomLeft, R.attr.cornerSizeBottomRight, R.attr.cornerSizeTopLeft, R.attr.cornerSizeTopRight};
        // Its first five entries match the first five of bottomSheetAttrs, so those indices mean
        // the same attribute in both arrays.
        coplanarAttrs = new int[]{android.R.attr.maxWidth, android.R.attr.maxHeight, android.R.attr.elevation, R.attr.backgroundTint, R.attr.behavior_draggable, R.attr.coplanarSiblingViewId, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay};
        snackbarAttrs = new int[]{android.R.attr.maxWidth, R.attr.actionTextColorAlpha, R.attr.animationMode, R.attr.backgroundOverlayColorAlpha, R.attr.backgroundTint, R.attr.backgroundTintMode, R.attr.elevation, R.attr.maxActionInlineWidth, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay};
        textAppearanceAttrs = new int[]{android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor, android.R.attr.textColorHint, android.R.attr.textColorLink, android.R.attr.shadowColor, android.R.attr.shadowDx, android.R.attr.shadowDy, android.R.attr.shadowRadius, android.R.attr.fontFamily, android.R.attr.textFontWeight, R.attr.fontFamily, R.attr.fontVariationSettings, R.attr.textAllCaps, R.attr.textLocale};
        textInputFocusAttrs = new int[]{R.attr.textInputLayoutFocusedRectEnabled};
        textInputAttrs = new int[]{android.R.attr.enabled, android.R.attr.textColorHint, android.R.attr.maxWidth, android.R.attr.minWidth, android.R.attr.hint, android.R.attr.maxEms, android.R.attr.minEms, R.attr.boxBackgroundColor, R.attr.boxBackgroundMode, R.attr.boxCollapsedPaddingTop, R.attr.boxCornerRadiusBottomEnd, R.attr.boxCornerRadiusBottomStart, R.attr.boxCornerRadiusTopEnd, R.attr.boxCornerRadiusTopStart, R.attr.boxStrokeColor, R.attr.boxStrokeErrorColor, R.attr.boxStrokeWidth, R.attr.boxStrokeWidthFocused, R.attr.counterEnabled, R.attr.counterMaxLength, R.attr.counterOverflowTextAppearance, R.attr.counterOverflowTextColor, R.attr.counterTextAppearance, R.attr.counterTextColor, R.attr.endIconCheckable, R.attr.endIconContentDescription, R.attr.endIconDrawable, R.attr.endIconMinSize, R.attr.endIconMode, R.attr.endIconScaleType, R.attr.endIconTint, R.attr.endIconTintMode, R.attr.errorAccessibilityLiveRegion, R.attr.errorContentDescription, R.attr.errorEnabled, R.attr.errorIconDrawable, R.attr.errorIconTint, R.attr.errorIconTintMode, R.attr.errorTextAppearance, R.attr.errorTextColor, R.attr.expandedHintEnabled, R.attr.helperText, R.attr.helperTextEnabled, R.attr.helperTextTextAppearance, R.attr.helperTextTextColor, R.attr.hintAnimationEnabled, R.attr.hintEnabled, R.attr.hintTextAppearance, R.attr.hintTextColor, R.attr.passwordToggleContentDescription, R.attr.passwordToggleDrawable, R.attr.passwordToggleEnabled, R.attr.passwordToggleTint, R.attr.passwordToggleTintMode, R.attr.placeholderText, R.attr.placeholderTextAppearance, R.attr.placeholderTextColor, R.attr.prefixText, R.attr.prefixTextAppearance, R.attr.prefixTextColor, R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay, R.attr.startIconCheckable, R.attr.startIconContentDescription, R.attr.startIconDrawable, R.attr.startIconMinSize, R.attr.startIconScaleType, R.attr.startIconTint, R.attr.startIconTintMode, R.attr.suffixText, R.attr.suffixTextAppearance, R.attr.suffixTextColor};
        materialThemeAttrs = new int[]{android.R.attr.textAppearance, R.attr.enforceMaterialTheme, R.attr.enforceTextAppearance};
    }
    public static final SharedUtils instance = new SharedUtils();
    public static final s90 zeroConfig = new s90(0);
    /**
     * Four more instances of the same stateless class; code that tells them apart can only do so
     * by reference.
     */
    public static final SharedUtils helperOne = new SharedUtils();
    public static final SharedUtils helperTwo = new SharedUtils();
    public static final SharedUtils helperThree = new SharedUtils();
    public static final SharedUtils helperFour = new SharedUtils();

    /**
     * Plots the series points around the center of the given bounds and returns the label placements.
     */
    public static ArrayList layoutPieLabels(AbstractCanvas canvas, ChartItem chartItem, IntRect bounds, int count) {
        DiagramNode axisModel = chartItem.context;
        ChartAxis2 valueAxis;
        ChartAxis2 categoryAxis;
        // A line count of exactly 1 uses the primary category and value axes; any other count uses
        // the secondary pair.
        if (chartItem.getLineCount() == 1) {
            categoryAxis = axisModel.getCategoryAxis();
            valueAxis = axisModel.getValueAxis();
        } else {
            categoryAxis = axisModel.getSecondaryCategoryAxis();
            valueAxis = axisModel.getSecondaryValueAxis();
        }

        // On a log axis both the maximum and the cross point go through log10, so a maximum of 100
        // and a cross point of 1 give a range from 0 to 2.
        double maximum = valueAxis.logScale ? ArrayUtils.log10(valueAxis.maxValue) : valueAxis.maxValue;
        double minimum = valueAxis.logScale ? ArrayUtils.log10(valueAxis.crossAt) : valueAxis.crossAt;
        ItemGroup categories = axisModel.children;
        categories.refresh();
        ArrayList labels = new ArrayList();
        // The center is the middle of the bounds, but the radius is half the width only; with left
        // 10 and width 200, centerX is 110 and the radius is 100, whatever the height.
        double left = bounds.left;
        double radius = bounds.width / 2.0;
        double centerX = left + radius;
        double top = bounds.top;
        double centerY = bounds.height / 2.0 + top;
        // One full turn split evenly over the slots; a count of 5 gives a step of about 1.2566
        // radians, or 72 degrees.
        double angleStep = 6.283185307179586 / (double) count;
        int seriesIndex = chartItem.getIndex();
        // linePoints and lineIndices run in parallel and hold one entry per slot plus one closing
        // entry, while areaPoints holds exactly one entry per slot.
        ArrayList linePoints = new ArrayList();
        ArrayList lineIndices = new ArrayList();
        ArrayList areaPoints = new ArrayList();
        SliceList points = chartItem.seriesList;
        // The first slot is placed at pi/2 radians, and each later slot moves one step from there.
        double angle = 1.5707963267948966;

        for (int index = 0; index < count; ++index) {
            CellModel point = points.getSlice(index);
            // A missing, hidden or empty slot draws no marker and gets no label, but it still
            // fills its place in all three lists.
            if (point != null && !point.hidden && !point.isEmpty()) {
                // Divides by maximum minus minimum, so the axis range must be non-zero for the
                // distance to be a finite value.
                double distance = OffsetMath.scaledOffset(point.width, minimum, radius) / (maximum - minimum);
                double pointX = androidx.recyclerview.widget.n_2.polarX(angle, distance, centerX);
                double pointY = TrigUtils.computeOffset(angle, distance, centerY);
                float markerX = (float) pointX;
                float markerY = (float) pointY;
                FloatPoint position = new FloatPoint(markerX, markerY);
                AxisLayout.addAndGetIndex(position, linePoints);
                AxisLayout.addAndGetIndex(index, lineIndices);
                AxisLayout.addAndGetIndex(position, areaPoints);
                LabelStyle marker = chartItem.axisFormat;
                GridLayoutUtils.drawShape(canvas, markerX, markerY, marker, marker.size, false);
                Size labelSize = ChartUtils.layoutLabel(canvas, categoryAxis, categories, seriesIndex, index, (int) radius);
                // The label is pushed outward by half its width and then half its height; a point
                // at distance 80 with a 40 by 20 label puts the label at 80 + 20 + 10 = 110.
                double labelOffset = distance + labelSize.width / 2.0F;
                double labelDistance = labelSize.height / 2.0F + labelOffset;
                double labelX = androidx.recyclerview.widget.n_2.polarX(angle, labelDistance, centerX);
                double labelY = TrigUtils.computeOffset(angle, labelDistance, centerY);
                // Each label entry is an array of series index, slot index, label position,
                // category axis and radius, and only visible slots add one.
                AxisLayout.addAndGetIndex(new Object[]{seriesIndex, index, new FloatPoint((float) labelX, (float) labelY), categoryAxis, radius}, labels);
            } else {
                // A null line point leaves a gap in the drawn line, while the area polygon gets
                // the center as its vertex so each slot keeps one vertex.
                AxisLayout.addAndGetIndex(null, linePoints);
                AxisLayout.addAndGetIndex(index, lineIndices);
                AxisLayout.addAndGetIndex(new FloatPoint((float) centerX, (float) centerY), areaPoints);
            }

            // At the last slot a closing entry repeats the first slice's position at the start
            // angle, or null when slice 0 is missing or hidden. It reuses the last index in
            // lineIndices.
            if (index == count - 1) {
                // close the outline back to the first point
                CellModel first = points.getSlice(0);
                FloatPoint closingPoint;
                if (first != null && !first.hidden) {
                    double distance = OffsetMath.scaledOffset(first.width, minimum, radius) / (maximum - minimum);
                    double closingX = androidx.recyclerview.widget.n_2.polarX(1.5707963267948966, distance, centerX);
                    double closingY = TrigUtils.computeOffset(1.5707963267948966, distance, centerY);
                    closingPoint = new FloatPoint((float) closingX, (float) closingY);
                } else {
                    closingPoint = null;
                }

                AxisLayout.addAndGetIndex(closingPoint, linePoints);
                AxisLayout.addAndGetIndex(index, lineIndices);
            }

            // A reversed category axis steps the angle up; otherwise it steps down, which reverses
            // the order the slots go around the center.
            if (categoryAxis.reversed) {
                angle += angleStep;
            } else {
                angle -= angleStep;
            }
        }

        // Every chart type other than 59 draws the outline as series lines, and type 59 fills and
        // strokes a polygon instead.
        if (chartItem.chartType != 59) {
            Paint2 linePaint = ChartDrawUtils.createPaint(chartItem.barFormat);
            ByteOps.drawSeriesLines(canvas, chartItem, linePoints, lineIndices, linePaint, bounds);
            // The line paint is released right after drawing, so it cannot be reused after this
            // point.
            linePaint.release();
        } else {
            // The polygon has one vertex per slot, with the center standing in for hidden slots,
            // because areaPoints received one entry in every iteration.
            FloatPoint[] polygon = new FloatPoint[areaPoints.size()];
            ArrayUtils.clearArray(polygon);

            for (int index = 0; index < areaPoints.size(); ++index) {
                FloatPoint position = (FloatPoint) areaPoints.get(index);
                polygon[index] = position;
                // Each slot that has a cell gets zero-size bounds at its vertex, so a hidden
                // slot's bounds sit at the center.
                CellModel cell = chartItem.seriesList.getSlice(index);
                if (cell != null) {
                    cell.bounds = new Bounds(position.xCoord, position.yCoord, 0.0F, 0.0F);
                }
            }

            Bounds polygonBounds = ChartUtils.boundsOf(polygon);
            Fill fill = BorderPainter.createFill(chartItem.trendLines, polygonBounds, false);
            // The fill is released in finally, so it is freed even when filling the polygon
            // throws.
            try {
                canvas.fillPolygon(fill, polygon);
            } finally {
                fill.release();
            }
            canvas.strokePolyline(ChartDrawUtils.createPaint(chartItem.barFormat), polygon);
        }

        return labels;
    }

    /**
     * Writes one paragraph element for the rich text and breaks it into spans: text that no run
     * covers uses the default font, and each run uses its own font. Null or empty text writes
     * nothing at all.
     */
    public static void writeParagraph(ShapeVisitor writer, RichTextBody richText, String styleName) {
        if (richText != null) {
            String text = richText.text;
            if (text != null && !"".equals(text)) {
                String content = richText.text;
                writer.startElement((String) null, "text:p");
                // The paragraph style attribute is written only when a style name is given.
                if (!StringUtil.isEmpty(styleName)) {
                    writer.attribute("text", "style-name", styleName);
                }

                // Each run's row field is read as its start offset and its column field as its
                // length, and runs must come in ascending, non-overlapping order for the gap
                // arithmetic below.
                ArrayList runs = richText.collectNonEmptyRuns(false, false);
                if (runs.size() != 0) {
                    // lastEnd is the offset of the last character already written, and -1 means
                    // nothing has been written yet.
                    int lastEnd = -1;

                    for (int index = 0; index < runs.size(); ++index) {
                        CellNode run = (CellNode) runs.get(index);
                        // A run that starts at or past the end of the text ends the loop, and the
                        // rest of the text is written after it.
                        if (run.row >= content.length()) {
                            break;
                        }

                        // A gap of 1 means the run starts right after the written text. A run at 3
                        // with lastEnd -1 gives a gap of 4, so characters 0 to 2 are written first
                        // in the default font.
                        int gap = run.row - lastEnd;
                        if (gap != 1) {
                            writeTextSpan(writer, content.substring(lastEnd + 1, gap - 1 + (lastEnd + 1)), richText.getDefaultFont(), styleName);
                        }

                        String runText;
                        // A run that reaches or passes the end of the text is cut at the end; a
                        // run at 3 with length 5 in 6 characters writes substring(3).
                        if (run.row + run.column >= content.length()) {
                            runText = content.substring(run.row);
                        } else {
                            int start = run.row;
                            runText = content.substring(start, run.column + start);
                        }

                        CellName font = run.style;
                        int fontIndex;
                        // A run with no style falls back to the paragraph's default font index.
                        if (font == null) {
                            fontIndex = richText.getDefaultFont();
                        } else {
                            fontIndex = font.index;
                        }

                        writeTextSpan(writer, runText, fontIndex, styleName);
                        // In the clipped example, lastEnd becomes 3 + 5 - 1 = 7, which is past the
                        // 6 characters, so the loop stops.
                        lastEnd = run.row + run.column - 1;
                        if (lastEnd >= content.length()) {
                            break;
                        }
                    }

                    // Any text after the last run is written in the default font; when the runs
                    // cover everything, lastEnd is length - 1 or more and nothing is added.
                    if (lastEnd < content.length() - 1) {
                        writeTextSpan(writer, content.substring(lastEnd + 1), richText.getDefaultFont(), styleName);
                    }
                } else {
                    // With no runs, the whole text is one default-font span, though newlines still
                    // split it into paragraphs.
                    writeTextSpan(writer, content, richText.getDefaultFont(), styleName);
                }
                writer.endElement();
            }
        }
    }

    /**
     * Writes the text as spans inside the paragraph the caller has open, turning each newline into
     * a paragraph break. The open element is closed and a new paragraph with the same style name
     * is opened in its place.
     */
    public static void writeTextSpan(ShapeVisitor writer, String text, int fontIndex, String styleName) {
        String[] lines = StringUtil.split('\n', text);

        for (int index = 0; index < lines.length; ++index) {
            if (!StringUtil.isEmpty(lines[index])) {
                writer.startElement(null, "text:span");
                // The span style name is "T" followed by the font index as text, so font 3 gives a
                // name built from "T" and the text of 3.
                writer.attribute("text", "style-name", "T" + NumberText.toText(fontIndex));
                writer.writeText(lines[index]);
                writer.endElement();
            }

            // The break is written only between pieces, so text ending without a newline leaves
            // the last paragraph open for the caller to close. An empty piece writes no span but
            // still separates paragraphs.
            if (index != lines.length - 1) {
                writer.endElement();
                writer.startElement((String) null, "text:p");
                writer.attribute("text", "style-name", styleName);
            }
        }

    }

    /**
     * Accepts letters then digits, each optionally preceded by a single '$'. The zero-based column
     * must be at most 16383 and the zero-based row at most 1048575. The empty string is rejected
     * at once, and a null reference throws when it is upper-cased.
     */
    public static boolean isValidCellReference(String reference) {
        if ("".equals(reference)) {
            return false;
        }
        String upper = reference.toUpperCase();
        char[] chars = upper.toCharArray();
        int column = -1;
        int row = -1;

        for (int index = 0; index < chars.length; ++index) {
            int end;
            if (Character.isLetter(chars[index])) {
                // A second run of letters, as in "A1B", is rejected.
                if (column != -1) {
                    return false;
                }

                // Finds the end of the letter run; the body is empty on purpose.
                for (end = index; end < chars.length && Character.isLetter(chars[end]); ++end) {
                }

                int[] columnHolder = new int[]{column};
                String letters = upper.substring(index, end - index + index);
                columnHolder[0] = 0;
                boolean valid = false;
                if (letters != null && letters.length() <= 3) {
                    boolean allLetters = true;
                    for (int position = 0; position < letters.length(); ++position) {
                        if (!Character.isLetter(letters.charAt(position))) {
                            allLetters = false;
                            break;
                        }

                        // Reads the letters as a base-26 number with 'A' as 1. For "XFD", X gives
                        // 24, F gives 24 * 26 + 6 = 630, and D gives 630 * 26 + 4 = 16384.
                        columnHolder[0] = letters.charAt(position) + columnHolder[0] * 26 - 65 + 1;
                    }

                    if (allLetters) {
                        // Turns the one-based number into a zero-based index, so "A" becomes 0 and
                        // "XFD" becomes 16383, the largest accepted; "XFE" gives 16384 and is
                        // rejected.
                        if (columnHolder[0] > 0) {
                            --columnHolder[0];
                        }

                        // Runs longer than three letters never reach this check and are rejected.
                        if (columnHolder[0] <= 16383 && columnHolder[0] >= 0) {
                            valid = true;
                        }
                    }
                }

                column = columnHolder[0];
                if (!valid) {
                    return false;
                }

                // Letters with nothing after them have no row, so "AB" is rejected.
                if (end == chars.length) {
                    return false;
                }

                // Moves the loop back one place so the increment lands on the first character
                // after the letters.
                index = end - 1;
            } else if (Character.isDigit(chars[index])) {
                if (row != -1) {
                    return false;
                }

                for (end = index; end < chars.length && Character.isDigit(chars[end]); ++end) {
                }

                // The row is stored zero-based, so "1" becomes 0 and "1048576" becomes 1048575,
                // the largest accepted.
                row = AppUtils.parseIntLenient(upper.substring(index, end - index + index)) - 1;
                if (row > 1048575) {
                    return false;
                }

                // Digits must end the reference, which also rejects letters that come after the
                // row number.
                if (end != chars.length) {
                    return false;
                }

                index = end;
            } else {
                // Any character other than a letter, a digit or '$' makes the reference invalid.
                if (chars[index] != '$') {
                    return false;
                }

                // A '$' needs something after it, and two '$' signs in a row are rejected, as in
                // "$$A1".
                if (index == chars.length - 1) {
                    return false;
                }

                if (index != 0 && chars[index - 1] == '$') {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * The pattern is built on every call and tests the one-character string against ranges
     * U+2E80–U+9FFF, U+F900–U+FAFF and U+FF00–U+FFEF. A lone surrogate half lies outside all of
     * them, so supplementary characters are never matched.
     */
    public static boolean isCjkCharacter(char character) {
        RegexPattern pattern = new RegexPattern("^[\\u2E80-\\u9FFF\\uF900-\\uFAFF\\uFF00-\\uFFEF]$", 32);
        String text = Character.toString(character);
        return pattern.pattern.matcher(text).find();
    }

    /**
     * Estimates the size of a leaf: 8 for f_2 or l_2, 4 for ed.a_2, and string length plus 2 for
     * ed.r_2, whose value must be a String. Any other type throws. A non-empty v adds its own
     * estimate plus 24, so an r_2 holding "abc" with an f_2 in v gives 5 + 24 + 8 = 37.
     */
    public static long estimateNodeSize(k_2 node) {
        long size = 8L;
        if (!(node instanceof f_2) && !(node instanceof l_2)) {
            if (node instanceof ed.a_2) {
                size = 4L;
            } else {
                if (!(node instanceof ed.r_2)) {
                    throw new IllegalArgumentException("Unknown leaf node type: " + node.getClass());
                }

                size = ((String) node.getValue()).length() + 2L;
            }
        }

        return node.v.isEmpty() ? size : estimateNodeSize((k_2) node.v) + (size + 24L);
    }

    /**
     * An empty node counts 4, and a node for which r1() is true is sized as a leaf. Otherwise the
     * size starts at 1 and each entry adds its key length, 4, and its child's size; one child "ab"
     * holding an empty node gives 1 + 2 + 4 + 4 = 11.
     */
    public static long estimateTreeSize(ed.n_2 node) {
        if (node.isEmpty()) {
            return 4L;
        } else if (node.r1()) {
            return estimateNodeSize((k_2) node);
        } else {
            boolean isChildrenNode = node instanceof ed.c_2;
            zc.j_2.b("Unexpected node type: " + node.getClass(), isChildrenNode);
            long size = 1L;

            for (ed.m_2 entry : node) {
                size = size + entry.a.v.length() + 4L + estimateTreeSize(entry.b);
            }

            long total = size;
            // A non-empty w0() adds 12 plus its leaf estimate on top of the children.
            if (!node.w0().isEmpty()) {
                total = size + 12L + estimateNodeSize((k_2) node.w0());
            }

            return total;
        }
    }

    /**
     * Sends the request as a JSON POST and reports the outcome only through the callback: v gets
     * the parsed success reply and t gets every error message. No exception from the listed types
     * reaches the caller.
     */
    public static void postJson(String url, cg request, kg callback, Class responseClass, fg connectionConfig) {
        try {
            b9.o_2.i(request);
            HttpURLConnection connection = (HttpURLConnection) (new URL(url)).openConnection();
            connection.setDoOutput(true);
            // The body is encoded with the platform default charset, and its byte length is fixed
            // in advance as the streaming length, so the bytes written must match it exactly.
            byte[] body = request.a().getBytes(Charset.defaultCharset());
            int length = body.length;
            connection.setFixedLengthStreamingMode(length);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(60000);
            // The config hook runs after the default headers and the 60-second connect timeout are
            // set, so it can override them before any byte is sent.
            connectionConfig.a(connection);
            // The try-with-resources closes the stream once the body is written, and only then is
            // the reply read.
            try (OutputStream stream = new BufferedOutputStream(connection.getOutputStream(), length)) {
                stream.write(body, 0, length);
            }
            readResponse(connection, callback, responseClass);
        } catch (SocketTimeoutException e) {
            callback.t("TIMEOUT");
        } catch (UnknownHostException e) {
            callback.t("<<Network Error>>");
        } catch (IOException | JSONException | NullPointerException e) {
            // Other failures pass along the exception message, which may be null.
            callback.t(e.getMessage());
        }
    }

    /**
     * Replaces each %s in order with the matching argument and appends any leftover arguments in
     * brackets. Extra %s markers stay as literal text: ("%s + %s", 1) gives "1 + %s", and ("x=%s",
     * 1, 2, 3) gives "x=1 [2, 3]".
     */
    public static String formatMessage(String template, Object... args) {
        // Each argument is turned into a string in place, so a caller's array passed directly is
        // changed. A null argument becomes "null".
        for (int index = 0; index < args.length; ++index) {
            Object arg = args[index];
            if (arg == null) {
                arg = "null";
            } else {
                try {
                    arg = arg.toString();
                } catch (Exception e) {
                    String objectName = arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + objectName, e);
                    StringBuilder replacement = new StringBuilder();
                    replacement.append("<");
                    replacement.append(objectName);
                    replacement.append(" threw ");
                    replacement.append(e.getClass().getName());
                    replacement.append(">");
                    arg = replacement.toString();
                }
            }

            args[index] = arg;
        }

        // The capacity guesses 16 characters per argument plus the template; it is only a starting
        // size.
        StringBuilder builder = new StringBuilder(args.length * 16 + template.length());
        int templateStart = 0;
        int argIndex = 0;

        int placeholder;
        // The search resumes two characters past each %s, so an argument's text is never scanned
        // for markers.
        for (; argIndex < args.length && (placeholder = template.indexOf("%s", templateStart)) != -1; templateStart = placeholder + 2) {
            builder.append(template, templateStart, placeholder);
            builder.append(args[argIndex]);
            ++argIndex;
        }

        builder.append(template, templateStart, template.length());
        if (argIndex < args.length) {
            builder.append(" [");
            builder.append(args[argIndex]);

            for (int rest = argIndex + 1; rest < args.length; ++rest) {
                builder.append(", ");
                builder.append(args[rest]);
            }

            builder.append(']');
        }

        return builder.toString();
    }

    /**
     * Appends the elements with the separator between them, adding CharSequence elements directly
     * and all others through toString. ["a", 1, "b"] with "," appends "a,1,b", and an empty
     * iterable appends nothing.
     */
    public static final void appendJoined(StringBuilder builder, Iterable elements, String separator) {
        Iterator iterator = elements.iterator();

        try {
            if (!iterator.hasNext()) {
                return;
            }

            Object element = iterator.next();
            // The first loop handles a leading run of CharSequence elements, and the first element
            // of any other type drops into the second loop.
            if ((element instanceof CharSequence)) {
                do {
                    ((Appendable) builder).append((CharSequence) element);
                    if (!iterator.hasNext()) {
                        return;
                    }

                    ((Appendable) builder).append(separator);
                    element = iterator.next();
                } while ((element instanceof CharSequence));
            }

            // Converts the element with toString, so a null element throws NullPointerException.
            do {
                CharSequence sequence = element.toString();

                while (true) {
                    ((Appendable) builder).append(sequence);
                    if (!iterator.hasNext()) {
                        return;
                    }

                    ((Appendable) builder).append(separator);
                    element = iterator.next();
                    if (!(element instanceof CharSequence)) {
                        break;
                    }

                    sequence = (CharSequence) element;
                }
            } while (true);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads the whole reply and routes it by status: 2xx bodies are parsed into responseClass and
     * passed to v, and any other status is parsed as a String and passed to t.
     */
    public static void readResponse(HttpURLConnection connection, kg callback, Class responseClass) {
        try {
            int responseCode = connection.getResponseCode();
            // A status from 200 to 299 reads the normal stream; any other status reads the error
            // stream.
            InputStream stream = responseCode >= 200 && responseCode < 300
                    ? connection.getInputStream() : connection.getErrorStream();
            StringBuilder builder = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"))) {
                String line;
                // readLine drops line breaks, so a multi-line body is joined with no separators
                // before it is parsed.
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
            }
            String body = builder.toString();
            if (responseCode < 200 || responseCode >= 300) {
                callback.t((String) bg.a(body, String.class));
            } else {
                callback.v((dg) bg.a(body, responseClass));
            }
        } catch (SocketTimeoutException e) {
            callback.t("TIMEOUT");
        } catch (IOException | cf_2 e) {
            callback.t(e.getMessage());
        } finally {
            // The connection is disconnected in finally, on success and on every failure.
            connection.disconnect();
        }
    }

    @Override
    public Object a_8() {
        List entries = a1_2.a_5;
        return ea_2.w.a().g();
    }

    @Override
    public y32 e(ty1 parameters) throws GeneralSecurityException {
        d12 chaChaParameters = (d12) parameters;
        m32 serializer = e12.a;
        r72 builder = s72.x();
        builder.i("type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key");
        builder.k(g72.y().b());
        c12 variant = chaChaParameters.a;
        k82 prefixType;
        // The variant is matched by equality against three constants; any other variant throws,
        // and the message includes the variant's a field.
        if (c12.b.equals(variant)) {
            prefixType = k82.TINK;
        } else if (c12.c.equals(variant)) {
            prefixType = k82.CRUNCHY;
        } else {
            if (!c12.d.equals(variant)) {
                throw new GeneralSecurityException("Unable to serialize variant: ".concat(variant.a));
            }

            prefixType = k82.RAW;
        }

        builder.h(prefixType);
        return y32.a((s72) builder.e());
    }

    @Override
    public void a_7() {
    }

    @Override
    public Object c(String transformation, Provider provider) throws NoSuchAlgorithmException, NoSuchPaddingException {
        // A null provider uses the default provider lookup, and any other provider is asked
        // directly for the transformation.
        return provider == null ? Cipher.getInstance(transformation) : Cipher.getInstance(transformation, provider);
    }

    @Override
    public Object f(CryptoKey key) throws GeneralSecurityException {
        // The key must be a z42, or the cast throws ClassCastException.
        return new e92((z42) key);
    }

    @Override
    public void h(Object object) {
        ((ck0) object).Z();
    }

    /**
     * Levels 4 and above, which in Log are INFO and higher, are always loggable; lower levels
     * depend on Log.isLoggable for the fixed tag.
     */
    public boolean isLoggable(int level) {
        boolean loggable;
        if (4 > level && !Log.isLoggable("FirebaseCrashlytics", level)) {
            loggable = false;
        } else {
            loggable = true;
        }

        return loggable;
    }

    public void logDebug(String message) {
        // Debug is level 3, so it prints only when the tag has been enabled for that level.
        if (this.isLoggable(3)) {
            Log.d("FirebaseCrashlytics", message, (Throwable) null);
        }

    }

    public void logVerbose(String message) {
        if (this.isLoggable(2)) {
            Log.v("FirebaseCrashlytics", message, (Throwable) null);
        }

    }

    public void logWarning(String message, Exception exception) {
        // Warning is level 5, so it always passes the check.
        if (this.isLoggable(5)) {
            Log.w("FirebaseCrashlytics", message, exception);
        }

    }

    /**
     * Replaces the visibility bits of the view's internal flags through reflection.
     */
    public void setViewFlags(View view, int flags) {
        // The first call looks up the private field and caches it; a failed lookup is logged once,
        // and every later call finds the field null and returns.
        if (!viewFlagsFetched) {
            try {
                Field field = View.class.getDeclaredField("mViewFlags");
                viewFlagsField = field;
                field.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Log.i("ViewUtilsBase", "fetchViewFlagsField: ");
            }

            viewFlagsFetched = true;
        }

        Field flagsField = viewFlagsField;
        if (flagsField != null) {
            try {
                int current = flagsField.getInt(view);
                // The mask -13 clears bits 2 and 3, the bits View uses for visibility, and then
                // ORs in the new flags. Passing 0, 4 or 8 (View.VISIBLE, INVISIBLE, GONE) changes
                // only visibility; any other bits would also be set.
                viewFlagsField.setInt(view, current & -13 | flags);
            } catch (IllegalAccessException e) {
            }

        }
    }

    /**
     * Decodes a two-byte UTF-8 sequence into one char. A lead byte below 0xC2 is rejected because
     * those leads only form overlong encodings. Bytes C3 A9 give (3 << 6) | 0x29 = 233, which is
     * U+00E9.
     */
    public static void decodeTwoByte(byte inputByte1, byte inputByte2, char[] resultArr, int resultPos) throws k1_2 {
        if (inputByte1 < (byte) -62 || isNotTrailingByte(inputByte2)) {
            throw k1_2.a();
        } else {
            resultArr[resultPos] = (char) ((inputByte1 & 31) << 6 | inputByte2 & 63);
        }
    }

    public static boolean isAsciiByte(byte b) {
        // As a signed byte, 0x00 to 0x7F is non-negative, and those are exactly the single-byte
        // UTF-8 values.
        return b >= (byte) 0;
    }

    public static boolean isNotTrailingByte(byte b) {
        // Continuation bytes 0x80 to 0xBF are -128 to -65 as signed bytes, so anything greater
        // than -65 is not a continuation byte.
        return b > (byte) -65;
    }

    public static void decodeFourByte(byte inputByte1, byte inputByte2, byte inputByte3, byte inputByte4, char[] resultArr, int resultPos) throws k1_2 {
        // The shifted sum rejects overlong forms (F0 followed by a byte below 0x90) and values
        // above U+10FFFF in one test, and all three following bytes must be continuation bytes.
        if (!isNotTrailingByte(inputByte2) && (inputByte1 << 28) + (inputByte2 + 112) >> 30 == 0 && !isNotTrailingByte(inputByte3) && !isNotTrailingByte(inputByte4)) {
            int codepoint = (inputByte1 & 7) << 18 | (inputByte2 & 63) << 12 | (inputByte3 & 63) << 6 | (inputByte4 & 63);
            // Splits the code point into a surrogate pair and writes two chars, so resultArr needs
            // room at resultPos + 1. 0xD7C0 is 0xD800 minus 0x40, which takes away the 0x10000
            // offset: U+1F600 becomes D83D DE00.
            resultArr[resultPos] = (char) ((codepoint >>> 10) + '\ud7c0');
            resultArr[resultPos + 1] = (char) ((codepoint & 1023) + '\udc00');
        } else {
            throw k1_2.a();
        }
    }

    public static void decodeThreeByte(byte inputByte1, byte inputByte2, byte inputByte3, char[] resultArr, int resultPos) throws k1_2 {
        // Rejects E0 with a second byte below 0xA0 (overlong) and ED with a second byte at or
        // above 0xA0, which would encode surrogate code points. Bytes E2 82 AC decode to (2 << 12)
        // | (2 << 6) | 0x2C = 0x20AC.
        if (!isNotTrailingByte(inputByte2) && (inputByte1 != -32 || inputByte2 >= -96) && (inputByte1 != -19 || inputByte2 < -96) && !isNotTrailingByte(inputByte3)) {
            resultArr[resultPos] = (char) ((inputByte1 & 15) << 12 | (inputByte2 & 63) << 6 | (inputByte3 & 63));
        } else {
            throw k1_2.a();
        }
    }

    /**
     * Returns true for exactly the 23 listed characters, the eight ASCII brackets and the listed
     * Unicode code points, and false for every other char.
     */
    public static boolean isFullWidthPunctuation(char character) {
        switch (character) {
            case '(':
            case ')':
            case '<':
            case '>':
            case '[':
            case ']':
            case '{':
            case '}':
            case '\u2010':
            case '\u2015':
            case '\u2190':
            case '\u2191':
            case '\u2192':
            case '\u2193':
            case '\u25e6':
            case '\u3002':
            case '\u300a':
            case '\u300b':
            case '\u30fc':
            case '\uff08':
            case '\uff09':
            case '\uff5e':
            case '\uff70':
                return true;
            default:
                return false;
        }
    }

    public static String errorCodeName(int errorCode) {
        // Codes 2 to 8 each have their own name; any other value, including 0, 1 and negatives,
        // falls to the default name.
        switch (errorCode) {
            case 2:
                return "CONTEXT_NOT_AN_ACTIVITY";
            case 3:
                return "CONTEXT_NULL";
            case 4:
                return "CCT_NOT_SUPPORTED";
            case 5:
                return "CCT_READY_TO_OPEN";
            case 6:
                return "ACTIVITY_NOT_FOUND";
            case 7:
                return "EMPTY_URL";
            case 8:
                return "UNKNOWN";
            default:
                return "WRONG_EXP_SETUP";
        }
    }

    /**
     * Writes len bytes low byte first, starting at offset, so n = 0x0102 with len 4 gives 02 01 00
     * 00. The shift keeps the sign, so bytes past the eighth come out 0xFF for negative n and 0x00
     * otherwise, and dst must hold offset + len bytes.
     */
    public static void writeLongLe(long n, byte[] dst, int offset, int len) {
        for (int i = offset; i < offset + len; i++) {
            dst[i] = (byte) (n & 255);
            n = n >> 8;
        }
    }
}

/*
 * Lays out and draws chart legends, and holds unrelated helpers for sets, number parsing, byte
 * arrays, key wrapping, text shingles and an SQLite statistics store. For legends, layoutBounds
 * and layoutBoundsAlt size and place the frame in scroller.view.baseBounds. They shrink the plot
 * rectangle passed in and page.plotBounds, and may set scroller.rowCount or singleRow. layoutItems
 * and layoutColumns read those fields, choose a single line or a grid, and draw each entry's
 * marker through drawItem or drawLabel next to its text. Entry sizes come from measureChildrenMax,
 * measureRows and countFittingRows; measureRows rebuilds scroller.itemSizes, which fitsInRows
 * reads, so it has to run first for the same entries.
 */
package app.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.google.android.gms.common.api.Status;

import ads.AdLog;
import ads.AeadPrimitive;
import ads.AndCondition;
import ads.ByteValue;
import app.ads.di.AdFactory;
import app.ads.di.ChartComponent;
import ads.ChartConfig;
import app.ads.di.ChartStateHolder;
import app.ads.di.CodecException;
import ads.Condition;
import ads.CountedCollection;
import ads.DebugFlags;
import ads.FilteredSet;
import ads.FilteredSortedSet;
import ads.HashedShingle;
import ads.IteratorFactory;
import ads.KeyData;
import ads.KeyDataBuilder;
import app.ads.di.KeyDescriptor;
import app.ads.di.SerializedKey;
import ads.KeyTypeMap;
import ads.LegacyAead;
import ads.LegacyKey;
import ads.ListBuilder;
import ads.ListFactory;
import ads.OfflineSignal;
import ads.PrefixType;
import ads.PrimitiveRegistry;
import ads.StringHasher;
import ads.ValueSource;

import api.ApiError;
import api.ResolvableApiError;

import arrays.CharArrays;

import app.chart3.AxisLayout;

import common.Equality;

import compat.ViewAnimator;
import compat.ViewSupport;

import callback.Callback;
import config.FeatureFlags;

import app.convert.ConversionUtils;

import elevation.ElevationOverlay;

import enums.Enums;

import format.LocaleTag;

import app.geometry.Bounds;
import app.render.Color2;
import app.geometry.EmptyShader;
import app.geometry.FloatPoint;
import app.geometry.IntRect;
import app.geometry.IntSize;
import app.geometry.Size;
import app.geometry.TextOptions;

import app.brush.PathBuilder;

import app.paint.LayoutMath;

import material.CornerShape;
import material.Refreshable;

import math.ArcMath;

import regex.Regex;

import app.render.AbstractCanvas;
import render.ArrayUtils;
import app.render.Cell;
import app.render.ChartLineFormat;
import app.render.ChartSeries2;
import app.render.ConditionState;
import app.render.ControlPoint;
import app.render.ElementList;
import app.render.Fill;
import app.render.FontCatalog;
import app.render.CellName;
import app.render.Holder2;
import app.render.ImageFormat;
import app.render.MinMaxPair;
import app.render.ObjectHandle;
import app.render.Page;
import app.render.Scroller;
import app.render.SeriesPoints;
import app.render.ShapeRenderer4;
import app.render.ChartElementFrame;
import app.render.SheetCollection;
import app.render.StreamCopier;
import app.render.TextFlowLayout;
import app.render.ThemeFont;
import app.render.TrackList;

import settings.RuntimeSettings;

import shape.CutCorner;
import shape.RoundCorner;
import shape.ShapedDrawable;

import tasks.ChangeListener;
import tasks.LazyValue;

import app.util.StringUtil;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.SortedSet;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The class declares no instance fields, so every instance behaves the same. The interface methods
 * at the end only forward, read settings or log. The real work is in static methods that receive
 * all their state (canvas, scroller, database, buffers) as arguments.
 */
public class AppUtils implements Initializable, ValueSource, ChangeListener, ChartComponent, ChartStateHolder, Callback {

    /**
     * Shared objects built once at class load, with the integer arguments going to their own
     * constructors. The three AppUtils instances are distinct objects but interchangeable, since
     * the class keeps no per-instance state.
     */
    public static final ListFactory listFactoryA = new ListFactory(1);
    public static final AdFactory listFactory = new AdFactory();
    public static final AppUtils defaultInstance = new AppUtils();
    public static final ListBuilder listFactoryB = new ListBuilder(1);
    public static final ChartConfig listFactoryC = new ChartConfig(1);
    public static final IteratorFactory iteratorFactory = new IteratorFactory(2);
    public static final AppUtils nullInstance = new AppUtils();
    public static final AppUtils sharedInstance = new AppUtils();

    /**
     * Size of the marker cell drawn before each legend entry's text. With custom markers the width
     * is fixed at 36 when the scroller has a frame and 27 otherwise; without them it is the symbol
     * size. The height is the scroller's item height in both cases.
     */
    public static Size computeSize(Scroller scroller) {
        if (scroller.entries.hasCustomMarkers()) {
            return new Size(scroller.hasFrame() ? 9 * 4 : 9 * 3, scroller.getItemHeight());
        }
        return new Size(scroller.getSymbolSize(), scroller.getItemHeight());
    }

    /**
     * Returns the widest width and the tallest height found among unlocked entries, so a legend
     * grid cell sized from it can hold any single entry. The two maxima may come from different
     * entries. Locked entries are ignored, and an empty or fully locked list gives 0 by 0. The
     * size argument only bounds the text layouts used for measuring.
     */
    public static Size measureChildrenMax(AbstractCanvas abstractCanvas, Scroller scroller, Size size) {
        MinMaxPair minMaxPair;
        Page page = scroller.view.page;
        float f = size.width;
        float f2 = size.height;
        TrackList trackList = scroller.entries;
        Size size2 = new Size(0.0f, 0.0f);
        int l = scroller.getPadding();
        // Plot-area style entries, looked up below by the entry's index, can override the default
        // font for one entry.
        SheetCollection h02 = page.listener.getStyleSheet().getPlotArea();
        // Each entry is measured on its own through one of three paths: rich-text runs, a
        // theme-font layout, or plain text measurement.
        for (int i = 0; i < trackList.getCount(); i++) {
            ObjectHandle entry = trackList.getItem(i);
            String str = entry.displayText;
            if (!entry.locked) {
                Size measured;
                // Entries with rich-text runs are laid out by TextFlowLayout from those runs and
                // skip the theme-font choice entirely.
                if ((entry.drawingList.getCount() > 0 ? 1 : 0) != 0) {
                    minMaxPair = new MinMaxPair();
                    minMaxPair.min = 0;
                    minMaxPair.max = 0;
                    Bounds bounds = new Bounds(0.0f, 0.0f, f, f2);
                    measured = new TextFlowLayout(bounds, minMaxPair, entry.drawingList, entry.computeBounds(), entry.hasText()).layout(abstractCanvas, page.selectableFlag).getSize();
                } else {
                    // The font starts as the style sheet default when that is a ThemeFont, else
                    // null. A per-index override replaces it; an override that is not a ThemeFont
                    // sets it to null, which sends the entry to plain measurement.
                    Class<ThemeFont> cls = ThemeFont.class;
                    CellName fontSource = page.listener.getStyleSheet().getDefaultFont();
                    if (!cls.isInstance(fontSource)) {
                        fontSource = null;
                    }
                    ThemeFont themeFont = (ThemeFont) fontSource;
                    if (h02 != null && h02.findByIndex(i) != null) {
                        CellName entryFont = h02.findByIndex(i).getFont();
                        if (entryFont != null) {
                            if (!cls.isInstance(entryFont)) {
                                entryFont = null;
                            }
                            themeFont = (ThemeFont) entryFont;
                        }
                    }
                    // The theme-font layout is chosen when either of the theme's first two font
                    // names differs from the entry's font name. If the text has wide characters,
                    // it is kept only when the catalog reports glyphs for that text in the font at
                    // index 1.
                    boolean z = themeFont != null;
                    if (z) {
                        z = (StringUtil.sameName(themeFont.getFontNameAt(1), entry.computeBounds().fontInfo.name) && StringUtil.sameName(themeFont.getFontNameAt(0), entry.computeBounds().fontInfo.name)) ? false : true;
                    }
                    if (z && TextFlowLayout.hasWideChar(entry.displayText)) {
                        z = FontCatalog.instance().hasGlyphs(themeFont.getFontNameAt(1), entry.computeBounds().flags(), entry.displayText, false);
                    }
                    if (z) {
                        minMaxPair = new MinMaxPair();
                        minMaxPair.min = 0;
                        minMaxPair.max = 0;
                        Bounds bounds = new Bounds(0.0f, 0.0f, f, f2);
                        app.render.DataFormat chartLineFormat = new app.render.DataFormat(1);
                        chartLineFormat.setFormat(entry.displayText, entry.computeBounds(), entry.getStyle(), entry.effects);
                        TextFlowLayout textFlowLayout = new TextFlowLayout(bounds, minMaxPair, chartLineFormat, entry.computeBounds(), entry.hasText());
                        textFlowLayout.fontNames = themeFont;
                        textFlowLayout.autoSpacing = false;
                        measured = textFlowLayout.layout(abstractCanvas, page.selectableFlag).getSize();
                    } else {
                        // Fallback: plain single-font measurement of the display text within the
                        // given size.
                        measured = ArrayUtils.measureText(abstractCanvas, scroller.view.page.selectableFlag, str, entry.computeBounds(), new Size(f, f2));
                    }
                }
                // Padding is added on both sides of the text, so twice the padding goes on the
                // width.
                measured.width += (float) (l * 2);
                // In COMPAT format, fonts of size 10 or less get extra width that grows with text
                // length. Up to size 6 it is padding/5 per character, up to 8 padding/10, and up
                // to 10 half a unit per character. For example, 10 characters with padding 5 at
                // size 6 add 10.
                if (page.options.getFormat() == ImageFormat.COMPAT && trackList.getItem(i).computeBounds().getFontSize() <= 10.0f) {
                    if (trackList.getItem(i).computeBounds().getFontSize() <= 6.0f) {
                        measured.width = (((float) (str.length() * l)) / 5.0f) + measured.width;
                    } else if (trackList.getItem(i).computeBounds().getFontSize() <= 8.0f) {
                        measured.width = (((float) (str.length() * l)) / 10.0f) + measured.width;
                    } else if (trackList.getItem(i).computeBounds().getFontSize() <= 10.0f) {
                        measured.width = ((float) str.length()) * 0.5f + measured.width;
                    }
                }
                // Width and height maxima are tracked independently of each other.
                if (size2.width < measured.width) {
                    size2.width = measured.width;
                }
                if (size2.height < measured.height) {
                    size2.height = measured.height;
                }
            }
        }
        return size2;
    }

    /**
     * Maps 1 to a cut corner; 0 and every other value give a round corner.
     */
    public static CornerShape createCorner(int n) {
        if (n != 0) {
            if (n != 1) {
                return new RoundCorner();
            }
            return new CutCorner();
        }
        return new RoundCorner();
    }

    /**
     * A status whose x field is set yields the resolvable error subtype; otherwise a plain
     * ApiError wraps the same status.
     */
    public static ApiError createResult(Status status) {
        boolean hasError = status.x != null;
        if (hasError) {
            return new ResolvableApiError(status);
        }
        return new ApiError(status);
    }

    /**
     * Sums the elevation of every View ancestor and stores the total on the drawable's state, so
     * the shadow reflects how high the view already sits. Nothing happens unless the drawable has
     * an enabled elevation overlay.
     */
    public static void updateParentOffset(View view, ShapedDrawable impl) {
        ElevationOverlay displayOrientation;
        displayOrientation = impl.state.elevationOverlay;
        boolean isMixedReality = displayOrientation != null && displayOrientation.enabled;
        if (isMixedReality) {
            ViewParent parent = view.getParent();
            float parentXOffset = 0.0f;
            // The walk stops at the first parent that is not a View, such as the view root.
            while (parent instanceof View) {
                View parentView = (View) parent;
                WeakHashMap<View, ViewAnimator> animators = ViewSupport.animators;
                parentXOffset += ViewSupport.ElevationSupport.getElevation(parentView);
                parent = parent.getParent();
            }
            final ShapedDrawable.State config = impl.state;
            // refreshShadow is called only when the summed elevation changed, so a repeat call
            // with the same total does no further work.
            if (config.parentElevation != parentXOffset) {
                config.parentElevation = parentXOffset;
                impl.refreshShadow();
            }
        }
    }

    /**
     * Wraps set in a filter that keeps only elements matching newSuffix. Filtering an already
     * filtered set does not stack wrappers: the existing predicate and the new one are joined in
     * one AndCondition over the original unfiltered set. SortedSet inputs get a FilteredSortedSet
     * so the result keeps sorted-set operations.
     */
    public static FilteredSet filterSet(Set set, Condition newSuffix) {
        FilteredSet evSet;
        if (set instanceof SortedSet) {
            SortedSet sortedSet = (SortedSet) set;
            FilteredSortedSet sortedConstraintSet;
            if (sortedSet instanceof FilteredSet) {
                FilteredSet evSet2 = (FilteredSet) sortedSet;
                Condition firstConstraint = evSet2.predicate;
                // getClass() works as a null check: a filtered set without a predicate throws here
                // rather than building an AndCondition with a null member.
                firstConstraint.getClass();
                // The old predicate comes first, so it is tested before the new one.
                List list = Arrays.asList(new Condition[]{firstConstraint, newSuffix});
                AndCondition combined = new AndCondition(list);
                SortedSet constraintSet = (SortedSet) evSet2.unfiltered;
                sortedConstraintSet = new FilteredSortedSet(constraintSet, combined);
            } else {
                sortedConstraintSet = new FilteredSortedSet(Objects.requireNonNull(sortedSet), newSuffix);
            }
            evSet = sortedConstraintSet;
        } else if (set instanceof FilteredSet) {
            FilteredSet evSet2 = (FilteredSet) set;
            Condition firstConstraint = evSet2.predicate;
            firstConstraint.getClass();
            List list = Arrays.asList(new Condition[]{firstConstraint, newSuffix});
            AndCondition combined = new AndCondition(list);
            Set constraintSet = evSet2.unfiltered;
            evSet = new FilteredSet(constraintSet, combined);
        } else {
            // Any other set is wrapped directly; a null set matches neither instanceof test and
            // throws through requireNonNull here.
            evSet = new FilteredSet(Objects.requireNonNull(set), newSuffix);
        }
        return evSet;
    }

    /**
     * Parses str, after trimming, into an int. The locale tag picks one of two modes: strict
     * decimal through Integer.parseInt, or locale-aware parsing through NumberFormat, which
     * accepts that locale's grouping separators and stops at the first unparseable character, so
     * "12abc" gives 12 there but throws in strict mode. ParseException is rethrown as
     * NumberFormatException, so callers handle only one exception type.
     */
    public static int parseNumber(LocaleTag localeTag, String str) {
        int parseInt;
        try {
           if (localeTag.integerOnly) {
               parseInt = Integer.parseInt(str.trim());
           } else {
               // NumberFormat may return a Long or a Double, for example for "1.5"; either is
               // truncated to int.
               parseInt = NumberFormat
                       .getInstance(localeTag.locale)
                       .parse(str.trim())
                       .intValue();
           }
        } catch (ParseException e) {
            throw new NumberFormatException(androidx.activity.n_2.f("Failed to parse string[]", str, " into a number"));
        }
        return parseInt;
    }

    /**
     * Maps an index to a code from 1 to 10. An index of -1 gives 3, and series type 12 gives 7 for
     * any other index. Otherwise the index is reduced modulo 9 and shifted by 2, so 0 gives 2, 8
     * gives 10 and 9 wraps back to 2.
     */
    public static int resolveType(ChartSeries2 series, int n) {
        int resolvedType;
        if (n == -1) {
            resolvedType = 3;
        } else {
            if (series.type == 12) {
                resolvedType = 7;
            } else {
                // Java's % keeps the sign of n, so a negative index other than -1 can land below 2
                // and fall to the default 1: n = -2 gives 0 and so 1, while n = -9 gives 0 + 2 =
                // 2. Cases 2 to 10 return their own value unchanged.
                switch (n % 9 + 2) {
                    default: {
                       resolvedType = 1;
                       break;
                   } case 2: {
                       resolvedType = 2;
                       break;
                   } case 3: {
                       resolvedType = 3;
                       break;
                   } case 4: {
                       resolvedType = 4;
                       break;
                   } case 5: {
                       resolvedType = 5;
                       break;
                   } case 6: {
                       resolvedType = 6;
                       break;
                   } case 7: {
                       resolvedType = 7;
                       break;
                   } case 8: {
                       resolvedType = 8;
                       break;
                   } case 9: {
                       resolvedType = 9;
                       break;
                   } case 10: {
                       resolvedType = 10;
                   }
                }
            }
        }
        return resolvedType;
    }

    /**
     * Stacks the unlocked entries vertically and counts how many end strictly above the height
     * limit i. iArr[0] is an output: it is reset to 0 and receives the summed height of every
     * unlocked entry, including those past the limit. Each entry adds ceil(height + n). Example:
     * three entries 20 high with gap 7 and limit 60 give totals 27, 54 and 81, so 2 is returned
     * and iArr[0] ends at 81.
     */
    public static int countFittingRows(AbstractCanvas abstractCanvas, Scroller scroller, Size size, int i, int[] iArr) {
        Page page = scroller.view.page;
        float f = size.width;
        float f2 = size.height;
        TrackList trackList = scroller.entries;
        // The vertical gap per entry is 12 on pages of kind 77 and 7 on all others.
        int n = page.kind == 77 ? 12 : 7;
        iArr[0] = 0;
        int fitting = 0;
        for (int i2 = 0; i2 < trackList.getCount(); i2++) {
            ObjectHandle entry = trackList.getItem(i2);
            String str = entry.displayText;
            if (!entry.locked) {
                // Unlike measureChildrenMax, no theme-font path is tried and no padding is added.
                // Rich-text entries replace this plain measurement with their flow-layout size.
                Size measured = ArrayUtils.measureText(abstractCanvas, scroller.view.page.selectableFlag, str, entry.computeBounds(), new Size(f, f2));
                boolean z = entry.drawingList.getCount() > 0;
                if ((z ? 1 : 0) != 0) {
                    MinMaxPair minMaxPair = new MinMaxPair();
                    minMaxPair.min = 0;
                    minMaxPair.max = 0;
                    Bounds bounds = new Bounds(0.0f, 0.0f, f, f2);
                    measured = new TextFlowLayout(bounds, minMaxPair, entry.drawingList, entry.computeBounds(), entry.hasText()).layout(abstractCanvas, page.selectableFlag).getSize();
                }

                iArr[0] += (int) Math.ceil(measured.height + n);
                // Since the total only grows for heights that are not negative, once one entry
                // passes the limit none after it is counted. The result is therefore the length of
                // the fitting prefix.
                if (i - iArr[0] > 0) {
                    ++fitting;
                }
            }
        }
        return fitting;
    }

    /**
     * Accepts whole numbers written with a decimal point: "42" and "42.0" both give 42, while
     * "42.5" throws NumberFormatException.
     */
    public static int parseIntLenient(String s) {
        int result;
        // Without a dot the string goes straight to Integer.parseInt, so forms such as "1e3" or
        // surrounding spaces are rejected there.
        if (s.indexOf(".") == -1) {
            result = Integer.parseInt(s);
        } else {
            double d = Double.parseDouble(s);
            // A fractional part shows up as a difference between the double and its long
            // truncation.
            if ((long) d != d) {
                throw new NumberFormatException(android.support.v4.media.a_2.d("Failed to parse int:", s));
            }
            result = (int)d;
        }
        return result;
    }

    /**
     * Parses str in base 10 for styles 7 and 111 and in base 16 for styles 512 and 515. Any other
     * style throws IllegalArgumentException naming the style. The input is trimmed first, and
     * Long.parseLong does not accept a "0x" prefix.
     */
    public static int parseNumberWithStyle(String str, int style) {
        int radix;
        if (style != 7 &&  style != 111) {
            if (style != 515 && style != 512) {
                throw new IllegalArgumentException(android.support.v4.media.b_2.i("NumberStyle {}").append(Integer.toString(style)).append(" not supported").toString());
            }
            radix = 16;
        } else {
            radix = 10;
        }

        // Parsing goes through long and then truncates to int, so hexadecimal values above the int
        // range wrap instead of failing: "FFFFFFFF" gives 4294967295 as a long and -1 as an int.
        return (int) Long.parseLong(str.trim(), radix);
    }

    /**
     * Sizes the legend symbol cell from the series names under the view's text style, tracking the
     * widest and tallest name. When no name has width, the cell is 28 by item height if some
     * series has a visible line with line markers, otherwise symbol size by item height. When
     * names have width, the height is the tallest name and the width is 28 for such a series, or
     * else half that height.
     */
    public static Size measureContent(AbstractCanvas abstractCanvas, Scroller scroller) {
        ElementList elementList = scroller.view.page.children;
        boolean singleOrPieChart = false;
        float f2 = 0.0f;
        float f4 = 0.0f;
        for (int i = 0; i < elementList.getCount(); i++) {
            Size label = abstractCanvas.measureText(elementList.getSeries(i).getName(), scroller.view.getTextStyle());
            float labelWidth = label.width;
            if (f2 < labelWidth) {
                f2 = labelWidth;
            }
            float labelHeight = label.height;
            if (f4 < labelHeight) {
                f4 = labelHeight;
            }
        }
        ElementList elementList2 = scroller.view.page.children;
        // Looks for any series with a visible line and line markers; the first hit is enough.
        for (int i = 0; i < elementList2.getCount(); i++) {
            ChartSeries2 chartSeries2 = elementList2.getSeries(i);
            if (chartSeries2.axisA.isVisible() && chartSeries2.usesLineMarker()) {
                singleOrPieChart = true;
                break;
            }
        }
        if (f2 == 0.0f) {
            if (singleOrPieChart) {
                return new Size(28, scroller.getItemHeight());
            }
            return new Size(scroller.getSymbolSize(), scroller.getItemHeight());
        }
        // Example: with no such series and names 18 high, the cell is 9 wide and 18 high.
        float legendSize = singleOrPieChart ? 28 : 0.5f * f4;
        return new Size(legendSize, f4);
    }

    /**
     * Measures all unlocked entries as one horizontal row. Widths, each padded on both sides plus
     * any COMPAT extra, are summed, and the tallest height is kept. It also rebuilds
     * scroller.itemSizes from scratch with each padded size, before the COMPAT extra. fitsInRows
     * later reads that list.
     */
    public static Size measureRows(AbstractCanvas abstractCanvas, Scroller scroller, Size size) {
        Page page = scroller.view.page;
        TrackList trackList = scroller.entries;
        Size size2 = new Size(0.0f, 0.0f);
        int l = scroller.getPadding();
        // Replacing the list drops sizes from any earlier call, so itemSizes always matches the
        // current entries.
        scroller.itemSizes = new ArrayList<>();
        for (int i = 0; i < trackList.getCount(); i++) {
            String str = trackList.getItem(i).displayText;
            if (!trackList.getItem(i).locked) {
                Size result = ArrayUtils.measureText(abstractCanvas, scroller.view.page.selectableFlag, str, trackList.getItem(i).computeBounds(),
                                new Size(size.width, size.height));
                // The compound assignment updates result.width too, so the stored size and the
                // running total both include the padding.
                float paddedWidth = result.width += (float) (l * 2);
                AxisLayout.addAndGetIndex(new Size(paddedWidth, result.height), scroller.itemSizes);
                // Same COMPAT small-font widening as in measureChildrenMax. It is applied only to
                // the summed width, not to the size stored in itemSizes.
                if (page.options.getFormat() == ImageFormat.COMPAT) {
                    float fontSize = trackList.getItem(i).computeBounds().getFontSize();
                    if (fontSize <= 10.0f) {
                        if (trackList.getItem(i).computeBounds().getFontSize() <= 6.0f) {
                            result.width = (float) (str.length() * l) / 5.0f + result.width;
                        } else if (trackList.getItem(i).computeBounds().getFontSize() <= 8.0f) {
                            result.width = (float) (str.length() * l) / 10.0f + result.width;
                        } else if (trackList.getItem(i).computeBounds().getFontSize() <= 10.0f) {
                            result.width = (float) str.length() * 0.5f + result.width;
                        }
                    }
                }
                size2.width += result.width;
                if (size2.height < result.height) {
                    size2.height = result.height;
                }
            }
        }

        return size2;
    }

    /**
     * Only positions 2 and 4 are changed: the frame's top is recomputed by a helper from the
     * rect's height, the frame's own height, the constant 2 and the rect's top. For all other
     * positions baseBounds stays as it was.
     */
    public static void adjustVerticalPosition(Scroller scroller, IntRect intRect) {
        IntSize intSize = scroller.view.baseBounds.getSize();
        int i = intRect.height;
        int i2 = scroller.position;
        if (i2 == 2 || i2 == 4) {
            ChartElementFrame shapeView3 = scroller.view;
            boolean z3 = shapeView3.page.title.overlay;
            shapeView3.baseBounds.top = androidx.appcompat.widget.a_2.h(i, intSize.height, 2, intRect.top);
        }
    }

    /**
     * Draws the marker for one legend entry inside bounds. The base font size sets a ceiling on
     * line width: up to 4 gives 1, up to 6 gives 2, up to 8 gives 3, up to 9 gives 4, up to 10
     * gives 5, up to 12 gives 6, up to 13 gives 7, up to 15 gives 8. Larger sizes give the size
     * minus 8, truncated, so 20.5 gives 12.
     */
    public static void drawItem(Scroller scroller, Bounds bounds, ObjectHandle objectHandle) {
        float f = objectHandle.getBaseFont().getFontSize();
        int i2;
        if (f <= 4.0f) {
            i2 = 1;
        } else if (f <= 6.0f) {
            i2 = 2;
        } else if (f <= 8.0f) {
            i2 = 3;
        } else if (f <= 9.0f) {
            i2 = 4;
        } else if (f <= 10.0f) {
            i2 = 5;
        } else if (f <= 12.0f) {
            i2 = 6;
        } else if (f <= 13.0f) {
            i2 = 7;
        } else if (f <= 15.0f) {
            i2 = 8;
        } else {
            i2 = (int) (f - 8.0f);
        }

        int n = objectHandle.nextId;
        // nextId 2 draws a plain horizontal line through the middle, 1 draws the series marker,
        // and any other value draws nothing.
        if (n == 2) {
            float minX = bounds.x;
            float minY = bounds.height / 2.0f + bounds.y;
            FloatPoint start = new FloatPoint(minX, minY);
            float maxX = minX + bounds.width;
            FloatPoint stop = new FloatPoint(maxX, minY);
            ChartLineFormat lineFormat = objectHandle.legendItem.line;
            double g = lineFormat.getWidth();
            double max = i2;
            // A wider line is clamped by writing the ceiling into the format's shape options. This
            // changes the legend item's own line format, so the clamp is still in effect after
            // this call.
            if (g > max) {
                lineFormat.getShapeOptions().unit = max;
            }
            lineFormat.addLineSegment(start, stop);
        } else if (n == 1) {
            ChartSeries2 series = objectHandle.styleHolder;
            ChartLineFormat tk1 = series.axisA;
            double g1 = tk1.getWidth();
            double max1 = i2;
            if (g1 > max1) {
                tk1.getShapeOptions().unit = max1;
            }
            // Three marker styles: a filled square of symbol size, left-aligned and vertically
            // centred; a line through the middle with an optional point shape; or a filled
            // rectangle spanning the full width.
            if (series.usesFillMarker()) {
                float shapeSize = scroller.getSymbolSize();
                float left = bounds.x;
                // The square's top is computed by ArcMath from the box height, the square size,
                // the divisor 2 and the box top.
                float top = ArcMath.centerOffset(bounds.height, shapeSize, 2.0f, bounds.y);
                PathBuilder path = new PathBuilder();
                path.addRect(left, top, shapeSize, shapeSize);
                series.labelLayout.fillPath(path);
                tk1.renderPath(path);
            } else if (series.usesLineMarker()) {
                if (tk1.isVisible()) {
                    float left = bounds.x;
                    float middleY = bounds.height / 2.0f + bounds.y;
                    tk1.drawSegment(left, middleY, bounds.width + left, middleY);
                }
                // The point shape is skipped when the renderer's style is 1.
                if (series.animation.getStyle() != 1) {
                    float centerX = bounds.width / 2.0f + bounds.x;
                    float boxHeight = bounds.height;
                    float centerY = boxHeight / 2.0f + bounds.y;
                    ShapeRenderer4 shapeRenderer4 = series.animation;
                    // The point shape's size is the renderer's pixel size unless that is 0 or
                    // larger than half the box height; in those cases half the height is used.
                    // With a box 20 high, 7 stays 7 and 15 becomes 10.
                    int maxSize1 = shapeRenderer4.pixelSize;
                    float maxSize;
                    if (maxSize1 == 0 || !((maxSize = maxSize1) <= boxHeight * 0.5f)) {
                        maxSize = boxHeight * 0.5f;
                    }
                    shapeRenderer4.draw(centerX, centerY, maxSize);
                }
            } else {
                float boxWidth = bounds.width;
                float imageSide = scroller.getSymbolSize();
                float left = bounds.x;
                float top = bounds.height / 2.0f + bounds.y - imageSide / 2.0f;
                // Coordinates are rounded half-up to whole pixels, e.g. 3.6 to 4 and 3.4 to 3, so
                // the fill and the outline share one integer rectangle.
                Bounds imageBounds = new Bounds((int) (left + 0.5), (int) (top + 0.5), (int) (boxWidth + 0.5), (int) (imageSide + 0.5));
                series.labelLayout.fillRect(imageBounds);
                tk1.drawRect(imageBounds);
            }
        }
    }

    /**
     * Lays out and draws every legend entry into the scroller's view bounds, using one of two
     * modes. When all markers and texts fit side by side in the available width, entries go on one
     * line and each advances by its own measured width. Otherwise a grid is used, with equal cells
     * of marker width plus widest text, a column count fitted to the width and a row count limited
     * by the height.
     */
    public static void layoutItems(AbstractCanvas abstractCanvas, Scroller scroller) {
        scroller.view.update();
        TrackList trackList = scroller.entries;
        int columns = trackList.getCount();
        ChartElementFrame shapeView = scroller.view;
        Page page = shapeView.page;
        shapeView.prepare();
        // Grid text boxes may be at most a third of the page height tall.
        float f = page.getHeight() / 3.0f;
        Size computeSize = computeSize(scroller);
        int x = scroller.getMargin();
        int l = scroller.getPadding();
        app.geometry.SizedFont titleFont = scroller.getTitleFont();
        float minGap = 2.0f;
        float rowSpacing;
        // With a title font the rows overlap slightly: the default spacing is minus the larger of
        // a quarter item height and 2, e.g. -3 for items 12 high and -2 for items 4 high.
        if (titleFont != null) {
            float quarter = scroller.getItemHeight() * 0.25f;
            rowSpacing = -(!(quarter < 2.0f) ? quarter : minGap);
        } else {
            rowSpacing = 0.0f;
        }
        scroller.checkLayout();
        ChartElementFrame shapeView2 = scroller.view;
        IntRect intRect = shapeView2.bounds;
        int width = intRect.width;
        int height = intRect.height;
        // The usable width never exceeds the page's base width.
        if (width > shapeView2.page.getBaseWidth()) {
            width = scroller.view.page.getBaseWidth();
        }
        Size max = Size.zero();
        Size target = Size.zero();
        // measureRows runs before any fitsInRows call below, so scroller.itemSizes holds this
        // layout's entries.
        Size measureRows = measureRows(abstractCanvas, scroller, new Size(page.getWidth(), page.getHeight()));
        float itemWidth = computeSize.width;
        float itemCount = columns;
        // Total width if every entry sat on one line: one marker cell per entry plus the summed
        // text widths from measureRows.
        int contentWidth = (int) (itemWidth * itemCount + measureRows.width);
        int availableWidth = width - x;
        float fittedSpacing;
        int extraMargin;
        int rowSpan;
        int singleLine;
        float columnGap;
        int cellWidth;
        // Single-line mode spreads the spare width as a gap per entry; the vertical spacing is
        // whatever height is left after one item row.
        if (contentWidth <= availableWidth) {
            columnGap = (availableWidth - contentWidth) / itemCount;
            float itemHeight = scroller.getItemHeight();
            float rows = 1;
            fittedSpacing = (height - itemHeight * rows) / rows;
            // When the gap exceeds the entry count and the scroller is marked single-row, the gap
            // is recomputed with a margin on both sides, and extraMargin later doubles the left
            // indent.
            if (columnGap > itemCount && scroller.singleRow) {
                columnGap = (width - x * 2 - contentWidth) / itemCount;
                extraMargin = 1;
            } else {
                extraMargin = 0;
            }
            // With two or more entries the gap instead splits the spare width into columns + 1
            // equal parts, so 100 spare pixels over 4 entries give 20.
            if (columns >= 2) {
                columnGap = (float) (width - contentWidth) / (columns + 1);
            }
            rowSpan = 1;
            singleLine = 1;
            cellWidth = 0;
        } else {
            // Grid mode: texts are measured against the width left after one marker cell and the
            // padding.
            target = new Size(availableWidth - (int) itemWidth - l, f);
            max = measureChildrenMax(abstractCanvas, scroller, target);
            cellWidth = (int) (computeSize.width + max.width);
            int precision = ArrayUtils.precision;
            // Number of cells that fit the available width, kept at least 1 even when a single
            // cell is wider.
            int fitting = (int) Math.floor((float) availableWidth / cellWidth);
            if (fitting < 1) {
                fitting = 1;
            }
            int rowsCount;
            // The scroller's stored row count is used only when autoSize is off, the count is
            // positive and just one column fits. Otherwise the rows are the entry count divided by
            // the columns, rounded up.
            if (scroller.view.autoSize || (rowsCount = scroller.rowCount) <= 0 || fitting != 1) {
                rowsCount = (int) Math.ceil(itemCount / fitting);
            }
            if (scroller.view.autoSize) {
                float maxHeight = max.height;
                float rowsF = rowsCount;
                // With autoSize, when the rows overflow the height and not every entry fits in one
                // row, one more column is tried. fitsInRows checks it against the stored item
                // sizes with the marker width added per item; if accepted and the result is a
                // single row, single-line drawing is used.
                if (fitting < columns && (height - maxHeight * rowsF) / rowsF < 0.0f) {
                    columns = fitting + 1;
                    if (fitsInRows(scroller, availableWidth, columns, computeSize.width)) {
                        rowsCount = (int) Math.ceil(itemCount / columns);
                        if (rowsCount == 1) {
                            singleLine = 1;
                        } else {
                            singleLine = 0;
                        }
                    } else {
                        singleLine = 0;
                        columns = fitting;
                    }
                } else {
                    singleLine = 0;
                    columns = fitting;
                }
            } else {
                singleLine = 0;
                columns = fitting;
            }

            // With more than one row, columns beyond ceil(entries / rows) would stay empty, so
            // they are dropped: 7 entries in 2 rows keep 4 columns.
            if (rowsCount > 1 && columns > rowsCount) {
                int maxColumnsByRows = (int) Math.ceil(itemCount / rowsCount);
                if (maxColumnsByRows < columns) {
                    columns = maxColumnsByRows;
                }
            }

            float availableHeight = height;
            // The row limit is the height-to-row ratio rounded to nearest, or, if larger, the
            // floor of that ratio plus 15 percent of the rounded value. For height 100 and rows 12
            // high, 8.33 rounds to 8 and floor(1.2 + 8.33) is 9, so 9 rows are allowed.
            int maxRowsByScreen = (int) Math.floor(availableHeight / max.height + 0.5f);
            int tolerantRows = (int) Math.floor(maxRowsByScreen * 0.15f + availableHeight / max.height);
            if (tolerantRows >= maxRowsByScreen) {
                maxRowsByScreen = tolerantRows;
            }
            // A limit of 0, which happens when rows are more than twice the available height,
            // still keeps one row.
            if (maxRowsByScreen == 0) {
                rowsCount = 1;
            } else if (rowsCount > maxRowsByScreen) {
                rowsCount = maxRowsByScreen;
            }

            // Spare width is shared as one gap per column; the spacing is each row's share of the
            // height left over after the rows.
            columnGap = (float) (availableWidth - cellWidth * columns) / columns;
            float rowsF = rowsCount;
            fittedSpacing = (availableHeight - max.height * rowsF) / rowsF;
            // When rows would overlap by more than a quarter item height, one row is dropped and
            // the spacing recomputed.
            if (rowsCount > 1 && fittedSpacing < -scroller.getItemHeight() / 4.0f) {
                rowsCount--;
                float fewerRows = rowsCount;
                fittedSpacing = (availableHeight - max.height * fewerRows) / fewerRows;
            }
            // Number of item heights a grid row spans; above 1 the computed spacing replaces the
            // title-based default below.
            rowSpan = (int) Math.ceil(max.height / scroller.getItemHeight());
            extraMargin = 0;
        }
        // The gap is kept non-negative, so entries never move closer than their cells; any
        // overflow is cut by the clip.
        if (columnGap < 0.0f) {
            columnGap = 0.0f;
        }
        // The title-based spacing is kept only for single-span rows whose fitted spacing is
        // smaller, so in effect the larger of the two wins.
        if (rowSpan > 1 || !(fittedSpacing < rowSpacing)) {
            rowSpacing = fittedSpacing;
        }
        IntRect viewBounds = scroller.view.bounds;
        float minX = viewBounds.left;
        float minY = viewBounds.top;
        float startX;
        // Single-line layouts with several entries start one gap in; otherwise the start is half a
        // gap in, after one margin, or two with extraMargin.
        if (singleLine != 0 && columns >= 2) {
            startX = minX + x + columnGap;
        } else {
            float margin = x;
            float indented = minX + margin;
            startX = (extraMargin != 0 ? indented + margin : indented) + columnGap / 2.0f;
        }
        float halfSpacing = rowSpacing / 2.0f;
        float startY;
        // Vertical start is half the row spacing below the top. Half a pixel is taken off when the
        // spacing is positive, or when an item would reach past the page height.
        if (rowSpacing > 0.0f) {
            startY = halfSpacing - 0.5f + minY;
        } else {
            startY = halfSpacing + minY;
            if (scroller.getItemHeight() + startY > scroller.view.page.getHeight()) {
                startY -= 0.5f;
            }
        }

        // The canvas state is saved and the clip replaced by the view bounds. restore at the end
        // undoes both, so drawing here cannot spill outside the legend or affect later drawing.
        abstractCanvas.save();
        abstractCanvas.resetClip();
        abstractCanvas.clip(scroller.view.bounds);

        // One set of text options and one style-sheet lookup are shared by all entries.
        TextOptions textOptions = new TextOptions(TextOptions.defaults());
        SheetCollection h0 = page.listener.getStyleSheet().getPlotArea();
        for (int i = 0; i < trackList.getCount(); i++) {
            ObjectHandle objectHandle = trackList.getItem(i);
            IntRect clip = scroller.view.bounds;
            // An entry whose top is below the view is not drawn, and neither is any entry after
            // it.
            if (startY > clip.top + clip.height) {
                break;
            }
            // The marker cell comes first; the text is placed to its right.
            drawItem(scroller, new Bounds(startX, startY, computeSize.width, computeSize.height), objectHandle);
            String str = objectHandle.displayText;
            float itemRight = computeSize.width + startX;
            float padding = l;
            // Text starts one padding to the right of the marker cell.
            float labelText = itemRight + padding;
            ConditionState effects = objectHandle.effects;
            float textY;
            // Entries without a raised or lowered effect take the row's top as their text
            // position.
            if (!effects.upActive && !effects.downActive) {
                textY = startY;
            } else {
                // aligns raised or lowered text against the line of the base font
                app.geometry.SizedFont baseFont = objectHandle.getBaseFont();
                float baseScale = (float) Math.ceil(abstractCanvas.fontScaler.scale(baseFont));
                float baseAscent = baseFont.fontInfo.ascent(baseFont.flags()) * baseScale;
                baseFont.flags();
                float unitsPerEm = 2048;
                baseFont.fontInfo.descent(baseFont.flags());
                baseFont.flags();
                float baseLineHeight = baseFont.fontInfo.getLineHeight(baseFont.flags()) * baseScale;
                baseFont.flags();
                // Font metrics are divided by 2048 to turn font units into scaled units before the
                // ascents and line height are combined.
                float baseTop = startY - (baseLineHeight / unitsPerEm - baseScale) / 2.0f + baseAscent / unitsPerEm;
                app.geometry.SizedFont font = objectHandle.computeBounds();
                float fontScale = (float) Math.ceil(abstractCanvas.fontScaler.scale(font));
                font.fontInfo.descent(font.flags());
                font.flags();
                float fontAscent = fontScale * font.fontInfo.ascent(font.flags());
                font.flags();
                font.fontInfo.getLineHeight(font.flags());
                font.flags();
                // effectiveValue is taken as a percentage of the base scale and subtracted from
                // the position, so 30 with scale 10 subtracts 3.
                textY = baseTop - fontAscent / unitsPerEm - 1.0f - (float) (objectHandle.effects.effectiveValue() / 100.0 * baseScale);
            }

            // Reset on each entry, so an override from a previous index never carries over.
            CellName entryFont = null;
            if (singleLine != 0) {
                if ((objectHandle.drawingList.getCount() > 0 ? 1 : 0) != 0) {
                    MinMaxPair sizeRatio = new MinMaxPair();
                    sizeRatio.min = 0;
                    sizeRatio.max = 0;
                    // The box is set very large in both directions so it does not constrain
                    // single-line text.
                    Bounds bounds = new Bounds(labelText, textY, 2.1474836E09F, 2.1474836E09F);
                    new TextFlowLayout(bounds, sizeRatio, objectHandle.drawingList, objectHandle.computeBounds(), objectHandle.hasText()).draw(abstractCanvas, page.selectableFlag);
                } else {
                    Class<ThemeFont> element = ThemeFont.class;
                    CellName fontSource = page.listener.getStyleSheet().getDefaultFont();
                    if (!element.isInstance(fontSource)) {
                        fontSource = null;
                    }
                    ThemeFont themeFont = (ThemeFont) fontSource;
                    if (h0 != null && h0.findByIndex(i) != null) {
                        CellName override = h0.findByIndex(i).getFont();
                        if (override != null) {
                            // An override that is not a ThemeFont leaves entryFont null, which
                            // sets themeFont to null and sends the entry to drawText.
                            if (ThemeFont.class.isInstance(override)) {
                                entryFont = override;
                            }
                            themeFont = (ThemeFont) entryFont;
                        }
                    }

                    // Unlike measurement, the theme-font path is drawn only for text with wide
                    // characters whose glyphs the catalog finds in font 1; every other entry uses
                    // plain drawText.
                    if (themeFont != null && TextFlowLayout.hasWideChar(objectHandle.displayText) && FontCatalog.instance()
                            .hasGlyphs(themeFont.getFontNameAt(1), objectHandle.computeBounds().flags(), objectHandle.displayText, false)) {
                        MinMaxPair sizeRatio = new MinMaxPair();
                        sizeRatio.min = 0;
                        sizeRatio.max = 0;
                        Bounds bounds2 = new Bounds(labelText, textY, 2.1474836E09F, 2.1474836E09F);
                        app.render.DataFormat placeholder = new app.render.DataFormat(1);
                        placeholder.setFormat(objectHandle.displayText, objectHandle.computeBounds(), objectHandle.getStyle(), objectHandle.effects);
                        TextFlowLayout textFlowLayout = new TextFlowLayout(bounds2, sizeRatio, placeholder, objectHandle.computeBounds(), objectHandle.hasText());
                        textFlowLayout.fontNames = themeFont;
                        textFlowLayout.autoSpacing = false;
                        textFlowLayout.draw(abstractCanvas, page.selectableFlag);
                    } else {
                        abstractCanvas.drawText(objectHandle.displayText, objectHandle.computeBounds(), new EmptyShader(objectHandle.getStyle()), labelText, textY, textOptions);
                    }
                }

                IntSize rect = scroller.view.bounds.getSize();
                // The measuring box is at least one item height plus 1, rounded, when the view is
                // shorter than one item.
                if (rect.height < scroller.getItemHeight()) {
                    double rectTotalHeight = scroller.getItemHeight() + 1.0f;
                    int precision = ArrayUtils.precision;
                    rect.height = (int) (rectTotalHeight + 0.5);
                }

                Size result = ArrayUtils.measureText(abstractCanvas, scroller.view.page.selectableFlag, str, objectHandle.computeBounds(), new Size(rect.width, rect.height));
                // The next entry starts after this marker, the text and padding on both sides.
                // Small COMPAT fonts widen the step through a helper, and then one gap is added.
                float nextX = computeSize.width + result.width + l * 2 + startX;
                if (page.options.getFormat() == ImageFormat.COMPAT && objectHandle.computeBounds().getFontSize() <= 8.0f) {
                    float length;
                    float divisor;
                    if (objectHandle.computeBounds().getFontSize() <= 6.0f) {
                        length = str.length();
                        divisor = 5.0f;
                        nextX = androidx.appcompat.widget.a_2.g(length, divisor, padding, nextX);
                    } else if (objectHandle.computeBounds().getFontSize() <= 8.0f) {
                        length = str.length();
                        divisor = 10.0f;
                        nextX = androidx.appcompat.widget.a_2.g(length, divisor, padding, nextX);
                    }
                }
                startX = nextX + columnGap;
            } else {
                // Grid cells draw text in a box of the measured target width, rounded up, and the
                // target height.
                double cellW = target.width;
                int precision = ArrayUtils.precision;
                float boxWidth = (int) Math.ceil(cellW);
                float boxHeight = target.height;
                Bounds bounds3 = new Bounds(labelText, textY, boxWidth, boxHeight);
                if ((objectHandle.drawingList.getCount() > 0 ? 1 : 0) != 0) {
                    MinMaxPair sizeRatio2 = new MinMaxPair();
                    sizeRatio2.min = 0;
                    sizeRatio2.max = 0;
                    new TextFlowLayout(bounds3, sizeRatio2, objectHandle.drawingList, objectHandle.computeBounds(), objectHandle.hasText()).draw(abstractCanvas, page.selectableFlag);
                } else {
                    String text = objectHandle.displayText;
                    app.geometry.SizedFont font = objectHandle.computeBounds();
                    Class<ThemeFont> element2 = ThemeFont.class;
                    CellName fontSource = page.listener.getStyleSheet().getDefaultFont();
                    if (!element2.isInstance(fontSource)) {
                        fontSource = null;
                    }
                    ThemeFont themeFont = (ThemeFont) fontSource;
                    if (h0 != null && h0.findByIndex(i) != null) {
                        CellName override = h0.findByIndex(i).getFont();
                        if (override != null) {
                            if (ThemeFont.class.isInstance(override)) {
                                entryFont = override;
                            }
                            themeFont = (ThemeFont) entryFont;
                        }
                    }

                    if (themeFont != null && TextFlowLayout.hasWideChar(text) && FontCatalog
                            .instance()
                            .hasGlyphs(themeFont.getFontNameAt(1), font.flags(), text, false)) {
                        MinMaxPair sizeRatio2 = new MinMaxPair();
                        sizeRatio2.min = 0;
                        sizeRatio2.max = 0;
                        app.render.DataFormat placeholder = new app.render.DataFormat(1);
                        placeholder.setFormat(text, font, objectHandle.getStyle(), objectHandle.effects);
                        TextFlowLayout textFlowLayout = new TextFlowLayout(bounds3, sizeRatio2, placeholder, font, objectHandle.hasText());
                        textFlowLayout.fontNames = themeFont;
                        textFlowLayout.autoSpacing = false;
                        textFlowLayout.draw(abstractCanvas, page.selectableFlag);
                    } else {
                        abstractCanvas.drawTextInRect(text, font, new EmptyShader(objectHandle.getStyle()), bounds3, textOptions);
                    }
                }

                // After each full row, counted by entry index, x returns to the left edge and y
                // moves down by a row height plus the spacing.
                startX = cellWidth + startX + columnGap;
                if ((i + 1) % columns == 0) {
                    startX = scroller.view.bounds.left + x + columnGap / 2.0f;
                    startY = max.height + startY + rowSpacing;
                }
                // Drawing stops once the middle of the next row falls below the view.
                float rowMiddle = max.height / 2.0f + startY;
                IntRect clipArea = scroller.view.bounds;
                if (rowMiddle > clipArea.top + clipArea.height) {
                    break;
                }
            }
        }

        // Pairs with the save before the loop, so it also runs when the loop ends through break.
        abstractCanvas.restore();
    }

    /**
     * Same two-mode legend layout as layoutItems, but for the data points of one series. Markers
     * come from drawLabel using each entry's point index, and locked entries are skipped. The
     * column count comes from countVisible, texts are drawn without the theme-font or rich-text
     * paths, and grid wrapping counts drawn entries, not indices. The width is not clamped to the
     * page base width, and no row is dropped for overlap.
     */
    public static void layoutColumns(AbstractCanvas abstractCanvas, Scroller scroller, ChartSeries2 chartSeries2) {
        scroller.view.update();
        int columns = scroller.entries.countVisible();
        ChartElementFrame shapeView = scroller.view;
        Page page2 = shapeView.page;
        shapeView.prepare();
        float maxHeight = page2.getHeight() / 3.0f;
        Size computeSize = computeSize(scroller);
        int x = scroller.getMargin();
        int l = scroller.getPadding();
        app.geometry.SizedFont titleFont = scroller.getTitleFont();
        float f6 = 2.0f;
        float rowSpacing;
        if (titleFont != null) {
            float f7 = scroller.getItemHeight() * 0.25f;
            rowSpacing = -(!(f7 < 2.0f) ? f7 : f6);
        } else {
            rowSpacing = 0.0f;
        }
        scroller.checkLayout();

        IntRect f9 = scroller.view.bounds;
        int i5 = f9.width;
        int i6 = f9.height;
        Size max = Size.zero();
        Size target = Size.zero();

        // This call also refreshes scroller.itemSizes for the fitsInRows check below.
        Size measureRows = measureRows(abstractCanvas, scroller, new Size(page2.getWidth(), page2.getHeight()));

        float f11 = computeSize.width;
        float itemCount = columns;
        int contentWidth = (int) (f11 * itemCount + measureRows.width);
        int availableWidth = i5 - x;
        int rowSpan = 1;
        float fittedSpacing;
        int cellWidth;
        int singleLine;
        int extraMargin;
        float columnGap;
        // Single-line mode as in layoutItems, but the gap stays each entry's share even with two
        // or more entries.
        if (contentWidth <= availableWidth) {
            columnGap = (availableWidth - contentWidth) / itemCount;
            float itemHeight = scroller.getItemHeight();
            float rows = 1;
            fittedSpacing = (i6 - itemHeight * rows) / rows;
            cellWidth = 0;
            singleLine = 1;
            if (columnGap > itemCount && scroller.singleRow) {
                columnGap = (i5 - x * 2 - contentWidth) / itemCount;
                extraMargin = 1;
            } else {
                extraMargin = 0;
            }
        } else {
            // Unlike layoutItems, the padding is not taken off the target width.
            target = new Size(availableWidth - (int) f11, maxHeight);
            max = measureChildrenMax(abstractCanvas, scroller, target);
            cellWidth = (int) (computeSize.width + max.width);
            int precision = ArrayUtils.precision;
            int fitting = (int) Math.floor((float) availableWidth / cellWidth);
            if (fitting < 1) {
                fitting = 1;
            }
            int rowsCount;
            if (scroller.view.autoSize || (rowsCount = scroller.rowCount) <= 0 || fitting != 1) {
                rowsCount = (int) Math.ceil(itemCount / fitting);
            }
            // With autoSize, one more column is tried when the rows overflow the height, and it is
            // kept only when fitsInRows accepts it.
            if (scroller.view.autoSize) {
                float maxItemHeight = max.height;
                float rowsF = rowsCount;
                if (fitting < columns && (i6 - maxItemHeight * rowsF) / rowsF < 0.0f) {
                    int wider = fitting + 1;
                    if (fitsInRows(scroller, availableWidth, wider, computeSize.width)) {
                        rowsCount = (int) Math.ceil(itemCount / wider);
                        fitting = wider;
                    }
                }
            }
            // Columns stay at the fitted count unless there are several rows and fewer columns
            // suffice. With 5 entries, 4 fitting columns and 2 rows, ceil(5/2) = 3 is used; the
            // assignment inside the condition keeps that smaller value when the last test fails.
            if (rowsCount <= 1 || fitting <= rowsCount || (columns = (int) Math.ceil(itemCount / rowsCount)) >= fitting) {
                columns = fitting;
            }
            float availableHeight = i6;
            // The row limit is the height ratio plus 15 percent of its floor, floored: height 100
            // with rows 12 high gives floor(8 * 0.15 + 8.33) = 9.
            int maxRows = (int) Math.floor((int) Math.floor(availableHeight / max.height) * 0.15f + availableHeight / max.height);
            if (maxRows == 0) {
                rowsCount = 1;
            } else if (rowsCount > maxRows) {
                rowsCount = maxRows;
            }
            columnGap = (float) (availableWidth - cellWidth * columns) / columns;
            float maxItemHeight = max.height;
            float rowsF = rowsCount;
            fittedSpacing = (availableHeight - maxItemHeight * rowsF) / rowsF;
            rowSpan = (int) Math.ceil(maxItemHeight / scroller.getItemHeight());
            extraMargin = 0;
            singleLine = 0;
        }

        if (columnGap < 0.0f) {
            columnGap = 0.0f;
        }
        // Same choice as in layoutItems: fitted spacing unless single-span rows would overlap more
        // than the title default.
        if (rowSpan > 1 || !(fittedSpacing < rowSpacing)) {
            rowSpacing = fittedSpacing;
        }
        IntRect area = scroller.view.bounds;
        float minX = area.left;
        float minY = area.top;
        float margin = x;
        float indented = minX + margin;
        float offsetX = columnGap / 2.0f;
        float f15 = (extraMargin != 0 ? indented + margin : indented) + offsetX;
        // Rows start half the spacing below the view top, without layoutItems' half-pixel
        // adjustments.
        float centerY = rowSpacing / 2.0f + minY;
        abstractCanvas.save();
        abstractCanvas.resetClip();
        abstractCanvas.clip(scroller.view.bounds);
        TextOptions textOptions = new TextOptions(TextOptions.defaults());
        int drawnCount = 0;
        for (int i8 = 0; i8 < scroller.entries.getCount(); i8++) {
            ObjectHandle f16 = scroller.entries.getItem(i8);
            if (!f16.locked) {
                IntRect clip = scroller.view.bounds;
                if (centerY > clip.top + clip.height) {
                    break;
                }
                // The marker is drawn from the series point at the entry's index, not from the
                // entry's own style.
                drawLabel(new Bounds(f15, centerY, computeSize.width, computeSize.height), chartSeries2, f16.index);
                String str = f16.displayText;
                float padding = l;
                float f17 = computeSize.width + f15 + padding;
                if (singleLine != 0) {
                    app.geometry.SizedFont font = f16.computeBounds();
                    EmptyShader emptyShader = new EmptyShader(f16.getStyle());
                    // Single-line text is drawn at the row position without a box.
                    abstractCanvas.drawText(str, font, emptyShader, f17, centerY, textOptions);
                    IntSize rect = scroller.view.bounds.getSize();
                    if (rect.height < scroller.getItemHeight()) {
                        double enlarged = scroller.getItemHeight() + 1.0f;
                        int precision = ArrayUtils.precision;
                        rect.height = (int) (enlarged + 0.5);
                    }
                    Size measured = ArrayUtils.measureText(abstractCanvas, scroller.view.page.selectableFlag, str, f16.computeBounds(), new Size(rect.width, rect.height));
                    float nextX = computeSize.width + measured.width + l * 2 + f15;
                    if (page2.options.getFormat() == ImageFormat.COMPAT && f16.computeBounds().getFontSize() <= 8.0f) {
                        float length;
                        float divisor;
                        if (f16.computeBounds().getFontSize() <= 6.0f) {
                            length = str.length();
                            divisor = 5.0f;
                            nextX = androidx.appcompat.widget.a_2.g(length, divisor, padding, nextX);
                        } else if (f16.computeBounds().getFontSize() <= 8.0f) {
                            length = str.length();
                            divisor = 10.0f;
                            nextX = androidx.appcompat.widget.a_2.g(length, divisor, padding, nextX);
                        }
                    }
                    f15 = nextX + columnGap;
                } else {
                    double cellW = target.width;
                    int precision = ArrayUtils.precision;
                    float f18 = (int) Math.ceil(cellW);
                    float f19 = (int) Math.ceil(target.height);
                    app.geometry.SizedFont font = f16.computeBounds();
                    EmptyShader emptyShader = new EmptyShader(f16.getStyle());
                    float boxHeight = Float.POSITIVE_INFINITY;
                    // Zero box dimensions mean no limit and become infinity.
                    float boxWidth = f18 == 0.0f ? Float.POSITIVE_INFINITY : f18;
                    if (f19 != 0.0f) {
                        boxHeight = f19;
                    }
                    abstractCanvas.drawTextInBox(str, font, emptyShader, f17, centerY, boxWidth, boxHeight, textOptions);
                    f15 = f15 + cellWidth + columnGap;
                    // Only drawn entries advance the counter, so locked entries leave no holes in
                    // the grid.
                    if (++drawnCount % columns == 0) {
                        f15 = scroller.view.bounds.left + x + offsetX;
                        centerY = centerY + max.height + rowSpacing;
                    }
                    float f20 = max.height / 2.0f + centerY;
                    IntRect r7 = scroller.view.bounds;
                    if (f20 > r7.top + r7.height) {
                        break;
                    }
                }
            }
        }
        abstractCanvas.restore();
    }

    /**
     * Sizes and places the legend frame against the plot area and shrinks the space left for the
     * plot. intRectArr[0] is both input and output: its height bounds a side legend, and it is
     * reduced by the frame's size plus an 8-pixel gap on the frame's side. page.plotBounds is
     * trimmed to match, scroller.rowCount or singleRow may be set for the drawing methods, and the
     * final rectangle goes to scroller.view.baseBounds.
     */
    public static void layoutBounds(AbstractCanvas abstractCanvas, Scroller scroller, ChartSeries2 chartSeries2, IntRect[] intRectArr) {
        Page page = scroller.view.page;
        IntRect intRect = intRectArr[0];
        Page page2 = chartSeries2.context;
        int i = scroller.entries.countVisible();
        int x = scroller.getMargin();
        // Vertical gap per entry: 12 on pages of kind 77, 7 on all others.
        int i2 = scroller.view.page.kind == 77 ? 12 : 7;
        int i3 = scroller.position;
        int rowHeight;
        int rowWidth;
        // Positions other than 0 and 5 stack entries vertically.
        if (i3 != 5 && i3 != 0) {
            Size computeSize = computeSize(scroller);
            // The height limit is 90% of the remaining height plus 20: a remaining height of 180
            // gives 180. Text may use a third of the series page width, less the margin and the
            // marker width.
            rowHeight = (int) ((intRect.height + 20) * 0.9f);
            double d = page2.getWidth() / 3 - scroller.getMargin() - computeSize.width;
            int precision = ArrayUtils.precision;
            int availableWidth = (int) Math.floor(d);
            Size target = new Size(availableWidth, rowHeight);
            Size size3 = measureChildrenMax(abstractCanvas, scroller, target);
            // Width covers margin, marker and widest text plus one, and never exceeds the page
            // width. The height estimate is one row per visible entry plus the gap.
            rowWidth = (int) (x + computeSize.width + size3.width) + 1;
            int totalHeight = (int) (i * (size3.height + i2));
            if (rowWidth > scroller.view.page.getWidth()) {
                rowWidth = scroller.view.page.getWidth();
            }
            // If the estimate is too tall, countFittingRows decides how many rows the scroller
            // shows. The frame then takes the measured total plus margins only if that fits, and
            // otherwise keeps the limit.
            if (totalHeight > rowHeight) {
                int[] usedHeight = {0};
                int margins = x * 2;
                int fitting = countFittingRows(abstractCanvas, scroller, target, rowHeight - margins, usedHeight);
                int used = usedHeight[0];
                scroller.rowCount = fitting;
                totalHeight = used + margins;
                if (totalHeight <= rowHeight) {
                    rowHeight = totalHeight;
                }
            } else {
                rowHeight = totalHeight;
            }
        } else {
            // Positions 0 and 5 lay entries out horizontally within 90% of the page width and half
            // the area height less 10.
            Size computeSize = computeSize(scroller);
            Size target = new Size(scroller.view.page.getWidth() * 0.9f, scroller.view.page.area.getHeight() / 2 - 10);
            double d = target.width;
            int precision = ArrayUtils.precision;
            // Whole-pixel width limit, e.g. 450 for a page 500 wide. The text target below is
            // reduced by twice the padding and by one marker width.
            int compute2 = (int) Math.ceil(d);
            target.width -= (float) (scroller.getPadding() * 2);
            target.width -= computeSize.width;
            Size size3 = measureChildrenMax(abstractCanvas, scroller, target);
            int f8 = (int) (computeSize.width + size3.width) + 1;
            // Cells per row, at least one: a width of 400 with cells 130 wide gives 3.
            int i4 = compute2 / f8;
            if (i4 == 0) {
                i4 = 1;
            }
            Size measureRows = measureRows(abstractCanvas, scroller, target);
            int contentWidth = (int) (computeSize.width * i + measureRows.width) + 1;
            // If every entry fits on one line, the scroller is marked single-row, the width adds
            // two margins per entry and the height is two margins plus the tallest text.
            if (contentWidth <= compute2) {
                scroller.singleRow = true;
                rowHeight = x * 2 + (int) measureRows.height;
                rowWidth = i * x * 2 + contentWidth;
            } else {
                // Otherwise rows = ceil(entries / cells per row), so 7 entries at 3 per row need 3
                // rows. The width covers ceil(7/3) = 3 cells plus a margin.
                double count = i;
                int rows = (int) Math.ceil(count / i4);
                rowWidth = (int) Math.ceil(count / rows) * f8 + x;
                rowHeight = x * 2 + rows * (int) measureRows.height;
            }
            // The frame never takes more than the area height less 20.
            if (rowHeight > scroller.view.page.area.getHeight() - 20) {
                rowHeight = scroller.view.page.area.getHeight() - 20;
            }
        }

        // The size is stored before placement, so the view update in the position-0 branch runs
        // with it; the final assignment writes it again along with the position.
        IntRect outer = scroller.view.baseBounds;
        outer.width = rowWidth;
        outer.height = rowHeight;
        int i17 = scroller.position;
        float f6 = 0.0f;
        float f4;
        // Position 0 centres the frame at the bottom of the plot area and gives up its height plus
        // 8 at the bottom of the remaining rectangle.
        if (i17 == 0) {
            f6 = (page.getWidth() - rowWidth) / 2.0f;
            IntRect plotArea = page.getPlotArea();
            f4 = plotArea.top + plotArea.height - 10 - rowHeight;
            IntRect remaining = intRectArr[0];
            int remainingHeight = remaining.height -= rowHeight + 8;
            IntRect plotBounds = page.plotBounds;
            // plotBounds ends where the shrunk remaining rectangle ends.
            plotBounds.height = remaining.top + remainingHeight - plotBounds.top;
            scroller.view.update();
            int i18 = scroller.view.bounds.top;
            // After the view update, if the view's top is positive, the remaining rectangle is cut
            // off so it ends at that top.
            if (i18 > 0) {
                IntRect first = intRectArr[0];
                int firstTop = first.top;
                if (first.height + firstTop > i18) {
                    first.height = i18 - firstTop;
                }
            }
        } else if (i17 == 1) {
            IntRect plotArea = page.getPlotArea();
            f6 = plotArea.left + plotArea.width - 10 - rowWidth;
            boolean titleVisible = scroller.view.page.title.isVisible();
            IntRect plotArea2 = page.getPlotArea();
            // The top sits below the title editor's height plus 8 when the title shows, else 10
            // below the plot-area top.
            f4 = titleVisible ? plotArea2.top + 10 + scroller.view.page.title.editor.baseBounds.height + 8 : plotArea2.top + 10;
            IntRect remaining = intRectArr[0];
            remaining.width = remaining.width - (rowWidth + 8);
        } else if (i17 == 2) {
            f6 = page.getPlotArea().left + 10;
            if (page.title.isVisible() && !page.title.overlay) {
                IntRect remaining = intRectArr[0];
                int remainingTop = remaining.top;
                f4 = (remaining.height - 8 - rowHeight) / 2 + remainingTop;
            } else {
                f4 = (page.getHeight() - rowHeight) / 2.0f;
            }
            IntRect remaining = intRectArr[0];
            // The remaining rectangle now starts after the frame plus 8, and plotBounds' left edge
            // is moved there if it was further left.
            int newLeft = remaining.left = remaining.left + rowWidth + 8;
            remaining.width -= rowWidth + 8;
            int edge = newLeft - 8;
            IntRect plotBounds = page.plotBounds;
            int overlap = edge - plotBounds.left;
            if (overlap > 0) {
                plotBounds.width -= overlap;
                plotBounds.left = edge;
            }
        } else if (i17 == 3) {
            // Position 3 uses the view's stored offsets scaled by the plot area's width and height
            // over 4000, e.g. an offset of 2000 on an area 600 wide gives 300.
            f6 = scroller.view.getOffsetX() * page.getPlotArea().width / 4000.0f;
            f4 = scroller.view.getOffsetY() * page.getPlotArea().height / 4000.0f;
        } else if (i17 == 4) {
            IntRect plotArea = page.getPlotArea();
            f6 = plotArea.left + plotArea.width - 10 - rowWidth;
            if (page.title.isVisible() && !page.title.overlay) {
                IntRect remaining = intRectArr[0];
                int remainingTop = remaining.top;
                f4 = (remaining.height - 8 - rowHeight) / 2 + remainingTop;
            } else {
                f4 = (page.getHeight() - rowHeight) / 2.0f;
            }
            IntRect remaining = intRectArr[0];
            int remainingWidth = remaining.width -= rowWidth + 8;
            IntRect plotBounds = page.plotBounds;
            plotBounds.width = remaining.left + remainingWidth - plotBounds.left;
        } else if (i17 == 5) {
            f6 = (page.getWidth() - rowWidth) / 2.0f;
            f4 = page.getPlotArea().top + 10 + scroller.view.page.title.editor.baseBounds.height + 8;
            IntRect remaining = intRectArr[0];
            int newTop = remaining.top = remaining.top + rowHeight + 8;
            remaining.height -= rowHeight + 8;
            int edge = newTop - 8;
            IntRect plotBounds = page.plotBounds;
            int overlap = edge - plotBounds.top;
            if (overlap > 0) {
                plotBounds.height -= overlap;
                plotBounds.top = edge;
            }
        } else {
            f4 = 0.0f;
        }
        IntRect placed = scroller.view.baseBounds;
        placed.left = (int) f6;
        placed.top = (int) f4;
        placed.width = rowWidth;
        placed.height = rowHeight;
    }

    /**
     * Variant of layoutBounds that places the frame against the page instead of the plot area and
     * can leave the plot space untouched: with scroller.overlay set, no rectangle is shrunk.
     * Position 3 uses the horizontal sizing unless customPosition is set, and is placed at the
     * view's manual coordinates.
     */
    public static void layoutBoundsAlt(AbstractCanvas abstractCanvas, Scroller scroller, IntRect[] intRectArr) {
        IntRect intRect = intRectArr[0];
        Size computeSize = computeSize(scroller);
        Page page5 = scroller.view.page;
        int x = scroller.getMargin();
        int l = scroller.getPadding();
        Page page6 = scroller.view.page;
        int i = page6.kind == 77 ? 12 : 7;
        int i2 = scroller.entries.countVisible();
        int i3 = scroller.position;
        int legendHeight;
        int legendWidth;
        if (i3 != 5 && i3 != 0 && (i3 != 3 || scroller.customPosition)) {
            // The side legend's height limit is 90% of the remaining height plus 20, and its width
            // starts at a third of the page width.
            legendHeight = (int) ((intRect.height + 20) * 0.9f);
            legendWidth = page5.getWidth() / 3;
            double d = legendWidth - x - computeSize.width;
            int precision = ArrayUtils.precision;
            int availableWidth = (int) Math.floor(d);
            Size target = new Size(availableWidth, legendHeight);
            Size measureChildrenMax = measureChildrenMax(abstractCanvas, scroller, target);
            int neededWidth = (int) Math.ceil(x + computeSize.width + measureChildrenMax.width);
            int neededHeight = (int) Math.ceil(i2 * (measureChildrenMax.height + i));
            // The width can only shrink to what is needed; the height uses one row per visible
            // entry plus the gap, as in layoutBounds.
            if (neededWidth <= legendWidth) {
                legendWidth = neededWidth;
            }
            // Too-tall lists are trimmed through countFittingRows, which also sets
            // scroller.rowCount.
            if (neededHeight > legendHeight) {
                int[] usedHeight = {0};
                int margins = x * 2;
                int fitting = countFittingRows(abstractCanvas, scroller, target, legendHeight - margins, usedHeight);
                int used = usedHeight[0];
                scroller.rowCount = fitting;
                int total = used + margins;
                if (total <= legendHeight) {
                    legendHeight = total;
                }
            } else {
                legendHeight = neededHeight;
            }
        } else {
            // Horizontal sizing within 90% of the page width and half the area height less 10; the
            // text target loses twice the padding and one marker width.
            Size target2 = new Size(scroller.view.page.getWidth() * 0.9f, scroller.view.page.area.getHeight() / 2 - 10);
            double d = target2.width;
            int precision = ArrayUtils.precision;
            legendWidth = (int) Math.ceil(d);
            target2.width -= (float) (scroller.getPadding() * 2);
            target2.width -= computeSize.width;

            Size measureChildrenMax = measureChildrenMax(abstractCanvas, scroller, target2);
            int ceil5 = (int) Math.ceil(computeSize.width + measureChildrenMax.width);
            // Cells per row, at least one.
            int i9 = legendWidth / ceil5;
            if (i9 == 0) {
                i9 = 1;
            }
            Size measureRows = measureRows(abstractCanvas, scroller, target2);
            float itemWidth = computeSize.width;
            float f6 = i2;
            int ceil6 = (int) Math.ceil(itemWidth * f6 + measureRows.width);
            int i4;
            if (ceil6 <= legendWidth) {
                // Single-line width adds padding and margin on both sides of each entry.
                int i10 = ((l + x) * i2) * 2 + ceil6;
                // With custom markers, each entry also gets a third of the longest unlocked text's
                // length plus 3. A longest text of 9 with 4 entries adds 24, plus 2 with a frame.
                if (scroller.entries.hasCustomMarkers()) {
                    TrackList trackList = scroller.entries;
                    int i11 = 0;
                    for (int i12 = 0; i12 < trackList.getCount(); i12++) {
                        ObjectHandle objectHandle = trackList.getItem(i12);
                        String str = objectHandle.displayText;
                        if (!objectHandle.locked && str.length() > i11) {
                            i11 = str.length();
                        }
                    }
                    i10 += (i11 / 3 + 3) * i2;
                    if (scroller.hasFrame()) {
                        i10 += 2;
                    }
                }
                scroller.singleRow = true;
                // The single-line width replaces the full width only when it is no wider.
                if (i10 <= legendWidth) {
                    legendWidth = i10;
                }
                i4 = (int) Math.ceil(measureRows.height + x * 2);
            } else {
                // Grid width comes from LayoutMath.total; each row is the rounded-up tallest entry
                // plus the padding.
                legendWidth = LayoutMath.total(ceil5, i9, x, l);
                float perRow = i9;
                int rows = (int) Math.ceil(f6 / perRow);
                int rowsHeight = ((int) Math.ceil(measureChildrenMax.height) + l) * rows;
                int margins = x * 2;
                int fullHeight = rowsHeight + margins;
                int maxHeight = page5.area.getHeight() / 2 - 10;
                // When all rows exceed half the area height less 10, rows are added one at a time
                // until the height passes that limit, and one row is taken back if entries remain
                // unshown. Example: limit 100, rows 30 high, margins 10, 2 per row and 11 entries
                // give heights 10, 40, 70, 100 and 130; the loop stops with 10 shown, so 100 is
                // kept.
                if (fullHeight > maxHeight) {
                    i4 = 0;
                    int shown = 0;
                    int rowsShown;
                    while (i4 <= maxHeight && shown <= i2) {
                        rowsShown = (int) Math.ceil(shown / perRow);
                        i4 = ((int) Math.ceil(measureChildrenMax.height) + l) * rowsShown + margins;
                        shown += i9;
                    }
                    if (shown < i2 && i4 != maxHeight) {
                        if (i4 > maxHeight) {
                            i4 -= (int) Math.ceil(measureChildrenMax.height) + l;
                        } else {
                            i4 = fullHeight;
                        }
                    }
                } else {
                    i4 = fullHeight;
                }
            }
            // Capped at the area height less 20.
            legendHeight = i4 > page5.area.getHeight() - 20 ? page5.area.getHeight() - 20 : i4;
        }
        int pageHeight = scroller.view.page.getHeight();
        int pageWidth = scroller.view.page.getWidth();
        ChartElementFrame shapeView = scroller.view;
        Page page3 = shapeView.page;
        int i13 = scroller.position;
        float legendLeft = 0.0f;
        float legendTop;
        // Placement uses the page's width and height. Position 0 is bottom centre, 10 above the
        // page bottom, and the plot space shrinks only without overlay.
        if (i13 == 0) {
            legendLeft = (pageWidth - legendWidth) / 2.0f;
            legendTop = pageHeight - 10 - legendHeight;
            if (!scroller.overlay) {
                IntRect remaining = intRectArr[0];
                int remainingHeight = remaining.height -= legendHeight + 8;
                IntRect plotBounds = page3.plotBounds;
                plotBounds.height = remaining.top + remainingHeight - plotBounds.top;
                shapeView.update();
                int viewTop = scroller.view.bounds.top;
                if (viewTop > 0) {
                    IntRect first = intRectArr[0];
                    int firstTop = first.top;
                    if (first.height + firstTop > viewTop) {
                        first.height = viewTop - firstTop;
                    }
                }
            }
        } else if (i13 == 1) {
            // Position 1 is top right, below the title plus 8 when it shows, else 10 from the top.
            legendLeft = pageWidth - 10 - legendWidth;
            legendTop = page3.title.isVisible() ? (float) (scroller.view.page.title.editor.baseBounds.height + 10 + 8) : 10;
            if (!scroller.overlay) {
                IntRect remaining = intRectArr[0];
                remaining.width -= legendWidth + 8;
                int remainingHeight = remaining.height;
                // A remaining rectangle more than three frame heights tall is also pushed down by
                // the frame height plus 8.
                if (remainingHeight > legendHeight * 3) {
                    int remainingTop = remaining.top;
                    int shift = legendHeight + 8;
                    remaining.top = remainingTop + shift;
                    remaining.height = remainingHeight - shift;
                }
            }
        } else if (i13 == 2) {
            // Position 2 is on the left, centred as in layoutBounds, and shifts the remaining
            // rectangle and plotBounds right unless overlay is set.
            legendLeft = 10;
            if (page3.title.isVisible() && !page3.title.overlay) {
                IntRect remaining = intRectArr[0];
                int remainingTop = remaining.top;
                legendTop = (remaining.height - 8 - legendHeight) / 2 + remainingTop;
            } else {
                legendTop = (pageHeight - legendHeight) / 2.0f;
            }
            if (!scroller.overlay) {
                IntRect remaining = intRectArr[0];
                int newLeft = remaining.left = remaining.left + legendWidth + 8;
                remaining.width -= legendWidth + 8;
                int edge = newLeft - 8;
                IntRect plotBounds = page3.plotBounds;
                int overlap = edge - plotBounds.left;
                if (overlap > 0) {
                    plotBounds.width -= overlap;
                    plotBounds.left = edge;
                }
            }
        } else if (i13 == 3) {
            // Position 3 uses the view's manual coordinates unchanged and never shrinks the plot
            // space.
            legendLeft = shapeView.getManualX();
            legendTop = scroller.view.getManualY();
        } else if (i13 == 4) {
            // Position 4 mirrors position 2 on the right.
            legendLeft = pageWidth - 10 - legendWidth;
            if (page3.title.isVisible() && !page3.title.overlay) {
                IntRect remaining = intRectArr[0];
                int remainingTop = remaining.top;
                legendTop = (remaining.height - 8 - legendHeight) / 2 + remainingTop;
            } else {
                legendTop = (pageHeight - legendHeight) / 2.0f;
            }
            if (!scroller.overlay) {
                IntRect remaining = intRectArr[0];
                int remainingWidth = remaining.width -= legendWidth + 8;
                IntRect plotBounds = page3.plotBounds;
                plotBounds.width = remaining.left + remainingWidth - plotBounds.left;
            }
        } else if (i13 == 5) {
            // Position 5 is top centre: 10 from the top when the title height is 0, else below the
            // title plus 8.
            legendLeft = (pageWidth - legendWidth) / 2.0f;
            int titleHeight = page3.title.editor.baseBounds.height;
            legendTop = titleHeight == 0 ? (float) 10 : titleHeight + 10 + 8;
            if (!scroller.overlay) {
                IntRect remaining = intRectArr[0];
                int newTop = remaining.top = remaining.top + legendHeight + 8;
                remaining.height -= legendHeight + 8;
                int edge = newTop - 8;
                IntRect plotBounds = page3.plotBounds;
                int overlap = edge - plotBounds.top;
                if (overlap > 0) {
                    plotBounds.height -= overlap;
                    plotBounds.top = edge;
                }
            }
        } else {
            legendTop = 0.0f;
        }
        IntRect placed = scroller.view.baseBounds;
        placed.left = (int) legendLeft;
        placed.top = (int) legendTop;
        placed.width = legendWidth;
        placed.height = legendHeight;
    }

    /**
     * Draws the legend marker for data point i of the series. Filled series get a square of symbol
     * size; non-line series get a square whose side is bounds.width, vertically centred. Line
     * series get a segment through the middle when the series line is visible, and the point's
     * marker when that is visible.
     */
    public static void drawLabel(Bounds bounds, ChartSeries2 chartSeries2, int i) {
        Cell point = chartSeries2.children.getPoint(i);
        if (point == null) {
            // Points with no entry of their own use the series' default point.
            point = chartSeries2.defaultPoint;
        }
        if (chartSeries2.usesFillMarker()) {
            float markerSize = chartSeries2.context.scroller.getSymbolSize();
            float left = bounds.x;
            // The square is left-aligned and its top is computed by ArcMath from the box height,
            // the square size, 2 and the box top.
            float top = ArcMath.centerOffset(bounds.height, markerSize, 2.0f, bounds.y);
            PathBuilder path = new PathBuilder();
            path.addRect(left, top, markerSize, markerSize);
            point.initDataSource();
            point.dataSource.fillPath(path);
            point.initShape();
            point.shape.renderPath(path);
            return;
        }
        if (!chartSeries2.usesLineMarker()) {
            float side = bounds.width;
            float left = bounds.x;
            // The square's side equals the box width and is centred on the box's middle; edges are
            // rounded half-up to whole pixels.
            float top = bounds.height / 2.0f + bounds.y - side / 2.0f;
            float roundedSide = (int) (side + 0.5);
            Bounds bounds2 = new Bounds((int) (left + 0.5), (int) (top + 0.5), roundedSide, roundedSide);
            point.initDataSource();
            point.dataSource.fillRect(bounds2);
            point.initShape();
            point.shape.drawRect(bounds2);
            return;
        }
        // The segment uses the point's own line format but is drawn only when the series line is
        // visible.
        if (chartSeries2.axisA.isVisible()) {
            point.initShape();
            ChartLineFormat lineFormat = point.shape;
            float left = bounds.x;
            float y = bounds.height / 2.0f + bounds.y;
            lineFormat.drawSegment(left, y, bounds.width + left, y);
        }
        point.ensureMarker();
        if (point.marker.isVisible()) {
            float left = bounds.width / 2.0f + bounds.x;
            float boxHeight = bounds.height;
            float y = boxHeight / 2.0f + bounds.y;
            // Marker size: 40% of the box height when the pixel size is 0, the pixel size while it
            // fits within that, and otherwise 40% scaled up by the pixel size over the area
            // height. That ratio is capped at 1, so the size stays at most 80% of the box height.
            int i2 = chartSeries2.animation.pixelSize;
            float max;
            if (i2 == 0) {
                max = boxHeight * 0.4f;
            } else {
                max = i2;
                if (!(max <= boxHeight * 0.4f)) {
                    float ratio = i2 / chartSeries2.context.area.getHeight();
                    max = ((ratio > 1.0f ? 1.0f : ratio) + 1.0f) * (bounds.height * 0.4f);
                }
            }
            point.ensureMarker();
            point.marker.draw(left, y, max);
        }
    }

    /**
     * Checks whether the stored item sizes fit when grouped numRows per row; numRows counts items
     * per row. Each slot adds v2 plus the widest item width, except the last slot of a full group,
     * which adds its own width. Example: widths 40, 60, 30 with v2 10 and two per row give 70 + 70
     * = 140 for the first row and 70 for the second; if either exceeds scrollableWidth the result
     * is false. An empty list returns true.
     */
    public static boolean fitsInRows(Scroller scroller, int scrollableWidth, int numRows, float v2) {
        float largestRowItem = 0.0f;
        int i3 = 0;
        while (i3 < scroller.itemSizes.size()) {
            float itemWidth = ((Size) scroller.itemSizes.get(i3)).width;
            // Widths are truncated to whole pixels before the maximum is taken.
            if ((int) itemWidth > largestRowItem) {
                largestRowItem = (int) itemWidth;
            }
            ++i3;
        }
        int i5 = 0;
        while (i5 < scroller.itemSizes.size()) {
            float rowWidth = 0.0f;
            int i6 = 0;
            // The inner loop stops early at the end of the list, so a short last group is checked
            // too.
            while (i6 < numRows && (i5 + i6) < scroller.itemSizes.size()) {
                float padding = rowWidth + v2;
                rowWidth = i6 < numRows - 1 ? (padding + largestRowItem) : (padding + ((Size) scroller.itemSizes.get(i5 + i6)).width);
                ++i6;
            }
            if (rowWidth > scrollableWidth) {
                return false;
            }
            i5 += numRows;
        }
        return true;

    }

    /**
     * Pages of kind 76 or 77 qualify outright. Otherwise the page needs exactly one series, of one
     * of the listed types. Such a series qualifies when it varies colours, or when at least one
     * point differs from the first in fill, line or marker; no points, or points that are all
     * alike, give false.
     */
    public static boolean isEligibleForLayout(Page page) {
        int i2 = page.kind;
        if (i2 == 77 || i2 == 76) {
            return true;
        }
        if (page.children.getCount() != 1) {
            return false;
        }
        ChartSeries2 chartSeries2 = page.children.getSeries(0);
        // Linear search: i3 equals the array length only when the type is absent.
        int[] pi = new int[]{14, 16, 17, 20, 18, 19, 15, 6, 8, 11, 9, 7, 37, 39, 42, 43, 38, 41, 40, 60, 61, 62, 63, 64, 57, 59, 58, 12, 13, 28, 30, 31, 33, 32, 34, 29, 21, 23, 22, 24, 26, 25, 27, 50, 52, 53, 55, 54, 56, 51};
        int i3;
        for (i3 = 0; i3 < pi.length && chartSeries2.type != pi[i3]; ++i3) {
        }
        if (i3 == pi.length) {
            return false;
        }
        SeriesPoints points = chartSeries2.children;
        if (chartSeries2.variesColors) {
            return true;
        }
        if (points.getCount() > 0) {
            boolean allSame;
            int i4 = 1;
            while (true) {
                if (i4 >= points.getCount()) {
                    allSame = true;
                    break;
                }
                // Each later point is compared with point 0 in order: fill first, then line, then
                // marker. The first difference ends the loop.
                Cell first = points.getPoint(0);
                first.initDataSource();
                Fill fill = first.dataSource;
                Cell other = points.getPoint(i4);
                other.initDataSource();
                if (fill.sameAs(other.dataSource)) {
                    Cell firstLine = points.getPoint(0);
                    firstLine.initShape();
                    ChartLineFormat line = firstLine.shape;
                    Cell otherLine = points.getPoint(i4);
                    otherLine.initShape();
                    if (line.isEquivalent(otherLine.shape)) {
                        Cell firstMarker = points.getPoint(0);
                        firstMarker.ensureMarker();
                        ShapeRenderer4 marker = firstMarker.marker;
                        Cell otherMarker = points.getPoint(i4);
                        otherMarker.ensureMarker();
                        ShapeRenderer4 marker1 = otherMarker.marker;
                        // Markers count as different only when both are visible and their style,
                        // shape state, canvas style or pixel size differ. One hidden and one
                        // visible marker count as alike.
                        boolean markersDiffer = marker.isVisible() == marker1.isVisible() && marker.isVisible()
                                && (marker.getStyle() != marker1.getStyle() || !marker.shapeState.sameAs(marker1.shapeState) || !marker.canvas.matchesStyle(marker1.canvas)
                                || marker.getStyle() != marker1.getStyle() || marker.pixelSize != marker1.pixelSize);
                        if (!markersDiffer) {
                            ++i4;
                            continue;
                        }
                    }
                }
                allSame = false;
                break;
            }
            return !allSame;
        }
        return false;
    }

    /**
     * Returns the string reversed char by char when it contains any character from the pattern's
     * Unicode ranges, and unchanged otherwise.
     */
    public static String removeRtlCharacters(String object) {
        // The flags come from constants: 0x42 & 8 is 0, so they start at 0; 0x42 & 0x42 is 66,
        // which adds 2. The pattern therefore gets 2 | 0x20.
        int flags = (0x42 & 8) != 8 ? 0 : 8;
        flags = (0x42 & 0x42) == 66 ? flags | 2 : flags;
        if (!new Regex("[\\uFB50-\\uFDFF\\uFE70-\\uFEFF\\u0590-\\u05FF]+", flags | 0x20).pattern.matcher(object).find()) {
            return object;
        }
        char[] chars = object.toCharArray();
        CharArrays.reverse(chars);
        // The reversed chars are joined back by string concatenation, building one new string per
        // char.
        String str = "";
        for (int i = 0; i < chars.length; i++) {
            str = str + chars[i];
        }
        return str;
    }

    /**
     * Formats a holder's label with its format string, using the page attributes in both cases.
     * Numeric labels are converted to double, parsed into a value with the compact flag and passed
     * to formatDateLabel; other labels go to formatValueLabel unchanged.
     */
    public static String getLabelText(Page page, Holder2 holder, boolean compact) {
        String str;

        String format = holder.getFormat();

        if (holder.isNumeric()) {

            final ControlPoint value = ArrayUtils.parseValue(ConversionUtils.toDouble(holder.getLabel()), compact);
            str = StreamCopier.formatDateLabel(page.attributes, value, format, compact);

        } else {

            str = StreamCopier.formatValueLabel(page.attributes, holder.getLabel(), format);
        }

        return str;
    }

    /**
     * Returns the current value of the shared runtime settings; the FeatureFlags read has no
     * effect on the result.
     */
    @Override
    public Object get() {
        List defaults = FeatureFlags.ENTRIES;
        return RuntimeSettings.instance.get().value();
    }

    /**
     * Turns a legacy key descriptor into a LegacyAead. It copies the type URL, value and key
     * material type from the serialization into a KeyData, asks the primitive registry for the
     * AEAD primitive of that type and value, and builds the output prefix from the prefix type.
     * The cast throws ClassCastException for any other descriptor kind.
     */
    @Override
    public Object createKey(KeyDescriptor keyDescriptor) throws GeneralSecurityException {
        byte[] bytes;
        LegacyKey legacyKey = (LegacyKey) keyDescriptor;
        SerializedKey serialization = legacyKey.serialization;
        int keyType = KeyTypeMap.ORDINALS[Enums.ordinal(serialization.keyMaterialType)];
        SerializedKey k = legacyKey.serialization;
        KeyDataBuilder builder = KeyData.newBuilder();
        String str = k.typeUrl;
        builder.copyOnWrite();
        KeyData.setTypeUrl((KeyData) builder.instance, str);
        ByteValue c = k.value;
        builder.copyOnWrite();
        KeyData.setValue((KeyData) builder.instance, c);
        int i2 = k.keyMaterialType;
        builder.copyOnWrite();
        KeyData.setKeyMaterialType((KeyData) builder.instance, i2);
        KeyData keyData = (KeyData) builder.build();
        AtomicReference atomicReference = PrimitiveRegistry.registry;
        // The registry lookup is keyed by type URL, with the serialized value as key material.
        AeadPrimitive primitive = (AeadPrimitive) PrimitiveRegistry.getPrimitive(keyData.getTypeUrl(), keyData.getValue(), AeadPrimitive.class);
        PrefixType prefixType = k.prefixType;
        int ordinal2 = prefixType.ordinal();
        // The prefix depends on the ordinal. 1 gives a 0x01 byte followed by the 4-byte big-endian
        // id, 2 and 4 give 0x00 followed by the id, 3 gives no prefix, and any other ordinal, 0
        // included, throws. Example: ordinal 1 with id 42 gives 01 00 00 00 2A.
        if (ordinal2 == 1) {
            ByteBuffer put = ByteBuffer.allocate(5).put((byte) 1);
            int intValue = legacyKey.serialization.idRequirement.intValue();
            put.putInt(intValue);
            bytes = put.array();
        } else if (ordinal2 == 2) {
            ByteBuffer put2 = ByteBuffer.allocate(5).put((byte) 0);
            int intValue2 = legacyKey.serialization.idRequirement.intValue();
            put2.putInt(intValue2);
            bytes = put2.array();
        } else if (ordinal2 != 3) {
            if (ordinal2 != 4) {
                throw new GeneralSecurityException("unknown output prefix type");
            }
            ByteBuffer put3 = ByteBuffer.allocate(5).put((byte) 0);
            int intValue3 = legacyKey.serialization.idRequirement.intValue();
            put3.putInt(intValue3);
            bytes = put3.array();
        } else {
            bytes = new byte[0];
        }
        return new LegacyAead(primitive, prefixType, bytes);
    }

    /**
     * Throws IllegalArgumentException with str as its message when z is false.
     */
    public static void checkArgument(String str, boolean z) {
        if (!z) {
            throw new IllegalArgumentException(str);
        }
    }

    /**
     * Zero passes; any negative value throws an IllegalArgumentException without a message.
     */
    public static void checkNonNegative(int n) {
        if (n >= 0) {
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * A null obj throws NullPointerException carrying str as its message.
     */
    public static void checkNotNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }

    /**
     * Reads the integer value of statistic i from the first matching row, or 0 when there is none.
     * Code 2 returns 0 at once without a query; that statistic is read as a long by
     * getLastSuccessTime.
     */
    public static int getStatisticValue(SQLiteDatabase sQLiteDatabase, int i) {
        int i3 = 0;
        if (i == 2) {
            return 0;
        }
        Cursor queryStatistic = queryStatistic(sQLiteDatabase, i);
        // An empty cursor keeps the 0 default; otherwise moveToNext lands on the first row before
        // reading.
        if (queryStatistic.getCount() > 0) {
            queryStatistic.moveToNext();
            i3 = queryStatistic.getInt(queryStatistic.getColumnIndexOrThrow("value"));
        }
        queryStatistic.close();
        return i3;
    }

    /**
     * Sums element hash codes, counting null as 0, in line with the Set.hashCode contract.
     * Overflow wraps silently, and because addition ignores order, equal sets give equal sums.
     */
    public static int computeSetHash(Set set) {
        int n = 0;
        for(Object next : set) {
            n += next != null?next.hashCode():0;
        }
        return n;
    }

    /**
     * Raises j to the power i modulo 1073807359 by repeated squaring: half the exponent is applied
     * to j squared, and an odd exponent multiplies by j once more. i must be at least 1; for i =
     * 1, j is returned unreduced. Example: modPow(3, 2) squares 2 to 4, modPow(1, 4) returns 4,
     * and multiplying by 2 gives 8.
     */
    public static long modPow(int i, long j) {
        if (i == 1) {
            return j;
        }
        int i2 = i >> 1;
        long j2 = j * j % 1073807359;
        if ((i & 1) == 0) {
            return modPow(i2, j2) % 1073807359;
        }
        return ((modPow(i2, j2) % 1073807359) * j) % 1073807359;
    }

    /**
     * Logs the message and exception at error level under a fixed tag; the DebugFlags read does
     * not gate the call.
     */
    public static void logError(String str, Exception exc) {
        DebugFlags.enabled.booleanValue();
        Log.e("OMIDLIB", str, exc);
    }

    /**
     * XORs i bytes read from the second and third buffers into the first, starting at each
     * buffer's position and advancing all three by i. The length check comes first, so a failing
     * call leaves every position untouched; i = 0 changes nothing.
     */
    public static final void xorBuffers(ByteBuffer byteBuffer, ByteBuffer byteBuffer2, ByteBuffer byteBuffer3, int i) {
        if (i < 0 || byteBuffer2.remaining() < i || byteBuffer3.remaining() < i || byteBuffer.remaining() < i) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        for (int i2 = 0; i2 < i; i2++) {
            byteBuffer.put((byte) (byteBuffer2.get() ^ byteBuffer3.get()));
        }
    }

    /**
     * Deep equality of two Bundles. Both null are equal and one null is not; otherwise the sizes
     * must match and every key of the first must be in the second with an equal value. Nested
     * Bundles are compared recursively, arrays element by element through Equality.equal, reading
     * primitive arrays by reflection, and other values by equals.
     */
    public static boolean bundlesEqual(Bundle bundle, Bundle bundle2) {
        if (bundle == null || bundle2 == null) {
            if (bundle == null && bundle2 == null) {
                return true;
            }
            return false;
        } else if (bundle.size() != bundle2.size()) {
            return false;
        } else {
            // With equal sizes, checking only the first bundle's keys is enough to cover both key
            // sets.
            for (String str : bundle.keySet()) {
                if (!bundle2.containsKey(str)) {
                    return false;
                }
                Object obj = bundle.get(str);
                Object obj2 = bundle2.get(str);
                if (obj == null || obj2 == null) {
                    // A null value matches only another null; the remaining keys are still checked.
                    if (obj == null && obj2 == null) {
                        continue;
                    }
                    return false;
                }
                if (obj instanceof Bundle) {
                    if (!(obj2 instanceof Bundle) || !bundlesEqual((Bundle) obj, (Bundle) obj2)) {
                        return false;
                    }
                } else if (obj.getClass().isArray()) {
                    int length = Array.getLength(obj);
                    if (!obj2.getClass().isArray() || length != Array.getLength(obj2)) {
                        return false;
                    }
                    for (int i = 0; i < length; i++) {
                        if (!Equality.equal(Array.get(obj, i), Array.get(obj2, i))) {
                            return false;
                        }
                    }
                    continue;
                } else if (!obj.equals(obj2)) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Doubles a 16-byte block as a 128-bit big-endian number. Each byte shifts left one bit and
     * takes the top bit of the next byte; when the first byte's top bit was set, the last byte is
     * XORed with 135. Example: 0x80 followed by fifteen zero bytes gives zeros with 0x87 at the
     * end. Any other length throws IllegalArgumentException.
     */
    public static byte[] doubleBlock(byte[] bArr) {
        if (bArr.length == 16) {
            byte[] bArr2 = new byte[16];
            for (int i = 0; i < 16; i++) {
                int i2 = i + 1;
                // Adding the byte to itself and masking keeps the low 8 bits of the left shift,
                // with bit 0 cleared.
                bArr2[i] = (byte) (((bArr[i] + bArr[i]) & 255) & 254);
                if (i < 15) {
                    bArr2[i] = (byte) (((bArr[i2] >> 7) & 1) | bArr2[i]);
                }
            }
            // bArr[0] >> 7 sign-extends to -1 when the top bit is set, so masking with 135 yields
            // 135 or 0.
            bArr2[15] = (byte) (bArr2[15] ^ ((bArr[0] >> 7) & 135));
            return bArr2;
        }
        throw new IllegalArgumentException("value must be a block.");
    }

    /**
     * Reads statistic 2 as a long from the first matching row, or 0 when there is none; the cursor
     * is closed before returning.
     */
    public static long getLastSuccessTime(SQLiteDatabase sQLiteDatabase) {
        Cursor queryStatistic = queryStatistic(sQLiteDatabase, 2);
        long j = 0;
        if (queryStatistic.getCount() > 0) {
            queryStatistic.moveToNext();
            j = queryStatistic.getLong(queryStatistic.getColumnIndexOrThrow("value"));
        }
        queryStatistic.close();
        return j;
    }

    /**
     * Joins i2 consecutive words starting at index i with single spaces. Example: words a, b, c, d
     * with i = 1 and i2 = 2 give "b c". Too few words logs an error and returns an empty string;
     * i2 must be at least 1, since the final append reads index i + i2 - 1.
     */
    public static String buildShingle(String[] strArr, int i, int i2) {
        if (strArr.length < i + i2) {
            AdLog.error("Unable to construct shingle");
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i3 = (i + i2) - 1;
        for (int i4 = i; i4 < i3; i4++) {
            sb.append(strArr[i4]);
            sb.append(' ');
        }
        sb.append(strArr[i3]);
        return sb.toString();
    }

    /**
     * Concatenates the arrays in argument order into one new array. Lengths are summed first with
     * an overflow test, so a combined size above Integer.MAX_VALUE throws GeneralSecurityException
     * before anything is allocated.
     */
    public static byte[] concatBytes(byte[]... bArr) throws GeneralSecurityException {
        int total = 0;
        for (byte[] chunk : bArr) {
            int length = chunk.length;
            if (total > Integer.MAX_VALUE - length) {
                throw new GeneralSecurityException("exceeded size limit");
            }
            total += length;
        }
        byte[] bArr2 = new byte[total];
        int i = 0;
        for (byte[] bArr3 : bArr) {
            int length3 = bArr3.length;
            System.arraycopy(bArr3, 0, bArr2, i, length3);
            i += length3;
        }
        return bArr2;
    }

    /**
     * Loads every stored serialized signal in cursor order and parses each one. Rows that fail to
     * parse are logged and skipped, so the list can be shorter than the table.
     */
    public static ArrayList readOfflineSignals(SQLiteDatabase sQLiteDatabase) {
        ArrayList arrayList = new ArrayList();
        Cursor query = sQLiteDatabase.query("offline_signal_contents", new String[]{"serialized_proto_data"}, null, null, null, null, null);
        while (query.moveToNext()) {
            byte[] blob = query.getBlob(query.getColumnIndexOrThrow("serialized_proto_data"));
            try {
                arrayList.add(OfflineSignal.parseFrom(blob));
            } catch (CodecException e) {
                AdLog.error("Unable to deserialize proto from offline signals database:");
                AdLog.error(e.getMessage());
            }
        }
        query.close();
        return arrayList;
    }

    /**
     * Set equality in line with the Set contract: the same object, or another Set of equal size
     * that set fully contains. A NullPointerException or ClassCastException from containsAll,
     * raised by sets that reject nulls or foreign types, gives false. Any non-Set gives false.
     */
    public static boolean setEquals(Set set, Object obj) {
        if (set == obj) {
            return true;
        }
        if (obj instanceof Set) {
            Set set2 = (Set) obj;
            try {
                if (set.size() == set2.size() && set.containsAll(set2)) {
                    return true;
                }
            } catch (NullPointerException | ClassCastException unused) {
                return false;
            }
        }
        return false;
    }

    /**
     * Keeps at most i shingles in the queue. A new one is offered when the queue is not full, or
     * when the head's index and hash are both no greater than the new ones. An equal entry already
     * present is not added twice. If adding pushes the size past i, the head is removed, so the
     * queue's comparator decides which entry drops out.
     */
    public static void addToTopQueue(int i, long j, String str, int i2, PriorityQueue priorityQueue) {
        HashedShingle entry = new HashedShingle(i2, j, str);
        if (priorityQueue.size() != i || (((HashedShingle) priorityQueue.peek()).index <= i2 && ((HashedShingle) priorityQueue.peek()).hash <= j)) {
            if (!priorityQueue.contains(entry)) {
                priorityQueue.add(entry);
                if (priorityQueue.size() > i) {
                    priorityQueue.poll();
                }
            }
        }
    }

    /**
     * Stores a signal under its timestamp: the row with that timestamp is updated, and a new row
     * is inserted only when the update touched no rows.
     */
    public static void upsertSignal(SQLiteDatabase sQLiteDatabase, long j, byte[] bArr) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("timestamp", Long.valueOf(j));
        contentValues.put("serialized_proto_data", bArr);
        if (sQLiteDatabase.update("offline_signal_contents", contentValues, "timestamp = ?", new String[]{String.valueOf(j)}) == 0) {
            sQLiteDatabase.insert("offline_signal_contents", null, contentValues);
        }
    }

    /**
     * Removes from set every element of collection and reports whether set changed. A
     * CountedCollection is first reduced to its element set, so each distinct element is handled
     * once.
     */
    public static boolean removeAllFrom(Set set, Collection collection) {
        boolean z = false;
        // getClass() throws NullPointerException for a null collection before anything is removed.
        collection.getClass();
        if (collection instanceof CountedCollection) {
            collection = ((CountedCollection) collection).elementSet();
        }
        // When collection is a Set larger than set, set is iterated and each element is looked up
        // in collection, so the loop runs over the smaller side. Otherwise set.remove is called
        // once per element of collection.
        if (!(collection instanceof Set) || collection.size() <= set.size()) {
            for (Object remove : collection) {
                z |= set.remove(remove);
            }
            return z;
        }
        Iterator it = set.iterator();
        boolean z2 = false;
        while (it.hasNext()) {
            if (collection.contains(it.next())) {
                it.remove();
                z2 = true;
            }
        }
        return z2;
    }

    /**
     * Returns a new array of i3 bytes, each the XOR of bArr at offset i and bArr2 at offset i2;
     * neither input is modified. The check keeps both ranges inside their arrays. Example: offsets
     * 2 and 0 with length 3 read bArr[2..4] and bArr2[0..2].
     */
    public static final byte[] xorBytes(int i, int i2, int i3, byte[] bArr, byte[] bArr2) {
        int i4 = i3;
        if (bArr.length - i4 < i || bArr2.length - i4 < i2) {
            throw new IllegalArgumentException("That combination of buffers, offsets and length to xor result in out-of-bond accesses.");
        }
        byte[] bArr3 = new byte[i4];
        for (int i5 = 0; i5 < i4; i5++) {
            int i6 = i5 + i;
            int i7 = i5 + i2;
            bArr3[i5] = (byte) (bArr[i6] ^ bArr2[i7]);
        }
        return bArr3;
    }

    /**
     * Hashes the first i words into one value below M = 1073807359, as a polynomial. Each word's
     * hash is shifted by 2147483647 and reduced mod M, and the running value is multiplied by
     * 16785407 before the next word is added. For two words with reduced hashes a and b the result
     * is (16785407 * a mod M + b) mod M. Running values stay below M, so the product fits in a
     * long.
     */
    public static long hashShingles(String[] strArr, int i) {
        long j = (StringHasher.hash(strArr[0]) + 2147483647L) % 1073807359;
        for (int i2 = 1; i2 < i; i2++) {
            j = ((((16785407 * j) % 1073807359) + ((StringHasher.hash(strArr[i2]) + 2147483647L) % 1073807359)) % 1073807359);
        }
        return j;
    }

    /**
     * True unless b is a UTF-8 continuation byte, 0x80 to 0xBF, which as signed bytes are -128 to
     * -65. ASCII bytes and lead bytes pass.
     */
    public static boolean isUtf8Start(byte b) {
        return b > -65;
    }

    public static int compareInts(int i, int i2) {
        if (i == i2) {
            return 0;
        }
        return i > i2 ? 1 : -1;
    }

    /**
     * Counts a request in the statistics table. z2 false adds one to total_requests only. z2 true
     * adds one to completed_requests, and also to failed_requests when z is false.
     */
    public static void incrementStatistic(SQLiteDatabase sQLiteDatabase, boolean z, boolean z2) {
        if (!z2) {
            sQLiteDatabase.execSQL(String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", new Object[]{"total_requests"}));
            return;
        }
        sQLiteDatabase.execSQL(String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", new Object[]{"completed_requests"}));
        if (!z) {
            sQLiteDatabase.execSQL(String.format("UPDATE offline_signal_statistics SET value = value+1 WHERE statistic_name = '%s'", new Object[]{"failed_requests"}));
        }
    }

    /**
     * Maps a code to a statistic row: 0 is failed_requests, 1 total_requests, 2
     * last_successful_request_time, and every other code completed_requests. The caller owns the
     * returned cursor and must close it.
     */
    public static Cursor queryStatistic(SQLiteDatabase sQLiteDatabase, int i) {
        String str;
        String str2;
        String[] strArr = {"value"};
        if (i == 0) {
            str = "failed_requests";
        } else if (i == 1) {
            str = "total_requests";
        } else if (i == 2) {
            str = "last_successful_request_time";
        } else {
            str2 = "completed_requests";
            return sQLiteDatabase.query("offline_signal_statistics", strArr, "statistic_name = ?", new String[]{str2}, null, null, null);
        }
        str2 = str;
        return sQLiteDatabase.query("offline_signal_statistics", strArr, "statistic_name = ?", new String[]{str2}, null, null, null);
    }

    /**
     * Inserts a statistic row with value 0; no check is made for an existing row with that name.
     */
    public static void insertStatistic(SQLiteDatabase sQLiteDatabase, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("statistic_name", str);
        contentValues.put("value", 0);
        sQLiteDatabase.insert("offline_signal_statistics", null, contentValues);
    }

    /**
     * Sets the named statistic back to 0; a missing name updates nothing.
     */
    public static void resetStatistic(SQLiteDatabase sQLiteDatabase, String str) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("value", 0);
        sQLiteDatabase.update("offline_signal_statistics", contentValues, "statistic_name = ?", new String[]{str});
    }

    public static String intToString(int i) {
        return Integer.toString(i);
    }

    /**
     * Returns the text after the first colon, trimmed: "name: value" gives "value". Without a
     * colon indexOf returns -1, so the whole string is trimmed and returned.
     */
    public static String getAfterColon(String str) {
        return str.substring(str.indexOf(":") + 1).trim();
    }

    @Override
    public void onStart() {
    }

    /**
     * Refreshes the result; anything that is not a Refreshable throws ClassCastException here.
     */
    @Override
    public void onSuccess(Object obj) {
        ((Refreshable) obj).refresh();
    }

    @Override
    public final void onEvent(Object obj) {
        // Events take the same path as onSuccess.
        onSuccess(obj);
    }

    /**
     * Logs a failed task together with its exception and returns null in every case; nothing is
     * rethrown.
     */
    @Override
    public Object onComplete(LazyValue task) {
        if (!task.isSuccessful()) {
            Log.e("FirebaseCrashlytics", "Error fetching settings.", task.getException());
        }
        return null;
    }
}

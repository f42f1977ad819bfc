/*
 * Bundles unrelated small helpers with several factory and creator callbacks; its main work is
 * fromBundle, which rebuilds a cue style from a Bundle by copying each stored key into a
 * CueStyle.CueMediaSourceFactory builder and then building it. Text, alignments and the bitmap are
 * copied only when non-null, paired values only when both keys exist, and the window-color flag
 * depends on two keys read in a fixed order. createSourcesFor ignores its arguments and returns
 * the same kind of single cue source that createDataSources makes, built fresh on each call.
 */
package android.support.v4.media;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Layout;
import android.util.JsonReader;

import components.ComponentContainer;
import components.ComponentFactory;

import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import sources.Source;
import sources.SourceFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import cues.CueStyle;

import app.util.ListUtil;

import model.Entry;

import streams.CueSource;
import streams.Options;

import collect.ColumnInfoTable;
import collect.RangeCursor;

import util.Timestamp;

import media.MediaSourceFactory;

import bundles.Bundleable;

import json.JsonParser;

public final class CueBundleReader implements ComponentFactory, SourceFactory, Bundleable.Creator, TextInputLayout.f_2, MediaSourceFactory.Listener, JsonParser.Decoder {
    /**
     * Appends both strings to the caller's builder, so it keeps growing across calls, and returns
     * the builder's whole content, not just the two parts.
     */
    public static String appendPair(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }

    public static void addEntry(int first, int second, int third, String label, ArrayList list) {
        ListUtil.append(new Entry(first, second, third, label), list);
    }

    /**
     * Subtracts the offset, then adds the other two: value 10, offset 3, second 2 and third 1 give
     * 10.
     */
    public static int offsetSum(int value, int offset, int second, int third) {
        return value - offset + second + third;
    }

    /**
     * Codes 1 to 5 map to their operation names; any other code, including 0 and negatives, yields
     * the four-letter text "null" rather than a null reference.
     */
    public static String operationName(int operation) {
        if (operation == 1) {
            return "MERGE";
        }
        if (operation == 2) {
            return "ADD";
        }
        if (operation == 3) {
            return "SUBTRACT";
        }
        if (operation == 4) {
            return "INTERSECT";
        }
        if (operation == 5) {
            return "EXCLUDE_INTERSECTIONS";
        }
        return "null";
    }

    @Override
    public Object decode(JsonReader reader) throws IOException {
        return JsonParser.parse(reader);
    }

    /**
     * Each call builds a new one-element array whose cue source gets the constant 1, a zero
     * timestamp, and options holding 0 with the empty cursor.
     */
    public Source[] createDataSources() {
        Timestamp timestamp = new Timestamp(0L);
        // Loads ColumnInfoTable before the empty cursor is read.
        int flags = ColumnInfoTable.FLAGS;
        return new Source[]{new CueSource(1, timestamp, new Options(0, RangeCursor.EMPTY))};
    }

    @Override
    public Source[] createSourcesFor(Uri uri, Map parameters) {
        return createDataSources();
    }

    @Override
    public Object create(ComponentContainer container) {
        return ExecutorsRegistrar.b.get();
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        CueStyle defaultStyle = CueStyle.DEFAULT;
        CueStyle.CueMediaSourceFactory builder = new CueStyle.CueMediaSourceFactory();
        CharSequence text = bundle.getCharSequence(CueStyle.TEXT_KEY);
        if (text != null) {
            builder.cueStyleProvider = text;
        }
        Layout.Alignment textAlignment = ((Layout.Alignment) bundle.getSerializable(CueStyle.TEXT_ALIGNMENT_KEY));
        if (textAlignment != null) {
            builder.appContext = textAlignment;
        }
        Layout.Alignment multilineAlignment = ((Layout.Alignment) bundle.getSerializable(CueStyle.MULTILINE_ALIGNMENT_KEY));
        if (multilineAlignment != null) {
            builder.renderersFactory = multilineAlignment;
        }
        Bitmap bitmap = ((Bitmap) bundle.getParcelable(CueStyle.BITMAP_KEY));
        if (bitmap != null) {
            builder.liveLookupAllowed = bitmap;
        }
        // Line position and line type are stored together: if either key is missing, both builder
        // fields keep their defaults.
        if ((bundle.containsKey(CueStyle.LINE_KEY)) && (bundle.containsKey(CueStyle.LINE_TYPE_KEY))) {
            builder.contentType = bundle.getFloat(CueStyle.LINE_KEY);
            builder.drmSessionManagerProvider = bundle.getInt(CueStyle.LINE_TYPE_KEY);
        }
        if (bundle.containsKey(CueStyle.LINE_ANCHOR_KEY)) {
            builder.loadErrorHandlingPolicy = bundle.getInt(CueStyle.LINE_ANCHOR_KEY);
        }
        if (bundle.containsKey(CueStyle.POSITION_KEY)) {
            builder.eventListener = bundle.getFloat(CueStyle.POSITION_KEY);
        }
        if (bundle.containsKey(CueStyle.POSITION_ANCHOR_KEY)) {
            builder.imageEntryJpegCompressionQuality = bundle.getInt(CueStyle.POSITION_ANCHOR_KEY);
        }
        // Size and size type follow the same both-or-neither rule as line and line type.
        if ((bundle.containsKey(CueStyle.SIZE_KEY)) && (bundle.containsKey(CueStyle.SIZE_TYPE_KEY))) {
            builder.cueBuilder = bundle.getFloat(CueStyle.SIZE_KEY);
            builder.subripDecoderFactory = bundle.getInt(CueStyle.SIZE_TYPE_KEY);
        }
        if (bundle.containsKey(CueStyle.TEXT_SIZE_KEY)) {
            builder.ssaDecoderFactory = bundle.getFloat(CueStyle.TEXT_SIZE_KEY);
        }
        if (bundle.containsKey(CueStyle.SHEAR_KEY)) {
            builder.cueId = bundle.getFloat(CueStyle.SHEAR_KEY);
        }
        // A stored window color also marks the color as set, but the check below can clear that
        // mark again.
        if (bundle.containsKey(CueStyle.WINDOW_COLOR_KEY)) {
            builder.positionAnchor = bundle.getInt(CueStyle.WINDOW_COLOR_KEY);
            builder.fontSize = true;
        }
        // This runs after the color check on purpose: the flag stays true only when the window
        // color key exists and the set key holds true. For example, a bundle with a color but no
        // set key ends with fontSize false.
        if (!bundle.getBoolean(CueStyle.WINDOW_COLOR_SET_KEY, false)) {
            builder.fontSize = false;
        }
        if (bundle.containsKey(CueStyle.TEXT_COLOR_KEY)) {
            builder.rendererId = bundle.getInt(CueStyle.TEXT_COLOR_KEY);
        }
        if (bundle.containsKey(CueStyle.TEXT_OUTLINE_KEY)) {
            builder.delegateProvider = bundle.getFloat(CueStyle.TEXT_OUTLINE_KEY);
        }
        return builder.build();
    }

    /**
     * Returns the target SDK level as decimal text, or an empty string when the context gives no
     * application info.
     */
    @Override
    public String describe(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            return String.valueOf(applicationInfo.targetSdkVersion);
        } else {
            return "";
        }
    }
}

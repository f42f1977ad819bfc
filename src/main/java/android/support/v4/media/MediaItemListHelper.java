/*
 * Gathers small string and arithmetic helpers with three callbacks. A factory returns the shared
 * default executor, a cursor mapper reads one count, and a creator rebuilds a MediaPlaylist from a
 * Bundle holding its title and parceled cue items.
 */
package android.support.v4.media;

import playlists.MediaPlaylist;

import android.database.Cursor;
import android.os.Bundle;

import components.Provider;
import components.ComponentContainer;
import components.ComponentFactory;

import com.google.firebase.concurrent.ExecutorsRegistrar;

import concurrent.DefaultExecutor;

import java.util.ArrayList;
import java.util.concurrent.ScheduledExecutorService;

import model.KeyValueWriter;

import collect.RangeCursor;
import collect.ColumnInfoTable;

import cursors.CursorFunctions;

import util.BundleUtil;

import cues.CueStyle;
import bundles.Bundleable;

public final class MediaItemListHelper implements ComponentFactory, CursorFunctions.Mapper, Bundleable.Creator {
    /**
     * The insert does not affect the result, which is the list size less the offset: 5 items and
     * offset 2 give 3.
     */
    public static int insertAndCount(StringBuilder builder, int index, String text, ArrayList list, int offset) {
        builder.insert(index, text);
        return list.size() - offset;
    }

    public static String appendThree(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    /**
     * Order matters: put, then add, and only then commit, so the commit comes after both entries.
     */
    public static void writeEntries(KeyValueWriter writer, String key, String value, String otherKey, String otherValue) {
        writer.put(key, value);
        writer.add(otherKey, otherValue);
        writer.commit();
    }

    /**
     * Modes 1 to 3 give false and 4 and 5 give true; any other value reaches throw null, which
     * raises a NullPointerException.
     */
    public static boolean isIntersectionMode(int mode) {
        if (mode == 1) {
            return false;
        }
        if (mode == 2) {
            return false;
        }
        if (mode == 3) {
            return false;
        }
        if (mode == 4) {
            return true;
        }
        if (mode != 5) {
            throw null;
        }
        return true;
    }

    public static double scaleAndOffset(double value, double offset, double scale, double shift) {
        return (value - offset) * scale + shift;
    }

    @Override
    public Object create(ComponentContainer container) {
        // Loads the registrar before the executor instance is returned.
        Provider<ScheduledExecutorService> executorProvider = ExecutorsRegistrar.a;
        return DefaultExecutor.INSTANCE;
    }

    /**
     * Advances the cursor one row and returns its first column as a Long, or 0 when no row is
     * left; the cursor is not closed here.
     */
    @Override
    public Object apply(Object input) {
        Long count;
        if (((Cursor) input).moveToNext()) {
            count = Long.valueOf(((Cursor) input).getLong(0));
        } else {
            count = Long.valueOf(0);
        }
        return count;
    }

    @Override
    public Bundleable fromBundle(Bundle bundle) {
        // A missing item list gives a playlist with no cues, and a missing title becomes an empty
        // string.
        ArrayList items = bundle.getParcelableArrayList(MediaPlaylist.ITEMS_KEY);
        ArrayList cues;
        if (items == null) {
            int flags = ColumnInfoTable.FLAGS;
            cues = RangeCursor.EMPTY;
        } else {
            cues = BundleUtil.fromBundleList(CueStyle.CREATOR, items);
        }
        return new MediaPlaylist(bundle.getString(MediaPlaylist.TITLE_KEY, ""), ((CueStyle[]) cues.toArray(new CueStyle[0])));
    }
}

/*
 * Serves both as a two-way event dispatcher and as a video track selection factory. selectTracks
 * derives a pixel limit from the viewport: the smallest format that still nearly fills it. Every
 * format of the group is then wrapped as a VideoCandidate, flagged with whether it fits under that
 * limit. target holds the selection parameters, and indices holds the support array indexed by
 * group.
 */
package app.events;

import android.graphics.Point;

import collect.ColumnInfoTable;
import java.util.Comparator;

import player.MediaFormat;

import selection.TrackChooser;

import source.FormatGroup;

import util.Build2;
import util.RectF.Releasable;

public final class VideoSizeSelector implements Releasable, TrackChooser.Selection.Factory {

    public final Object target;
    public final Object indices;
    public final int kind;

    public VideoSizeSelector(Object obj, int i, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.indices = obj2;
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        // Kind 0 calls onPlayerStateChanged; any other kind calls onLoadCanceled.
        switch (this.kind) {
            case 0:
                ((Closeable)obj).onPlayerStateChanged();
                break;
            default:
                ((Closeable)obj).onLoadCanceled();
                break;
        }
    }

    @Override // selection.TrackChooser.Selection.Factory
    public final ColumnInfoTable selectTracks(int groupIndex, FormatGroup group, int[] supports) {
        TrackChooser.Parameters parameters = (TrackChooser.Parameters)this.target;
        int[] groupSupports = (int[])this.indices;
        Comparator<Integer> order = TrackChooser.ORDER;
        int groupSupport = groupSupports[groupIndex];
        int viewportWidth = parameters.viewportWidth;
        int viewportHeight = parameters.viewportHeight;
        boolean allowRotation = parameters.allowRotation;
        int maxPixels;
        // Only a viewport bounded in both dimensions sets a limit; otherwise every format counts
        // as within it.
        if (viewportWidth != Integer.MAX_VALUE && viewportHeight != Integer.MAX_VALUE) {
            maxPixels = Integer.MAX_VALUE;
            for (int i = 0; i < group.length; i++) {
                MediaFormat format = group.formats[i];
                int width = format.width;
                if (width > 0) {
                    int height = format.height;
                    if (height > 0) {
                        int boundHeight;
                        int boundWidth;
                        // Swap the viewport bounds when rotation may match the format's orientation
                        if (allowRotation && (width > height) != (viewportWidth > viewportHeight)) {
                            boundHeight = viewportWidth;
                            boundWidth = viewportHeight;
                        } else {
                            boundWidth = viewportWidth;
                            boundHeight = viewportHeight;
                        }
                        int scaledByHeight = width * boundHeight;
                        int scaledByWidth = height * boundWidth;
                        Point point;
                        // A cross-multiplied aspect comparison scales the format to fill the bound
                        // along its tighter side and rounds the other side up by ceiling division.
                        // For example, for a 1920x1080 format in a 1280x720 bound, both products
                        // are 1,382,400, so the point is (1280, 720).
                        if (scaledByHeight >= scaledByWidth) {
                            int sdk = Build2.SDK;
                            point = new Point(boundWidth, (scaledByWidth + width - 1) / width);
                        } else {
                            int sdk = Build2.SDK;
                            point = new Point((scaledByHeight + height - 1) / height, boundHeight);
                        }
                        int formatWidth = format.width;
                        int formatHeight = format.height;
                        int pixels = formatWidth * formatHeight;
                        // A format qualifies if each side reaches at least 98% of the fitted size,
                        // truncated, and the smallest qualifying pixel count wins. In a 1280x720
                        // bound, a 1920x1080 format (2,073,600 px) qualifies, since 1920 >= 1254
                        // and 1080 >= 705. A 1280x720 format would then lower the limit to
                        // 921,600. If no format qualifies, the limit stays unlimited.
                        if (formatWidth >= (int) (point.x * 0.98F) && formatHeight >= (int) (point.y * 0.98F) && pixels < maxPixels) {
                            maxPixels = pixels;
                        }
                    }
                }
            }
        } else {
            maxPixels = Integer.MAX_VALUE;
        }

        int sizeHint = ColumnInfoTable.SIZE_HINT;
        ColumnInfoTable.Builder builder = new ColumnInfoTable.Builder<>();

        for (int i = 0; i < group.length; i++) {
            MediaFormat format = group.formats[i];
            int width = format.width;
            int height;
            int pixelCount;
            if (width != -1 && (height = format.height) != -1) {
                pixelCount = width * height;
            } else {
                pixelCount = -1;
            }
            // Unknown sizes (-1) fail a real limit but pass when the limit is Integer.MAX_VALUE.
            boolean withinMaxPixels = maxPixels == Integer.MAX_VALUE || pixelCount != -1 && pixelCount <= maxPixels;
            int support = supports[i];
            builder.add(new TrackChooser.VideoCandidate(groupIndex, group, i, parameters, support, groupSupport, withinMaxPixels));
        }

        return builder.build();
    }
}

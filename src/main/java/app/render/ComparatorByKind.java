/*
 * Compares two objects in a way chosen by kind. Kind 0 orders ChartSeries2 by seriesIndex and then
 * by indexInParent. Kind 1 casts both to Item and always answers -1. Any other kind subtracts the
 * low 14 bits of two DrawingProperty tags.
 */
package app.render;

import java.util.Comparator;

public final class ComparatorByKind implements Comparator {
    public final int kind;

    @Override // java.util.Comparator
    public final int compare(Object obj, Object obj2) {
        int i = this.kind;
        if (i != 0) {
            if (i != 1) {
                // Masking with 0x3fff keeps the low 14 bits, so tags 0x4005 and 0x0003 compare as
                // 5 minus 3, giving 2.
                return (((DrawingProperty) obj).tag & 0xffff & 0x3fff) - (((DrawingProperty) obj2).tag & 0xffff & 0x3fff);
            }
            Item item = (Item) obj;
            Item item2 = (Item) obj2;
            item.getClass();
            item2.getClass();
            return -1;
        }
        ChartSeries2 chartSeries2 = (ChartSeries2) obj;
        ChartSeries2 chartSeries22 = (ChartSeries2) obj2;
        int b = chartSeries2.seriesIndex;
        int b2 = chartSeries22.seriesIndex;
        // A lower seriesIndex, or an equal one with a smaller indexInParent, gives -1. Equal
        // positions give 0, and everything else gives 1.
        if (b <= b2) {
            if (b != b2 || chartSeries2.indexInParent() < chartSeries22.indexInParent()) {
                return -1;
            }
            if (chartSeries2.indexInParent() <= chartSeries22.indexInParent()) {
                return 0;
            }
        }
        return 1;
    }

    public ComparatorByKind(int i) {
        this.kind = i;
    }
}

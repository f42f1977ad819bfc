package app.render;

import java.util.ArrayList;

/**
 * The warp of a Widget's WordArt text: the MSO preset number of the warp (172 slant up, 173 slant
 * down, ...) and its adjust values as fractions of the text rectangle.
 */
public final class TextWarp {
    public int presetType;
    public final Adjustments adjustments = new Adjustments();

    /**
     * The preset number is stored as given, with no check against the known presets.
     */
    public TextWarp(int presetType) {
        this.presetType = presetType;
    }

    public Adjustments getAdjustments() {
        return this.adjustments;
    }

    /** The warp's adjust values, in order. */
    public static final class Adjustments {
        public final ArrayList<Adjustment> items = new ArrayList<>();

        public int getCount() {
            return this.items.size();
        }

        public Adjustment getItem(int index) {
            // Throws IndexOutOfBoundsException outside 0 to count - 1.
            return this.items.get(index);
        }

        /**
         * Values keep the order they were added in, so getItem(i) is the i-th one added.
         */
        public void add(double value) {
            this.items.add(new Adjustment(value));
        }
    }

    /** One adjust value. */
    public static final class Adjustment {
        public final double value;

        public Adjustment(double value) {
            this.value = value;
        }

        public double getValue() {
            return this.value;
        }
    }
}

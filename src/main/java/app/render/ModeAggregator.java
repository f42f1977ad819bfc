/*
 * Finds the most frequent number, or several tied numbers, among items fed one at a time. offer
 * and offerIndexed resolve each item and count numbers in counts, adding each new number once to
 * keys. Other item types are not counted; they yield FALSE, a VALUE error or the item itself.
 * getResult scans keys in order for the highest count and returns NA when nothing was counted or
 * no number occurs twice.
 */
package app.render;

import app.chart3.AxisLayout;
import java.util.ArrayList;
import java.util.HashMap;

public final class ModeAggregator implements Coercible {

    /**
     * Keys are boxed Doubles compared with Double.equals, so 0.0 and -0.0 count separately while
     * NaN matches NaN.
     */
    public final HashMap counts = new HashMap();
    /**
     * Holds the distinct numbers in the order AxisLayout.addAndGetIndex leaves them; this order
     * settles ties in getResult.
     */
    public final ArrayList keys = new ArrayList();
    public final boolean ignoreMissing;
    /**
     * Below 2, getResult returns one value at most; otherwise this is the capacity of the tie
     * buffer.
     */
    public final int maxModes;

    public ModeAggregator(int maxModes, boolean ignoreMissing) {
        this.ignoreMissing = ignoreMissing;
        this.maxModes = maxModes;
    }

    @Override
    public final Formattable offerIndexed(Formattable key, ScriptCursor runtime, boolean treatTextAsHard, int repeatCount) {
        key = key.getPrevious(runtime);
        int type = key.getIndex2();
        switch (type) {
            case 1:
                double number = ((NumberValue)key).value;
                Object current = this.counts.get(number);
                if (current != null) {
                    this.counts.put(number, (Integer)current + repeatCount);
                } else {
                    this.counts.put(number, repeatCount);
                    AxisLayout.addAndGetIndex(number, this.keys);
                }

                return null;
            case 2:
            case 3:
            default:
                if (treatTextAsHard) {
                    return BooleanNode.FALSE;
                }

                return ErrorConstant.VALUE;
            case 4:
                // When ignoreMissing is set, type 4 yields FALSE; otherwise the resolved item is
                // returned unchanged.
                return this.ignoreMissing ? BooleanNode.FALSE : key;
            case 5:
                if (treatTextAsHard) {
                    return BooleanNode.FALSE;
                }

                return ErrorConstant.VALUE;
        }
    }

    @Override
    public final Formattable getResult() {
        if (this.counts.size() == 0) {
            return ErrorConstant.NA;
        } else if (this.maxModes < 2) {
            double modeValue = 0.0;
            int bestCount = 0;

            // Only a strictly higher count replaces the mode, so among tied values the one earlier
            // in keys wins. For example, counts 3→2, 5→2, 7→1 with keys [3, 5, 7] give 3.
            for (Object key : this.keys) {
                int count = (Integer)this.counts.get(key);
                if (count > bestCount) {
                    modeValue = (Double)key;
                    bestCount = count;
                }
            }

            // A best count of 1 means every number appeared once, which yields NA.
            return bestCount < 2 ? ErrorConstant.NA : new NumberValue(modeValue);
        } else {
            // Collects up to maxModes values that share the highest count.
            double[] modes = new double[this.maxModes];
            int bestCount = 0;
            int modeCount = 0;

            for (Object key : this.keys) {
                int count = (Integer)this.counts.get(key);
                if (count > bestCount) {
                    modes[0] = (Double)key;
                    modeCount = 1;
                    bestCount = count;
                } else if (count == bestCount && modeCount < this.maxModes) {
                    modes[modeCount++] = (Double)key;
                }
            }

            if (bestCount < 2) {
                return ErrorConstant.NA;
            } else {
                if (modeCount > 1) {
                    // With the counts above and maxModes 3 the buffer holds 3 and 5, so it is cut
                    // to length 2 before being wrapped.
                    if (modeCount < this.maxModes) {
                        double[] trimmed = new double[modeCount];
                        int index = 0;

                        while (index < modeCount) {
                            trimmed[index] = modes[index++];
                        }

                        modes = trimmed;
                    }

                    return new ArrayValue2(new DoubleArrayData(modes), true);
                } else {
                    // A single mode is returned as a plain number even in multi-mode.
                    return new NumberValue(modes[0]);
                }
            }
        }
    }

    @Override
    public final Formattable offer(ScriptCursor rt, Formattable value, boolean treatTextAsHard) {
        value = value.getPrevious(rt);
        int index = value.getIndex2();
        return switch (index) {
            case 1 -> {
                double key = ((NumberValue)value).value;
                Object cur = this.counts.get(key);
                if (cur != null) {
                    this.counts.put(key, (Integer)cur + 1);
                } else {
                    this.counts.put(key, 1);
                    AxisLayout.addAndGetIndex(key, this.keys);
                }

                yield null;
            }
            case 4 -> this.ignoreMissing ? BooleanNode.FALSE : value;
            case 5 -> {
                if (treatTextAsHard) {
                    yield BooleanNode.FALSE;
                }

                yield ErrorConstant.VALUE;
            }
            default -> {
                if (treatTextAsHard) {
                    yield BooleanNode.FALSE;
                }

                yield ErrorConstant.VALUE;
            }
        };

    }

    @Override
    public final boolean accepts(Formattable value, boolean ignoreText) {
        return ignoreText && value.isWrapped();
    }
}

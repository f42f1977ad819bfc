/*
 * Accumulates value/weight pairs one at a time. Each weight must lie in 0..1 and is added to
 * weightTotal. The weight of a matching value is also added to sum: a value equal to lowerBound,
 * or, in the ranged form, one inside lowerBound..upperBound inclusive. offer reads the pair from
 * args, while offerIndexed reads it from a two-element sequence and scales the weight by flags.
 * The totals are never reset, and getResult reports sum only when the weights add up to exactly 1.
 */
package app.render;

public final class ProbAccumulator implements Coercible {


    public final boolean ranged;

    public final double lowerBound;

    public final double upperBound;

    public final Formattable[] args;

    public double sum;

    public double weightTotal;





    /**
     * Ranged form: a value matches when lowerBound <= value <= upperBound.
     */
    public ProbAccumulator(double start, double end, Formattable[] args0) {

        this.ranged = true;
        this.lowerBound = start;
        this.upperBound = end;
        this.args = args0;
    }

    /**
     * Single-value form: only a value exactly equal to lowerBound matches, and upperBound is not
     * read.
     */
    public ProbAccumulator(double start, Formattable[] args0) {

        ranged = false;
        lowerBound = start;
        upperBound = 0;
        this.args = args0;
    }


    @Override
    public final Formattable offerIndexed(Formattable arg, ScriptCursor cursor,
            boolean f, int flags) {
        BaseSequence rangeArg = (BaseSequence)arg;

        // Index 0 holds the value and index 1 the weight. A text result from either side is
        // returned as-is, which stops this pair.
        Formattable t = rangeArg.getByIndex(0).getPrevious(cursor);
        if(t.isText())
            return t;

        Formattable u = rangeArg.getByIndex(1).getPrevious(cursor);
        if(u.isText())
            return u;
        // A pair where either side fails isHidden, or whose weight is blank, is skipped without
        // touching either total.
        if(!t.isHidden() || !u.isHidden())
            return null;

        NumberValue weightArg = (NumberValue)u;
        if(weightArg.isBlank())
            return null;

        double weight = weightArg.value;

        if (weight < 0.0 || weight > 1.0)
            return ErrorConstant.NUM;

        // The scaled weight is added before the check, so weightTotal keeps any excess. Example
        // with flags 1: weights 0.5, 0.4 and 0.3 reach 1.2 on the third pair, which returns NUM.
        double scaledWeight = weight * flags;

        if((weightTotal += scaledWeight) > 1)
            return ErrorConstant.NUM;

        double cellValue = ((NumberValue)t).value;

        boolean match = ranged ? (cellValue >= lowerBound && cellValue <= upperBound)
                                : (cellValue == lowerBound);

        if(match)
            sum += scaledWeight;
        return null;
    }


    @Override
    public final Formattable offer(ScriptCursor cursor,
            Formattable arg, boolean f) {
        Formattable t = args[0].getPrevious(cursor);
        if(t.isText())
            return t;

        Formattable u = args[1].getPrevious(cursor);
        if(u.isText())
            return u;
        if(!t.isHidden() || !u.isHidden())
            return null;

        NumberValue weightArg = (NumberValue)u;
        if(weightArg.isBlank())
            return null;

        double weight = weightArg.value;

        if (weight < 0.0 || weight > 1.0)
            return ErrorConstant.NUM;

        // Same steps as offerIndexed, but the weight is used unscaled.
        if((weightTotal += weight) > 1)
            return ErrorConstant.NUM;

        double cellValue = ((NumberValue)t).value;

        boolean match = ranged ? (cellValue >= lowerBound && cellValue <= upperBound)
                                : (cellValue == lowerBound);

        if(match)
            sum += weight;
        return null;
    }


    @Override
    public final boolean accepts(Formattable arg, boolean f) {
        // Inspects args directly, without getPrevious. A text value refuses. A pair where both
        // sides are hidden is accepted only when the weight is blank. A text weight refuses.
        // Otherwise both sides must be isSelected.
        Formattable u = args[1];

        Formattable t = args[0];
        if(t.isText())
            return false;
        if(t.isHidden() && u.isHidden())
            return ((NumberValue)u).isBlank();
        if(u.isText())
            return false;
        return t.isSelected() && u.isSelected();
    }


    @Override
    public final Formattable getResult() {
        // Any total other than exactly 1 gives NUM, including 0 when no pair was counted.
        if(weightTotal != 1)
            return ErrorConstant.NUM;
        return new NumberValue(sum);
    }

}

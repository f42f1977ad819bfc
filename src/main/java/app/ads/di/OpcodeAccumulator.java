package app.ads.di;

import app.calc.BasicFunctions;
import app.render.Coercible;
import app.render.Formattable;
import app.render.ScriptCursor;

/**
 * The accumulator of the worksheet functions 412 and 413 (the BIFF12 function table's IMSUM and
 * IMPRODUCT, between 410 IMREAL and 414 SERIESSUM): each value is read as a complex number the
 * way BasicFunctions.engineering reads one ("3+4i", "2-j", a plain number), and the values are
 * added (412) or multiplied (413). Empty cells are skipped; an error or a value that is not a
 * complex number ends the walk with #NUM! or the error.
 */
public final class OpcodeAccumulator implements Coercible {
    /**
     * Only id 413 multiplies. Every other id, 412 included, adds.
     */
    private final boolean product;
    private double re;
    private double im;
    private String unit = "i";

    public OpcodeAccumulator(int id) {
        this.product = id == 413;
        // A product starts at 1+0i and a sum at 0+0i, so a walk over no values gives 1 or 0.
        this.re = this.product ? 1 : 0;
    }

    @Override
    public boolean accepts(Formattable value, boolean fromScalar) {
        // An empty default cell takes no part, so the gaps of a range need not be offered.
        return value.isWrapped();
    }

    @Override
    public Formattable offer(ScriptCursor cursor, Formattable value, boolean fromScalar) {
        return offerIndexed(value, cursor, fromScalar, 1);
    }

    @Override
    public Formattable offerIndexed(Formattable value, ScriptCursor cursor, boolean fromScalar, int count) {
        // The value is resolved through the cursor first, and an empty result is skipped like an
        // empty cell.
        Formattable v = value.getPrevious(cursor);
        if (v.isWrapped()) {
            return null;
        }
        double[] z = new double[2];
        String[] t = new String[1];
        Formattable error = BasicFunctions.complexArg(new Formattable[] {v}, 0, cursor, t, z);
        if (error != null) {
            return error;
        }
        // The last accepted value's suffix names the result's, and it stays "i" if no value was
        // read.
        this.unit = t[0];
        // A value offered for count cells counts count times. For example, 2+i with count 3 adds
        // 6+3i to a sum.
        for (int i = 0; i < count; i++) {
            if (this.product) {
                // (a+bi)(c+di) = (ac−bd)+(ad+bc)i. r holds the new real part so that the imaginary
                // part still uses the old re. For example, (1+2i)(3+4i) gives −5+10i.
                double r = this.re * z[0] - this.im * z[1];
                this.im = this.re * z[1] + this.im * z[0];
                this.re = r;
            } else {
                this.re += z[0];
                this.im += z[1];
            }
        }
        return null;
    }

    @Override
    public Formattable getResult() {
        return BasicFunctions.complexText(this.re, this.im, this.unit);
    }
}

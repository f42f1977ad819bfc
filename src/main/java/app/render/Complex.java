/*
 * Parses, holds and combines complex numbers written as text such as "3-4i", "-2j", "i" or "5".
 * The string constructor picks a separator sign and a unit letter, then splits the text into a
 * real and an imaginary part. plus, times and log build new values and choose "j" when either
 * operand uses it. toString reverses the parse.
 */
package app.render;

import app.chart.ChartUtils;

public final class Complex
{
    public double real;
    public double imaginary;
    /**
     * Letter printed after the imaginary part; the string constructor sets it to "" when the text
     * contains neither i nor j.
     */
    public String unit = "i";

    public Complex(String n)
    {
        String op = "+";
        // Searching from index 1 skips a leading minus. With no '+', a '-' found here makes op
        // "-"; otherwise op stays empty and the text holds a single part.
        int qpos = n.indexOf("-", 1);
        if (n.indexOf("+") == -1)
        {
            if (qpos != -1)
            {
                if (qpos != 0)
                {
                    op = "-";
                }
                else
                {
                    op = "";
                }
            }
            else
            {
                op = "";
            }
        }
        if (n.indexOf("i") != -1)
        {
            unit = "i";
        }
        else if (n.indexOf("j") != -1)
        {
            unit = "j";
        }
        else
        {
            unit = "";
        }
        int pos = n.indexOf(op, 0) + 0;
        int len = n.length() - pos;
        // Single part: with no unit the whole text is the real value. Otherwise the last character
        // is the unit and the rest is the imaginary coefficient, so "-3i" gives -3, "-i" gives -1
        // and "i" gives 1.
        if (op.length() == 0)
        {
            if (unit.length() == 0)
            {
                real = ChartUtils.parseNumber(n);
                return;
            }
            else
            {
                String val = n.substring(0, len - 1 + 0);
                if (val.equals("-"))
                {
                    imaginary = -1;
                }
                else if (val.length() == 0)
                {
                    imaginary = 1;
                }
                else
                {
                    imaginary = ChartUtils.parseNumber(val);
                }
            }
        }
        else
        {
            // For "-" the search again starts at 1, so a leading sign stays with the real part:
            // "-3-4i" splits at index 2 into "-3" and "4", and the 4 is then negated.
            int q = n.indexOf(op, op.equals("-") ? 1 : 0);
            len = n.length();
            pos = 0;
            String r = n.substring(pos, q + 0 - pos);
            pos = q + 1;
            // The end index reduces to len - 1, which drops the trailing unit; an empty
            // coefficient, as in "3+i", is read as 1.
            String i = n.substring(pos, len - q - 1 - 1 + pos);
            if (i.length() == 0)
            {
                i = "1";
            }
            r = r.trim();
            i = i.trim();
            if (r.length() != 0)
            {
                this.real = ChartUtils.parseNumber(r);
            }
            if (op.equals("-"))
            {
                this.imaginary = -ChartUtils.parseNumber(i);
            }
            else
            {
                this.imaginary = ChartUtils.parseNumber(i);
            }
        }
    }

    public Complex(double re, double im, String u)
    {
        this.real = re;
        this.imaginary = im;
        this.unit = u;
    }

    public Complex(double re)
    {
        this.real = re;
        this.imaginary = 0;
        this.unit = "i";
    }

    public final Complex plus(Complex c)
    {
        double re = this.real + c.real;
        double im = this.imaginary + c.imaginary;
        String unit = "i";
        if (c.unit.equals("j") || this.unit.equals("j"))
        {
            unit = "j";
        }
        return new Complex(re, im, unit);
    }

    public final Complex times(Complex c)
    {
        double a = this.real;
        double b = c.real;
        // (a+bi)(c+di) = (ac - bd) + (ad + bc)i. Here ab holds the product of the real parts and
        // acbd the product of the imaginary parts.
        double ab = a * b;
        double abi = b * this.imaginary;
        double cdi = a * c.imaginary;
        double acbd = this.imaginary * c.imaginary;
        double re = ab - acbd;
        double im = abi + cdi;
        String unit = "i";
        if (c.unit.equals("j") || this.unit.equals("j"))
        {
            unit = "j";
        }
        return new Complex(re, im, unit);
    }

    public final Complex log()
    {
        // Principal natural logarithm: ln|z| plus the angle from atan2. For zero the real part is
        // negative infinity.
        double r = Math.sqrt(((real * real) + (imaginary * imaginary)));
        double real = Math.log(r);
        double imaginary = Math.atan2(this.imaginary, this.real);
        return new Complex(real, imaginary, this.unit);
    }

    @Override
    public final String toString()
    {
        // A coefficient of exactly 1 or -1 prints only the sign and the unit, so (2, -1) becomes
        // the formatted 2 followed by "-i". Other negative parts are printed as a magnitude after
        // "-".
        if (real != 0d)
        {
            if (imaginary > 0)
            {
                if (imaginary == 1)
                {
                    return ChartUtils.formatDouble(real) + "+" + unit;
                }
                return ChartUtils.formatDouble(real) + "+" + ChartUtils.formatDouble(imaginary) + unit;
            }
            else if (imaginary < 0)
            {
                if (imaginary == -1)
                {
                    return ChartUtils.formatDouble(real) + "-" + unit;
                }
                else
                {
                    return ChartUtils.formatDouble(real) + "-" + ChartUtils.formatDouble(imaginary * -1) + unit;
                }
            }
            else
            {
                return ChartUtils.formatDouble(real);
            }
        }
        else
        {
            if (imaginary == 0d)
            {
                return ChartUtils.formatDouble(real);
            }
            else if (imaginary == -1)
            {
                return "-" + unit;
            }
            else if (imaginary == 1)
            {
                return unit;
            }
            return ChartUtils.formatDouble(imaginary) + unit;
        }
    }
}

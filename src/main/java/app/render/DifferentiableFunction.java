package app.render;

/**
 * A function a Newton root finder solves through its value and slope (BetaCurve, PValueFunction:
 * a distribution's tail less the probability sought): evaluate writes the value into target[0]
 * and the derivative into target[1].
 */
public abstract class DifferentiableFunction {

    /**
     * target needs at least two slots; evaluate overwrites both.
     */
    public abstract void evaluate(double x, double[] target);
}

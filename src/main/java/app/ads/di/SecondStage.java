package app.ads.di;

/** The stage that dispatches a value on to the third and fourth stages. */
public interface SecondStage {
    /**
     * Each call carries its own third and fourth stage to dispatch to.
     */
    void dispatch(int index, Object value, ThirdStage third, FourthStage fourth);
}

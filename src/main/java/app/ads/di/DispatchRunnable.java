/*
 * Runnable that, when run, calls the second stage's dispatch with 0, the first stage's value, and
 * the third and fourth stages.
 */
package app.ads.di;

public final class DispatchRunnable implements Runnable {
    public final FirstStage first;
    public final SecondStage second;
    public final ThirdStage third;
    public final FourthStage fourth;

    public DispatchRunnable(FirstStage firstStage, SecondStage secondStage, ThirdStage thirdStage, FourthStage fourthStage) {
        this.first = firstStage;
        this.second = secondStage;
        this.third = thirdStage;
        this.fourth = fourthStage;
    }

    @Override
    public final void run() {
        // Reads first.value at run time rather than at construction, so later changes to it are
        // seen.
        this.second.dispatch(0, this.first.value, this.third, this.fourth);
    }
}

package app.ads.di;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The ads SDK's shared executors. */
public final class AdExecutors implements Executor {
    /**
     * A cached pool starts a new thread whenever none is idle, so tasks never wait in a queue.
     */
    public static final AdExecutors background = new AdExecutors(Executors.newCachedThreadPool());

    private final ExecutorService service;

    private AdExecutors(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}

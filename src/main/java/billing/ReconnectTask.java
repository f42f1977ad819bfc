/*
 * Runnable that PurchaseManager.scheduleRetry posts; running it retries connectBillingClient with
 * the manager's stored context.
 */
package billing;

public final class ReconnectTask implements Runnable {
    public final PurchaseManager manager;

    public ReconnectTask(PurchaseManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.connectBillingClient(manager.context);
    }
}

package app.tasks;

import com.android.billingclient.api.BillingResult;

/**
 * A billing log event: the operation, and for a failure its reason and result.
 */
public final class u_2 {
    public final int reason;
    public final int operation;
    public final BillingResult result;

    public u_2(int reason, int operation, BillingResult result) {
        this.reason = reason;
        this.operation = operation;
        this.result = result;
    }

    public static u_2 a(int reason, int operation, BillingResult result) {
        return new u_2(reason, operation, result);
    }

    public static u_2 b(int operation) {
        // Reason 0 with no result is what a successful operation records.
        return new u_2(0, operation, null);
    }
}

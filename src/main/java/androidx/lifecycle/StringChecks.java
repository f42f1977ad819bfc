package androidx.lifecycle;

/**
 * The same helpers as app.util.StringUtil, under the name PacketHeader uses.
 */
public final class StringChecks extends app.util.StringUtil {
}

package app.chart3;

/**
 * The options PurchaseManager hands to its billing client (pending purchases on); the client keeps
 * them and reads nothing from them.
 */
public final class e_2 {
}

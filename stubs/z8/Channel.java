// Stand-in for Play services' Api: a named client interface whose requests go to a bound service.
package z8;

public final class Channel {
    /** A request made through a client of the API. */
    public interface Request {
    }
}

package request;

/** A request sent to a server. */
public interface Request {
}

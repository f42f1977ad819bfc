// Stand-in for the library's client: a request of the API made over a bound service connection.
package d9;

public abstract class RequestImpl implements b9.Holder, z8.Channel.Request {
}

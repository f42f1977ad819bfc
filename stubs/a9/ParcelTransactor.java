// Stand-in for Play services' RemoteCall: sends one request to the bound service and completes the handler.
package a9;

public interface ParcelTransactor {
    void transact(z8.Channel.Request request, ba.ResultHandler resultHandler);
}

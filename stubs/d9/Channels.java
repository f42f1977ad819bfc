// Stand-in for the library's API holder: the API its service requests go through.
package d9;

import z8.Channel;

public final class Channels {
    public static final Channel API = new Channel();
}

// Stand-in for the transport library's Uploader: sends stored events to their backend.
package t5;

public class o_2 {
}

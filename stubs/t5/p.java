// Stand-in for the transport library's uploader factory: provides the Uploader.
package t5;

public abstract class p implements p5.b_2 {
}

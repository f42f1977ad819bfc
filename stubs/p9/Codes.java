// Stand-in for a shrunk library class of static codes; its field is read as a class-load step.
package p9;

public final class Codes {
    public static int code;
}

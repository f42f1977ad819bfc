// Stand-in for Play Core's review error: the Play Store app is missing or not the official one.
package jb;

public class a_2 extends Exception {
    public a_2() {
        super("Play Store app is either not installed or not the official version");
    }
}

// Stand-in for the crash report's thread (kc.q): its name, importance and stack frames, made by its
// builder (a_2), which wants all three.
package kc;

public final class q_2 {
    public final String name;
    public final int importance;
    public final b0 frames;

    q_2(String name, int importance, b0 frames) {
        this.name = name;
        this.importance = importance;
        this.frames = frames;
    }

    public static final class a_2 {
        public String a;
        public Integer b;
        public b0 c;

        public q_2 a() {
            String missing = "";
            if (a == null) {
                missing += " name";
            }
            if (b == null) {
                missing += " importance";
            }
            if (c == null) {
                missing += " frames";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new q_2(a, b, c);
        }
    }
}

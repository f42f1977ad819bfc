// Stand-in for the consent SDK's ConsentRequestParameters, made by its builder a_2 (a: the debug settings).
package mb;

public class e_2 {
    private final mb.a_2 debugSettings;

    public e_2(a_2 builder) {
        debugSettings = builder.a;
    }

    public static class a_2 {
        public mb.a_2 a;
    }
}

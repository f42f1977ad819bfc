// Stand-in for the consent SDK's ConsentForm, with its dismissed listener a_2.
package mb;

public interface b_2 {
    interface a_2 {
        /** The form was dismissed; the error is null when there was none. */
        void a(f_2 formError);
    }
}

// Stand-in for the consent SDK's form error listener: told the FormError of a failed form step.
package mb;

public interface g_2 {
    void d(f_2 error);
}

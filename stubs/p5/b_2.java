// Stand-in for Dagger's Factory: a provider generated for one binding.
package p5;

public interface b_2 extends te.a_2 {
}

// Stand-in for Firebase's ComponentFactory (cc.e): makes a component from its container.
package cc;

public interface e_2 {
    Object g(v_2 container);
}

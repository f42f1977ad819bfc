// Stand-in for Firebase's ComponentContainer (cc.v): where a component factory gets what it depends on.
package cc;

public interface v_2 {
}

// Stand-in for the Firebase encoders' DataEncoder (kd.d).
package kd;

public interface d_2 {
}

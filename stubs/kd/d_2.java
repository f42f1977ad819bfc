// Stand-in for the Firebase encoders' DataEncoder (kd.d): turns a report value into its text form.
package kd;

public interface d_2 {
    String encode(Object value);
}

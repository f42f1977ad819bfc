// Stand-in for the Firebase encoders' EncoderConfig interface (jd.a): a holder of encoder tables.
package jd;

public interface a_2<T> {
}

// Stand-in for Glide's Options (the options an encoder is given).
package l4;

public class i_2 {
}

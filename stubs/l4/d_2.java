// Stand-in for Glide's Encoder: writes data to a file.
package l4;

import java.io.File;

public interface d_2 {
    boolean G0(Object data, File file, i_2 options);
}

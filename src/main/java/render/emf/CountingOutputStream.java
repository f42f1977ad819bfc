/*
 * Output stream that, while counting is set, adds one to counter for each byte instead of writing
 * it; counter must be non-null whenever counting is true.
 */
package render.emf;

import java.io.ByteArrayOutputStream;

public class CountingOutputStream extends LittleEndianOutputStream {

    public Counter counter = null;

    public CountingOutputStream(ByteArrayOutputStream os) {
        super(os);
    }

    // While set, bytes are only counted and not written.
    public boolean counting;

    @Override
    public final void write(int i) {
        if (!counting)
            super.write(i);
        else
            counter.count++;
    }

    public static final class Counter {

        public int count = 0;

    }
}

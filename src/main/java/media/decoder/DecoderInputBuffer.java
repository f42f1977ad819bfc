/*
 * An input buffer for the decoder. It holds the sample bytes in data, optional supplemental bytes,
 * a timestamp, encryption info and a waiting-for-keys mark, with flags kept in the inherited size
 * field. ensureSpaceForWrite grows data as needed and keeps bytes already written; the heap or
 * direct buffer type is chosen by bufferMode. clear2 readies the buffer for reuse, and flipBuffers
 * switches both buffers to reading. A native library is loaded once, when the class is first
 * initialized.
 */
package media.decoder;

import java.nio.ByteBuffer;

import player.LibraryLoader;

public class DecoderInputBuffer extends ResizableArray {
    /**
     * 1 makes heap buffers and 2 makes direct buffers; any other value makes createBuffer throw
     * InsufficientCapacityException.
     */
    public final int bufferMode;

    public final CryptoInfoHolder cryptoInfo = new CryptoInfoHolder();

    /**
     * Extra bytes added to every requested capacity; the shown constructor sets it to 0.
     */
    public final int paddingSize;

    public ByteBuffer data;

    public ByteBuffer supplementalData;

    public boolean waitingForKeys;
    public long timeUs;

    /**
     * Resets size and flags, empties both buffers' position and limit, and clears waitingForKeys
     * so the buffer can be reused.
     */
    // A buffer keeps no list items; the array ResizableArray works on is an empty one.
    public Object[] items = new Object[0];

    @Override
    public void setArray(Object[] objArr) {
        this.items = objArr;
    }

    @Override
    public Object[] getArray() {
        return this.items;
    }

    @Override
    public Object[] allocateArray(int i) {
        return new Object[i];
    }

    /**
     * The buffer holds no indexed elements, so every index lookup throws.
     */
    @Override
    public int getIndexAt(int axisCount) {
        throw new IndexOutOfBoundsException(String.valueOf(axisCount));
    }

    public void clear2() {
        // size also holds the flags, so this drops end-of-stream and every other flag as well.
        this.size = 0;
        if (this.data != null) {
            this.data.clear();
        }
        if (this.supplementalData != null) {
            this.supplementalData.clear();
        }
        this.waitingForKeys = false;
    }

    public DecoderInputBuffer(int bufferReplacementMode) {
        this.bufferMode = bufferReplacementMode;
        this.paddingSize = 0;
    }

    /**
     * Example: in mode 0 with a 100-byte data buffer, asking for 150 throws with the message
     * Buffer too small (100 < 150).
     */
    public final ByteBuffer createBuffer(int requiredCapacity) {
        if (this.bufferMode == 2) {
            return ByteBuffer.allocateDirect(requiredCapacity);
        }
        if (this.bufferMode != 1) {
            throw new InsufficientCapacityException(this.data == null ? 0 : this.data.capacity(), requiredCapacity);
        }
        return ByteBuffer.allocate(requiredCapacity);
    }

    /**
     * Makes room for length more bytes after the current position. Example: capacity 100, position
     * 80, length 50 needs 50 + 80 = 130 > 100, so a 130-byte buffer is made, bytes 0..79 are
     * copied in, and writing continues at 80.
     */
    public final void ensureSpaceForWrite(int length) {
        int requiredCapacity = length + this.paddingSize;
        if (this.data == null) {
            this.data = createBuffer(requiredCapacity);
            return;
        }
        int capacity = this.data.capacity();
        int position = this.data.position();
        int newCapacity = requiredCapacity + position;
        if (capacity < newCapacity) {
            ByteBuffer createBuffer = createBuffer(newCapacity);
            // The new buffer keeps the old byte order.
            createBuffer.order(this.data.order());
            if (position > 0) {
                // flip sets the limit to the old position, so only written bytes are copied.
                this.data.flip();
                createBuffer.put(this.data);
            }
            this.data = createBuffer;
            return;
        }
        this.data = this.data;
    }

    /**
     * Switches from writing to reading: each buffer's limit becomes its written length and its
     * position 0.
     */
    public final void flipBuffers() {
        if (this.data != null) {
            this.data.flip();
        }
        if (this.supplementalData != null) {
            this.supplementalData.flip();
        }
    }

    public static final class InsufficientCapacityException extends IllegalStateException {
        public InsufficientCapacityException(int currentCapacity, int requiredCapacity) {
            super("Buffer too small (" + currentCapacity + " < " + requiredCapacity + ")");
        }
    }

    static {
        LibraryLoader.load("goog.exo.decoder");
    }
}

/*
 * Appends bytes to an array that grows on demand; length counts the bytes written, and buffer may
 * be longer than that.
 */
package app.render;

public final class GrowableByteArray {
    public byte[] buffer = new byte[16];
    public int length = 0;

    public final void writeByte(byte b) {
        ensureCapacity(1);
        buffer[length++] = b;
    }

    public final void writeBytes(byte[] b, int n) {
        ensureCapacity(n);
        System.arraycopy(b, 0, buffer, length, n);
        length = length+n;
    }

    public final void ensureCapacity(int n) {
        int len = length;
        byte[] a = buffer;
        // Doubles the array, or grows it to twice the needed size when doubling is not enough: 16
        // bytes with 10 used and 30 requested need 40, so it becomes 80.
        if (len + n > a.length) {
            int len2 = a.length << 1;
            int minimumArraySize = len + n;
            if (minimumArraySize > len2) {
                len2 = minimumArraySize << 1;
            }
            byte[] newArray = new byte[len2];
            System.arraycopy(a, 0, newArray, 0, len);
            buffer = newArray;
        }
    }
}

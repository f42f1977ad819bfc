/*
 * An integer point with value equality on both coordinates. hashCode xors them, so (3,5) and (5,3)
 * both hash to 6, which is allowed because they still compare unequal.
 */
package app.geometry;

public class IntPoint {
    public int x;
    public int y;

    public IntPoint() {
        this.x = 0;
        this.y = 0;
    }

    public IntPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public boolean equals(Object obj) {
        boolean result;
        if (obj instanceof IntPoint) {
            IntPoint myobj = (IntPoint)obj;
            IntPoint pt = this;
            // Null never reaches this test, because instanceof already fails for null.
            if (this == myobj || myobj != null && pt.x == myobj.x && pt.y == myobj.y) {
                result = true;
                return result;
            }
        }

        result = false;
        return result;
    }

    public int hashCode() {
        return this.x ^ this.y;
    }

    public String toString() {
        return "X=" + this.x + ", Y=" + this.y;
    }
}

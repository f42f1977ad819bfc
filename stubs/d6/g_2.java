// Stand-in for Guava's ObjectArrays.checkElementsNotNull.
package d6;

public class g_2 {
    public static Object[] J(Object[] array) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == null) throw new NullPointerException("at index " + i);
        }
        return array;
    }
}

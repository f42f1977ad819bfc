/*
 * Maps int keys to objects with a list of IntMapEntry pairs, scanning linearly in both get and
 * put. A key appears at most once, because put overwrites a matching pair and appends only on a
 * miss. get returns null both for a missing key and for a key stored with a null value.
 */
package app.render;

import app.util.ListUtil;
import java.util.Iterator;

public final class IntObjectMap extends BaseList
{

    public IntObjectMap() {
        super(0);
    }

    public final Object get(int key){
        if (this.items.size() > 0) {
            Iterator iterator = this.items.iterator();

            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }

                IntMapEntry pair = (IntMapEntry)iterator.next();
                if (pair.key == key) {
                    return pair.value;
                }
            }
        }

        return null;
    }

    public final void put(int key, Object value){
        if(this.items.size() > 0) {
            Iterator iterator = this.items.iterator();

            while (iterator.hasNext()) {
                IntMapEntry pair = (IntMapEntry)iterator.next();
                if (pair.key == key) {
                    pair.value = value;
                    return;
                }
            }
        }

        IntMapEntry pair = new IntMapEntry();
        pair.key = key;
        pair.value = value;
        ListUtil.addAndGetIndex(pair, this.items);
    }

}

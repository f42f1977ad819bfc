/*
 * An ArrayList whose get returns only TypedElement instances and gives null for any other stored
 * object.
 */
package app.render;

import java.util.ArrayList;

public final class TypedList extends ArrayList {

    @Override
    public final Object get(int index) {
        return getTyped(index);
    }

    public final TypedElement getTyped(int index) {
        Object element = super.get(index);
        if (TypedElement.class.isInstance(element)) {
            return (TypedElement) element;
        }
        return null;
    }
}

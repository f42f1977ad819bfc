/*
 * A KindBase whose getTypeCodeValue always reports type code 3.
 */
package app.render;

public final class FixedTypeCode2
extends KindBase {
    @Override
    public final int getTypeCodeValue() {
        return 3;
    }
}

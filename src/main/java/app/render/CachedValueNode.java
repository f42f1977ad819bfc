/*
 * A name token of kind 6 whose getPrevious returns a stored value once there is one. Otherwise it
 * creates the cache holder if needed, stores null and returns null, unless the context frame has a
 * pending parser value.
 */
package app.render;

import app.util.ByteUtil;

public final class CachedValueNode extends NameToken {

    public CachedValueNode(int size, byte[] type) {
        super(type, size, 6);
    }

    @Override
    public final Formattable getPrevious(ScriptCursor context) {
        EvalState state = this.cachedValue;
        // A holder whose value is null is reused, and the lookup below runs again.
        if (state != null) {
            Formattable result = (Formattable) state.value;
            if (result != null) {
                return result;
            }
        } else {
            this.cachedValue = new EvalState();
        }
        byte[] buf = this.data;
        ByteUtil.readInt(this.offset + 2, buf);
        Object pending = context.frame.parser == null ? null : context.frame.parser.parser;
        if (pending != null) {
            // a pending value cannot be evaluated here and always fails
            throw new NullPointerException();
        }
        this.cachedValue.value = null;
        return null;
    }
}

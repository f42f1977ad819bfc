/*
 * Font strategy built with code 5 that copies nothing from another strategy and always reports
 * encoding 0.
 */
package app.render;

import fonts.FontStrategy;

public final class DefaultFont extends FontStrategy {

    public DefaultFont() {
        super(5);
    }

    @Override
    public final void copyFrom(FontStrategy descriptor) {

    }

    @Override
    public final int getEncoding() {
        return 0;
    }

}

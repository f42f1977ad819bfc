package core;

import app.ads.di.KeyDescriptor;

/** The parameters of a key to be made (the KeyDescriptor GlyphIndexUtils.createKey receives). */
public class KeyParameters implements KeyDescriptor {
}

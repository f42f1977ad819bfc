/*
 * Keeps transcoder entries and, under the registry's lock, lists the target classes reachable from
 * a given resource class.
 */
package app.transform;

import java.util.ArrayList;

public final class TranscoderRegistry {

    public final ArrayList transcoders = new ArrayList();

    public final synchronized ArrayList getTranscodeClasses(Class cls, Class cls2) {
        ArrayList arrayList;
        arrayList = new ArrayList();
        // If cls is already a cls2, the result is just [cls2] and the entries are not checked.
        if (cls2.isAssignableFrom(cls)) {
            arrayList.add(cls2);
        } else {

            ArrayList transcoders = this.transcoders;
            for (Object transcoderEntry : transcoders) {
                // Adds cls2 once for each entry that accepts cls and produces a subtype of cls2,
                // so several matches give repeated entries; no match gives an empty list.
                if (((TranscoderEntry<?, ?>)transcoderEntry).resourceClass.isAssignableFrom(cls) && cls2.isAssignableFrom(((TranscoderEntry<?, ?>)transcoderEntry).transcodeClass)) {
                    arrayList.add(cls2);
                }
            }
        }
        return arrayList;
    }

    public static final class TranscoderEntry<Z, R> {

        public final Class<Z> resourceClass;
        public final Class<R> transcodeClass;
        public final ResourceTranscoder<Z, R> transcoder;

        public TranscoderEntry(Class<Z> cls, Class<R> cls2, ResourceTranscoder<Z, R> resourceTranscoder) {
            this.resourceClass = cls;
            this.transcodeClass = cls2;
            this.transcoder = resourceTranscoder;
        }
    }
}
